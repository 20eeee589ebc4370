package rallavex.widget;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CellPhoneCycleMode;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemConstraint;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.keyboard.KeyboardPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.Math;
import rallavex.util.PVector;

public class WidgetEditBox extends Widget implements FocusListener, ActionListener, KeyListener
{
   private final static int MAX_EDIT_LENGTH = 255;
   
   private String m_strConfiguration = "";
   protected int m_nMaxCharLength = 10;
   protected int m_nDisplayLength = 10;
   private boolean m_bNumeric = false;
   private boolean m_bPassword = false;
   /**
    * This is the last value known to match the configuration. focusLost writes only when the text
    * differs from it, and setValue skips values equal to it.
    */
   private String m_strOrgValue = "";
   /**
    * This is true while the keyboard popup is open. It is only cleared in focusGained, and it
    * blocks both the focus-loss write and smart switching.
    */
   private boolean m_showingKeyboard = false;
   private boolean m_capIfSpaceFound = true;
   private boolean m_bDisplayKeyboard = true;
   private String m_keyboardLanguageTag = null;
   private boolean m_bNativeInput = false;
   private int m_cellPhoneMode = 0;
   private boolean m_allowSmartCellPhone = false;

   /**
    * These are the only non-digit, non-control characters a numeric box accepts.
    */
   static final String VALID_NUMBIC_CHAR = ".:*#";

   /**
    * @see rallavex.widget.Widget#getType()
    */
   public int getType()
   {
      return (2);
   }

   /**
    * @see rallavex.widget.Widget#getLanguageTag()
    */
   public String getLanguageTag()
   {
      return ("null");
   }

   /**
    * @see rallavex.widget.Widget#setLanguageTag(String)
    */
   public void setLanguageTag(String strNewTag)
   {
   }

   /**
    * @see rallavex.widget.Widget#getConfigValue()
    */
   public String getConfigValue()
   {
      String rc = null;
      if(isValid())
      {
         rc = ((PTextField)getComponent()).getText();
      }
      return(rc);
   }

   public void setSmartCellPhone(boolean bSmartCellPhone)
   {
      this.m_allowSmartCellPhone = bSmartCellPhone;
   }
   
   public boolean getSmartCellPhone()
   {
      return this.m_allowSmartCellPhone;
   }
   
   public void setComponent(PTextField comp)
   {
      m_compDrawing = comp;
   }
   
   /**
    * @see rallavex.widget.Widget#create(PVector)
    */
   public boolean create(PVector vectorParams)
   {
      boolean bRC = true;
      int nIndex = 0;
      String strParam = null;
      PTextField textField = null;
      if(getComponent() == null)
         textField = new PTextField();
      else
         textField = (PTextField)getComponent();

      // super.create must run before the setters below, since each one casts and uses
      // getComponent().
      super.create(vectorParams, textField);
      // loop through the parameters and set attribute values
      for(nIndex = 0; nIndex < vectorParams.size(); nIndex++)
      {
         strParam = (String)vectorParams.elementAt(nIndex);
         if((strParam != null) && (strParam.length() > 0))
         {
            switch(nIndex)
            {
               // The configuration is index 0, so setConfiguration loads the current text before
               // index 6 (password echo) and index 9 (smart cycle switch), which both read that
               // text.
               case 0:
                  // Configuration item
                  setConfiguration(strParam);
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
                  // Max chars permited
                  setMaxChar(Math.atoi(strParam));
                  break;
               case 4:
                  // max filed length
                  m_nDisplayLength = Math.atoi(strParam);
                  break;
               case 5:
                  // Numeric
                  if(Math.atoiBoolean(strParam))
                  {
                     setNumeric(true);
                  }
                  else
                     setNumeric(false);
                  break;
               case 6:
                  // password field
                  if(Math.atoiBoolean(strParam))
                  {
                     setPasswordField(true);
                  }
                  else
                     setPasswordField(false);
                  break;
               case 7:
                  // font style
                  m_nFontStyle = GUIFont.asConstant(strParam);
                  break;
               case 8:
                  // font size
                  m_nFontSize = GUIFont.convertSize(strParam);
                  break;
               case 9:
                  // cycle mode
                  setCycleMode(CellPhoneCycleMode.asConstant(strParam));
                  break;
               case 10:
                  // native input
                  this.setNativeInput(strParam);
                  break;
               default:
                  break;
            }
         }
      }
      updateFont();
      // add the listensers for the text field
      textField.addActionListener(this);
      textField.addFocusListener(this);
      textField.addKeyListener(this);
      
      // Variable attributes applied here can override the value, visibility and read-only state
      // set from the parameters.
      if (WidgetVarManager.isDynamicUIEnabled())
      {
         WidgetVarManager varMgr = WidgetVarManager.getInstance();
         String sVarName = getVariable();
         WidgetVarAttributes varAttr = varMgr.getAttributes(sVarName);
         setVarAttributes(varAttr);
         varMgr.register(this, sVarName);
      }
      
      return(bRC);
   }

