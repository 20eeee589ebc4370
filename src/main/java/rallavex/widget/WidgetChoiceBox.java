package rallavex.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.constants.GUIFont;
import rallavex.constants.SystemPath;
import rallavex.control.PComboListBox;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.ListSource;
import rallavex.util.PHashtable;
import rallavex.util.PVector;

/**
 * This widget is mapped to the PComboListBox class.
 */
public class WidgetChoiceBox extends Widget implements ActionListener
{
    //---------------------------------------------------------------------------------------------
    // Class Members
    /** Debug output flag. */
    private static final boolean DEBUG_OUTPUT = false;

    /** List of configuration names whose choices are not translated. */
    private static final String[] CONFIGURATION_DO_NOT_TRANSLATE =
    {
        // when strName == CONFIGURATION_DO_NOT_TRANSLATE[i], string identifiers in the list do not need to be translated
        "year",
        "month",
        "day",
        "hour",
        "minute",
        "country",
        "gmttimedifference"
    };

    /** Hashtable containing the list of configuration names that do not need to be translated.*/
    private static PHashtable ms_doTranslateConfigName = null;

    //---------------------------------------------------------------------------------------------
    // Member data
    /** The configuration alias for this choicebox obj.*/
    private String m_strConfiguration = "year";
    /** The configuration flag for this choicebox obj.*/
    private boolean m_bUseChoiceFile = true;
    /** The current value of this choice box. */
    private String m_currentValue = null;
    /** Indicates that we've already subscribed for an update for our configuration. */
    private boolean m_subscribed = false;

