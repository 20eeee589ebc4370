package ceej.cwt;

import java.util.Hashtable;

/**
 * Listener for various animation events.
 */
public interface AnimateEventListener {
  
  /**
   * Called when an animation event has occurred.
   * @return true if the event should be further distributed in the target widget
   */
  public boolean animateEvent(Widget w, String event, Hashtable params);
}