   public int getMaxChar()
   {
      return(m_nMaxCharLength);
   }

   public void setMaxChar(int max)
   {
      PTextField text = (PTextField)getComponent();

      m_nMaxCharLength = max;
      // Zero or a negative value falls back to MAX_EDIT_LENGTH, so setMaxChar(0) gives 255.
      if(m_nMaxCharLength <= 0)
      {
         m_nMaxCharLength = MAX_EDIT_LENGTH;
      }
      text.setMaxChar(m_nMaxCharLength);
   }

   public void setKeyboardLanguageTag(String tag)
   {
      m_keyboardLanguageTag = tag;
   }

   public String getKeyboardLanguageTag()
   {
      return(m_keyboardLanguageTag);
   }

   public void reset()
   {
      PTextField text = (PTextField)getComponent();

      // The listeners added in create are removed here, so a PTextField reused through
      // setComponent does not collect them twice.
      text.removeActionListener(this);
      text.removeFocusListener(this);
      text.removeKeyListener(this);
      super.reset();
   }

   /**
    * @see rallavex.widget.Widget#getDefinition()
    */
   public PVector getDefinition()
   {
      PVector vector = super.getDefinition();
      if (isValid())
      {
         // The element order follows the parameter indices that create reads.
         vector.addElement(getConfiguration());
         vector.addElement(getForeground());
         vector.addElement(getBackground());
         vector.addElement(Integer.toString(m_nMaxCharLength));
         vector.addElement(Integer.toString(m_nDisplayLength));
         vector.addElement((m_bNumeric ? "True" : "False"));
         vector.addElement((m_bPassword ? "True" : "False"));
         addFontToDefinition(vector);
         vector.addElement(getCycleMode());
      }
      return vector;
   }

   /**
    * The stored mode is what the component reports back, not what was requested.
    */
   public void setCycleMode(int mode)
   {
      PTextField comp = (PTextField)getComponent();
      String currentvalue =  comp.getText();

      comp.setCellPhoneModel(mode);
      m_cellPhoneMode = comp.getCellPhoneModel();
      // switch to numbers-and-dot input if the current value looks like the start of an IP address
      if(m_allowSmartCellPhone && (m_cellPhoneMode != 0) && (currentvalue != null) && (currentvalue.length() > 1) && (Math.atoi(currentvalue.charAt(0)) > 0))
      {
         int dotIndex = currentvalue.indexOf('.');
         if((dotIndex > 0) && (dotIndex <= 3))
         {
            int firstDot = Math.atoi(currentvalue.substring(0, dotIndex));
            if ((firstDot > 0) && (firstDot < 256))
            {
               comp.setCellPhoneModel(4);
            }
         }
      }
   }

