package ceej.awt;

import java.awt.AWTEvent;

public abstract
class EventFilter {

	private static EventFilter filter;

	/**
	 * Returns the event to dispatch, or null to drop it.
	 */
	public abstract AWTEvent filterEvent(AWTEvent event);

	/**
	 * Registers a filter; only one may ever be registered.
	 */
	public static void registerFilter(EventFilter filter) {
		// A second registration throws SecurityException, so the first filter cannot be replaced.
		if (EventFilter.filter != null) throw new SecurityException();
		EventFilter.filter = filter;
	}
	
	public
	static EventFilter getInstance() {return(filter);}
}
