package ceej.applet;

import java.applet.Applet;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Defines a windows event handler for closing events.
 */
class  AppletWindowListener extends WindowAdapter {

	private AppletFrame aframe;
	private Applet aapplet;

	/**
	 * Constructs the listener.
	 * @param frame The applet's frame.
	 */
	public AppletWindowListener(AppletFrame frame, Applet applet) {
		super();
		aframe = frame;
		aapplet = applet;
	}

	/**
	 * This messge should be called when an applet needs to close.
	 */
	public void windowClosing(WindowEvent e) {
		// The applet is stopped before its frame is hidden and destroyed afterwards.
		if (aapplet != null) {
			aapplet.stop();                    // stop the applet's thread.
			aframe.setVisible(false);				   // make the applet frame invisible.
			aapplet.destroy();                 // tidy up the applet's own cleanup.
			aframe.dispose();                  // release the frame's native window resources.
		} 
		//remove the applet from re-initializing the applet on shutdown anymore.
		Appletviewer.removeApplet(aapplet);
		// Later closing events skip the applet calls.
		aapplet = null;                        //save a null check later.
	}
}
