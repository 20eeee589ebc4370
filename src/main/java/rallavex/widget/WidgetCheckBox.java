package rallavex.widget;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.control.ImageManager;
import rallavex.control.PCheckBox;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.ITimerListener;
import rallavex.util.PFocusEvent;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;

/**
 * This widget is mapped to the PCheckBox class.
 */
public class WidgetCheckBox extends Widget implements ITimerListener, ActionListener, FocusListener
{
    //---------------------------------------------------------------------------------------------
    // Class members

    /** The number of images in the animation. */
    private static final int MAX_NUMBER_ANIMATION = 4;
    /** The background color for the control. */
    private static final Color COLOR_BACKGROUND = GUIColor.asConstant("NoVideoBleed");
    /** The file name prefix used for the images. */
    private static final String OOB_PREFIX = "";
    /** The base file name without state indentification. */
    private static final String BASE_FILENAME = "checkbox";
    /** The identification string associated with the selected items. */
    private static final String SELECTED_STRING = "selected";
    /** The time between animation steps. */
    private static final int ANIM_TIME_MILLIS = 50;

    //---------------------------------------------------------------------------------------------
    // Member data
    /** The images used for the animation. Starts blank and fills up. */
    private Image[] m_imagesAnimation = null;
    /** The current value of the configuration for this checkbox.*/
    private String m_strCurrentValue = "True";
    /** The configuration for this checkbox.*/
    private String m_strConfiguration = "piptimer";
    /** Holds the current frame of the animation. */
    private int m_nAnimCount = 0;
    /** An identifier for the timer being used for the animation. */
    private int m_nTimerID = -1;
    /** Keeps track if we're running OOB or not. */
    private final boolean m_oob = ConfigurationManager.isRunningOOB();

