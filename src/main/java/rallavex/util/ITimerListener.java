package rallavex.util;

public interface ITimerListener
{
	/**
	 * Called when timer nTimerID expires; return false to stop a repeating timer.
	 */
	public boolean update(int nTimerID);
}
