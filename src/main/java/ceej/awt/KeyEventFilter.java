package ceej.awt;

import java.awt.event.KeyEvent;

public abstract
class KeyEventFilter {

	private static KeyEventFilter filter;

	/**
	 * Returns the filtered key event.
	 */
	public abstract KeyEvent filterKey(KeyEvent event);

	/**
	 * Registers a filter; only one may ever be registered.
	 */
	public static void registerFilter(KeyEventFilter filter) {
		// A second registration throws SecurityException, so the first filter cannot be replaced.
		if (KeyEventFilter.filter != null) throw new SecurityException();
		KeyEventFilter.filter = filter;
	}
	
	public static KeyEventFilter getInstance() {return(filter);}
}
