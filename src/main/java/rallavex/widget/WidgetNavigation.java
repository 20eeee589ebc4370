package rallavex.widget;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LabelJustification;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PNavigationButton;
import rallavex.message.Message;
import rallavex.message.MessageBuilder;
import rallavex.message.MessageRegistrar;
import rallavex.util.PVector;

/**
 * This class provides a navigation widget definition.
 * <p>
 */
public class WidgetNavigation extends Widget implements ActionListener
{
   private String m_strLanguageLag = "null";
   private String m_strActionMessage = null;

   /**
    * Get the widget type ID.
    * @return Returns the widget type.
    */
   public int getType()
   {
      return 7;
   }
    
   /**
    * Get the widget configuration.
    * @return Returns a string containing the configuration value.
    */
   public String getConfigValue()
   {
      return null;
   }
    
   /**
    * Create a new widget from the specified paramater vector.
    * @param vectorParams contains a vector of parameters:<br>
    * <pre>
    * 0. Action Message     String
    * 1. Button Number      String
    * 2. Button Icon        String Image Path
    * 3. Button Tag         String Language Tag
    * 4. Button Justication String
    * 5. Foreground color   String Constant
    * 6. Font Style         String font Style constant
    * 7. Font size          String font size Constant
    * </pre>
    * @return Returns true if successful.
    */
   public boolean create(PVector vectorParams)
   {
      boolean bRC = true; // return code
      int nIndex = 0; // loop index
      String strParam = null; // parameter string
      PNavigationButton control = null; // navigation control
        
      // create our control and associate it
      control = new PNavigationButton();
      // Registers before the base create so button actions from this control always reach
      // actionPerformed().
      control.addActionListener(this);
      // The setters in the loop read the control back through getComponent() and cast it to
      // PNavigationButton, so it must be associated first.
      super.create(vectorParams, control);
      for(nIndex = 0; nIndex < vectorParams.size(); nIndex++)
      {
         strParam = (String) vectorParams.elementAt(nIndex);
         // Null or empty entries are skipped, so the action message stays null and the other
         // settings keep their control defaults.
         if(strParam != null && strParam.length() > 0)
         {
            switch(nIndex)
            {
               case 0:
                  setActionMessage(strParam);
                  break;
                    
               case 1:
                  setNumber(strParam);
                  break;
                    
               // Position 2 is still written by getDefinition() from getIcon(), so later indexes
               // keep their place when the definition is read back.
               case 2:
                  // not applied from the parameters
                  break;

               case 3:
                  setLanguageTag(strParam);
                  break;

               case 4:
                  setTextJustication(strParam);
                  break;

               case 5:
                  // A definition that names no colour ("_") keeps the title text colour
                  setForeground(GUIColor.asConstant(strParam) != null ? strParam : "TitleText");
                  break;
               case 6: //set font style 
                  // Style and size are only stored here; updateFont() after the loop applies both
                  // together.
                  m_nFontStyle = GUIFont.asConstant(strParam);
                  break;
               case 7: //set font size
                  m_nFontSize = GUIFont.convertSize(strParam);
                  // Only reached when a font size entry is present: Arabic on a VGA output whose
                  // resolution contains "1024x768" replaces the parsed size with 26.
                  String sCurrentLanguage = ConfigurationManager.getInstance().getConfigVar("language");
                  if(sCurrentLanguage.equalsIgnoreCase("arabic"))
                  {
                     String sUIMonitorType = ConfigurationManager.getInstance().getConfigVar("monitoroutputsignal");
                     if("VGA".equals(sUIMonitorType))
                     {
                        String vgaResolution = ConfigurationManager.getInstance().getConfigVar("vgaresolution");
                       if(vgaResolution.indexOf("1024x768")>=0)
                          m_nFontSize = 26;
                     }
                  }
                  break;
            }
         }
      }
      // Group 9, message 43 carries on-screen remote button presses; update() matches them against
      // this button's number.
      MessageRegistrar.getInstance().subscribe(9, 43, this);
      // Runs after the loop so that entries 6 and 7 are both applied, whichever order they were
      // set in.
      updateFont();
      return bRC;
   }
    
   /**
    * Get the button number setting.
    * @return Returns the button number as a string.
    */
   public String getNumber()
   {
      return ((PNavigationButton) getComponent()).getNumber();
   }
    
   /**
    * Get the button icon setting.
    * @return Returns the button icon as a string image path.
    */
   public String getIcon()
   {
      return ((PNavigationButton) getComponent()).getIcon();
   }
    
   /**
    * Get the button label language tag.
    * @return Returns the button label language tag.
    */
   public String getLanguageTag()
   {
      return m_strLanguageLag;
   }

   /**
    * Set the button number.
    * @param strNumber specifies the button number.
    */
   public void setNumber(String strNumber)
   {
      PNavigationButton control = (PNavigationButton) getComponent();
        
      // The text "null" is the placeholder getDefinition() saves for an empty number, so a saved
      // and reloaded empty number comes back as "".
      if(strNumber.equals("null") == true)
         control.setNumber("");
      else
         control.setNumber(strNumber);
   }
    
