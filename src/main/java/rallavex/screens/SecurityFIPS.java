/*
 * Presents a settings screen for secure mode, an admin password, an optional separate remote
 * password and a meeting password, and writes the edited values back to the configuration. init
 * finds the screen's widgets, fills them from ConfigurationManager and registers this panel as
 * their listener. actionPerformed and the focus and key handlers change pending state held in
 * fields, and redraw turns that state into check box values and the visibility of the confirm
 * fields. allowScreenChange runs checkAndUpdateValues, which validates the pending values when
 * secure mode is on and then saves the changed ones in a fixed order. update keeps the pending
 * state in step with configuration changes made elsewhere.
 */
package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.SecurityFIPSConfigUserFeedback;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PCheckBox;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.widget.Widget;
import rallavex.widget.WidgetCheckBox;
import rallavex.widget.WidgetEditBox;

/**
 * Listens to its own check boxes, password fields and focus changes, so init must run before any
 * of these handlers can fire for a widget.
 */
public class SecurityFIPS extends ContentPanel implements ActionListener, KeyListener, FocusListener {

    private static final String NEXT_BUTTON = "next";
    private static final String BACK_BUTTON = "back";

    /**
     * Widget variable names looked up through findWidgetVariable; securemode, useroompassword and
     * meetingpassword are also used as configuration variable names.
     */
    private final String    PASSWORD                = "password";
    private final String    CONFIRM_PASSWORD        = "confirmpassword";
    private final String    CONFIRM_LABEL           = "confirmlabel";
    private final String    REMOTELABEL             = "remotelabel";
    private final String    REMOTEPASSWORD          = "remotepassword";
    private final String    CONFIRM_REMOTEPASSWORD  = "confirmremotepassword";
    private final String    CONFIRM_REMOTELABEL     = "confirmremotelabel";
    private final String    SECURE_LABEL            = "securelabel";
    private final String    SECURE_CHECK            = "securemode";
    private final String    USE_ROOMPASSWORD        = "useroompassword";
    private final String    MEETINGPASSWORD         = "meetingpassword";

    /**
     * Multiplied by 1000L before use, giving a 10000 ms wait for the enable-mode popups.
     */
    private final int       POPUP_WAIT_SECS = 10;
    private final MessageRegistrar REGISTRAR = MessageRegistrar.getInstance();


    /**
     * Each edit box is kept both as its widget (for help tags, setValue and visibility) and as its
     * PTextField (for reading and writing text and for listeners).
     */
    private WidgetEditBox m_widgetPassword = null;
    private PTextField m_textPasswordField = null;

    private WidgetEditBox m_widgetConfirm = null;
    private PTextField m_textConfirmField = null;

    private WidgetEditBox m_widgetMeetingPassword = null;
    private PTextField m_textMeetingPasswordField = null;

    private WidgetEditBox m_widgetRemotePassword = null;
    private PTextField m_textRemotePasswordField = null;

    private WidgetEditBox m_widgetRemoteConfirm = null;
    private PTextField m_textRemoteConfirmField = null;

    private PCheckBox m_checkSecureMode = null;
    private WidgetCheckBox m_widgetSecureMode = null;

    private PCheckBox m_checkUseRoomPassword = null;
    private WidgetCheckBox m_widgetUseRoomPassword = null;

    /**
     * Set by checkAndUpdateValues when the saved secure mode differs from the configured one, and
     * cleared again if any configuration write fails.
     */
    private boolean m_bReboot = false;
    /**
     * Pending check box states as "True"/"False" strings; they may differ from configuration until
     * checkAndUpdateValues saves them.
     */
    private String m_strSecureMode = "False";
    private String m_strUseRoomPassword = "False";

    private String m_messageNext = "";
    private String m_messageBack = "";

    /**
     * Confirm fields are shown only when these are set and secure mode is pending on; the focus
     * and key handlers set and clear them.
     */
    private boolean m_bDisplayConfirmPassword       = false;
    private boolean m_bDisplayConfirmRemotePassword = false;
    /**
     * Marks that the admin or remote password field has been entered for editing, so the key
     * handlers can tell the first keystroke from later ones.
     */
    private boolean m_bInPasswordField              = false;
    private boolean m_bInRemotePasswordField        = false;

