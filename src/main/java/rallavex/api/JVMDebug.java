/*
 * Handles the jvmtask debug command, which asks SystemInformation for a thread stack dump only
 * when running embedded, and otherwise replies that the platform is unsupported.
 */
package rallavex.api;

import com.rallavex.system.SystemInformation;

import rallavex.constants.SystemConstraint;

final class JVMDebug implements IAPICmdHandler
{
	//commands
	public static final String JVMTASK = "jvmtask";

	public boolean onCommand(CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient)
	{
		
		//success byDefault
		boolean bResult = true;
		String sCmd = cmdInfo.getActionString();
		
		if ( sCmd.equals( JVMTASK ))
		{
			//let the JVM tell us from itself (only works if running embedded)
			if ( SystemConstraint.getRunningEmbedded() )
			{
				SystemInformation.dumpThreadStackInfo();
				objClient.writeResponse( cmdInfo, "jvmtask dumped all thread call stacks" );
			}
			else
			{
				objClient.writeResponse( cmdInfo, "jvmtask is not supported on this platform" );
			}
		}
		else
		{
			// Any other action returns false without writing a reply.
			bResult = false;
		}
		return bResult;
	}
}
