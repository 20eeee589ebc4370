package ceej.util;

import java.lang.ref.WeakReference;

/**
 * Holds the target and data only weakly, so either getter can return null once the object has been
 * collected.
 */
class Notification {

    /**
     * A reference to the notification.
     */
    private WeakReference target;

    /**
     * A reference to the notification data.
     */
    private WeakReference data;

    /**
     * The time when this timer expires.
     */
    long invocationTime;

    /**
     * The delay time in ms.
     */
    long delay;

    /**
     * Constructs a timer for the specified timer object.
     *
     * @param aTarget the timer counterpart
     * @param aData the data associated with this notification
     * @param aDelay the delay time related to the current time
     */
    Notification(final DelayedNotification aTarget, final Object aData, final long aDelay) {
        target = new WeakReference(aTarget);
        data = new WeakReference(aData);
        delay = aDelay;
        // Fixed at construction from the wall clock. For example, created at 10000 ms with delay
        // 250, it fires at 10250. Changing delay later does not move it.
        invocationTime = System.currentTimeMillis() + delay;
    }

    /**
     * Returns the notification data.
     *
     * @return the data
     */
    Object getData() {
        return data.get();
    }

    /**
     * Returns the target.
     *
     * @return the target
     */
    DelayedNotification getTarget() {
        return (DelayedNotification) target.get();
    }
}
