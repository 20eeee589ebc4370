package rallavex.nativeaccess;

/**
 * Hears the events of the main application that no CommandHandler takes.
 */
public abstract class DefaultListener
{
	public abstract void processDefaultEvent(int cmdID, Object[] parms, long time);
}