   public String getCycleMode()
   {
      int mode = ((PTextField)getComponent()).getCellPhoneModel();

      return CellPhoneCycleMode.asText(mode);
   }
   /**
    * This method will return the
    * configuration associated with the variable
    *
    * @return String The configuration of the variable associated
    * with the edit box
    */
   public String getConfiguration()
   {
      return (m_strConfiguration);
   }

   /**
    * This method will set the configuration
    * associated with this widget. It will also inititalize the
    * widget
    *
    * @param config     The name of the configuration variable
    * for this widget.
    */
   public void setConfiguration(String config)
   {
      Message aMessage = null;

      // The name is lowercased because update compares it exactly with parameter 0 of incoming
      // messages. Visible and read-only messages are subscribed by id alone, so messages for other
      // configurations also arrive and are filtered in update.
      m_strConfiguration = config.toLowerCase();
      // subscribe to updates for this config
      MessageRegistrar msgReg = MessageRegistrar.getInstance();
      msgReg.subscribeConfigUpdate(m_strConfiguration, this);
      // subscrive to the setVisible message
      msgReg.subscribe(4, 20, this);
      // subscribe to the setReadOnly message
      msgReg.subscribe(4, 21, this);
      // initialize the value from the current configuration
      String[] strParams =
      {
         m_strConfiguration,
         getConfigVar(m_strConfiguration)
      };
      // The initial value goes through update as a message 19, the same path as a later
      // configuration change.
      aMessage = MessageFactory.instance().getMessage(4, 19, strParams);
      update(aMessage);
   }
   
   public void forceCapIfSpaceFound(boolean value)
   {
      m_capIfSpaceFound = value;
   }
      
   /**
    * This method will return true if this widget should allow only
    * numeric input
    *
    * @return boolean True if this widget allows only numeric input
    */
   public boolean isNumeric()
   {
      return(m_bNumeric);
   }

   /**
    * This method will set the numneric state for this widget
    *
    * @param boolean Set to true to set the text field to only accept
    * numbers
    */
   public void setNumeric(boolean bSet)
   {
      m_bNumeric = bSet;
      PTextField text = (PTextField)getComponent();
      text.autoAddPeriod(m_bNumeric);
      // Numeric input and cell-phone cycling are mutually exclusive.
      text.useCellPhoneModel(!m_bNumeric);
   }

   /**
    * This method will return true if this widget is a
    * password field
    *
    * @return boolean True this widget is a password field
    */
   public boolean isPasswordField()
   {
      return(m_bPassword);
   }

   /**
    * This method will set the password state for this widget
    * If the password state is true, the widget will display a * instead
    * of what the user typed
    *
    * @param boolean Set to true to turn on password mode for this text
    * field.
    */
   public void setPasswordField(boolean bSet)
   {
      char charEchoChar = 0;

      String currentValue = ((PTextField)getComponent()).getText();
      m_bPassword = bSet;
      // Masking starts only if there is text at this moment. On empty text the echo char stays 0
      // even in password mode.
      if(m_bPassword && (currentValue != null) && (currentValue.length() > 0))
         charEchoChar = '*';
      ((PTextField)getComponent()).setEchoChar(charEchoChar);
   }

   /**
    * focusGained
    *
    * @param e FocusEvent
    */
   public void focusGained(FocusEvent e)
   {
      // Clearing the flag lets the next real focus loss write the value back.
      m_showingKeyboard = false;
   }

   /**
    * focusLost
    *
    * @param e FocusEvent
    */

