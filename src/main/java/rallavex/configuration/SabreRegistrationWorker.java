package rallavex.configuration;

import rallavex.constants.LanguageBuilder;
import rallavex.control.PopupFrame;
import rallavex.control.PopupPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * Worker thread responsible for registering HDX with sabre server
 */
final class SabreRegistrationWorker implements Runnable
{	
	/**
	 * Read by other threads through getStatus. It stays false until registerSabre returns true.
	 */
	private boolean m_bStatus = false;
	private boolean m_bShowedErrMsg = false;
	 
	public void run()
	{
		//Show "registration in progress" message
		String sRegMsg = LanguageBuilder.translateTag("INFO_REGISTRATION_MSG");
		PopupPanel msgBox = PopupFrame.getInstance().showMessage( sRegMsg, 10000 );
		//Get required params for registration
		ConfigurationManager myMgr = ConfigurationManager.getInstance();
		String sSysName = myMgr.getConfigVar( "sysname", false );
		String sPersonName = myMgr.getConfigVar( "registrationname", false );
		String sEMail = myMgr.getConfigVar( "registrationemailaddr", false );
		String sCountry = myMgr.getConfigVar( "country", false );
		String sLanguage = myMgr.getConfigVar( "language", false );
		String sModel = myMgr.getConfigVar( "model", false );
		String sVersion = myMgr.getConfigVar( "systemsoftwareversion", false );
		String sSwitchProtocol = myMgr.getConfigVar( "switchprotocol", false );
		String sISDNNum = myMgr.getConfigVar( "directorynum0_0_0", false );
		String sIPAddress = myMgr.getConfigVar( "ipaddress", false );
		String sRegWithGDS = myMgr.getConfigVar( "registersystemonpowerup", false );
		String sSerialNum = myMgr.getConfigVar( "serialnumber", false );
		String sRegURL = myMgr.getConfigVar( "registrationurl", false );
		// An empty registration URL falls back to a built-in default.
		if ( sRegURL.length() <= 0 )
		{
			sRegURL = "http://registration.example/webupdate/vsupdate/vsupdate.asp"; 			
		}
		try
		{	
			//make a call to Sabre API to register the system with sabre server
			m_bStatus = BigBadMama.registerSabre( sRegURL,
			sSysName, sPersonName, sEMail, sModel, sVersion, sCountry, 
			sLanguage, sSwitchProtocol, sISDNNum, sIPAddress, sSerialNum, sRegWithGDS );
			//Hide "registration in progress" message
			PopupFrame.getInstance().hideMessage( msgBox );
			//If registration is not successful and no thread interruption has happened, 
			//then show the error message
			if ( ( !m_bStatus ) && ( !Thread.interrupted() ) )
			{
				//Registration failed, so show ERROR message
				showErrorMessage();
			}
			else
			 Trace.traceInfo( "Sabre registration successful" );
		}
		catch ( Throwable errTermination )
		{		 
			PopupFrame.getInstance().hideMessage( msgBox );
			Trace.traceInfo( "Sabre registration failed: " + errTermination );
			if ( ( !m_bShowedErrMsg ) && ( !Thread.interrupted() ) )
			{
				showErrorMessage();
			}
		}
	}

	private void showErrorMessage()
	{
		m_bShowedErrMsg = true;
		String[] data = { "showpopup", ":ERROR_REGISTRATION_MSG" };        
		// The error popup is posted as a message instead of being shown directly from this
		// worker thread.
		Message msg = MessageFactory.getInstance().getMessage( 8,
		39,  data ) ;
		MessageRegistrar.getInstance().post( msg );
	}
		
	/**
	 * Meaningful only after run() has finished.
	 */
	public boolean getStatus()
	{
		return m_bStatus;
	}
	
	//This will indicate whether the registration error(failure) message has been shown or not
	public boolean isErrMsgShown()
	{
		// True only when registration failed and the thread was not interrupted.
		return m_bShowedErrMsg;
	}
	
}
