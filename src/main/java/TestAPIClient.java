/*
 * A minimal IAPIClient that traces responses, events, attribute sets and client commands through
 * Trace. It keeps only the last return code, the last request and a superuser flag, and answers
 * the other queries with empty strings, null or false.
 */
import rallavex.api.APICmdRequest;
import rallavex.api.APIManager;
import rallavex.api.CommandInfo;
import rallavex.api.IAPIClient;
import rallavex.api.IValueTranslator;
import rallavex.configuration.IConfigUserFeedback;
import rallavex.util.trace.Trace;

class TestAPIClient implements IAPIClient
{
	boolean m_bIsSuperUser = false;
	/**
	 * Reads as 100 until setLastCmdRetCode stores a code.
	 */
	private int m_retCode = 100;
	private APICmdRequest m_cmdReq = null;
	
	public void setLastCmdRetCode(int rc)
	{
		this.m_retCode = rc;
	}
	
	public void setLastCmdRequest(APICmdRequest cmdReq)
	{
		this.m_cmdReq = cmdReq;
	}
	
	public int getLastCmdRetCode() { return m_retCode;}
	
	public String getName() { return "";}
	public IConfigUserFeedback getConfigFeedbackObject() { return null;}
	public String getAttribute(String sName) { return "";}
	public void flush(CommandInfo cmdInfo){}
	public void flush(CommandInfo cmdInfo, String sMsg){}	
	public boolean getForceFlushState() { return false;}
	public boolean isSuperUser() { return m_bIsSuperUser;}
	public boolean setForceFlushState(boolean bValue) { return false;}
	public APICmdRequest getLastCmdRequest()	{ return this.m_cmdReq;}
	
	/**
	 * Reports success after tracing, whatever the command info holds.
	 */
	public boolean writeResponse(CommandInfo cmdInfo, String sResponse)
	{
		Trace.traceInfo("API response:" + sResponse);
		return true;
	}
	
	public void onEvent(String sEvent)
	{
		Trace.traceInfo("API Event:" + sEvent);
		return ;
	}
	
	public void setAttribute(String sName, String sValue)
	{
		Trace.traceInfo("Setting api attribute " + sName  + " with " + sValue);
	}
	
	public void onClientCommand(String sCmd, String sValue)
	{
		Trace.traceInfo("onClientCommand() is called. cmd: "+sCmd+"; value: "+sValue);
		
		return;
	}
	
	/**
	 * Looks up the singleton on each call and returns the translator registered under id 0.
	 */
	public IValueTranslator getTranslator()
	{
		APIManager mgr = APIManager.getInstance();
		return mgr.getTranslatorFromId(0);
	}
	
	/**
	 * Returns the value the flag held before this change.
	 */
	public boolean setSuperUser(boolean bYesNo)
	{
		boolean bOldValue = this.m_bIsSuperUser;
		this.m_bIsSuperUser = bYesNo;
		return bOldValue;
	}

}