   public void focusLost(FocusEvent e)
   {
      if(!isValid())
         return;
      // we don't want to have an event if the keyboard is showing
      // or if the focus loss is temporary
      if(e.getID() == FocusEvent.FOCUS_LOST)
      {
         // Only a permanent focus loss writes back. A loss caused by the keyboard popup does not
         // write.
         if(!m_showingKeyboard && !e.isTemporary())
         {
            //CHANGE CONFIG   
            String strNewValue = ((PTextField)getComponent()).getText();
            // Writes need a real configuration name (not empty and not "null") and text that
            // differs from the last known value.
            if((m_strConfiguration != null) && (m_strConfiguration.length() > 0) && !m_strConfiguration.equals("null") && (strNewValue != null) && !strNewValue.equals(m_strOrgValue))
            {
               // On the AWT thread the change is posted as message 18 and taken as accepted.
               // Elsewhere it is written directly, and if the write is refused the text reverts to
               // the last known value.
               boolean onAWTThread = PopupFrame.isAWTThread();
               if(onAWTThread == true)
               {
                  String[] strValues =
                  {
                     m_strConfiguration,
                     strNewValue
                  };
                  Message messageNew = MessageFactory.getInstance().getMessage(4, 18, strValues);
                  MessageRegistrar.getInstance().post(messageNew);
                  m_strOrgValue = strNewValue;
               }
               else
               {
                  if(ConfigurationManager.getInstance().setConfigVar(getConfiguration(), strNewValue, true))
                  {
                     // Store the new value and do nothing
                     m_strOrgValue = strNewValue;
                  }
                  else
                  {
                     // Reset the old value as configuration will not save
                     PTextField comp = (PTextField)getComponent();
                     comp.setText(m_strOrgValue);
                     comp.repaint();
                  }
               }
            }
         }
      }
   }


   /**
    * This method is used to set the edit box to the passed value
    *
    * @param  value   The value to set the text field to
    */
   public void setValue(String value)
   {
      // Setting the value it already holds is a no-op, so repeated message 19s do not move the
      // caret. The caret goes to the end when focused and to the start otherwise.
      if((m_strOrgValue == null) || !m_strOrgValue.equals(value))
      {
         PTextField comp = (PTextField)getComponent();
         m_strOrgValue = value;
         comp.setText(m_strOrgValue);
         if(comp.hasFocus())
         {
            comp.setCaretPosition(m_strOrgValue.length(), true);
         }
         else
         {
            comp.setCaretPosition(0, true);
         }
         comp.repaint();
      }
   }

   /**
    * Receives a message from the messageregistrar
    *
    * @param aMessage a message posted by the registrar
    * @see MessageRegistrar
    */
   public void update(Message aMessage)
   {
      String strParam0;
      String strResourceKey = null;
      int nType;
 
      if (!isValid())
      {
         return;
      }

      // Configuration messages carry the name and the value. Message 19 for a different name is
      // forwarded to WidgetVarManager instead.
      if(aMessage.parameterCount() > 1)
      {
         strParam0 = aMessage.parameterAt(0);
         strResourceKey = aMessage.parameterAt(1);
         nType = aMessage.getIdentifier();
         if(strParam0.equals(m_strConfiguration))
         {
            switch(nType)
            {
               case 19:
                  // initialize
                  if(strResourceKey != null)
                     setValue(strResourceKey);
                  else
                     setValue("");
                  break;
               case 20:
                  // set visible
                  getComponent().setVisible(Math.atoiBoolean(strResourceKey));
                  break;
               case 21:
                  // set read only
                  this.setAsReadOnly(Math.atoiBoolean(strResourceKey));
                  break;
               default:
                  break;
            }
         }
         else
         {
            // Notify WidgetVarManager of Configuration Var Change
            if (nType == 19)
            {
               WidgetVarManager.getInstance().onConfigVarChange(this, strParam0, strResourceKey);
            }
         }
      }
      // popup keyboard request
      if(aMessage.getIdentifier() == 43)
      {
         PTextField text = (PTextField)getComponent();
         boolean hasFocusReally;
         if(SystemConstraint.getRunningEmbedded())
            hasFocusReally = text.hasFocus();
         else
            hasFocusReally = true;
         if(aMessage.parameterAt(0).equals("keyboard") && hasFocusReally)
            onShowKeyboard();
      }
   }

