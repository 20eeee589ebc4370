/*
 * Applies logging changes to SystemLog and to XCOM message tracing, but only on the CEEJ JVM. On
 * any other JVM every change is ignored and still reported as successful.
 */
package rallavex.configuration;

import com.rallavex.system.SystemLog;

import rallavex.constants.SystemConstraint;
import rallavex.nativeaccess.XCOMConnection;

public class ConfigLog extends ConfigDefaultItem
{

	public boolean onChange( String sVarName, String sVarValue, IConfigUserFeedback objUI )
	{
		if (SystemConstraint.m_bUsingCEEJ_JVM) // the Java logging system is only used on the CEEJ JVM
		{
			if ( sVarName.equals( "logformat" ) )
				SystemLog.format( sVarValue );
			else
			if ( sVarName.startsWith( "showfilter" ) )
			{
				int instance = 0;
				// A numbered name takes its instance from its last character. For example,
				// 'showfilter3' ends in '3' (0x33), and 0x33 - 0x30 gives 3. The plain name uses
				// instance 0.
				if (!sVarName.equals("showfilter"))
					instance = sVarName.charAt(sVarName.length() - 1) - 0x030;
				SystemLog.showFilter( instance, sVarValue );
			}
			else
			if ( sVarName.startsWith( "cullfilter" ) )
			{
				int instance = 0;
				// This uses the same last-character rule as showfilter.
				if (!sVarName.equals("cullfilter"))
					instance = sVarName.charAt(sVarName.length() - 1) - 0x030;
				SystemLog.cullFilter( instance, sVarValue );
			}
			else
			if ( sVarName.equals( "sysloglevel" ) )
			{
				SystemLog.logLevel( sVarValue );
			}
			else
			if (sVarName.equals("uimsgtrace"))
			{
				XCOMConnection.enableMessageTrace(sVarValue.equals("True"));
			}
		}

		// Always true, so no logging change is refused here.
		return true;
	}





}
