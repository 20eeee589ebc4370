package rallavex.widget;

import java.awt.Dimension;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIFont;
import rallavex.constants.LabelPosition;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.message.Message;
import rallavex.message.MessageBuilder;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;

/**
 * A button widget that posts its action message when pressed.
 */
public class WidgetActionButton extends Widget implements ActionListener {
    // Constants
    public static final String FOCUS_PNG = "_Focus.png";
    public static final String NO_FOCUS_PNG = "_NoFocus.png";
    // member
    private String m_strImageName           = "null"; // image name for button
    private String m_strIconName            = "null"; // icon name for button
    private String m_strActionMessage       = null; // the message that is activated by this button
    private String m_strLanguageLag         = "null"; // the label for the button (to be translated)
    /**
     * Used by the PButton made in create before any parameters are read.
     */
    private int    m_nLabelPosition         = 0;
    private boolean  m_autoFocus            = false;
    	    
    public String getConfiguration() {return "";}
    public void   setConfiguration(final String strConfig) {}
    public final String getConfigValue() {return null;}
    public final boolean autoFocus() { return m_autoFocus; }
    public final void autoFocus( boolean b ) { m_autoFocus = b; }
    
    /**
     * Matches case 3 in WidgetBuilder.
     */
    public int getType() {
        return 3;
    }
    
    public boolean create(PVector vectorParams) {
        return create(vectorParams, null);
    }

    /**
     * Create the button from its parameters; a new PButton is made when none is given.
     * @return
     */
    public boolean create(PVector vectorParams, PButton button) {
        boolean bRC = true;
        int nIndex = 0;
        String strParam = null;
        String imageName = null;

        if (button == null)
            button = new PButton(null, null, m_nLabelPosition);
        
        super.create(vectorParams, button);

        button.addActionListener(this);

        // Parameter order must match getDefinition so that a saved definition rebuilds the same
        // button. Empty entries keep the current value.
        for (nIndex = 0; nIndex < vectorParams.size(); nIndex++) {
            strParam = (String)vectorParams.elementAt(nIndex);
            if (strParam != null && strParam.length() > 0)
            {
                switch (nIndex)
                {
                    case 0:	imageName = strParam;
                    	break;
                    case 1:	setActionMessage(strParam);
                    	break;
                    case 2:	setLanguageTag(strParam); // can be "null" or "-unknown-"
                    	break;
                    case 3: setLabelPosition(strParam);
                    	break;
                    case 4:	setForeground( strParam );
                    	break;
                    case 5:	setBackground( strParam );
                    	break;
                    case 6:	setTextLineCount( rallavex.util.Math.atoi(strParam) );
                    	break;
                    case 7:	m_nFontStyle = GUIFont.asConstant( strParam );
                    	break;
                    case 8: m_nFontSize = GUIFont.convertSize( strParam );
                    	break;
                    case 9: m_autoFocus = rallavex.util.Math.atoiBoolean( strParam );
                    	break;
                    case 10: setIcon(strParam);
                    	break;
                    default:
                        break;
                }
            }
        }

        setImage(imageName);

        updateFont();
        updateLabel(m_strLanguageLag, m_nLabelPosition);
        setAttributesFromVarManager();
        
        // Set only for buttons with a real image and no text.
        if( ((PButton)getComponent()).getText() == null
            && m_strImageName != null 
            && !m_strImageName.equalsIgnoreCase( "null" ) )
            ((PButton)getComponent()).setDoNotRepaintParent( true );
            
        return bRC;
    }

    /**
     * The button always takes its preferred size; the given size is ignored.
     */
    public void setSize(Dimension dim) {
        // The given size is always replaced by the preferred size.
        dim = getComponent().getPreferredSize();
        super.setSize(dim);
    }