   /**
    * @see java.awt.event.KeyListener#keyTyped(KeyEvent)
    */
   public void keyTyped(KeyEvent e)
   {
   }
   
   /**
    * @see java.awt.event.KeyListener#keyPressed(KeyEvent)
    */
   public void keyPressed(KeyEvent e)
   {
   }

   /**
    * @see java.awt.event.KeyListener#keyReleased(KeyEvent)
    */
   public void keyReleased(KeyEvent e)
   {
      verifyKey(e);
   }

   /**
    * This method will be called by the keyReleased event
    * of this component. If the character is within a specific constraint
    * (numbers only), then this method will allow the character to pass through.
    * otherwise, the character will be ignored.
    *
    * @param event The keyboard event that is associated with a key release
    */

   private void verifyKey(KeyEvent e)
   {
      PTextField comp = (PTextField)getComponent();
      String currentValue = comp.getText();
      char ch = e.getKeyChar();
      if((Character.isDigit(ch) || (ch == '.')) && (currentValue.length() < comp.getMaxChar()))
      {
         playNumberSound(ch);
      }
      if(isNumeric())
      {
         // A numeric box accepts only digits, control keys and the characters in
         // VALID_NUMBIC_CHAR.
         if(!Character.isDigit(ch) && !Character.isISOControl(ch) && (VALID_NUMBIC_CHAR.indexOf(ch) == -1))
         {
            e.consume();
         }
      }
      else if(m_capIfSpaceFound && (ch == ' ') && !isPasswordField() && (currentValue.length() > 1) && !Character.isUpperCase(currentValue.charAt(0)))
      {
         String capVersion = getCapVersion(currentValue);
         comp.updateText(capVersion);
         comp.setCaretPosition(capVersion.length(), false);
         comp.repaint();
      }
      // Smart switching is skipped while the keyboard popup is open or when the key was consumed
      // above. In mode 4 or 0, emptying the text restores the saved mode. Otherwise a '.' after 1
      // to 3 characters that give a value from 1 to 255 saves the current mode and switches to 4.
      if(m_allowSmartCellPhone && !m_showingKeyboard && !e.isConsumed())
      {
         String text = comp.getText();
         int length = text.length();
         if((comp.getCellPhoneModel() == 4) || (comp.getCellPhoneModel() == 0))
         {
            // set the edit box back to last cycle mode if the text is reset (backspace)
            if((length == 0) && (m_cellPhoneMode != 0)
                  && (comp.getCellPhoneModel() != m_cellPhoneMode))
            {
               comp.setCellPhoneModel(m_cellPhoneMode);
            }
         }
         else
         {
            // set the edit text mode to numbers if the text is less than 4 char (101.1.1.1)
            // and the first char is a numeric digit and last char is a '.'
            if((length > 0) && (length < 4) && (ch == '.') && (Math.atoi(text.charAt(0)) > 0))
            {
               int numText = Math.atoi(text);
               if((numText > 0) && (numText < 256))
               {
                  m_cellPhoneMode = comp.getCellPhoneModel();
                  comp.resetCellPhoneInput();
                  comp.setCellPhoneModel(4);
               }
            }
         }
      }
   }

   /**
    * Returns the string with the first character converted to caps...
    */
   public String getCapVersion(String value)
   {
      // value must not be empty; the only caller passes text longer than one character.
      return Character.toUpperCase(value.charAt(0)) + value.substring(1);
   }

   /**
    * actionPerformed
    *
    * @param e ActionEvent
    */
   public void actionPerformed(ActionEvent e)
   {
   }

   /**
    * This method enables or disables displaying the on-screen keyboard
    * for this edit box
    */
   public void setShowKeyBoard(boolean val)
   {
      m_bDisplayKeyboard = val;
   }

