package ceej.comm;

/**
 * Listener interface for serial port events.
 * <p>Note that an implementation may fire an event even if this event
 * is <em>not</em> of interest to the listener.
 */
public interface SerialEventListener {
	
	/**
	 * Fire a new event. 
	 * @param event The event itself.
	 */
	public void serialEvent(SerialEvent event);
}