    public SecurityFIPS()
    {
        // Each subscribed name later arrives in update as parameter 0 of a configuration update
        // message.
        REGISTRAR.subscribeConfigUpdate(SECURE_CHECK, this);
        REGISTRAR.subscribeConfigUpdate(USE_ROOMPASSWORD, this);
        REGISTRAR.subscribeConfigUpdate("roomsw", this);
        REGISTRAR.subscribeConfigUpdate("sw", this);
        REGISTRAR.subscribeConfigUpdate(MEETINGPASSWORD, this);
    }

    public void init() {
        // Both flags are taken from the pending strings held before this method reads the
        // configuration.
        boolean bSecureMode         = "True".equalsIgnoreCase(m_strSecureMode);
        boolean bUseRoomPassword    = "True".equalsIgnoreCase(m_strUseRoomPassword);
        super.init();
        
        // widget type 4: check box
        Widget w = findWidgetVariable(SECURE_CHECK);
        if (w != null && w.getType() == 4) {
            m_checkSecureMode = (PCheckBox)w.getComponent();
            m_checkSecureMode.addActionListener(this);
            // The pending mode is loaded from configuration only when the check box widget exists.
            m_strSecureMode = ConfigurationManager.getInstance().getConfigVar(SECURE_CHECK);
          m_widgetSecureMode = (WidgetCheckBox)w;
          // Removing the widget's own listener leaves actionPerformed as the only code that
          // changes the pending value, so the warning popups can cancel a toggle.
          m_checkSecureMode.removeActionListener(m_widgetSecureMode);
        }
        
        w = findWidgetVariable(USE_ROOMPASSWORD);
        if (w != null && w.getType() == 4) {
            m_checkUseRoomPassword = (PCheckBox)w.getComponent();
            m_checkUseRoomPassword.addActionListener(this);
            m_strUseRoomPassword = ConfigurationManager.getInstance().getConfigVar(USE_ROOMPASSWORD);
          m_widgetUseRoomPassword = (WidgetCheckBox)w;
          m_checkUseRoomPassword.removeActionListener(m_widgetUseRoomPassword);
        }
        
        // widget type 2: edit box
        w = findWidgetVariable(PASSWORD);
        if (w != null && w.getType() == 2) {
          m_textPasswordField     = (PTextField)w.getComponent();      
            m_widgetPassword        = (WidgetEditBox) w;
            // The admin password and its confirm field are both filled with the stored roomsw
            // value, so an unchanged password passes the match check in checkAndUpdateValues.
            String strPassword      = ConfigurationManager.getInstance().getConfigVar("roomsw");
            m_textPasswordField.setText(strPassword);
            m_widgetPassword.setHelpLanguageTag("SW_HELP");
            m_widgetPassword.setPasswordField( true );    
            m_textPasswordField.addFocusListener(this);
            m_textPasswordField.addKeyListener(this);    
        } 
        w = findWidgetVariable(MEETINGPASSWORD);
        if (w != null && w.getType() == 2) {
        	m_textMeetingPasswordField      = (PTextField)w.getComponent();
            m_widgetMeetingPassword 		= (WidgetEditBox) w;
            String strPassword      		= ConfigurationManager.getInstance().getConfigVar(MEETINGPASSWORD);
            m_textMeetingPasswordField.setText(strPassword);
            m_widgetMeetingPassword.setHelpLanguageTag("SW_HELP");
            // Unlike the other password boxes, the meeting password is set as not a password
            // field, and it gets no focus or key listener.
            m_widgetMeetingPassword.setPasswordField( false );    
        }
        w = findWidgetVariable(CONFIRM_PASSWORD);
        if (w != null && w.getType() == 2) {
          m_textConfirmField  = (PTextField)w.getComponent();
            m_widgetConfirm       = (WidgetEditBox) w;
            String strPassword    = ConfigurationManager.getInstance().getConfigVar("roomsw");
            m_textConfirmField.setText(strPassword);
            m_widgetConfirm.setHelpLanguageTag("SW_CONFIRM_HELP");
            m_widgetConfirm.setPasswordField( true ); 
        }
        
        /* Check to see if using room password, if so then use room password to 
           replace remote password. */
        String strConfigVarToUse = null;
        
        // Recomputed from the value just read from configuration, so the remote fields below are
        // filled from the right variable.
        bUseRoomPassword = "True".equalsIgnoreCase(m_strUseRoomPassword);
        if ( bUseRoomPassword ) 
        {
            // With the room password in use the remote fields show roomsw, matching how
            // checkAndUpdateValues saves sw from the admin field in that case.
            strConfigVarToUse = "roomsw";
        }
        else 
        {   /* Otherwise, must be using separate remote password */
            strConfigVarToUse = "sw";
        }
      
        w = findWidgetVariable(REMOTEPASSWORD);
        if (w != null && w.getType() == 2) {
        	m_textRemotePasswordField       = (PTextField)w.getComponent();
            m_widgetRemotePassword          = (WidgetEditBox) w;
            // Both remote fields get the same stored value, so an unchanged remote password
            // matches its confirm field.
            String strPassword              = ConfigurationManager.getInstance().getConfigVar(strConfigVarToUse);
            m_textRemotePasswordField.setText(strPassword);
            m_widgetRemotePassword.setHelpLanguageTag("SW_HELP");
            m_widgetRemotePassword.setPasswordField( true ); 		
            m_textRemotePasswordField.addFocusListener(this);
            m_textRemotePasswordField.addKeyListener(this);    
        }

        w = findWidgetVariable(CONFIRM_REMOTEPASSWORD);
        if (w != null && w.getType() == 2) {
        	m_textRemoteConfirmField   = (PTextField)w.getComponent();
            m_widgetRemoteConfirm        = (WidgetEditBox) w;
            String strPassword           = ConfigurationManager.getInstance().getConfigVar(strConfigVarToUse);
            m_textRemoteConfirmField.setText(strPassword);
            m_widgetRemoteConfirm.setHelpLanguageTag("SW_CONFIRM_HELP");
            m_widgetRemoteConfirm.setPasswordField( true ); 		
        }

        // widget type 1: label
        w = findWidgetVariable(CONFIRM_PASSWORD);
        // The confirm fields stay hidden until secure mode is on and the user has started changing
        // the matching password.
        if (w != null && w.getType() == 2 && w.isValid() ) {
            w.setVisible(bSecureMode && m_bDisplayConfirmPassword);
        }
        
        w = findWidgetVariable(CONFIRM_LABEL);
        if (w != null && w.getType() == 1 && w.isValid()) {
            w.setVisible(bSecureMode && m_bDisplayConfirmPassword);
        }
        
        w = findWidgetVariable(REMOTELABEL);
        if (w != null && w.getType() == 1 && w.isValid()) {
            // The remote label and field are shown only when a separate remote password is used.
            w.setVisible(!bUseRoomPassword);
        }
        
        w = findWidgetVariable(REMOTEPASSWORD);
        if (w != null && w.getType() == 2 && w.isValid()) {
            w.setVisible(!bUseRoomPassword);
        }
        
        w = findWidgetVariable(CONFIRM_REMOTELABEL);
        if (w != null && w.getType() == 1 && w.isValid()) {
            w.setVisible(!bUseRoomPassword && bSecureMode && m_bDisplayConfirmRemotePassword);
        }
        
        w = findWidgetVariable(CONFIRM_REMOTEPASSWORD);
        if (w != null && w.getType() == 2 && w.isValid()) {
            w.setVisible(!bUseRoomPassword && bSecureMode && m_bDisplayConfirmRemotePassword);
        }
    }

