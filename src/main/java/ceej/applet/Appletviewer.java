package ceej.applet;

import ceej.awt.CEEJToolkit;
import ceej.cwt.Desktop;
import ceej.lang.VMSupport;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Toolkit;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.Vector;

/**
 * The main Appletviewer implementation.
 * The API for interacting with this class is via 
 * the static main method.
 */
public class Appletviewer {
	public static final String TITLE	= "CEE-J Appletviewer, (c) Example Vendor, LLC 2002 - 2007";
	public static final String STATUS	= "Visit our website: http://www.vendor.example";
	public static final String VERSION   = "1.4";

	public static final String SPLASH_IMG = "images/splash_small.jpg";

	/**
	 * Parsed as a base-10 long in the constructor; a non-numeric value keeps the default of 5000.
	 */
	public static String SPLASH_DELAY = VMSupport.getSystemProperty("ceej.applet.appletviewer.splash");
	public static boolean ENABLESAVE = VMSupport.getSystemPropertyBool("ceej.applet.appletviewer.enablesave",false);

	private CEEJAppletContext mCEEJAppletContext;
	private Vector mStubs;

	/**
	 * Must be declared before sAppletviewer. Static fields initialize in order, so a declaration
	 * after it would overwrite the value the constructor parsed.
	 */
	private static long sSplashDelay = 5000;
	private static SplashCanvas sSplash = null;
	private static Appletviewer sAppletviewer = new Appletviewer();

	/** Last applet position on desktop. */
	//@note: somewhat hackish.  Sigh.
	static int sLastAppletPosX;
	/**
	 * 0,0 for both means no applet frame has been placed yet.
	 */
	static int sLastAppletPosY;
	static boolean sFirstStartup = false;
	
	//hack - thanks microsoft!
	static final boolean isWindowsCE = CEEJToolkit.isWindowsCE();
	static Class appletviewerClass;

	/**
	 * Constructs an Appletviewer.
	 * This should really be made to be a singleton.
	 */
	public Appletviewer() {
		System.out.println(TITLE + " - Version " + VERSION);
		mCEEJAppletContext = new CEEJAppletContext();
		mStubs = new Vector(3);
		
		if(SPLASH_DELAY != null) {
			try {
				sSplashDelay = Long.parseLong(SPLASH_DELAY, 10);
			} catch (NumberFormatException _nfe) {
				// Takes the default!
			}
		}
	}


	/** 
	 * @return the CEE-J Appletviewer instance.
	 */
	public static Appletviewer getAppletviewer() {
		return sAppletviewer;
	}

	public static  Vector getStubs() {
		return sAppletviewer.mStubs;
	}

	/** 
	 * Main method for the appletviewer.
	 */
	public static void main( String[] args) {
		if (args.length < 1) {
			System.out.println("usage: ceej.applet.Appletviewer <htmlFile | URL>");
			return;
		}
		for(int i = 0; i < args.length; i++) {
			processHTMLfile(i, args[i]);
		}
	}
	
	private static void processHTMLfile(final int iDocIndex, final java.lang.String filename) {
		Applet applets[];
		Vector stubs = new Vector();
		Dimension app_size;
		
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		// show a friendly splash screen, if we're on a PC.
		if(! sFirstStartup) {
			sFirstStartup = true;
			startSplash();
		}

		if (filename != null && filename.length() > 0) {
			stubs = sAppletviewer.mCEEJAppletContext.parseHTML(filename);
			// A parse failure shows a modal alert. Processing of this document ends after the user
			// chooses Continue.
			if (stubs == null) {
				stopSplash();
				AlertDialog dlg = new AlertDialog(new AppletFrame(), "Error:" + filename);
				return;
			}
		}
		applets = new Applet[stubs.size()];

		for (int i = 0; i < stubs.size(); i++) {
			CEEJAppletStub stub = (CEEJAppletStub) stubs.elementAt(i);
			applets[i] = sAppletviewer.createAppletInstance(stub);
			if ( applets[i] != null) {
				getStubs().addElement(stub);
				
				AppletFrame aframe = new AppletFrame();
				stub.setFrame(aframe); //@todo : was this needed?
				Applet curApplet = applets[i];

				String aboutInfo = curApplet.getAppletInfo();
				/* set the frame name, then give it a border*/
				aframe.setTitle(TITLE);  
				aframe.setLayout(new BorderLayout());
				aframe.setBackground(Color.lightGray);
				aframe.addWindowListener(new AppletWindowListener(aframe, curApplet));

				int width = stub.getWidth();
				int height = stub.getHeight();
				Label l = new Label();

				CEEJAppletContext ctx = (CEEJAppletContext)stub.getAppletContext();
				ctx.setLabel(l); //@todo : really need to do this?

				l.setText(STATUS);
				if(! Desktop.FULLSCREEN) {
					aframe.add("South", l);
				}

				curApplet.setSize( width, height);
				aframe.add("Center", curApplet);
				// Creates the frame's native peer so that init() runs with the component hierarchy
				// already realized.
				aframe.addNotify();
				curApplet.init();
				
				Insets insets = aframe.getInsets();
				// Frame size is the applet size plus insets plus 15 pixels; a 200x100 applet with
				// 4-pixel sides and a 23-pixel top gives 208x142.
				aframe.setSize(new Dimension(width + insets.left + insets.right,
											 height + insets.top + insets.bottom + 15));
				aframe.layout();
				// Re-creates the applet's peer after the frame has been resized and laid out.
				curApplet.removeNotify();
				curApplet.addNotify();
				l.repaint();
				aframe.repaint();
				
				Dimension frameSize = aframe.getSize();
				// Cascades frames: the first is centered, each later one 40 pixels right and down.
				// It wraps to 10,10 once a frame's center would reach the screen edge. With a
				// 640x480 screen and a 300x200 frame, y runs 140, 180, ... 340, and the seventh
				// frame goes to 10,10.
				if ((0 == sLastAppletPosX) && (0 == sLastAppletPosY)) {
					// first step for the applet: start it it in the center of the screen
					sLastAppletPosX = (screenSize.width / 2) - (frameSize.width / 2);
					sLastAppletPosY = (screenSize.height / 2) - (frameSize.height / 2);
				} else {
					// start the applet a bit lower and more right as the last one
					if(sLastAppletPosX + (frameSize.width / 2) >= screenSize.width
						|| sLastAppletPosY + (frameSize.height / 2) >= screenSize.height) {
							sLastAppletPosX = 10;
							sLastAppletPosY = 10;
					}
				}

				aframe.setLocation(sLastAppletPosX, sLastAppletPosY);
				sLastAppletPosX += 40;
				sLastAppletPosY += 40;
				
				// show the window before the applet starts doing things!
				stopSplash();
				aframe.setVisible(true);				   // make the applet frame visible.		
			}
		}

		// started all applets explicitely after creating them all
		// -> all applets should be initialized and visible before we try to start
		// them!
		stopSplash();
		// Starting happens only after every applet of this document is initialized and visible.
		for(int i = 0; i < applets.length; i++) {
			if(applets[i] != null) {
				applets[i].start();
			}
		}
	}