    //---------------------------------------------------------------------------------------------
    // Class methods
    /**
     * The default constructor. It fills the shared don't translate hashtable on first use.
     */
    public WidgetChoiceBox()
    {
        // Initialize the don't translate hashtable while creating the widget object
        if (ms_doTranslateConfigName == null )
        {
             // The table is built once and shared by all instances. setConfiguration only tests
             // whether a name is present, so the stored values are not used.
             ms_doTranslateConfigName = new PHashtable();

            for (int i = 0; i < CONFIGURATION_DO_NOT_TRANSLATE.length; i++)
            {
                ms_doTranslateConfigName.put(CONFIGURATION_DO_NOT_TRANSLATE[i], CONFIGURATION_DO_NOT_TRANSLATE[i]);
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#getType()
     */
    public int getType()
    {
        return 5;
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#getLanguageTag()
     */
    public String getLanguageTag()
    {
        // Not yet implemented for widgets.
        return "null";
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#setLanguageTag(java.lang.String)
     */
    public void setLanguageTag(String strNewTag)
    {
        // Not yet implemented for widgets.
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method gets the current value for this widget's configuration.
     * @return The configuration value.
     */
    public String getConfigValue()
    {
        // Returns null until the widget is valid.
        if (isValid())
        {
            PComboListBox listBox = (PComboListBox)getComponent();
            ListSource listSource = listBox.getListDataSource();
            String value;

            // Translation is switched off around getText so the untranslated identifier is
            // returned, and it is switched back on afterwards.
            if ( listSource.isTranslated() )
            {
                // Temporarliy turn off automatic translation in order to get the English id
                listSource.translatedText(false);

                value = ((PComboListBox)getComponent()).getText();

                // Now turn back in
                listSource.translatedText(true);
            }
            else
            {
                value = ((PComboListBox)getComponent()).getText();
            }

            return value;
        }

        // else not valid...
        return null;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method creates a choicebox and configures it based on the passed in
     * parameters.
     * @param   vectorParams    Contains configuration parameters for this widget.
     * @return  True if successful, false otherwise.
     */
    public boolean create(PVector vectorParams)
    {
        // Passing null makes the other create build a new PComboListBox.
        return create(vectorParams,null);
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method creates a choicebox and configures it based on the passed in
     * parameters.
     * @param   vectorParams    Contains configuration parameters for this widget.
     * @return  True if successful, false otherwise.
     */
    public boolean create(PVector vectorParams, PComboListBox choiceBox)
    {
        boolean bRC = true;
        int nIndex = 0;
        String strParam = null;

        if (choiceBox == null)
        {
            choiceBox = new PComboListBox();
        }

        choiceBox.setFocusTraversabled(true);

        // Call the base class to create default component
        super.create(vectorParams, choiceBox);

        //.........................................................................................
        // Initialize widget component data members from the parameters.
        for (nIndex = 0; nIndex < vectorParams.size(); nIndex++)
        {
            // The index order must match getDefinition: configuration, foreground, background,
            // choice flag, then the font fields.
            strParam = (String)vectorParams.elementAt(nIndex);
            if (strParam != null && strParam.length() > 0)
            {
                switch(nIndex)
                {
                    case 0: // Configuration
                        // This must run before setConfiguration. subscribeToConfigMsgs decides
                        // whether to drop the old subscriptions by comparing against
                        // m_strConfiguration, which setConfiguration then overwrites.
                        subscribeToConfigMsgs(strParam);
                        setConfiguration(strParam);
                        break;

                    case 1: // Foreground
                        setForeground(strParam);
                        break;

                    case 2: // Background
                        setBackground(strParam);
                        break;

                    case 3: // Use Choice list
                        // Only the exact string "True" turns the choice list on. Any other
                        // non-empty value turns it off.
                        if (strParam.equals("True"))
                        {
                            m_bUseChoiceFile = true;
                        }
                        else
                        {
                            m_bUseChoiceFile = false;
                        }
                        break;

                    case 4: // Font information (style)
                        m_nFontStyle = GUIFont.asConstant(strParam);
                        break;

                    case 5: // Font information (size)
                        m_nFontSize = GUIFont.convertSize(strParam);
                        break;

                    default: // No handling needed for other entries
                        break;
                }
            }
        }

        // Now that everything has been set up, listen for selections.
        choiceBox.addActionListener(this);

        // Applied once after the loop, so the style and size entries from indexes 4 and 5 take
        // effect together.
        updateFont();

        // Apply the dynamic UI overlay if it is enabled
        setAttributesFromVarManager();

        return bRC;
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#reset()
     */
    public void reset()
    {
        if (isValid())
        {
            ((PComboListBox)getComponent()).removeActionListener(this);
        }
        super.reset();
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method sets the configuration for the widget.
     * @param   config   The configuration to set.
     */
    public void setConfiguration(String config)
    {
        // Get some local variables to use
        ListSource listChoice = null;
        // This cast requires that create has already supplied a PComboListBox.
        PComboListBox comboBox = (PComboListBox)getComponent();
        Message aMessage = null;
        String strLocalDisplayValue = null;
        String[] strMsg = new String[2];

        // Fill in the fields
        m_strConfiguration = config.toLowerCase();

        // Load the choice list for this configuration
        listChoice = new ListSource(null, SystemPath.resolveChoicePath(m_strConfiguration));

        // Before we check for translation, make sure we remove the default choice
        // if it is in the list.
        listChoice.removeDefaultChoice();

        // The lookup uses the lowercased name, e.g. "Year" becomes "year" and its choices stay
        // untranslated.
        if ( ms_doTranslateConfigName.get(m_strConfiguration) != null )
        {
            // If we're in this block, the config identifiers found in the list
            // and configuration string value do not need to be translated
            listChoice.translatedText(false);
        }
        else
        {
            listChoice.translatedText(true);
        }

        comboBox.setListDataSource(listChoice);

        strMsg[0] = m_strConfiguration;
        // The stored value is kept as m_currentValue, which actionPerformed compares selections
        // against.
        strMsg[1] = getConfigVar(m_strConfiguration);
        m_currentValue = strMsg[1];

        // This message must be local. We want the local UI updated now.
        aMessage = MessageFactory.instance().getMessage(4, 19, strMsg);

        // Applied through update with code 19, the same path later value changes take. It does
        // nothing while the widget is not valid.
        update(aMessage);
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method queries for the configuration for the widget.
     * @return  The configuration for this widget.
     */
    public String getConfiguration()
    {
        return m_strConfiguration;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method gets the current parameters for this widget as an unsigned, csv list.
     * This method should be called for saving a widget out to the
     * hardcal.
     * @return  PVector A list of the widget parameters that are already in CSV order.
     */
    public PVector getDefinition()
    {
        PVector vector = super.getDefinition();

        if (isValid() == false)
        {
            return(vector);
        }

        // Appended in the order create reads the parameters back.
        vector.addElement(getConfiguration());
        vector.addElement(getForeground());
        vector.addElement(getBackground());
        // Written as exactly "True" or "False", the forms create tells apart at index 3.
        vector.addElement((m_bUseChoiceFile ? "True" : "False"));
        addFontToDefinition(vector);

        return vector;
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        String[] strMsg = null;
        PComboListBox choice = (PComboListBox)getComponent();

        // The string "null" counts as having no configuration, the same as an empty name.
        if ( (choice != null) &&
             (m_strConfiguration != null) &&
             (m_strConfiguration.length() > 0) &&
             (!m_strConfiguration.equals("null")) )
        {
            String newValue = choice.getValue();

            // Posts only a real change from m_currentValue. m_currentValue is not changed here,
            // only in update (code 19), setConfiguration or setCurrentValue.
            if (newValue != null && newValue.equals(m_currentValue) == false)
            {
                // Post off a message for the UI controller to update. It gets treated
                // as an update over the entire UI.
                strMsg = new String[2];
                strMsg[0] = m_strConfiguration;
                strMsg[1] = newValue;

                Message aMessage = MessageFactory.instance().getMessage(4, 18, strMsg);

                MessageRegistrar.getInstance().post(aMessage);
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method subscribes to the messages for the given configuration, dropping the
     * subscriptions of a previous configuration first.
     * @param   sConfig The configuration to subscribe for. Must be lowercase.
     */
    public final void subscribeToConfigMsgs(String sConfig)
    {
        // Old subscriptions are dropped only if this widget is already subscribed and the name
        // differs. m_strConfiguration must still hold the old name when this runs.
        MessageRegistrar msgReg = MessageRegistrar.getInstance();

        // If we are changing our configuration, we'll need to un-subscribe from the old configuration
        if (m_subscribed && !sConfig.equals(m_strConfiguration))
        {
            // Unsubscribe from visibility messages
            msgReg.unsubscribe(4, 20, this);

            // Unsubscribe from zone draw messages
            msgReg.unsubscribe(4, 22, this);

            // Unsubscribe from widget value update messages
            msgReg.unsubscribeConfigUpdate(m_strConfiguration, this);

            m_subscribed = false;
        }

        // Subscribe to configuration visibility messages.
        msgReg.subscribe(4, 20, this);

        // Subscribe to zone draw messages
        msgReg.subscribe(4, 22, this);

        // Subscribe to widget value updates for this configuration
        msgReg.subscribeConfigUpdate(sConfig, this);

        m_subscribed = true;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This is the message update method.
     * @param   aMessage    The msg for us to update ui.
     */
    public void update(Message aMessage)
    {
        if (isValid())
        {
            String strConfig = aMessage.parameterAt(0);
            PComboListBox choice = null;
            ListSource list = null;
            int nType = aMessage.getIdentifier();
            String strValue = null;

            // Case-sensitive match against the lowercased configuration name.
            if (strConfig.equals(m_strConfiguration))
            {
                switch(nType)
                {
                    case 19:
                        // This handles updates and initialization of values. Both now work with with the same call.
                        strValue = aMessage.parameterAt(1);

                        choice = (PComboListBox)getComponent();
                        list = choice.getListDataSource();
                        m_currentValue = strValue;

                        // Translation is off while the text is set, so the untranslated identifier
                        // matches the list entries, the same as in getConfigValue.
                        if (list.isTranslated())
                        {
                            list.translatedText(false);
                            choice.setText(m_currentValue);
                            list.translatedText(true);
                        }
                        else
                        {
                            choice.setText(m_currentValue);
                        }

                        // Repaint only when shown. A hidden box gets its new text without
                        // repainting.
                        if (isVisible())
                        {
                            choice.repaint();
                        }
                        break;

                    case 20:  // Update this component's configuration visibility
                        strValue = aMessage.parameterAt(1);

                        getComponent().setVisible(rallavex.util.Math.atoiBoolean(strValue));
                        break;

                    case 22:
                        // Reload the configuration
                        setConfiguration(m_strConfiguration);
                        // Rebuilds the choice list and re-reads the stored value through
                        // setConfiguration.
                        break;

                    default: // No handling needed for other entries for now
                        break;
                }
            }
            else if (nType == 19)
            {
                // See if the config var denoted by 'strConfig' is associated w/a dynamic UI
                // element like Visible or Read-only.
                WidgetVarManager.getInstance().onConfigVarChange(this, strConfig, aMessage.parameterAt(1));
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method is called by the base class when dynamic UI-influencing attributes change.
     * @param varAttr The new var attributes.
     */
    public void setVarAttributes(WidgetVarAttributes varAttr)
    {
        super.setVarAttributes(varAttr);

        if(null != varAttr)
        {
            // Both bits are applied independently here, so one call can change visibility and
            // read-only state together.
            int nMask = varAttr.getMask();

            // Visibility attribute
            if((nMask & 8) != 0)
                getComponent().setVisible(varAttr.isVisible());

            // Read-only attribute
            if((nMask & 4) != 0)
            {
                    PComboListBox listCtl = (PComboListBox)getComponent();

                if(listCtl != null)
                        listCtl.setReadOnly(varAttr.isReadOnly());
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method sets the current value for this widget.
     * @param   value   The new value for this widget.
     */
    public void setCurrentValue(String value)
    {
        // This updates the value actionPerformed compares against, so selecting the same entry
        // afterwards posts nothing.
        m_currentValue = value;

        PComboListBox choice = (PComboListBox)getComponent();
        choice.setText(m_currentValue);
    }
}