    /**
     * Runs after the first paint; it sets the check boxes without animation and leaves visibility
     * as init set it.
     */
    public void postPaintInit() {
        super.postPaintInit();
        redraw(false, false);
    }

    /* (non-Javadoc)
     * @see java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
     */
    public void actionPerformed(ActionEvent e) { 

        Object objSource = e.getSource();
        // Identifies the secure mode check box by comparing the event source with the widget's
        // component, since both check boxes share this listener.
        if ( objSource instanceof PCheckBox && m_widgetSecureMode != null 
                && m_widgetSecureMode.getComponent().equals(e.getSource()) ) {
            // The pending mode is compared with the configured one: prompts appear only when both
            // are off (enabling) or both are on (disabling); in mixed cases the toggle happens
            // with no prompt.
            boolean bSecureMode      = "True".equals(m_strSecureMode);
            boolean bCurrentSecureMode = getConfigValue("securemode").equalsIgnoreCase("True");
	        boolean bUseRoomPassword = "True".equals(m_strUseRoomPassword);

            String[] arrBtnNames = new String [] {LanguageBuilder.translateTag("CONTINUE_STR"),
                    LanguageBuilder.translateTag("CANCEL_STR")};
            PopupFrame pFrame = PopupFrame.getInstance();
            // Enabling needs the warning and then a password change prompt both answered with
            // result 0; for example, pending and configured "False" with the room password in use
            // shows WARNING_SECURITYENABLE then ROOM_PSWD_CHANGE, and only two results of 0 lead
            // to "True".
            if ( !bSecureMode  && !bCurrentSecureMode) {
                String szMessage = LanguageBuilder.translateTag("WARNING_SECURITYENABLE");
                if ( pFrame.showModalMessageBox(szMessage,
                        arrBtnNames, (1000L * POPUP_WAIT_SECS)) != 0 ) 
                {
                  return;
                }
                /* try to get the user to change the admin. password */
                if (bUseRoomPassword) { 
                    if ( pFrame.showModalMessageBox(LanguageBuilder.translateTag("ROOM_PSWD_CHANGE"),
                                                    arrBtnNames, 
                                                    (1000L * POPUP_WAIT_SECS)) != 0 ) {
                      return;
                    }
                } else { /* try to get the user to change the remote password */
                    if ( pFrame.showModalMessageBox(LanguageBuilder.translateTag("ROOM_REMOTE_PSWD_CHANGE"),
                                                                       arrBtnNames, 
                                                    (1000L * POPUP_WAIT_SECS)) != 0 ) {
                      return;
                    }
                }
            } else if ( bSecureMode && bCurrentSecureMode )  {
                // The disable warning is shown without the timeout argument used by the enable
                // prompts.
                if (pFrame.showModalMessageBox(LanguageBuilder.translateTag("WARNING_SECURITYDISABLE"),
                                               arrBtnNames) != 0 ) {
                  return;
                }
            }
            
            // Only the pending value flips here; nothing is written to configuration until
            // checkAndUpdateValues.
            m_strSecureMode = (bSecureMode) ? "False" : "True";
            redraw();
            // Focus is returned to the check box after redraw changes which fields are visible.
            m_checkSecureMode.requestFocus();
        } else if ( objSource instanceof PCheckBox && m_widgetUseRoomPassword != null
              && m_widgetUseRoomPassword.getComponent().equals(e.getSource()) )  {
            boolean bUseRoomPassword = "True".equals(m_strUseRoomPassword);
            // Switching room password use flips the pending value and redraws, which shows or
            // hides the remote password fields.
            m_strUseRoomPassword = (bUseRoomPassword) ? "False" : "True";
            redraw();
            m_checkUseRoomPassword.requestFocus();
        }
    }

