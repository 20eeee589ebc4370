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
import rallavex.message.Message;
import rallavex.message.MessageBuilder;
import rallavex.message.MessageRegistrar;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetCheckBox;
import rallavex.widget.WidgetEditBox;

/**
 * Out-of-box screen for setting the admin password.
 */
public class OOBAdminPassword extends OOBBaseContentPanel implements KeyListener
{

	private final String PASSWORD             = "password";
	private final String CONFIRM_PASSWORD     = "confirmpassword";
	private final String CONFIRM_LABEL        = "confirmlabel";
	private final String SECURE_LABEL         = "securelabel";
	private final String REMOTELABEL          = "remotelabel";
	private final String REMOTEPASSWORD       = "remotepassword";
	private final String CONFIRM_REMOTEPASSWORD = "confirmremotepassword";
	private final String CONFIRM_REMOTELABEL  = "confirmremotelabel";
	private final String USE_ROOMPASSWORD     = "useroompassword";

	private final String DESCRIPTION_1        = "description1";
	private final String DESCRIPTION_3        = "description3";

	private final MessageRegistrar REGISTRAR    = MessageRegistrar.getInstance();

	private PCheckBox m_checkUseRoomPassword    = null;
	private WidgetCheckBox m_widgetUseRoomPassword  = null;

	private WidgetEditBox m_widgetPassword      = null;
	private PTextField m_textPasswordField      = null;
	private WidgetEditBox m_widgetConfirm       = null;
	private PTextField m_textConfirmField       = null;

	private WidgetEditBox m_widgetRemotePassword = null;
	private PTextField m_textRemotePasswordField = null;
	private WidgetEditBox m_widgetRemoteConfirm  = null;
	private PTextField m_textRemoteConfirmField  = null;

	private PButton m_nextButton                = null;

	private String m_nextMessage                = null;

	private String m_strSecureMode              = "False";

	private String m_strUseRoomPassword         = "False";


	/**
	 * Constructor
	 */
	public OOBAdminPassword( )
	{
		// Registers this screen for "securemode" configuration updates, which arrive through
		// update().
		REGISTRAR.subscribeConfigUpdate( "securemode", this );
	}


	/**
	 * Init method
	 */
	public void init()
	{
		Widget w = findWidgetVariable( PASSWORD );
		// The type check guards the casts below. checkAndUpdateValues reads m_textPasswordField
		// without a null check, so the screen definition must supply this widget.
		if ( w != null && w.getType() == 2 )
		{
			m_textPasswordField = (PTextField)w.getComponent();
			m_widgetPassword = (WidgetEditBox)w;
			m_widgetPassword.setHelpLanguageTag( "SW_HELP" );
			// The field is prefilled with the current "sw" value, so pressing next without typing
			// stores that same value again.
			m_textPasswordField.setText( ConfigurationManager.getInstance().getConfigVar( "sw" ) );
		} // end if
		redraw();

		w = findWidgetVariable( "nextbutton" );
		if ( w != null && w instanceof WidgetActionButton )
		{
			// A button named "nextbutton" gets the same takeover as one tagged NEXT_STR in add().
			configureNextButton( (WidgetActionButton)w );
		} // end if

		// The base init runs last, after the fields above are wired.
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
			// Clearing the message stops the button from posting it on its own. The saved copy is
			// posted from doNext only after the values are stored.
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
		Widget w = findWidgetVariable( DESCRIPTION_1 );
		if ( w != null && w.getType() == 1 && w.isValid() )
		{
			PLabel lblDescription1 = (PLabel)w.getComponent();
			lblDescription1.setVisible( false );
			lblDescription1.setText( LanguageBuilder.translateTag( "ADMIN_PASSWORD_1" ) );
			lblDescription1.setVisible( true );
		} // end if

		w = findWidgetVariable( DESCRIPTION_3 );
		if ( w != null && w.getType() == 1 && w.isValid() )
		{
			PLabel lblDescription3 = (PLabel)w.getComponent();
			lblDescription3.setVisible( false );
			lblDescription3.setText( LanguageBuilder.translateTag( "ADMIN_PASSWORD_3" ) );
			lblDescription3.setVisible( true );
		} // end if

	} // end method


	/**
	 * Handles clicks on the next button.
	 *
	 * @param e
	 *            ActionEvent the event that was fired
	 */
	public void actionPerformed( ActionEvent e )
	{
		Object objSource = e.getSource();
		// Only the next button's own component triggers doNext. Other action sources are ignored.
		if ( objSource instanceof PButton && m_widgetNextScreen != null && m_widgetNextScreen.getComponent().equals( e.getSource() ) )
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
		// checkAndUpdateValues runs first, so values are stored even when there is no saved
		// message to post.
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
		
		// rc is never set to false in this method, so the writes below always run.
		if ( rc )
		{
			// A password equal to the serial number, ignoring case, is not stored. For example,
			// "ab12" against "AB12" is skipped. "useroompassword" is set to "True" either way.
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
					// Other keys go only to the password field. With no password field they are
					// dropped.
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

			// A missing or empty variable name or value ends the handling.
			if ( messageType == null || messageType.length() == 0 || newConfigVal == null || newConfigVal.length() == 0 )
				return;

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
		// reaches doNext on this screen.
		if ( m_widgetNextScreen != null )
			((PButton)m_widgetNextScreen.getComponent()).removeActionListener( this );
		// The typed text is flushed into the password widget before super.removeAll runs.
		updateTextFieldWidget();
		super.removeAll();
	} // end method
	
	
} // end class OOBAdminPassword
