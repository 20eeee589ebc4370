package rallavex.widget;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.message.Message;
import rallavex.util.PVector;

/**
 * This widget is a wrapper for a custom component.
 */
public class WidgetCustom extends Widget
{
    //---------------------------------------------------------------------------------------------
    // Class Members
    /** Default string for the label **/
    private static final String CUSTOM_STRING = "Custom";

    //---------------------------------------------------------------------------------------------
    // Member data

    /** The custom component associated with this widget **/
    private ICustom m_iCustomComponent = null;

    /**  the current background image **/
    private String m_backgroundImage = "null";

    //---------------------------------------------------------------------------------------------
    // Class methods
    //---------------------------------------------------------------------------------------------
    /**
     * This is the default constructor. It creates the default implmentation
     * of the custom component interface.
     */
    public WidgetCustom()
    {
        // The default is a placeholder button flagged as default, which enables the placeholder
        // handling in setVariable, isOwner and setBackgroundStr.
        m_iCustomComponent = getDefaultCustom();
    }

    //---------------------------------------------------------------------------------------------
    /**
     *
     * This is the overloaded constructor. It takes in the custom widget component
     * which this wrapper manages.
     */
    public WidgetCustom(ICustom comp)
    {
        m_iCustomComponent = comp;
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#getType()
     */
    public int getType()
    {
        return 6;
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
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#getConfiguration()
     */
    public String getConfiguration()
    {
        // Always null. setConfiguration ignores its argument, so this widget has no configuration.
        return null;
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#setConfiguration(java.lang.String)
     */
    public void setConfiguration(String strConfig)
    {
    }

    //---------------------------------------------------------------------------------------------
    /* (non-Javadoc)
     * @see rallavex.widget.Widget#getConfigValue()
     */
    public String getConfigValue()
    {
        // Not yet implemented for widgets.
        return null;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method creates a default custom implmentation class if asked to.
     * This occurs only when no custom component was given to the widget.
     */
    public final static ICustom getDefaultCustom()
    {
        // A new button and adapter are built on each call, so no two widgets share one.
        PButton button = new PButton(CUSTOM_STRING);
        button.setPreferredNumberLines(3);
        button.setFocusTraversabled(false);
        button.setBackground(Color.green);

        CustomAdapter rc =  new CustomAdapter(button);
        // isDefaultComponent tests this flag.
        rc.setDefaultComponent(true);
        return rc;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method creates a custom component and adds it to the layout.
     * ICustom impl will not have any listeners.
     * @param   vectorParams    Contains configuration parameters for this control.
     */
    public boolean create(PVector vectorParams)
    {
        // The loop runs only while the base create has succeeded, and the base result is what
        // create returns.
        boolean bRC = true;
        String param = null;

        //.........................................................................................
        // Call the base class to create default components
        // that apply to all custom components.
        bRC = super.create(vectorParams, m_iCustomComponent.getComponent());

        // Create any custom component specific components
        for (int index = 0; (index < vectorParams.size() && bRC); index++)
        {
            param = (String)vectorParams.get(index);
            // An empty entry or the string "null" counts as absent, which leaves the background at
            // its initial "null".
            if ((param != null) &&
                (param.length() > 0) &&
                (!"null".equals(param)))
            {
                switch(index)  // Handle customized coordinates
                {
                    case 0: // Background image
                        setBackgroundStr(param);
                        break;

                    default:
                         break;
                }
            }
        }

        return(bRC);
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method checks whether the custom component is the default one.
     * @param custom   The custom component to check.
     * @return True if it is the default component.
     */
    private static final boolean isDefaultComponent(ICustom custom)
    {
        boolean rc = false;
        // Only a CustomAdapter with the flag set counts as default. Any other ICustom is never
        // treated as the placeholder.
        if (custom!=null && custom instanceof CustomAdapter)
        {
            CustomAdapter adapter = (CustomAdapter) custom;
            rc = adapter.defaultComponent();
        }

        return rc;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method sets and updates the placeholder variable string of the component.
     * @param strName   String name value
     */
    public void setVariable(String strName)
    {
        super.setVariable(strName);

        // Only the placeholder button shows the variable name as its label.
        if (isDefaultComponent(m_iCustomComponent))
        {
            PButton comp = (PButton)m_iCustomComponent.getComponent();
            comp.setText(strName);
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method gets the picked context component and returns true if it
     * is "owned" by the widget.
     * @return True if the component is owned by this widget.
     */
    public boolean isOwner(Component comp)
    {
        // Check widget specific context component
        if (isDefaultComponent(m_iCustomComponent))
        {
            // The placeholder uses the base ownership check. A supplied component is owned only
            // when it equals the picked component.
            return super.isOwner(comp);
        }
        else if (m_iCustomComponent != null)
        {
            Component customComp = m_iCustomComponent.getComponent();
            if (customComp != null)
            {
                return customComp.equals(comp);
            }
            else
            {
                return false;
            }
        }
        else
        {
            return false;
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method gets the current image for the background.
     * custom component
     * @return  The string for the background image
     */
    public String getBackgroundStr()
    {
        return m_backgroundImage;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method sets the image for the background and updates
     * the current image of the background
     * @param   image   The background image to set.
     */
    public void setBackgroundStr(String image)
    {
        m_backgroundImage = image;

        // A non-default component ignores the background. The string is still stored and saved by
        // getDefinition.
        if (isDefaultComponent(m_iCustomComponent))
        {
            // update the current image to the new background
            PButton comp = (PButton)m_iCustomComponent.getComponent();
            comp.setImage(m_backgroundImage);
            comp.repaint();
        }
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method gets the current parameters for this widget as an unsigned, csv list.
     * This method should be called for saving a widget out to the hardcal.
     * @return PVector a list of the widget parameters that are already in CSV order
     */
    public PVector getDefinition()
    {
        // Extract the base definition
        PVector vector = super.getDefinition();

        // Always appended, even when the background was never set. An unset value is written as
        // "null", which create skips when it reads the definition back.
        if (m_backgroundImage==null)
            vector.add("null");
        else
            vector.add(m_backgroundImage);

        return vector;
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This method returns the preferred size. It delegates to the custom comp.
     */
    public Dimension getPreferredSize()
    {
        // Size comes from the custom component whenever one is held. The base size is used only
        // when there is none.
        if (m_iCustomComponent != null) return m_iCustomComponent.getComponentSize();
        return super.getPreferredSize();
    }

    //---------------------------------------------------------------------------------------------
    /**
     * This resets the widget by deallocating resources.
     */
    public void reset()
    {
        // Remove all from the custom component
        if (m_iCustomComponent != null) m_iCustomComponent.removeAll();
        m_compDrawing = null;
        super.reset();
    }

    //---------------------------------------------------------------------------------------------
    /**
     * Let the custom component know that an update has occured by
     * delegating this request to the custom component.
     * @param aMessage The message that was sent out.
     */
    public void update(Message aMessage) {
        // The base update is not called. Messages go only to the custom component, and nothing
        // happens when there is none.
        if (m_iCustomComponent != null) m_iCustomComponent.update(aMessage);
    }
}