    /**
     * Full redraw, with check box animation and recomputed visibility, used after every
     * user-driven change.
     */
    public void redraw() {
        redraw(true, true);
    }
    
    /**
     * Relies on init having found both check box widgets, since they are used here without a null
     * check.
     */
    public void redraw(boolean bSetVisibility, boolean bAnimation) {
        boolean bSecureMode         = "True".equalsIgnoreCase(m_strSecureMode);
        boolean bUseRoomPassword    = "True".equalsIgnoreCase(m_strUseRoomPassword);
        // Update the check boxes, then show/hide controls based on mode
        if(bAnimation) {
          m_widgetSecureMode.updateControl(m_strSecureMode);
          m_widgetUseRoomPassword.updateControl(m_strUseRoomPassword);
        } else {
          m_widgetSecureMode.updateControlNoAnim(m_strSecureMode);
          m_widgetUseRoomPassword.updateControlNoAnim(m_strUseRoomPassword);
        }
        // Visibility rules match those in init: confirm fields need pending secure mode plus their
        // display flag, and remote fields need the room password to be off.
        if(bSetVisibility) {
            Widget w = findWidgetVariable(CONFIRM_PASSWORD);
            if (w != null && w.getType() == 2 && w.isValid()) {
                w.setVisible(bSecureMode && m_bDisplayConfirmPassword);
            } 
            w = findWidgetVariable(CONFIRM_LABEL);
            if (w != null && w.getType() == 1 && w.isValid()) {
                w.setVisible(bSecureMode && m_bDisplayConfirmPassword);
            }
            w = findWidgetVariable(REMOTELABEL);
            if (w != null && w.getType() == 1 && w.isValid()) {
                w.setVisible(!bUseRoomPassword);
            }
            w = findWidgetVariable(REMOTEPASSWORD);
            if (w != null && w.getType() == 2 && w.isValid()) {
                w.setVisible(!bUseRoomPassword);
            }
            w = findWidgetVariable(CONFIRM_REMOTELABEL);
            if (w != null && w.getType() == 1 && w.isValid()) {
                w.setVisible(!bUseRoomPassword && bSecureMode && m_bDisplayConfirmRemotePassword);
            }
            w = findWidgetVariable(CONFIRM_REMOTEPASSWORD);
            if (w != null && w.getType() == 2 && w.isValid()) {
                w.setVisible(!bUseRoomPassword && bSecureMode && m_bDisplayConfirmRemotePassword);
            }
        }
    }
    