    //---------------------------------------------------------------------------------------------
    // Class methods

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#getType()
     */
    public int getType()
    {
        // Widget type code for the checkbox. WidgetChoiceBox returns 5 and WidgetCustom returns 6,
        // so each widget class keeps its own code.
        return 4;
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
        return m_strCurrentValue;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method creates a button and configures it based on the passed in
     * parameters.
     * @param   vectorParams    Contains configuration parameters for this widget.
     * @return  True if successful, false otherwise.
     */
    public boolean create(PVector vectorParams)
    {
        // bRC is never set to false, so create always reports success.
        boolean bRC = true;
        int nIndex = 0;
        String strParam = null;
        PCheckBox button = null;

        //.........................................................................................
        // Create the button
        button = new PCheckBox();

        // Call the method to create the animation sequence for the button
        if (m_imagesAnimation == null)
        {
            // The images must exist before the button is given slot 0 below. They are loaded once
            // per widget and reused if create runs again.
            loadImages(button);
        }

        //.........................................................................................
        // Modify the button as needed
        button.addActionListener(this);
        button.addFocusListener(this);
        // Slot 0 is the unchecked image, so the box starts unchecked until setConfiguration reads
        // the stored value and redraws.
        button.setImage(m_imagesAnimation[0]);

        //.........................................................................................
        // Call the base class to get the ball rolling
        super.create(vectorParams, button);

        // Clear the grid dimensions
        setGridDim(0, 0);

        //.........................................................................................
        // Now apply the parameters.
        for (nIndex = 0; nIndex < vectorParams.size(); nIndex++)
        {
            // Parameters are applied only after the base create, because setConfiguration reads
            // getComponent() and updateImage draws only once the widget is valid.
            strParam = (String)vectorParams.elementAt(nIndex);

            // A null or empty entry 0 keeps the default configuration, with no value read, no
            // subscription and no redraw.
            if (strParam != null && strParam.length() > 0)
            {
                switch(nIndex)
                {
                    case 0: // Configuration
                        setConfiguration(strParam);
                        break;

                    default: // No handling needed for other entries
                        break;
                }
            }
        }

        // Register the widget with the widget var manager.
        if(WidgetVarManager.isDynamicUIEnabled())
        {
            WidgetVarManager varMgr = WidgetVarManager.getInstance();
            String sVarName = getVariable();
            WidgetVarAttributes varAttr = varMgr.getAttributes(sVarName);
            setVarAttributes(varAttr);
            varMgr.register(this, sVarName);
        }
        return bRC;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * Local utility to get all of the images
     */
    private void loadImages(PCheckBox button)
    {
        if (m_imagesAnimation == null)
        {
            int nIndex = 0;
            String strFileName = null;

            // The array has one slot more than the frame count. Slot 0 holds the False image and
            // slots 1..4 hold True0..True3.png.
            m_imagesAnimation = new Image[MAX_NUMBER_ANIMATION + 1];

            // First get the false image
            strFileName = m_oob ? OOB_PREFIX : OOB_PREFIX;
            strFileName += BASE_FILENAME + "False.png";
            m_imagesAnimation[0] = ImageManager.getImage(strFileName, button);

            // Now get the graded true images
            for (nIndex = 0; nIndex < MAX_NUMBER_ANIMATION; nIndex++)
            {
                strFileName  = m_oob ? OOB_PREFIX : OOB_PREFIX;
                strFileName += BASE_FILENAME + "True" + nIndex + ".png";
                // Frame nIndex goes one slot up, e.g. True2.png lands in slot 3.
                m_imagesAnimation[nIndex + 1] = ImageManager.getImage(strFileName, button);
            }

            // Use alpha for this control only when running OOB.
            button.setAlpha(m_oob);
        }
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#reset()
     */
    public void reset()
    {
        // Remove the timer callback if there is one outstanding.
        ThreadTimer.getInstance().unsubscribe(this);

        super.reset();
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method returns the configuration for the button.
     * @return  The configuration for the button.
     */
    public String getConfiguration()
    {
        return m_strConfiguration;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This is the setter method for configuration. It also reads the current value
     * of the configuration associated with this checkbox.
     * @param   strConfig   The configuration to set.
     */
    public void setConfiguration(String strConfig)
    {
        PCheckBox button = (PCheckBox)getComponent();

        // The name is stored lowercased, and update() compares incoming configuration names
        // against this exact string.
        m_strConfiguration = strConfig.toLowerCase();

        // Get the current value for this configuration
        m_strCurrentValue = getConfigVar(m_strConfiguration);

        // Subscribe to configuration update messages
        MessageRegistrar.getInstance().subscribeConfigUpdate(m_strConfiguration, this);

        // Subscribe to widget visibility messages
        MessageRegistrar.getInstance().subscribe(4, 20, this);

        // Make sure the button is drawn correctly with the current setting.
        updateImage();
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#setSize(java.awt.Dimension)
     */
    public void setSize(Dimension dim)
    {
        // Get the size of the button
        dim = getComponent().getPreferredSize();

        // The passed size is ignored. The widget always takes the button's preferred size.
        super.setSize(dim);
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

        // Appended after the base fields, in the position create reads back as entry 0.
        vector.addElement(getConfiguration());

        return vector;
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e)
    {
        onAction();
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method toggles the value and posts the change.
     */
    private void onAction()
    {
        if ((m_strConfiguration != null) && (m_strConfiguration.length() > 0))
        {
            Message aMessage = null;
            String[] params = new String[2];

            // Put up the correct parameters
            params[0] = getConfiguration();

            // Swap the current value.
            if (m_strCurrentValue.equals("True"))
            {
                // Only the exact string "True" counts as checked here. Any other current value is
                // sent as "True".
                params[1] = "False";
            }
            else
            {
                params[1] = "True";
            }

            // Do a local update first so we can really update the UI.
            aMessage = MessageFactory.instance().getMessage(4, 19, params);

            // The local update goes through update(Message) with code 19, so the value and the
            // animation change before the posted code 18 message goes out.
            update(aMessage);

            // Now fire the command to update everyone
            aMessage = MessageFactory.instance().getMessage(4, 18, params);

            MessageRegistrar.getInstance().post(aMessage);
        }
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e)
    {
        updateImage();
    }


    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e)
    {
        // Null or plain FocusEvent objects cause a redraw. A PFocusEvent leaves the image as it
        // is.
        if (null == e || !(e instanceof PFocusEvent))
        {
            updateImage();
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method sets the image matching the current value and focus state.
     */
    public void updateImage()
    {
        if (isValid())
        {
            PCheckBox button = (PCheckBox)getComponent();

            // The name is built as prefix + "checkbox" + True/False + optional "selected" +
            // ".png", e.g. checkboxTrueselected.png when checked and focused.
            String image = m_oob ? OOB_PREFIX : OOB_PREFIX;

            image += BASE_FILENAME;

            // Drawing follows the parsed value, not the literal "True" that onAction and
            // updateControlNoAnim compare against.
            if (rallavex.util.Math.atoiBoolean(m_strCurrentValue))
            {
                image += "True";
            }
            else
            {
                image += "False";
            }

            if (button.hasFocus())
            {
                image += SELECTED_STRING;
            }

            image += (".png");

            // This draws by file name. The animation frames instead go through setImage(Image)
            // with the preloaded images.
            button.setImage(image);
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method sets the image of the checkbox.
     */
    public void setImage(Image image)
    {
        if (isValid())
        {
            ((PCheckBox)getComponent()).setImage(image);
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This is the message update method.
     * @param   aMessage    The msg for us to update ui.
     */
    public void update(Message aMessage)
    {
        // Messages that arrive before the widget is valid, or that carry fewer than two
        // parameters, are ignored.
        if (isValid() && (aMessage != null) && (aMessage.parameterCount() > 1))
        {
            String strConfig = aMessage.parameterAt(0);
            String strValue = aMessage.parameterAt(1);
            int nType = aMessage.getIdentifier();

            if (strConfig.equals(getConfiguration()))
            {
                switch(nType)
                {
                    // Value changes for this configuration go through updateControl, so a switch
                    // to checked is animated.
                    case 19: // Update current value
                        updateControl(strValue);
                        break;
                    case 20: // Updated configuration widget accessibility
                        getComponent().setVisible(rallavex.util.Math.atoiBoolean(strValue));
                        break;

                    default: // No handling needed for other entries for now
                        break;
                }
            }
            else // This msg does not match our configuration
            {
                // A value change for another configuration may drive this widget's visibility or
                // read-only state through the var manager.
                if (nType == 19)
                {
                    // See if the config var denoted by 'strConfig' is associated w/ a dynamic UI
                    // element like Visible or Read-only.
                    WidgetVarManager.getInstance().onConfigVarChange(this, strConfig, strValue);
                }
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method handles updating the control. It does nothing more than start
     * the timer for handling the animation for the check mark.
     * @param   strValue    The value to update in the control.
     */
    public void updateControl(String strValue)
    {
        // This compares raw strings. A value spelled differently from the stored one passes even
        // if it means the same state.
        if (m_strCurrentValue.equals(strValue))
        {
            return;
        }

        if (rallavex.util.Math.atoiBoolean(strValue))
        {
            m_strCurrentValue = "True";

            // A new animation starts only when no timer id is held. -1 means none is tracked.
            if (-1 == m_nTimerID)
            {
                // Slot 0 is the unchecked image, so the first frame shown is slot 1 (True0.png).
                m_nAnimCount = 1;

                // Schedule the first animation.
                m_nTimerID = ThreadTimer.getInstance().subscribe(this, ANIM_TIME_MILLIS, true);
            }
            else
            {
                // Clearing the id makes the running timer's next callback fail its id check. That
                // callback then draws the final image and stops instead of finishing the frames.
                m_nTimerID = -1;
            }
        }
        else
        {
            m_strCurrentValue = "False";

            // Unchecking redraws at once with no animation.
            updateImage();

            // If a checked animation is running, its next callback fails the id check and ends it.
            m_nTimerID = -1;
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method updates the value in the control without animation. It does
     * nothing more than set the new value and update the image.
     * @param   strValue    The value to update in the control.
     */
    public void updateControlNoAnim(String strValue)
    {
        if (m_strCurrentValue.equals(strValue))
        {
            return;
        }

        if (rallavex.util.Math.atoiBoolean(strValue))
        {
            m_strCurrentValue = "True";

            updateImage();

            // Clearing the id stops any running animation at its next callback, so that callback
            // cannot draw a frame over the image set here.
            m_nTimerID = -1;
        }
        else
        {
            m_strCurrentValue = "False";

            updateImage();

            m_nTimerID = -1;
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method is called by the thread timer once the
     * animation step period has elapsed and it is time to change the button image.
     * @param   nTimerID    The id of the timer that is causing a callback.
     * @return  bool    True if the timer is to be restarted, false if not.
     */
    public boolean update(int nTimerID)
    {
        // The animation continues only while the timer id matches and the value is still "True".
        // Unchecking, or a cleared id, ends it on the next tick.
        boolean bRC = false;

        // Make sure we're in the correct range and have a matching timer ID.
        if ((m_nAnimCount >= 0) && (m_nAnimCount <= MAX_NUMBER_ANIMATION) && (m_nTimerID == nTimerID) && m_strCurrentValue.equals("True"))
        {
            // Timing example: counts 1..4 show True0..True3 at 50 ms intervals. On the fifth
            // callback, about 250 ms in, the count is 5, the else branch draws the final image and
            // the timer is not restarted.
            setImage(m_imagesAnimation[m_nAnimCount]);

            m_nAnimCount++;

            // Returning true asks the timer to fire again after another interval.
            bRC = true;
        }
        else // Too far along, reset the button.
        {
            if (isValid())
            {
                updateImage();
            }

            // No animation is tracked any more, so the next change to checked starts a fresh one.
            m_nTimerID = -1;
        }

        return bRC;
    }


    //---------------------------------------------------------------------------------------------
    /**
     * This is method determines whether the checkbox has focus
     * @return true if the button has focus
     */
    private boolean hasFocus()
    {
        if (isValid())
        {
            return ((PCheckBox)getComponent()).hasFocus();
        }
        else
        {
            return false;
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
            // Bit 8 (visibility) and bit 4 (read-only) are each applied when set, including when
            // both are set in the same call.
            int nMask = varAttr.getMask();

            // Visibility attribute
            if((nMask & 8) != 0)
            {
                getComponent().setVisible(varAttr.isVisible());
            }
            // Read-only attribute
            if((nMask & 4) != 0)
            {
                setAsReadOnly(varAttr.isReadOnly());
            }
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method is to set/unset the enabled components to disabled
     * @param bReadOnly  Boolean flag to set/unset
     */
    public void setAsReadOnly(boolean bReadOnly)
    {
        PCheckBox ctrlBox = (PCheckBox)getComponent();
        // Read-only here only removes the box from focus traversal. The action listener stays
        // attached.
        ctrlBox.setFocusTraversabled(!bReadOnly);
    }

}
