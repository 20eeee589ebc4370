package ceej.lang;

/**
 * Interface that allows to specify thread interruption behavior for an object
 * See VMSupport.setThreadInterruptListener
 *
 */
public interface ThreadInterruptListener {
	/**
	 * Takes no arguments, so the listener must already know which blocked operation of its thread
	 * to break.
	 */
	public void interrupt();
}
