package rallavex.api;

import rallavex.configuration.IConfigUserFeedback;

/**
 * A caller of the API: takes the responses and events of its commands.
 */
public interface IAPIClient extends IAPIEventListener
{
	public String getName();
	public boolean writeResponse( CommandInfo cmdInfo, String sResponse );
	public void flush( CommandInfo cmdInfo );
	public void flush( CommandInfo cmdInfo, String sResponse );
	public int getLastCmdRetCode();
	public void setLastCmdRetCode( int nRetCode );
	public APICmdRequest getLastCmdRequest();
	public void setLastCmdRequest( APICmdRequest cmdReq );
	public IConfigUserFeedback getConfigFeedbackObject();
	public String getAttribute( String sName );
	public void setAttribute( String sName, String sValue );
	public boolean getForceFlushState();
	public boolean setForceFlushState( boolean bValue );
	public boolean isSuperUser();
	public boolean setSuperUser( boolean bYesNo );
	public void onClientCommand( String sCmd, String sValue );
	public IValueTranslator getTranslator();
}
