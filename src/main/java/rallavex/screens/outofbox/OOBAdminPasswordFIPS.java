package rallavex.screens.outofbox;

import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.LanguageBuilder;
import rallavex.control.PButton;
import rallavex.control.PCheckBox;
import rallavex.control.PLabel;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.message.Message;
import rallavex.message.MessageBuilder;
import rallavex.message.MessageRegistrar;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetCheckBox;
import rallavex.widget.WidgetEditBox;

/**
 * Out-of-box screen for setting the admin password and secure mode.
 */
public class OOBAdminPasswordFIPS extends OOBBaseContentPanel implements KeyListener
{

	private final String PASSWORD             = "password";
	private final String CONFIRM_PASSWORD     = "confirmpassword";
	private final String CONFIRM_LABEL        = "confirmlabel";
	private final String SECURE_LABEL         = "securelabel";
	private final String SECURE_CHECK         = "securemode";

	private final String DESCRIPTION_1        = "description1";
	private final String DESCRIPTION_3        = "description3";

	private final MessageRegistrar REGISTRAR    = MessageRegistrar.getInstance();

	private PCheckBox m_checkSecureMode         = null;
	private WidgetCheckBox m_widgetSecureMode   = null;

	private WidgetEditBox m_widgetPassword      = null;
	private PTextField m_textPasswordField      = null;
	private WidgetEditBox m_widgetConfirm       = null;
	private PTextField m_textConfirmField       = null;

	private PButton m_nextButton                = null;

	private String m_nextMessage                = null;

	private String m_strSecureMode              = "False";



	/**
	 * Constructor
	 */
	public OOBAdminPasswordFIPS( )
	{
		// Registers this screen for "securemode" updates. update() applies them to the pending
		// mode and redraws.
		REGISTRAR.subscribeConfigUpdate( "securemode", this );
	}


	/**
	 * Init method
	 */
	public void init()
	{

		Widget w = findWidgetVariable( SECURE_CHECK );

		// The type check guards the casts below.
		if ( w != null && w.getType() == 4 )
		{
			m_checkSecureMode = (PCheckBox)w.getComponent();
			m_checkSecureMode.addActionListener( this );
			// The pending mode starts from the stored configuration value.
			m_strSecureMode = ConfigurationManager.getInstance().getConfigVar( "securemode" );
			m_widgetSecureMode = (WidgetCheckBox)w;
			// With the widget's own listener removed, clicks reach only actionPerformed. The box
			// state is then set from m_strSecureMode through updateControl in redraw.
			m_checkSecureMode.removeActionListener( m_widgetSecureMode );
		} // end if

		w = findWidgetVariable( PASSWORD );
		if ( w != null && w.getType() == 2 )
		{
			m_textPasswordField = (PTextField)w.getComponent();
			m_widgetPassword = (WidgetEditBox)w;
			m_widgetPassword.setHelpLanguageTag( "SW_HELP" );
			m_textPasswordField.setText( ConfigurationManager.getInstance().getConfigVar( "sw" ) );
		} // end if

		w = findWidgetVariable( CONFIRM_PASSWORD );
		// In secure mode, checkAndUpdateValues reads m_textConfirmField, so this widget must exist
		// then.
		if ( w != null && w.getType() == 2 )
		{
			m_textConfirmField = (PTextField)w.getComponent();
			m_widgetConfirm = (WidgetEditBox)w;
			m_widgetConfirm.setHelpLanguageTag( "SW_CONFIRM_HELP" );
		} // end if

		w = findWidgetVariable( "nextbutton" );
		if ( w != null && w instanceof WidgetActionButton )
		{
			configureNextButton( (WidgetActionButton)w );
		} // end if
		// redraw calls m_widgetSecureMode.updateControl without a null check, so the "securemode"
		// widget must be present by this point.
		redraw();

		super.init();
	} // end method



	/**
	 * Takes over the next button's action message so the values can be
	 * checked before moving on.
	 */
	protected void configureNextButton( WidgetActionButton widget )
	{
		super.configureNextButton( widget );

		if ( m_widgetNextScreen != null && m_widgetNextScreen.isValid() )
		{
			PButton button = (PButton)(m_widgetNextScreen.getComponent());
			m_nextMessage = m_widgetNextScreen.getActionMessage();
			m_widgetNextScreen.setActionMessage( "" );
			button.addActionListener( this );
			button.setFocusTraversabled( true );
		} // end if
	} // end method




