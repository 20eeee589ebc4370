/*
 * Daemon thread that loops over an EventQueue. Each event passes through the registered
 * EventFilter, which may drop it, and then has its source restored through VMSupport. ActiveEvents
 * run themselves. Key events go to the window that is their source, or else to the front window,
 * through CEEJToolkit. Other events go to their Component or MenuComponent. Errors are printed and
 * the loop goes on. ThreadDeath, the quitting flag or the optional window becoming hidden ends it.
 */
package ceej.awt;

import ceej.cwt.Desktop;
import ceej.lang.VMSupport;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.MenuComponent;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.ActiveEvent;

// Reads events from an EventQueue and dispatches them; stops when the
// optional window is no longer visible.

public
class EventDispatchThread extends Thread {

	EventQueue eventQueue;

	Window window;

	boolean quitting;

	public EventDispatchThread(EventQueue eventQueue, Window window) {
		// readerCount gives each reader thread a distinct name.
		super("CEE-J EventQueue Reader " + (readerCount++));
		this.eventQueue = eventQueue;
		this.window = window;
		setDaemon(true);
	}

	static int readerCount=0;

	public void run() {
		while (!quitting) {

    		VMSupport.setPriority(Thread.currentThread(), Thread.MAX_PRIORITY+1);

			try {
				AWTEvent event = eventQueue.getNextEvent();
				EventFilter filter = EventFilter.getInstance();
				if (filter!=null) {
					event = filter.filterEvent(event);
					if (event==null) continue;
				}

				VMSupport.ensureObjectRestored(event.getSource());

				if (event instanceof ActiveEvent) {
					((ActiveEvent)event).dispatch();
				} else if (event instanceof KeyEvent) {
					KeyEvent kev = (KeyEvent)event;

					Object source = event.getSource();

					Window w = CEEJToolkit.getFrontWindow();
									
					// A Window source takes precedence over the front window.
					if (source!=null && source instanceof Window) w = (Window)source;
									
					if (w==null) {
							System.out.println(kev);
					} else {
						// A Ctrl+Alt+F1 press prints the window's component list before normal key
						// handling.
						if (kev.getID()==KeyEvent.KEY_PRESSED && kev.getKeyCode()==KeyEvent.VK_F1 && kev.isAltDown()&&kev.isControlDown()) w.list();
						CEEJToolkit.callWindowHandleKeyEvent(w, kev);
					}
				} else {
					Object source = event.getSource();
					if (source instanceof Component) {
						Component c = (Component)source;
						if (c!=null) {
							c.dispatchEvent(event);
						}
					} else if (source instanceof MenuComponent) {
						MenuComponent c = (MenuComponent)source;
						if (c!=null) {
							c.dispatchEvent(event);
						}
					}
				}
			} catch (ThreadDeath t) {
				return;
			} catch (Throwable t) {
				t.printStackTrace();
				System.out.println(t.getClass().getName() + " from EventQueueReader thread.");
			}

			// This is checked only after an event is handled, so a hidden window ends the loop
			// once the next event arrives.
			if (window!=null &&!window.isVisible()) break;
		}
	}

  	void skel_restoreObject() {
  		VMSupport.ensureObjectRestored(Desktop.getDesktop());
  	}

	public
	void
	end() {
		// The loop reads quitting only between events, so join waits until the current or next
		// event has been handled.
		quitting=true;
		// Joining from the dispatch thread itself would never return.
		if (Thread.currentThread()==this) return;
		try {
			join();
		} catch (InterruptedException ee) {
		}
	}
}