    /**
     * Get the definition of this button.
     * @return
     */
	public PVector getDefinition() {
        // After the base four entries this appends entries in the same order create reads them. A
        // button without a component gets only the base four.
        final PVector vector = super.getDefinition();
        
        if (!isValid())
            return vector;

		vector.addElement( m_strImageName );
		vector.addElement( getActionMessage() );
		vector.addElement( getLanguageTag() );
        vector.addElement( getLabelPosition() );
        vector.addElement( getForeground() );
        vector.addElement( getBackground() );
        // Written as a decimal string for atoi at index 6.
        vector.addElement( new StringBuffer().append("").append(getTextLineCount()).toString() );
        addFontToDefinition( vector );
        if (m_autoFocus) {
            vector.addElement( "True" );
        } else {
            vector.addElement( "False" );
        }
        vector.addElement( getIconName() );

        return vector;
    }
	
	//----------------------------------------------
    /**
     * Get the string name of the button's image.
     */
	public String getImageStr() { return m_strImageName; }
	
	/**
	 * Set the button image; with auto focus, the name's "_NoFocus.png" suffix is
	 * replaced to give the focused and unfocused images.
	 */
	public void setImage(String strImage) {
	    // Setting the same name again does nothing, not even a repaint, so a later change of auto
	    // focus needs a different name. Null, empty or "null" clears the image.
	    PButton button = (PButton)getComponent();
            if (strImage != null && strImage.length() > 0 && !strImage.equals("null")) {
            	if (m_strImageName != null && !m_strImageName.equals(strImage)) {
                    m_strImageName = strImage;
		    if (!m_autoFocus)
			button.setImage(m_strImageName);
		    else {
			// Removes as many trailing characters as "_NoFocus.png" has, without checking that
			// they match. E.g. "Call_NoFocus.png" gives "Call_NoFocus.png" and "Call_Focus.png".
			int length = m_strImageName.length();
			// The name must be longer than the suffix so that the base is not empty; otherwise it
			// is used as a single image.
			if (length > NO_FOCUS_PNG.length()) {
			    String base = m_strImageName.substring(0, length-NO_FOCUS_PNG.length());
			    button.setImage( base + NO_FOCUS_PNG, base + FOCUS_PNG );
			} else
			    button.setImage(m_strImageName);
		    }
		    button.repaint();
                }
            } else {
               	m_strImageName = "null";
               	button.setImage((Image)null);
            }
	}
	//----------------------------------------------
    /**
     * Get the string name of the button's icon.
     */
	public String getIconName() { return m_strIconName; }
	
	/**
	 * Unlike setImage, this always reapplies, even for the same name.
	 */
	public void setIcon(String strImage) {
	    PButton button = (PButton)getComponent();
            if (strImage != null && strImage.length() > 0 && !strImage.equals("null")) {
                m_strIconName = strImage;
		button.setIcon(m_strIconName);
            } else {
               	m_strIconName = "null";
               	button.setIcon(null);
            }
	}
	//----------------------------------------------
	public String  getLabelPosition() { 
	    return LabelPosition.asText(m_nLabelPosition);
	}
   
	/**
	 * Reapplies the current tag with the new layout. Always returns true.
	 */
	public boolean setLabelPosition(String strNewPos) {
	    m_nLabelPosition = LabelPosition.asConstant(strNewPos);
            updateLabel(m_strLanguageLag, m_nLabelPosition);
            
            return true;
	}

    //----------------------------------------------
	/**
	 * Return the language tag.
	 */
	public String getLanguageTag() { return m_strLanguageLag; }

	/**
	 * Set the language tag.
	 */
	public void setLanguageTag(String strNewTag) {
	    updateLabel(strNewTag, m_nLabelPosition);
	}
	
	//----------------------------------------------

    public void setLabel(String strNewLabel){
        setLabel(strNewLabel, true);
    }

	/**
	 * Set the label for this button.
     * The label could change overtime; i.e., "Play" to "Pause".
     * 
     */
	public void setLabel(String strNewLabel, boolean autoSize) {
	    PButton button = (PButton)getComponent();
	    if(button!=null) {
	    	String oldvalue=button.getText();
	    	// there are times when the new string might be NULL; then lets set it anyway!
	    	if (oldvalue!=null && strNewLabel!=null && oldvalue.compareTo(strNewLabel)==0) return; // nothing changed!
	    	button.setText(strNewLabel);
	        if(autoSize) button.setSize(button.getPreferredSize());
	        if (button.isVisible())
	            getComponent().repaint();
	    }
	}
	
