/*
 * Callback that receives its parameter and delay when a queued notification falls due.
 */
package ceej.util;

public interface DelayedNotification {
   public void handleNotification(Object param, long delay);
}
