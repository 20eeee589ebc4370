package rallavex.widget;

import rallavex.constants.GUIFont;
import rallavex.constants.LabelJustification;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PLabel;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.util.Math;
import rallavex.util.PVector;

public class WidgetLabel
   extends Widget
{
	/**
	 * The string "null" marks an unset tag or configuration, and getDefinition writes it out
	 * unchanged.
	 */
	private String m_strLanguageLag  = "null";
	private int m_nLabelPostion = 0;
	private String m_strConfiguration = "null";
	
	/**
	 * @see rallavex.widget.Widget#getType()
	 */
	public int getType()
	{
		return(1);
	}

	/**
	 * @see rallavex.widget.Widget#getLanguageTag()
	 */
	public String getLanguageTag()
	{
		return(m_strLanguageLag);
	}

   public String getConfiguration()
   {
      return(m_strConfiguration);
   }
   
   /**
	 * @see rallavex.widget.Widget#getConfigValue()
	 */
	public String getConfigValue()
	{
		return(getText());
	}
	
	/**
	 * This function will create the contents of this
	 * label and make the super call
	 *
	 * @param PVector An ordered collection of the widget values.
	 * [0] = LanguageTag
	 * [1] = foreground color
	 * [2] = background color
	 * [3] = label aligment position
	 * [4] = associated configuration
	 * [5] = line count
	 * [6] = Font Style
	 * [7] = Font size
	 * 
	 * @return True if the create was successful
	 */
	public boolean create(PVector vectorParams)
	{
		boolean bRC = true;
		int nIndex = 0;
		String strParam = null;
		PLabel label = null;
		
		// create the label component and make the super create call
		label = new PLabel();
		// The component must exist before the setters below, since they cast getComponent().
		super.create(vectorParams, label);
		// loop through the parameters and set attribute values
		for(nIndex = 0 ; nIndex < vectorParams.size() ; nIndex++)
		{
			strParam = (String)vectorParams.elementAt(nIndex);
			if((strParam != null) && (strParam.length() > 0))
			{
				switch(nIndex)
				{
					// Both the tag (index 0) and the configuration (index 4) call updateText; the
					// tag takes priority.
					case 0:
						// LanguageTag
						setLanguageTag(strParam);
						break;
					case 1:
						// Text foreground color
						setForeground(strParam);
						break;
					case 2:
						// Text background color
						setBackground(strParam);
						break;
					case 3:
						// label aligment position
						setLabelPosition(strParam);
						break;
               case 4:
                  // associated configuration
                  setConfiguration(strParam);
                  break;
               case 5:
                  // line count
                  setTextLineCount(Math.atoi(strParam));
                  break;
					case 6:
						//	Font Style
                  m_nFontStyle = GUIFont.asConstant(strParam);
						break;
					case 7:
						//	Font Size
                  m_nFontSize = GUIFont.convertSize(strParam);
						break;
					default:
						break;
				}
			}
		}
		// Setup Variable if Dynamic UI is enabled
		if (WidgetVarManager.isDynamicUIEnabled())
		{
      	WidgetVarManager varMgr = WidgetVarManager.getInstance();
      	String sVarName = getVariable();
      	WidgetVarAttributes varAttr = varMgr.getAttributes(sVarName);
			setVarAttributes(varAttr);
         varMgr.register(this, sVarName);
		}
		updateFont();
		// Right-to-left is set through the PLabel class, not on this label alone.
		String strLanguage = getConfigVar("language");
		if(strLanguage.equalsIgnoreCase("arabic"))
			PLabel.setMultiLineTextRtoL(true);
		return(bRC);
	}
	
	/**
	 * This method will set the language tag for this widget
	 * and update the displayed text
	 * 
	 * @param String A string representation of the language
	 * tag for this widget
	 */
	public void setLanguageTag(String strNewTag)
	{
		m_strLanguageLag = strNewTag;
		if((m_strLanguageLag == null) ||
			(m_strLanguageLag.equals("null")))
		{
			m_strLanguageLag = "null";
		}
		updateText();
	}

   /**
	 * This method will set the configuration associated with
	 * this label
	 */
	public void setConfiguration(String strConfig)
	{
		m_strConfiguration = strConfig;
		// Names shorter than 2 characters, and null or "null", become "null" and subscribe to
		// nothing. Other names are lowercased to match message parameters.
		if((m_strConfiguration != null) && (m_strConfiguration.length() < 2))
		{
			m_strConfiguration = null;
		}
		if((m_strConfiguration != null) && (m_strConfiguration.length() > 0) && 
			(m_strConfiguration.equals("null") == false))
		{
			m_strConfiguration = m_strConfiguration.toLowerCase();
			MessageRegistrar.getInstance().subscribeConfigUpdate(m_strConfiguration , this);
			// subscribe to the setVisible message
			MessageRegistrar.getInstance().subscribe(4, 20, this);
		}
		else
		{
			m_strConfiguration = "null";
		}
		updateText();
	}


	/**
	 * This method sets the text for this widget based on
	 * its language tag
	 */
	private void updateText()
	{
		updateText(null);
	}
	
	private void updateText(String newValue)
	{
		String text = "";
		
		// The text comes from the language tag first, then the configuration, then the variable
		// name after "$$". For example, "$$abc" shows "abc", but "$$ab" is too short and shows
		// empty text.
		if((m_strLanguageLag != null) && (m_strLanguageLag.equals("null") == false))
		{
			text = LanguageBuilder.translateTag(m_strLanguageLag);
		}
		else if (   (m_strConfiguration != null)
				  && (m_strConfiguration.equals("null") == false))
		{
		   // A value delivered by message 19 is shown directly instead of being read back from the
		   // configuration.
		   if (newValue == null)
		   {   
 		      text = getConfigVar(m_strConfiguration);
 		   }
 		   else
 		   {
 		      text = newValue;
 		   }
		}
		else if (   (m_strVariableName != null)
			      && (m_strVariableName.length() > 4)
			      && m_strVariableName.startsWith("$$"))
		{
			text = m_strVariableName.substring(2);
		}
		setText(text);
	}
	
	/**
	 * This method will return the text of this widget
	 * 
	 * @return String The text displayed by the label
	 */
	public String getText()
	{
	   String sText = "" ;
	   PLabel label = (PLabel)getComponent();
	   sText = label.getText();
	   return sText;
	}
	
	
	/**
	 * This method will set the text for this widget
	 * 
	 * @param String The text to display
	 */
	public void setText(String strText)
	{
	   String strCurrentText = getText();
	   // Unchanged text is skipped. Otherwise the right-to-left setting is re-evaluated from the
	   // current language on every change.
	   if (    strCurrentText == null 
	        || !strCurrentText.equals(strText))
	   {
	   	PLabel label = (PLabel)getComponent();
	   	label.setText(strText);
	   	
			String strLanguage = getConfigVar("language");
	   	if(strLanguage.equalsIgnoreCase("arabic"))
	   		PLabel.setMultiLineTextRtoL(true);
	   	else
	   		PLabel.setMultiLineTextRtoL(false);
	   	
	   	// When the label goes from empty to filled, its parent is not repainted.
	   	if ( ( strCurrentText == null ) || ( strCurrentText.equals("")) )
	   	{
	   		label.doNotRepaintParent();
	   	}
	    label.repaint();
	   }   
	}
	
	/**
	 * This method will set the label justification from a string
	 * 
	 * @param strPosition The label justifcation as a string
	 */
	public void setLabelPosition(String strPosition)
	{
		PLabel label = (PLabel)getComponent();

		m_nLabelPostion = LabelJustification.asConstant(strPosition);
		label.setAlignment(m_nLabelPostion);
	}
	
	/**
	 * This method will return the label justification as a string
	 * 
	 * @return String The label justifcation as a string
	 */
	public String getLabelPosition()
	{
		return(LabelJustification.asText(m_nLabelPostion));
	}
	
	/**
    * This method will return the number of lines that 
    * a label will use if it needs to be word wrapped.
    * If this value is 0, The Label will not be word wrapped
    *   
    * @return int The max number of lines for a label to use
    * on display 
    * 
	 */
	public int getTextLineCount()
	{
		PLabel label = (PLabel)getComponent();
		return label.getPreferredNumberLines();
	}
   
   /**
    * This method will set the max number of lines
    * that a label can occupy on a display
    * 
    * @param  nCount    The max number of display lines
    * 
    */
   
	public void setTextLineCount( int nCount )
	{
	   PLabel label = (PLabel)getComponent();
	   label.setPreferredNumberLines(nCount);
	}
	
	   
	/**
	 * @see rallavex.widget.Widget#getDefinition()
	 */
	public PVector getDefinition()
	{
	    PVector vector = super.getDefinition();
		if (isValid())
		{
		    vector.addElement(m_strLanguageLag);
		    vector.addElement(getForeground());
		    vector.addElement(getBackground());
		    vector.addElement(getLabelPosition());
		    vector.addElement(getConfiguration());
		    vector.addElement(""+getTextLineCount()+"");
		    addFontToDefinition(vector);
		}
		return(vector);
	}

	/**
	 * update
	 * 
	 * @param Message
	 */
	public void update(Message aMessage)
	{
		String strParam1;
		String config;
		int nType;
		
		
		if (!isValid())
		{
			return;
		}
		
		// check for a configuration variable to update
		if(aMessage.parameterCount() > 1)
		{
			config = aMessage.parameterAt(0);
			strParam1 = aMessage.parameterAt(1);	
			nType = aMessage.getIdentifier();
			
			
			// Only messages for this configuration act on the label. Message 19 for another name
			// is forwarded to WidgetVarManager instead.
			if(m_strConfiguration.equals(config))
			{
				switch(nType)
				{
				   case 19:
                  // initialize
                  updateText(strParam1);
                  break;
					case 20:
                  // set visible
                  getComponent().setVisible(Math.atoiBoolean(strParam1));
					break;
					default:
						break;
				}	
			}
			else
			{
            // Notify WidgetVarManager of Config Var pair
				if (nType == 19)
				{
				   WidgetVarManager.getInstance().onConfigVarChange(this, config ,strParam1);					
				}
			}
		}
	}

	/**
	 * Overrides super.setVarAttributes() to implement additional features
	 */
	public void setVarAttributes(WidgetVarAttributes varAttr)
	{
		super.setVarAttributes(varAttr);
		if (null != varAttr)
		{
			int nMask = varAttr.getMask();
			if ((nMask & 1) != 0)
			{
				// If bits 1 and 2 are both set, the tag's text is replaced by the value from bit
				// 2, because setText runs last.
				setLanguageTag(varAttr.getLanguageTag());
			}
			if ((nMask & 2) != 0)
			{
				setText(varAttr.getValue());
			}
			if ((nMask & 8) != 0)
			{
				getComponent().setVisible(varAttr.isVisible());
			}
		}
	}
	
}