	/**
	 * Redraw the control
	 *
	 */
	public void redraw()
	{
		// The confirm field and its label are shown only in secure mode.
		boolean bSecureMode = "True".equalsIgnoreCase( m_strSecureMode );

		Widget w = findWidgetVariable( CONFIRM_PASSWORD );
		if ( w != null && w.getType() == 2 && w.isValid() )
			w.setVisible ( bSecureMode );

		w = findWidgetVariable( CONFIRM_LABEL );
		if ( w != null && w.getType() == 1 && w.isValid() )
			w.setVisible ( bSecureMode );

		w = findWidgetVariable( DESCRIPTION_1 );
		if ( w != null && w.getType() == 1 && w.isValid() )
		{
			PLabel lblDescription1 = (PLabel)w.getComponent();
			lblDescription1.setVisible( false );
			if ( bSecureMode )
				lblDescription1.setText( LanguageBuilder.translateTag( "ADMIN_PASSWORD_SECURE_1" ) );
			else
				lblDescription1.setText( LanguageBuilder.translateTag( "ROOM_PASSWORD_1" ) );

			lblDescription1.setVisible( true );
		} // end if

		w = findWidgetVariable( DESCRIPTION_3 );
		if ( w != null && w.getType() == 1 && w.isValid() )
		{
			PLabel lblDescription3 = (PLabel)w.getComponent();
			lblDescription3.setVisible( false );
			if ( bSecureMode )
				lblDescription3.setText( LanguageBuilder.translateTag( "ADMIN_PASSWORD_SECURE_3" ) );
			else
				lblDescription3.setText( LanguageBuilder.translateTag( "ROOM_PASSWORD_3" ) );

			lblDescription3.setVisible( true );
		} // end if

		m_widgetSecureMode.updateControl( m_strSecureMode );

	} // end method


	/**
	 * Handles clicks on the secure mode check box and the next button.
	 *
	 * @param e
	 *            ActionEvent the event that was fired
	 */
	public void actionPerformed( ActionEvent e )
	{
		Object objSource = e.getSource();
		if ( objSource instanceof PCheckBox && m_widgetSecureMode != null && m_widgetSecureMode.getComponent().equals( e.getSource() ) )
		{
			// bSecureMode is the pending choice on this screen, and bCurrentSecureMode is the
			// stored value. A warning appears only when enabling while stored is off, or disabling
			// while stored is on. For example, with stored False and pending True, a click returns
			// to False with no prompt.
			boolean bSecureMode = "True".equals( m_strSecureMode );
			boolean bCurrentSecureMode = (getConfigValue( "securemode" ).equalsIgnoreCase( "True" ) );
			String[] arrBtnNames = new String[] {LanguageBuilder.translateTag( "CONTINUE_STR" ), LanguageBuilder.translateTag( "CANCEL_STR" )};
			PopupFrame pFrame = PopupFrame.getInstance();
			//If we're turning on secure mode, or if we haven't turned it on yet
			if( !bSecureMode &&  !bCurrentSecureMode )
			{
				String szMessage = LanguageBuilder.translateTag( "WARNING_SECURITYENABLE" );
				// Any answer but the first button (index 0) cancels, leaving the pending mode
				// unchanged.
				if( pFrame.showModalMessageBox( szMessage, arrBtnNames ) != 0 )
					return;
			} // end if
			else if ( bSecureMode && bCurrentSecureMode )
			{
				if( pFrame.showModalMessageBox( LanguageBuilder.translateTag( "WARNING_SECURITYDISABLE" ), arrBtnNames ) != 0 )
					return;
			} //end elseif
			m_strSecureMode = ( bSecureMode ) ? "False" : "True";
			redraw();
		} // end if
		else if ( objSource instanceof PButton && m_widgetNextScreen != null && m_widgetNextScreen.getComponent().equals( e.getSource() ) )
		{
			doNext();
		} // end if
	} // end method



	/**
	 * Saves the values and posts the next button's message.
	 *
	 */
	private void doNext()
	{
		if ( checkAndUpdateValues() && m_nextMessage != null )
		{
			Message msg = MessageBuilder.parseMessage( m_nextMessage );
			post( msg );

		} // end if
	} // end method