    /* (non-Javadoc)
     * @see rallavex.framework.ContentPanel#allowScreenChange(java.lang.String)
     */
    public boolean allowScreenChange(String strNewScreen) {
        
        Message msg = null;
        // Leaving the screen is refused while validation fails; on success the changed values have
        // already been saved.
        if (!checkAndUpdateValues()) {
            return false;
        }
        return true;
    }

    /**
     * Compares each pending value with the configured one, shows at most one popup for the admin
     * checks and one for the remote checks, and returns false on the first failed check in each
     * group.
     */
    public final boolean checkAndUpdateValues() {
        boolean rc = true;
        // Check to make sure we a have a non-empty password
        String szCurrentPassword            = getConfigValue("roomsw");
        String szNewPassword                = m_textPasswordField.getText();
        // Assumes getConfigValue returns non-null strings, as each value is dereferenced without a
        // check.
        boolean bCurrentSecureMode          = getConfigValue("securemode").equalsIgnoreCase("True");
        
        String szCurrentRemotePassword      = getConfigValue("sw");
        String szNewRemotePassword          = m_textRemotePasswordField.getText();
        boolean bCurrentUseRoomPassword     = getConfigValue(USE_ROOMPASSWORD).equalsIgnoreCase("True");
        boolean bNewUseRoomPassword         = m_strUseRoomPassword.equals("True");
        
        String szCurrentMeetingPassword		= getConfigValue(MEETINGPASSWORD);
        String szNewMeetingPassword         = m_textMeetingPasswordField.getText();

        // Reset on every call, so the reboot flag only reflects the latest attempt.
        m_bReboot = false;

        // Check admin password 
        if (m_strSecureMode.equals("True")) {
            String szConfirmPassword    = m_textConfirmField.getText();
            String szDefaultPassword    = getConfigValue("serialnumber");
            String szConfirmRemotePW    = m_textRemoteConfirmField.getText();
            // The admin password may not equal the serialnumber value, compared without regard to
            // case.
            if ( szDefaultPassword.equalsIgnoreCase(szNewPassword) ) {
                PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("ADMIN_PASSWORD_SECURE_1")); 
                rc = false;
            } else if (( szCurrentPassword.equalsIgnoreCase(szNewPassword) && !bCurrentSecureMode ) || szNewPassword.length() == 0) {
                if (bNewUseRoomPassword) {
                    PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("ROOM_PSWD_CHANGE"));    
                } else {
                    PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("ROOM_REMOTE_PSWD_CHANGE"));    
                }
                
