package rallavex.util.trace;

/**
 * The UI's trace: the same logging as the softupdate monitor's Trace, plus the overloads that
 * log only when their flag is set.
 */
public class Trace extends com.rallavex.updatemon.Trace
{
	public static final void traceDebug(boolean bTrace, String messageString)
	{
		if (bTrace) traceDebug(messageString);
	}

	public static final void traceDebug(boolean bTrace, Object caller, String messageString)
	{
		if (bTrace) traceDebug(caller, messageString);
	}

	public static final void traceWarning(boolean bTrace, Object caller, String messageString)
	{
		if (bTrace) traceWarning(caller, messageString);
	}
}