	/**
	 * Method checks the validity of entered values to the textfields and update
	 * changed values to the configuration.
	 *
	 * @return true if values are valid, else -- false
	 */
	public final boolean checkAndUpdateValues()
	{
		boolean rc = true;

		String szCurrentPassword    = getConfigValue( "roomsw" );
		String szDefaultPassword    = getConfigValue( "serialnumber" );
		String szNewPassword        = m_textPasswordField.getText();

		if ( m_strSecureMode.equals( "True" ) )
		{
			boolean bCurrentSecureMode = (getConfigValue( "securemode" ).equalsIgnoreCase( "True" ) );

			String szConfirmPassword = m_textConfirmField.getText();
			// In secure mode the password is rejected when it is empty, equals the serial number,
			// or equals the current "roomsw" while the stored mode is not yet secure. All
			// comparisons ignore case. Enabling secure mode therefore forces a new password, but a
			// device already secure may keep its own.
			if ( ( ( szCurrentPassword.equalsIgnoreCase( szNewPassword ) && !bCurrentSecureMode ) ) ||
					( szNewPassword.length() == 0 ) ||
					( szDefaultPassword.equalsIgnoreCase( szNewPassword ) ) )
			{
				PopupFrame.getInstance().showMessageBox( LanguageBuilder.translateTag( "ADMIN_PASSWORD_SECURE_1" ) );
				rc = false;
			} // end if
			else if ( !szNewPassword.equalsIgnoreCase( m_textConfirmField.getText() ) )
			{
				PopupFrame.getInstance().showMessageBox( LanguageBuilder.translateTag( "ADMIN_PASSWORD_SECURE_MATCH" ) );
				rc = false;
			} // end elseif
		} // end if

		if ( rc )
		{
			// Outside secure mode no checks run, so any text, including an empty one, is stored
			// unless it matches the serial number.
			ConfigurationManager.getInstance().setConfigVar( "securemode", m_strSecureMode, false, null);

			// A password equal to the serial number, ignoring case, is never written to "roomsw"
			// or "sw".
			if (!szNewPassword.equalsIgnoreCase( szDefaultPassword ))
			{
				ConfigurationManager.getInstance().setConfigVar( "roomsw", m_textPasswordField.getText(), false, null);
				ConfigurationManager.getInstance().setConfigVar( "sw", m_textPasswordField.getText(), false, null);
			}
			ConfigurationManager.getInstance().setConfigVar( "useroompassword", "True", false, null);
		}

		return rc;
	} // end method


	public void keyTyped( KeyEvent e )
	{
		addKeyEvent ( e );
	}
	
	public void keyPressed( KeyEvent e )
	{
		addKeyEvent ( e );
	}
	
	public void keyReleased( KeyEvent e )
	{
		addKeyEvent ( e );
	}
	
	private void addKeyEvent( KeyEvent e )
	{
		// In AWT, keyTyped events report VK_UNDEFINED as their key code, so they always take the
		// default branch.
		switch( e.getKeyCode() )
		{
			case KeyEvent.VK_ENTER:
				// catch the enter and gobble it up.
				if ( e.getID() == KeyEvent.KEY_RELEASED )
					doNext();
				break;
			
			default:
				// pass the key along to the text field component
				if( m_textPasswordField != null )
				{
					// Keys go only to the password field, never to the confirm field.
					m_textPasswordField.handleKeyPressed( e );
				}
				break;
		}
	}
	


	/**
	 * Handles configuration update messages.
	 */
	public void update( Message aMessage )
	{

		switch ( aMessage.getIdentifier() )
		{
		/**
		 * Process the CONFIGUPDATE message to update the screen
		 */
		case 19:
			String messageType = aMessage.parameterAt( 0 );
			String newConfigVal = aMessage.parameterAt( 1 );

			if ( messageType == null || messageType.length() == 0 || newConfigVal == null || newConfigVal.length() == 0 )
				return;

			if ( messageType.equalsIgnoreCase( "securemode" ) )
			{
				// A configuration change made elsewhere replaces any pending choice made on this
				// screen.
				m_strSecureMode = newConfigVal;
				redraw();
			} // end if
			break;
		} // end switch
	} // end method

	// Sends a focus-lost event to the password widget so that it redraws
	// with the text typed into it so far.
	private void updateTextFieldWidget()
	{
		if ( m_widgetPassword != null )
		{	
			java.awt.event.FocusEvent event = new java.awt.event.FocusEvent( m_widgetPassword.getComponent(), java.awt.event.FocusEvent.FOCUS_LOST, true );
			m_widgetPassword.focusLost( event );
		}
	} // end method

	public void removeAll()
	{
		// The listener is removed before the widgets go, so a later click on the button no longer
		// reaches doNext.
		if ( m_widgetNextScreen != null )
			((PButton)m_widgetNextScreen.getComponent()).removeActionListener( this );
		updateTextFieldWidget();
		super.removeAll();
	}// end method
	
	
} // end class OOBAdminPasswordFIPS