	/**
	 * Creates an instance of the applet stub.
	 */
	Applet createAppletInstance(CEEJAppletStub stub) {
		AppletClassLoader aclassloader;
		Class ac;
		String classname = stub.getClassname();

		Applet applet = null;

		try {
			aclassloader = new AppletClassLoader(stub);
			/* create an instance of the applet */
			ac = aclassloader.loadClass(classname ,true);
			// Any Throwable, including a missing no-arg constructor or a non-Applet class, shows
			// an alert. Then null is returned and that applet is skipped.
			applet = (Applet)ac.newInstance();
		} catch (Throwable e) {
			stopSplash();
			new AlertDialog(new AppletFrame(),"Invoke error: " + classname);
			return null;
		}
		applet.setStub(stub);
		stub.setApplet(applet);
		return applet;
	}

	/**
	 * This method removes the applet from the collection of applets.
	 * If no applets remain, the method exits the program.
	 */
	protected static void removeApplet(Applet a) {

		//remove the applet from our vector.
		Vector stubs = getStubs();

		if (stubs != null) {
			for (int i = 0; i < stubs.size(); i++) {
				CEEJAppletStub stub = (CEEJAppletStub)stubs.elementAt(i);
				// Matched by identity. Only the first matching stub is removed, and its group is
				// stopped.
				if (stub.getApplet() == a) {
					stub.getGroup().stop();
					stubs.removeElementAt(i);
					break;
				}
			}
		}

		// Exits once the last applet is gone.
		if ( stubs == null || stubs.size() == 0 ) {
			/* this will shut down the JVM, any further code destroys the entire VM.*/
			try { System.exit(0); } catch (Exception ex) { /*ignore*/ }
		}
	}

	protected void save() {
		mCEEJAppletContext.saveRememberedFiles("SAVED_APPLETS");
	}

	protected void startstop() {
		mCEEJAppletContext.setActive(!mCEEJAppletContext.getActive());
	}

	public static void startSplash() {
		// The splash appears only when device.maximize.frames is false and the delay is nonzero.
		// Otherwise, on Windows CE, a wait cursor is shown through reflection, and a missing
		// utility class is ignored.
		if(VMSupport.getSystemPropertyBool("device.maximize.frames") == false && sSplashDelay != 0) {
			// Show splash
			URL url = (appletviewerClass == null ?
						(appletviewerClass = classForName("ceej.applet.Appletviewer")) :
							appletviewerClass).getResource(SPLASH_IMG);
			if(url != null)
				sSplash = new SplashCanvas(sSplashDelay, url);
		} else if(isWindowsCE) { // Windows CE and/or sDelay == 0
			try {		// show wait cursor		
				Class c = Class.forName("ceej.win.pocketpc.Utility");
				Method m = c.getMethod("showWaitCursor", null);
				m.invoke(null, null);
			} catch (Exception _e) {
			}
		}
	}
	
	public static void stopSplash() {
		// Safe to call repeatedly. After the splash is gone, each call only tries to hide the
		// Windows CE wait cursor.
		if(sSplash != null) {
			sSplash.setStopped();
			sSplash = null;
		} else if(isWindowsCE) {
			try {		// hide wait cursor		
				Class c = Class.forName("ceej.win.pocketpc.Utility");
				Method m = c.getMethod("hideWaitCursor", null);
				m.invoke(null, null);
			} catch (Exception _e) {
			}
		}
	}
	
	//disable dbg for production use.
	public static void dbg(String s) {
		if (VMSupport.DEBUG) {
			System.err.println("DBG>" + s);
		}
	}
	
	static void verbose(String s) {
		if (VMSupport.VERBOSE) {
			System.out.println(s);
		}
	}

	static Class classForName (String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			// Turns the checked exception into an unchecked error so callers need no try block.
			throw new NoClassDefFoundError(e.getMessage()); 
		}
	}
}