   /**
    * onShowKeyboard
    */
   public void onShowKeyboard()
   {
      // Numeric boxes never show the keyboard, and at most one popup is open per box at a time
      // (the flag outlives a keyboard closed by Back or its timeout when the box had no focus).
      if(!isNumeric() && (m_showingKeyboard == false || !PopupFrame.getInstance().isShowing()))
      {
         // getting called because of a "keyboard" message to client
         // get helpText from the keyboard language tag or config help
         // use configuration name as default help text
         // display window
         if(m_bDisplayKeyboard)
         {
            PTextField text = (PTextField)getComponent();
            String help = null;

            text.resetCellPhoneInput();
            help = getKeyboardHelp();
            m_showingKeyboard = true;
            KeyboardPanel keyboard = new KeyboardPanel(text, help, this.m_bNativeInput);
            PopupFrame.getInstance().showPopup(keyboard, null, keyboard.getPreferredSize(), false, 10000);
         }
      }
   }

   /**
   * getKeyboardHelp
    * @return the help text shown with the keyboard
    */
   protected String getKeyboardHelp()
   {
      String help = null;

      // help starts as null, so the first lookup always runs. The order is keyboard tag,
      // configuration help, widget help tag, then a generated text.
      if(!LanguageBuilder.isValidText(help))
      {
         help = LanguageBuilder.translateTag(m_keyboardLanguageTag);
      }
      if(!LanguageBuilder.isValidText(help))
      {
         help = LanguageBuilder.getConfigHelp(getConfiguration());
      }
      if(!LanguageBuilder.isValidText(help))
      {
         help = LanguageBuilder.translateTag(m_helpLanguageTag);
      }
      if(!LanguageBuilder.isValidText(help))
      {
         help = "Enter value for " + getConfiguration();
      }
      return(help);
   }

   /**
    * Overrides super.setVarAttributes() to implement additional features
    */
   public void setVarAttributes(WidgetVarAttributes varAttr)
   {
      super.setVarAttributes(varAttr);
      if (null != varAttr)
      {
         // Each mask bit selects one attribute to apply: 2 is the value, 8 is visibility, 4 is
         // read-only.
         int nMask = varAttr.getMask();
         if ((nMask & 2) != 0)
         {
            this.setValue(varAttr.getValue());
         }
         if ((nMask & 8) != 0)
         {
            getComponent().setVisible(varAttr.isVisible());
         }
         if ((nMask & 4) != 0)
         {
            setAsReadOnly(varAttr.isReadOnly());
         }
         if (((nMask & 0x16) != 0) && varAttr.isRequestingFocus())
         {
            getComponent().requestFocus();
         }
      }
   }
   
   /**
    * Sets the editbox into ReadOnly mode
    * @param bReadOnly
    */
   public void setAsReadOnly (boolean bReadOnly)
   {
      PTextField text = (PTextField)getComponent();
      // A read-only box leaves focus traversal and is disabled. Its colours switch to a null
      // background with InputText, and leaving read-only restores the configured colour strings.
      text.setFocusTraversabled(!bReadOnly);
      text.setEnabled(!bReadOnly);
      if(bReadOnly)
      {
         text.setBackground ((Color)null);
         text.setForeground(GUIColor.asConstant("InputText"));
         text.setDoNotRepaintParent(false);
      }
      else
      {
         setForeground(m_strForegroundColor);
         setBackground(m_strBackgroundColor);
         text.setDoNotRepaintParent(true);
      }
      text.repaint();
   }

   /**
   * setNativeInput
    * @param strParam String
    */
   private void setNativeInput(String strParam)
   {
      if((strParam != null) && (strParam.length() != 0))
      {
         // Only the exact lowercase "true" turns native input on; "True" or "1" leave it off.
         if(strParam.equals("true"))
         {
            this.m_bNativeInput = true;
         }
         else
         {
            this.m_bNativeInput = false;
         }
      }
      else
         this.m_bNativeInput = false;
   }
}