                rc = false;
            } else if ( !szNewPassword.equalsIgnoreCase(m_textConfirmField.getText()) ) {
                if (bNewUseRoomPassword) {
                    PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("ROOMPSWD_MATCH"));    
                } else {
                    PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("ROOMPSWD_MATCH"));    
                }
                
                rc = false;
            }
            // The remote checks run only if the admin checks passed and a separate remote password
            // is in use, so only one popup appears per call.
            if ( rc && m_strSecureMode.equals("True") && !bNewUseRoomPassword) {
                //If remote password is default, unchanged or blank - give warning msg
                if ( szDefaultPassword.equalsIgnoreCase(szNewRemotePassword) ) {
                    PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("REMOTEACCESS_CHANGE"));
                    rc = false;
                }
                else if ( (szCurrentRemotePassword.equalsIgnoreCase(szNewRemotePassword) && !bCurrentSecureMode)
                            || szNewRemotePassword.length() == 0 ) {
                    PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("REMOTE_PSWD_CHANGE"));                    
                    rc = false;
                }
                //If remote password and confirm password fields don't match, give them a msg to that effect.
                else if ( ! (szNewRemotePassword.equalsIgnoreCase(m_textRemoteConfirmField.getText())) ) {
                    PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("REMOTEACCESS_MATCH"));
                    rc = false;
                } 
            }
        }
        //If mode has been changed, reboot system
        if ( bCurrentSecureMode != (m_strSecureMode.equals("True")) ) {
            m_bReboot = true;
        }
        
        
        // Verify that the values have changed.  If so, then update the values
        if (rc) {
        	SecurityFIPSConfigUserFeedback objUI = new SecurityFIPSConfigUserFeedback();
        	
          boolean bReturn = true;
          // Writes go in the order secure mode, room password use, roomsw, meeting password, sw;
          // each is skipped if unchanged, and once one write fails the rest are skipped.
          if ( bCurrentSecureMode != (m_strSecureMode.equals("True")) ) {
              bReturn = ConfigurationManager.getInstance().setConfigVar(SECURE_CHECK,
                                                                       m_strSecureMode, false, objUI);
          }
          
          if(bReturn && (bCurrentUseRoomPassword != (m_strUseRoomPassword.equals("True"))) ) {
              bReturn = ConfigurationManager.getInstance().setConfigVar(USE_ROOMPASSWORD,
                                                                       m_strUseRoomPassword, false, objUI);
          }

          // Comparisons ignore case, so a change only in letter case is not written.
          if ( bReturn && !(szNewPassword.equalsIgnoreCase(szCurrentPassword)) ) {
              bReturn = ConfigurationManager.getInstance().setConfigVar("roomsw",
                                                                        m_textPasswordField.getText(), false,
                                                                        objUI);
          }

          if ( bReturn && !(szNewMeetingPassword.equalsIgnoreCase(szCurrentMeetingPassword)) ) {
              bReturn = ConfigurationManager.getInstance().setConfigVar(MEETINGPASSWORD,
                                                                        szNewMeetingPassword, false,
                                                                        objUI);
          }

          /* When the room password is used, the remote password follows it;
             otherwise the separate remote password field is saved. */
          
          if ( m_strUseRoomPassword.equals("True") ) {
              // With the room password in use, sw is set from the admin field, keeping the remote
              // password equal to the room password.
              if ( bReturn && !(szNewPassword.equalsIgnoreCase(szCurrentRemotePassword)) ) {
                  bReturn = ConfigurationManager.getInstance().setConfigVar("sw",
                                                                            m_textPasswordField.getText(), false,
                                                                            objUI);
              }
          } else {
              if ( bReturn && !(szNewRemotePassword.equalsIgnoreCase(szCurrentRemotePassword)) ) {
                  bReturn = ConfigurationManager.getInstance().setConfigVar("sw",
                                                                            m_textRemotePasswordField.getText(), false,
                                                                            objUI);
              }
          }
          
          /* if something went wrong, don't reboot the system */
          if ( !bReturn ) {
              m_bReboot = false;
          }
        }
        
        return rc;
    }
    

    /* (non-Javadoc)
     * @see rallavex.framework.ContentPanel#update(rallavex.message.Message)
     */
    public void update(Message aMessage) {
        // Only configuration update messages are handled; parameter 0 names the variable and
        // parameter 1 holds its new value.
        switch (aMessage.getIdentifier()) {
            case 19: // configuration update
                String messageType = aMessage.parameterAt(0);
                String newConfigVal = aMessage.parameterAt(1);
                // Messages with no variable name or a null value are ignored.
                if (messageType == null || messageType.length() == 0 || newConfigVal == null) {
                    return;
                }
                else {
                    boolean bRedraw = false;
                    if ( messageType.equalsIgnoreCase(SECURE_CHECK) ) {
                        // An empty mode value is ignored, keeping the current pending state; a
                        // non-empty one replaces the pending state and triggers a redraw.
                        if (newConfigVal.length() != 0) {
                            m_strSecureMode = newConfigVal;
                            bRedraw = true;
                        }
                    }  else if ( messageType.equalsIgnoreCase(USE_ROOMPASSWORD) ) {
                        if (newConfigVal.length() != 0) {
                            m_strUseRoomPassword = newConfigVal;
                            bRedraw = true;
                        }
                    } else if ( messageType.equalsIgnoreCase("roomsw") ) {
                        // Password changes go straight into the widgets and need no redraw, since
                        // they do not affect visibility.
                        m_widgetPassword.setValue(newConfigVal);
                    } else if ( messageType.equalsIgnoreCase("sw") ) {
                        m_widgetRemotePassword.setValue(newConfigVal);
                    } else if (messageType.equalsIgnoreCase(MEETINGPASSWORD) ) {
                        m_widgetMeetingPassword.setValue(newConfigVal);
                    }
                    
                    // If a mode setting changed, then go ahead and redraw
                    if (bRedraw) {
                        redraw();
                    }         
                }
                break;
            default:
                break;
        }
    }
    
    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusGained(java.awt.event.FocusEvent)
     */
    public void focusGained(FocusEvent e) {
        // The superclass handler runs first, then this panel's own confirm field logic.
        super.focusGained(e);

        Object objSource = e.getSource();
        if (objSource instanceof PTextField && m_widgetPassword != null
                && m_widgetPassword.getComponent().equals(e.getSource()) ) {
            String szCurrentPassword = getConfigValue("roomsw");
            String szNewPassword     = m_textPasswordField.getText();
            // Entering the admin field with text that differs from configuration and a hidden
            // confirm field shows an empty confirm field, so the new password must be typed again.
            if ( !szCurrentPassword.equals(szNewPassword)  && !m_widgetConfirm.isVisible()) {
                m_bDisplayConfirmPassword = true;
                m_textConfirmField.setText("");
                m_bInPasswordField = true;
                redraw();
            }
        } else if (objSource instanceof PTextField && m_widgetRemotePassword != null
              && m_widgetRemotePassword.getComponent().equals(e.getSource()) ) {
            String szCurrentPassword = getConfigValue("sw");
            String szNewPassword     = m_textRemotePasswordField.getText();
            if ( !szCurrentPassword.equals(szNewPassword)  && !m_widgetRemoteConfirm.isVisible()) {
                m_bDisplayConfirmRemotePassword = true;
                m_textRemoteConfirmField.setText("");
                m_bInRemotePasswordField = true;
                redraw();
            }
        } else if ( objSource instanceof PTextField && m_widgetConfirm != null
              && m_widgetConfirm.getComponent().equals(e.getSource())
              && !m_widgetConfirm.isVisible() ) {
            setSelected(m_widgetMeetingPassword);
        } else if ( objSource instanceof PTextField && m_widgetRemoteConfirm != null
              && m_widgetRemoteConfirm.getComponent().equals(e.getSource())
              && !m_widgetRemoteConfirm.isVisible() ) {
            setSelected(-1);
        }
      }

    /* (non-Javadoc)
     * @see java.awt.event.FocusListener#focusLost(java.awt.event.FocusEvent)
     */
    public void focusLost(FocusEvent e) {
        super.focusLost(e);

        Object objSource = e.getSource();
        if (objSource instanceof PTextField && m_widgetPassword != null
                && m_widgetPassword.getComponent().equals(e.getSource()) ) {
            String szCurrentPassword = getConfigValue("roomsw");
            String szNewPassword     = m_textPasswordField.getText();
            // If the text is back to the stored value, the confirm field is hidden and refilled
            // with that value, so the match check in checkAndUpdateValues still passes.
            if ( szCurrentPassword.equals(szNewPassword) ) {
                m_bDisplayConfirmPassword = false;
                m_textConfirmField.setText(szCurrentPassword);
                redraw();
            }
            // Leaving the field always clears the editing flag, so the next non-action key reopens
            // the confirm field.
            m_bInPasswordField = false;
        } else if (objSource instanceof PTextField && m_widgetRemotePassword != null
              && m_widgetRemotePassword.getComponent().equals(e.getSource()) ) {
            String szCurrentPassword = getConfigValue("sw");
            String szNewPassword     = m_textRemotePasswordField.getText();
            if ( szCurrentPassword.equals(szNewPassword) ) {
                m_bDisplayConfirmRemotePassword = false;
                m_textRemoteConfirmField.setText(szCurrentPassword);
                redraw();
            }
            m_bInRemotePasswordField = false;
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyPressed(java.awt.event.KeyEvent)
     */
    public void keyPressed(KeyEvent e) {
        Object objSource = e.getSource();
        if (objSource instanceof PTextField && m_widgetPassword != null
                && m_widgetPassword.getComponent().equals(e.getSource()) ) {
            // Enter shows the confirm field; Left clears it while editing; any other non-action
            // key does the same as Enter when editing has not started yet.
            if ( e.getKeyCode()  == java.awt.event.KeyEvent.VK_ENTER ) {
               m_bDisplayConfirmPassword = true;
               m_bInPasswordField = true;
               redraw();
            } else if ( e.getKeyCode()  == java.awt.event.KeyEvent.VK_LEFT ) {
                if ( m_bInPasswordField ) {
                    m_textConfirmField.setText("");
                    redraw();
                }  
            } else if (!e.isActionKey() && !m_bInPasswordField) {
                m_bDisplayConfirmPassword = true;
                m_bInPasswordField = true;
                redraw();
            } 
        } else if (objSource instanceof PTextField && m_widgetRemotePassword != null
              && m_widgetRemotePassword.getComponent().equals(e.getSource()) ) {
            // Same rules as the admin field, applied to the remote password and its confirm field.
            if ( e.getKeyCode()  == java.awt.event.KeyEvent.VK_ENTER ) {
                m_bDisplayConfirmRemotePassword = true;
                m_bInRemotePasswordField = true;
                redraw();
             } else if ( e.getKeyCode()  == java.awt.event.KeyEvent.VK_LEFT ) {
                 if ( m_bInRemotePasswordField ) {
                     m_textRemoteConfirmField.setText("");
                     redraw();
                 }  
             } else if (!e.isActionKey() && !m_bInRemotePasswordField) {
                 m_bDisplayConfirmRemotePassword = true;
                 m_bInRemotePasswordField = true;
                 redraw();
             } 
        }
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyReleased(java.awt.event.KeyEvent)
     */
    public void keyReleased(KeyEvent e) {
    }

    /* (non-Javadoc)
     * @see java.awt.event.KeyListener#keyTyped(java.awt.event.KeyEvent)
     */
    public void keyTyped(KeyEvent e) {
        // Typing into a password field while the editing flag is set empties its confirm field, so
        // any change to the password has to be confirmed again.
        Object objSource = e.getSource();
        if (objSource instanceof PTextField && m_widgetPassword != null
                && m_widgetPassword.getComponent().equals(e.getSource()) ) {
            if ( m_bInPasswordField ) {
                m_textConfirmField.setText("");
                m_bInPasswordField = false;
                redraw();
            } 
        } else if (objSource instanceof PTextField && m_widgetRemotePassword != null
              && m_widgetRemotePassword.getComponent().equals(e.getSource()) ) {
            if ( m_bInRemotePasswordField ) {
                m_textRemoteConfirmField.setText("");
                m_bInRemotePasswordField = false;
                redraw();
            } 
        }
    }
}