   /**
    * Set the icon for the button.
    * @param strImage specifies the path of the image for the button.
    */
   public void setIcon(String strImage)
   {
      ((PNavigationButton) getComponent()).setIcon(strImage);
   }
    
   /**
    * Set the language tag.
    * @param strNewTag specifies the new language tag.
    */
   public void setLanguageTag(String strNewTag)
   {
      String strText = null;
        
      m_strLanguageLag = strNewTag;
      strText = LanguageBuilder.translateTag(m_strLanguageLag);
      // When the tag has no valid translation, a variable such as "$$Help" is shown as "Help";
      // otherwise the untranslated result is set as it is.
      if(LanguageBuilder.isValidText(strText) == false)
      {
         // If the tag is not found, see if we can display something.
         String variable = getVariable();
         if((variable != null) && (variable.length() > 2) && 
            (variable.startsWith("$$")))
         {
            strText = variable.substring(2);
         }
      }
      ((PNavigationButton) getComponent()).setText(strText);
   }
    
   /**
    * Get the widget configuration.
    * @return Returns a string containing the configuration value.
    */
   public String getConfiguration()
   {
      return null;
   }
    
   /**
    * Set the widget configuration.
    * @param strConfig specifies a string containing the configuration value.
    */
   public void setConfiguration(String strConfig)
   {
   }
    
   /**
    * Get the label justication.
    * @return Returns a string contain the label justication.
    */
   public String getTextJustication()
   {
      int nJust = ((PNavigationButton) getComponent()).getJustification();
      return (LabelJustification.asText(nJust));
   }
    
   /**
    * Set the label justication.
    * @param strJustication specifies a label justification as a string.
    */
   public void setTextJustication(String strJustication)
   {
      int nJustication = LabelJustification.asConstant(strJustication);

      ((PNavigationButton) getComponent()).setJustification(nJustication);
   }
    
   /**
    * Get the widget definition. (Should be used for saving out of the widget).
    * @return Returns a vector parameters that define the widget.
    */
   public PVector getDefinition()
   {
      PVector vector = super.getDefinition();
        
      // An invalid widget saves only the base definition, with none of the entries below.
      if(isValid() == false)
         return vector;
      
      // Order must match create() indexes 0 to 5; the font entries are appended last by
      // addFontToDefinition().
      vector.addElement(getActionMessage());
      // An empty number is saved as "null" so position 1 is never lost and setNumber() maps it
      // back to "".
      if((getNumber() != null) && (getNumber().length() > 0))
      {
         vector.addElement(getNumber());
      }
      else
      {
         vector.addElement("null");
      }
      vector.addElement(getIcon());
      vector.addElement(getLanguageTag());
      vector.addElement(getTextJustication());
      vector.addElement(getForeground());
      addFontToDefinition(vector);
      return vector;
   }
   /**
    * Get the widget action message. 
    * @return Returns the message "null" for button with no message.
    */
   public String getActionMessage()
   {
      // "null" keeps the saved position filled; setActionMessage("null") turns it back into no
      // message.
      if(m_strActionMessage == null)
      {
         return "null";
      }
      else
      {
         return m_strActionMessage;
      }
   }
   /**
    * Set the widget action message. 
    * @param strMsg specifies the message to post on button action.
    */
   public void setActionMessage(String strMsg)
   {
      PNavigationButton control = (PNavigationButton) getComponent();
      boolean bFocus;

      // A null, empty or "null" message means the button has no action, and it is then taken out
      // of focus traversal.
      if(strMsg != null && (strMsg.length() > 0) && !strMsg.equals("null"))
      {
         bFocus =true;
         m_strActionMessage = strMsg;
      }
      else
      {
         bFocus =false;
         m_strActionMessage = null;
      }
      control.setFocusTraversabled(bFocus);
   }
   
   /**
    * Notification of action from the button.
    * @param e contains the action event information.
    */
   public void actionPerformed(ActionEvent e)
   {
      onAction();
   }
   
   /**
    * Does nothing without an action message, or when the text does not parse into a Message.
    */
   public void onAction()
   {
      // send this message...
      if(m_strActionMessage != null)
      {
         // send this message.
         Message msg = MessageBuilder.parseMessage(m_strActionMessage);

         if(msg != null)
         {
            // The configuration manager sees the message before it is posted to subscribers.
            ConfigurationManager.getInstance().preProcessMessage(msg);

            MessageRegistrar.getInstance().post(msg);
         }
      }
   }
    
   /**
    * Notification of messages this widget is registered for.
    * @param aMessage contains a message.
    */
   public void update(Message aMessage)
   {
      // Check if this button is being pressed from the onscreen
      //   remote control.
      if((isValid() == true) &&
         (aMessage.isMatch(9, 43, 1) == true))
      { 
         String strButtonText = aMessage.parameterAt(0);

         // Make sure the numbers match.
         if((strButtonText != null) && (strButtonText.length() == 1))
         {
            //Get the text for this button.
           String strNumber = getNumber();
           if((strNumber != null) && strNumber.equals(strButtonText))
           {
              // its us, "press" this button!
              getComponent().requestFocus();
              onAction();
           }
         }
       }
      return;
   }
}