	/**
	 * Called when we want to change the multi-lingual label; the tag is translated
	 * and set on the button together with the label layout.
	 */
	private void updateLabel(String strNewLanguageTag, int nLabelPosition) {
	    String strTranslatedString = null;
	    if (strNewLanguageTag != null && !strNewLanguageTag.equals("null")) {
	        m_strLanguageLag = strNewLanguageTag;
	    	strTranslatedString = LanguageBuilder.translateTag(strNewLanguageTag);
	    } else {
	        m_strLanguageLag     = "null";
	        strTranslatedString  = null;
	    }
	    
	    PButton button = (PButton)getComponent();
	    if( button != null ) {
	    	button.setTextLayout( nLabelPosition );
	        button.setText( strTranslatedString );
	    }
	}
	//----------------------------------------------

	public String getActionMessage() { 
	    if (m_strActionMessage == null)
	        return "null";
	    return m_strActionMessage; 
	}

	/**
	 * Set the action that should be posted when the button is pushed.
	 */
	public void setActionMessage(String strMsg) {
	    boolean bEnable = false;
	    if (strMsg != null && strMsg.length() > 0 && !strMsg.equals("null")) {
		bEnable = true;
		m_strActionMessage = strMsg;
	    } else
		m_strActionMessage = null;
	    // Enable/disable the ui part of this button
	    PButton button = (PButton)getComponent();
	    button.setFocusTraversabled( bEnable );
	}
	//----------------------------------------------
	public void actionPerformed(ActionEvent e) {onAction();}

    /**
     * Parse and post the action message, if any.
     */
    public void onAction() {
	if (m_strActionMessage != null) {
	    Message msg = MessageBuilder.parseMessage(m_strActionMessage);
	    ConfigurationManager.getInstance().preProcessMessage(msg);
	    if (msg != null) MessageRegistrar.getInstance().post( msg );
	}
    }
    
    //----------------------------------------------
    /**
     * Returns the number of lines the button thinks it needs, given its current size & font
     * @return
     */
    public int getTextLineCount() {
	PButton button = (PButton)getComponent();
	return button.getPreferredNumberLines();
    }

    public void setTextLineCount(int nCount) {
    	PButton button = (PButton)getComponent();
	button.setPreferredNumberLines(nCount);
    }

    /**
     * Pass configuration value changes on to the widget variable manager.
     * @param aMessage
     */
    public void update(Message aMessage) {
        // Only identifier 19 is handled: parameter 0 is the variable name, parameter 1 the new
        // value. Other messages are ignored.
        String sVarName = aMessage.parameterAt(0);
        int nType = aMessage.getIdentifier();

        switch (nType) {
        case 19: // configuration value data
            WidgetVarManager.getInstance().onConfigVarChange(this, sVarName, aMessage.parameterAt(1));
            break;
        }
    }

    /**
     * Apply visibility, language tag and image from the variable attributes.
     * @param varAttr
     */
    public void setVarAttributes(WidgetVarAttributes varAttr) {
        // Null attributes are ignored. Mask bit 8 sets visibility, bit 1 the language tag, and bit
        // 2 the image taken from the value; the button is then resized to fit the new image.
        super.setVarAttributes(varAttr);
        if( null != varAttr ) {
            int nMask = varAttr.getMask();
            if( 0 != ( nMask & 8 ) ) {
                getComponent().setVisible( varAttr.isVisible() );
            }
            
            if( 0 != ( nMask & 1 ) ) {
                setLanguageTag( varAttr.getLanguageTag() );
            }
            
            if( 0 != ( nMask & 2 ) ) {
                PButton ctrlBtn = (PButton)getComponent();
                setImage( varAttr.getValue() );
                if( null != ctrlBtn ) {
                    ctrlBtn.setSize( ctrlBtn.getPreferredSize() );
                }
            }
        }
    }

}
