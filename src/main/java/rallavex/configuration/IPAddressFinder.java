/*
 * Finds the unit's WAN IP address through the "ipdetectionurl" setting and stores it as
 * "natoutside". If detection fails, it uses the last detected address, kept in the backup variable
 * "natoutside_prev". It runs once as a worker event. As a timer listener, update() returns true to
 * retry until detection succeeds or the attempt count passes the retry limit.
 */
package rallavex.configuration;

import rallavex.nativeaccess.WorkerEvent;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.trace.Trace;

final class IPAddressFinder extends WorkerEvent implements ITimerListener
{
	private final static int NUMBER_RETRY = 5;
	private short				m_nAttempts = 0;

	public IPAddressFinder( Object evtSource ) { super( evtSource ); }

	protected boolean detectWANIP()
	{
		boolean bResult = false;
		ConfigurationManager myMgr = ConfigurationManager.getInstance();
		String sURL = myMgr.getConfigVar( "ipdetectionurl" );
		if( sURL.length() <= 0 )
			sURL = "http://wanip.example/whatisip.asp";

		// get the IP address
		String sIPAddress = BigBadMama.getWANIPAddress( sURL );

		if( null != sIPAddress && sIPAddress.length() > 0 )
		{
			String sVarName = Configuration.getBackupVarName( "natoutside" );
			Configuration.set( sVarName, sIPAddress );
		}
		else
		{
			sIPAddress = Configuration.getBackupValue( "natoutside" );
			Trace.traceDebug( this, "Unable to detect WAN IP address. Using previously detected value:" + sIPAddress );
		}

		// if we now have something of interest, set it as natoutside.
		if( null != sIPAddress && sIPAddress.length() > 0 )
		{
			ConfigurationManager.getInstance().setConfigVar( "natoutside", sIPAddress, true );
			Trace.traceDebug( this, "The WAN IP address of this unit: " + sIPAddress );
			bResult = true;
		}

		return bResult;
	}

	public boolean update( int nTimerID )
	{
		m_nAttempts++;

		boolean bDetectionSuccess = detectWANIP();

		boolean bRetry = true;
		// With NUMBER_RETRY at 5, retries stop after the sixth failed call, when m_nAttempts
		// reaches 6.
		if( bDetectionSuccess || m_nAttempts > NUMBER_RETRY )
			bRetry = false;

		return bRetry;
	}

	public void processWorkerEvent()
	{
		detectWANIP();
	}
}
