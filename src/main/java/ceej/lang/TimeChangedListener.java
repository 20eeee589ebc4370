package ceej.lang;

/**
 * Interface for objects which wish to receive events on system
 * time object instance fires whenever system time is 
 * changed programmatically
 * 
 */
public interface TimeChangedListener 
{
	/**
	 * timeDiff is the new time minus the previous time in milliseconds, so it is negative when the
	 * clock moves backwards.
	 */
	public void timeChanged (long timeDiff);
}
