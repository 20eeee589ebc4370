/*
 * Runs one daemon thread that calls DelayedNotification targets once each queued entry's
 * invocation time has passed. doNotification starts the thread lazily, waiting on the shared
 * notifications vector until run signals it is running, then queues an entry and wakes the thread.
 * The thread repeatedly takes the first due entry, calls its target, then sleeps until the next
 * entry might be due, at most one minute. removeNotification drops queued entries matching a
 * target and parameter.
 */
package ceej.util;

import ceej.lang.VMSupport;

import java.util.Vector;

public class DelayedNotifier extends Thread {
   static Vector notifications = new Vector();
   static DelayedNotifier delayThread;

   DelayedNotifier() {
      super(VMSupport.getSystemThreadGroup(), "CEEJ-DelayedNotifier");
   }

   public static synchronized void doNotification(DelayedNotification target, Object param, long delay) {

      // The lock is taken before start, so run's first notify cannot happen until this wait has
      // released the lock, and the signal is never lost.
      if (delayThread == null) {
         delayThread = new DelayedNotifier();
         delayThread.setDaemon(true);
         synchronized (notifications) {
            delayThread.start();
            try {
               notifications.wait();
            } catch (InterruptedException ie) {
            }
         }
      }

      notifications.addElement(new Notification(target, param, delay));

      synchronized (notifications) {
         notifications.notify();
      }
   }

   public static void removeNotification(DelayedNotification target, Object param) {
      //remove all notifications for the given target and param
      synchronized (notifications) {
         Notification otmp;
         int i = 0;
         while (i < notifications.size()) {
            otmp = (Notification) notifications.elementAt(i);
            DelayedNotification ttmp = otmp.getTarget();
            Object ptmp = otmp.getData();
            // Matching uses reference identity, not equals, so an equal but distinct parameter
            // leaves its entries queued.
            if ((ttmp == target && ptmp == param) || ttmp == null) {
               //notifications without a target are removed as well
               notifications.removeElementAt(i);
            } else i++;
         }
      }
   }

   public void run() {
      synchronized (notifications) {
         notifications.notify();
      }

      try {
         while (true) {
            //find a notifyee to notify
            Notification ntmp = null;
            synchronized (notifications) {
               Notification otmp;
               long now = System.currentTimeMillis();
               int size = notifications.size(), i = 0;
               for (; i < size; i++) {
                  otmp = (Notification) notifications.elementAt(i);
                  // Only the first due entry in vector order is taken per pass; any further due
                  // entries make the computed wait zero or negative, so the wait is skipped and
                  // the loop returns to them at once.
                  if (otmp.invocationTime <= now) {
                     ntmp = otmp;
                     notifications.removeElementAt(i);
                     break;
                  }
               }
           }

           if (ntmp != null) {
               DelayedNotification target = ntmp.getTarget();
               Object param = ntmp.getData();
               if (target != null) {
                  try {
                     // Called without holding the notifications lock, so a handler may itself
                     // queue or remove notifications.
                     target.handleNotification(param, ntmp.delay);
                  } catch (Throwable t) {
                     //lets not let bad handlers kill the loop
                  }
               }
           }

           //wait for enough time till we need to send
           //the next notification
            synchronized (notifications) {
               Notification otmp;
               //max wait of one minute
               long waitTime = 60000, now = System.currentTimeMillis();
               for (int i = 0; i < notifications.size(); i++) {
                  otmp = (Notification) notifications.elementAt(i);
                  // For example, an entry due in 5000 ms with a delay of 2000 gives a wait of 2000
                  // ms, so the thread wakes early and recomputes.
                  waitTime = Math.min(Math.min(waitTime, otmp.invocationTime - now), otmp.delay);
               }
               if (waitTime > 0) {
                  try {
                     notifications.wait(waitTime);
                  } catch (InterruptedException ie) {
                  }
               }
            }
        }
      } catch (Throwable t) {
         // Clearing the field lets a later doNotification start a fresh thread.
         delayThread = null;
      }
   }
}
