/*
 * Provides the top-level window for one applet, with a File menu whose commands are forwarded to
 * the shared Appletviewer instance. The menu is built only when the desktop is not in full-screen
 * mode; Save and Start/Stop are added only when saving is enabled by the system property read in
 * Appletviewer, while Exit is always present outside full screen.
 */
package ceej.applet;

import ceej.cwt.Desktop;

import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

/**
 * This class defines the visible appletviewer.  It shows an application's title bar, and
 * frame canvas for the applet.  The window has options for saving and quitting.
 */
class AppletFrame extends Frame
	implements ActionListener {

	/**
	 * These strings are the action commands set on the menu items and matched in actionPerformed,
	 * so both sides must use the same constants.
	 */
	private static final String AC_SAVE   = "Save";
	private static final String AC_EXIT  = "Exit";                                    
	private static final String AC_STOP  = "Start/Stop";                                    
	private static final String AC_ABOUT  = "About";


	/**
	 * Constructor, defines a basic applet frame.
	 */
	AppletFrame() {
		super();
		if(!Desktop.FULLSCREEN) {
			MenuBar menubar = new MenuBar();
			MenuItem exit;
			Menu m1 = new Menu("File");

			if (Appletviewer.ENABLESAVE) {
				exit = new MenuItem("Save...", new MenuShortcut(KeyEvent.VK_S));
				exit.setActionCommand(AC_SAVE);
				m1.add(exit);

				exit = new MenuItem("Start/Stop", new MenuShortcut(KeyEvent.VK_T));
				exit.setActionCommand(AC_STOP);
				m1.add(exit);
				m1.addSeparator();
			}

			exit = new MenuItem("Exit", new MenuShortcut(KeyEvent.VK_Q));
			exit.setActionCommand(AC_EXIT);
			m1.add(exit);

			menubar.add(m1);

			// One listener on the menu receives the events of all its items, which are told apart
			// by action command.
			m1.addActionListener(this);

			setMenuBar(menubar);
			setResizable(false);
		}
	}

	public void actionPerformed(ActionEvent evt) {


		String cmdStr = evt.getActionCommand();

		if (cmdStr.equals(AC_SAVE)) {
			Appletviewer.getAppletviewer().save();
		} else if(cmdStr.equals(AC_ABOUT)) {
			doAbout();
		}		
		else if (cmdStr.equals(AC_EXIT)) {
			// Exit ends the whole process, closing every applet window at once without calling
			// stop or destroy on the applets.
			System.exit(0);
		} else if (cmdStr.equals(AC_STOP)) {
			Appletviewer.getAppletviewer().startstop();
		}
	}

	private void doAbout() {
		
	}

}
