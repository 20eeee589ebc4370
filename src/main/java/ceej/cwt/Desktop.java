/*
 * Owns the single desktop widget that the window layers sit on: it sets that widget up, paints its
 * background, picks the active window, filters keys and installs color tables. getDesktop()
 * creates the instance lazily from system properties. The constructor publishes it, sizes the
 * screen through construct() and setScreenInfo(), starts an event thread and blocks until run()
 * sets initialized and notifies on the Desktop class object. The static desktop, frontmost,
 * initialized and desktopClass fields are shared by these paths, so desktop must be set before
 * setScreenInfo() runs. Color tables come from loadColorTable() and go through
 * setDefaultColorTable(), which can reuse cached native tables.
 */
package ceej.cwt;

import ceej.awt.CEEJColor;
import ceej.awt.CEEJImage;
import ceej.awt.CEEJToolkit;
import ceej.awt.KeyEventFilter;
import ceej.cwt.theme.WindowTheme;
import ceej.lang.VMSupport;

import java.awt.event.KeyEvent;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.StringTokenizer;
import java.util.Vector;

/**
 * Represents the desktop screen on which all windows are drawn.
 */
public final class Desktop extends Widget implements Runnable {
	/**
	 * Static boolean for allowing or completely disabling background drawing. If
	 * equal <code>true</code> background will be drawn.
	 */
	public static boolean DRAW_BACKGROUND;
	
	/**
	 * Static boolean for deciding if windows should be fit to fullscreen.
	 */
	public static boolean FULLSCREEN;
	
	/**
	 * Static boolean which specifies whether content should be drawn under title bar.
	 */
	public static boolean CWT_CONTENT_UNDER_TITLEBAR;
	
	/**
	 * Fixed at class load from the OS type the VM reports; update() uses it to choose a white
	 * background instead of sDesktopColor.
	 */
	static final boolean isWindowsCE = VMSupport.getOSType() == 6;
	/**
	 * getDesktop() waits on the class monitor only while this thread is alive, so an unset or dead
	 * thread lets it return without waiting.
	 */
	private static Thread eventThread;
	/**
	 * The constructor points the document layer at the desktop itself; nothing in this class
	 * assigns the floating or dialog layer fields that the matching static getters return.
	 */
	private Widget desktopDocumentWindowLayer;
	private Widget desktopFloatingWindowLayer;
	private Widget desktopDialogWindowLayer;
	// Fields listed here are skipped when the object is stored and restored.
	private static final String[] skel_transientFields = {
			"initialized", "desktopAttr", "__native_delegate__" };

	/**
	 * Static, so there is one frontmost window for the whole VM; handleNativeCloseWindow()
	 * forwards close requests to it.
	 */
	static WindowWidget frontmost;
	/**
	 * Holds at most one listener, and registering replaces the previous one.
	 */
	GraphicsCommitListener commitListener;
	/**
	 * Built on the first update() call and reused for every later paint.
	 */
	Attribute desktopAttr;
	/**
	 * Loaded by update() when it builds the attribute; left null if loading failed or the image
	 * has no native bitmap, and then update() fills with a plain color instead.
	 */
	static CEEJImage sDesktopImage;
	public static final java.awt.Color sDesktopColor;

	private int __native_delegate__;
	private IntRect screenBounds;
	private int screenDepth;
	private Graphics graphics;
	private String ceejCaption;
	/**
	 * The visible themed window chosen by handleChildStateChangeEvent(); while it is non-null,
	 * handleKeyEvent() leaves key events unfiltered.
	 */
	private WindowWidget activeWindow;
	/**
	 * Volatile so that the unlocked fast check in getDesktop() sees the value the event thread
	 * writes; only run() sets it.
	 */
	private static volatile boolean initialized = false;
	static Desktop desktop;
	static ColorTable defaultColorTable;
	/**
	 * Holds alternating pairs: an even index holds a copy of a color array and the next odd index
	 * holds the native cache built for it, so a size of 4 means two stored tables.
	 */
	static Vector storedColorTables;

	/**
	 * Blocks the calling thread until the event thread has started and marked the desktop
	 * initialized. getDesktop() calls it while already holding the Desktop class monitor; the
	 * monitor is reentrant and wait() releases it, so run() can still enter and notify.
	 */
	Desktop(int x, int y, int width, int height, int bpp) {
		// Published before construct() because setScreenInfo() writes through the static desktop.
		// getDesktop() holds other callers back until the event thread has set initialized.
		desktop = this;
			// Caption kept for the desktop window; it embeds the jvm.version property.
			ceejCaption = new StringBuffer().append("CEE-J VM (").append(VMSupport.getSystemProperty("jvm.version")).append("), Example Vendor Inc.").toString();
			construct(this, x, y, width, height, bpp);
			desktopDocumentWindowLayer = this;
		
		
			if (screenBounds == null) {
				setScreenInfo(width, height, screenDepth);
			}
			// Read after construction, so these static switches follow system properties for the
			// whole VM once a desktop exists.
			FULLSCREEN = VMSupport.getSystemPropertyBool("device.maximize.frames");
			DRAW_BACKGROUND = !VMSupport.getSystemPropertyBool("awt.nodesktop");
			CWT_CONTENT_UNDER_TITLEBAR = VMSupport.getSystemPropertyBool("cwt.frame.content.under.titlebar");
			
			// Runs this desktop's run(), the only code that sets initialized and wakes the wait
			// below.
			eventThread = new Thread(desktop, "CEE-J Desktop EventDispatcher");
			eventThread.start();
			synchronized (desktopClass != null ? desktopClass : (desktopClass = Desktop
				.classForName("ceej.cwt.Desktop"))) {
				// Loops instead of waiting once, so an early or spurious wakeup rechecks the flag;
				// an interrupt is printed and the wait resumes.
				while (!initialized) {
					try {
						(desktopClass != null ? desktopClass : (desktopClass = Desktop
							.classForName("ceej.cwt.Desktop"))).wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
	}

	static {
		try {
			// A failure is only printed, so class initialization still completes; native methods
			// then fail when they are first called.
			Runtime.getRuntime().loadLibrary("SiegeGUI");
		} catch (Throwable t) {
			System.out.println("Unable to load AWT library [SiegeGUI].");
		}
		
		// Parsed once per class load; the cwt.background property overrides the built-in default.
		sDesktopColor = CEEJColor.decode(VMSupport.getSystemProperty("cwt.background", "0xff3A6EA5"));
	}
	
	public final IntRect getScreenBounds() {
		return this.screenBounds;
	}
	
	private final static native int getScreenResolutionX();
	private final static native int getScreenResolutionY();
	private final static native double getScreenGamma();
	
	/**
	 * Reports only the horizontal resolution.
	 */
	public final int getScreenResolution() {
		return getScreenResolutionX();
	}
	
	public void run() {
		// Raises this thread's priority before it releases the waiting constructor.
		VMSupport.setPriority(Thread.currentThread(), 11);
		// The flag is set and all waiters are woken under the same lock they wait on, so no waiter
		// can miss the notification.
		if (!initialized) {
			synchronized (desktopClass != null ? desktopClass : (desktopClass = Desktop
					.classForName("ceej.cwt.Desktop"))) {
				initialized = true;
				(desktopClass != null ? desktopClass : (desktopClass = Desktop
						.classForName("ceej.cwt.Desktop"))).notifyAll();
			}
		}
		// Returns at once on a standard JDK, because AWT delivers the events; the thread then
		// ends.
		this.eventLoop();
	}
	
	/**
	 * Returns without locking once desktop exists and initialized is true. Otherwise, under the
	 * class monitor, the first caller builds the desktop from the ceej.cwt.desktop.* properties
	 * and may run calibration. Callers that find a desktop already published but not yet
	 * initialized wait until the event thread notifies or dies.
	 */
	public static Desktop getDesktop() {
		if (desktop == null || !initialized) {
			synchronized (desktopClass != null ? desktopClass : (desktopClass = Desktop
					.classForName("ceej.cwt.Desktop"))) {
				if (desktop == null) {
					int x,
					y,
					bpp,
					width,
					height;
					
					// -1 marks position and any unset property as unspecified; construct() takes
					// the real size from the AWT toolkit.
					x = y = -1;
					bpp = VMSupport.getSystemPropertyInt("ceej.cwt.desktop.bpp", -1);
					width = VMSupport.getSystemPropertyInt("ceej.cwt.desktop.width", -1);
					height = VMSupport.getSystemPropertyInt(
							"ceej.cwt.desktop.height", -1);
					desktop = new Desktop(x, y, width, height, bpp);
					// needsCalibration() returns false here, so calibration is skipped on a
					// standard JDK.
					if (desktop.needsCalibration()) {
						Calibrator.doCalibration();
					}
				} else while (!initialized && eventThread != null && eventThread.isAlive()) {
					try {
						(desktopClass != null ? desktopClass : (desktopClass = Desktop
							.classForName("ceej.cwt.Desktop"))).wait();
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}
		return desktop;
	}
	
	/**
	 * Rebuilds native state for a restored desktop. The referenced objects are restored first so
	 * that construct() and the event thread find them usable, then the same start-and-wait
	 * handshake as the constructor runs.
	 */
	void skel_restoreObject() {
		int x, y, width, height, bpp;
		
		x = -1;
		y = -1;
		width = -1;
		height = -1;
		bpp = -1;
		VMSupport.ensureObjectRestored(parent);
		VMSupport.ensureObjectRestored(nativeGraphics);
		VMSupport.ensureObjectRestored(updateRegion);
		VMSupport.ensureObjectRestored(eventThread);
		construct(this, x, y, width, height, bpp);
		
		if (screenBounds == null) {
			setScreenInfo(width, height, screenDepth);
		}
		eventThread.start();
		synchronized (desktopClass != null ? desktopClass : (desktopClass = Desktop
				.classForName("ceej.cwt.Desktop"))) {
			while (!initialized) {
				try {
					(desktopClass != null ? desktopClass : (desktopClass = Desktop
							.classForName("ceej.cwt.Desktop"))).wait();
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Sets the frontmost window and, in fullscreen mode, shows its title.
	 * 
	 * @param aWindow
	 *            The new frontmost window.
	 */
	public static void setFrontmostWindow(WindowWidget aWindow) {
		// A null window clears the reference but leaves the fullscreen title unchanged.
		frontmost = aWindow;
		if (frontmost != null) {
			setFullscreenTitle(frontmost.title);
		}
	}
	
	/**
	 * Tells the frontmost window to close as a result from a native method call.
	 */
	public static void handleNativeCloseWindow() {
		if (frontmost != null) {
			// Does nothing when no window has been made frontmost.
			frontmost.closeRequested();
		}
	}
	
	/**
	 * "Recognize" a gesture at the given position.
	 * 
	 * @param x the x-position of the gesture
	 * @param y the y-position of the gesture
	 */
	public native static boolean recognizeGesture(int x, int y);
	
	/**
	 * Set the desktop window title.
	 */
	public native void setDesktopTitle(String theCaption);
	
	public native int getDesktopWindowID();
	
	/**
	 * Set the desktop window title, but only when windows are shown
	 * fullscreen.
	 * 
	 * @param theCaption the caption of the desktop window
	 */
	public static void setFullscreenTitle(String theCaption) {
		if (FULLSCREEN) {
			// Goes through getDesktop(), so calling this before the desktop exists creates it.
			getDesktop().setDesktopTitle(theCaption);
		}
	}
	
	public static Widget getDocumentWindowLayer() {
		return getDesktop().desktopDocumentWindowLayer;
	}

	public static Widget getFloatingWindowLayer() {
		return getDesktop().desktopFloatingWindowLayer;
	}

	public static Widget getDialogWindowLayer() {
		return getDesktop().desktopDialogWindowLayer;
	}
	
	public void registerCommitListener(GraphicsCommitListener listener) {
		this.commitListener = listener;
	}
	
	/**
	 * Clears only when the given listener is the registered one, so an unregister for a replaced
	 * listener does not remove the newer one.
	 */
	public void unregisterCommitListener(GraphicsCommitListener listener) {
		if (this.commitListener == listener)
			this.commitListener = null;
	}
	
	/**
	 * Receives the rectangle just committed to the screen; the call is dropped when no listener is
	 * registered.
	 */
	void handleCommit(int x, int y, int width, int height) {
		if (this.commitListener != null) {
			this.commitListener.handleCommit(this, x, y, width, height);
		}
	}
	
	/**
	 * Paints the whole screen area with the desktop background, so screenBounds must already be
	 * set. On the first call it builds and caches desktopAttr and, if cwt.background.image is set,
	 * tries once to load that image.
	 */
	public void update(Graphics g) {
		Attribute a = desktopAttr;
		if (a == null) {
			String filePath = VMSupport.getSystemProperty("cwt.background.image");
			if (filePath != null) {
				try {
					sDesktopImage = CEEJImage.createImageFromResource(filePath);
				} catch (IOException ioe) {
					
				}
				// A loaded image whose native bitmap handle is 0 cannot be drawn and is treated as
				// a failed load.
				if (sDesktopImage != null && sDesktopImage.getNativeBitmap() == 0) {
					sDesktopImage = null;
				}
				if (sDesktopImage == null) {
					System.out.println("Failed to load desktop image : " + filePath);
				}
			}
			a = desktopAttr = new Attribute();
			a.setFlags(2 | 8);
			a.setFrameSize(1.0f);
			a.setMode(1, 255);
			if (!DRAW_BACKGROUND) {
				a.setARGB(0, 0, 0, 0);
			} else {
				// Windows CE gets a plain white desktop.
				if (isWindowsCE) {
					a.setARGB(255, 255, 255, 255);
				} else {
					a.setARGB(sDesktopColor.getRGB());
				}
			}
		}
		// A loaded image replaces the color fill completely.
		if (sDesktopImage != null) {
			g.drawHsGBitmap(sDesktopImage.getNativeBitmap(), 0, 0,
					this.screenBounds.width, this.screenBounds.height, a);
		} else {
			g.fillRect(0, 0, this.screenBounds.width, this.screenBounds.height, a);
		}
	}

	/**
	 * Picks the active window after any child changes state. It walks from the frontmost child
	 * toward the back and takes the first visible WindowWidget whose theme type is 0 or 2. Windows
	 * with no theme or another type are passed over; if none qualifies, the active window becomes
	 * null.
	 */
	public void handleChildStateChangeEvent(Widget child) {
		Widget current;
		WindowWidget foundWindow = null;
		current = getFrontmostChild();
		while (current != null) {
			if (current.isVisible()) {
				if (current instanceof WindowWidget) {
					WindowWidget window = (WindowWidget) current;
					WindowTheme theme = window.theme;
					if (theme != null && 
							(theme.getType() == 0 || 
							theme.getType() == 2)) {
						foundWindow = window;
						break;
					}
				}
			}
			current = current.getHindSibling();
		}
		// Only a change triggers callbacks, and the old window is deactivated before the new one
		// is activated, so at most one is active at a time.
		if (foundWindow != this.activeWindow) {
			if (this.activeWindow != null) {
				this.activeWindow.deactivate();
			}
			this.activeWindow = foundWindow;
			if (this.activeWindow != null) {
				this.activeWindow.activate();
			}
		}
	}

	public native static ColorTable getDefaultColorTable();
	public native static void setDefaultColorTable(ColorTable newTable);
	private native static void setDefaultColorTableColors(int[] colors,
			byte[] mapping);

	/**
	 * Installs the colors natively, then checks the cache. If a stored array equals colors element
	 * by element, its native cache is attached to the default table and the method returns.
	 * Otherwise, when ceej.cwt.desktop.colortable.cache is true, a copy of colors and the table's
	 * current cache are appended as a new pair. Example: with one stored pair and a new 256-entry
	 * array that differs at entry 5, the comparison breaks there and a second pair is appended.
	 */
	public static void setDefaultColorTable(int[] colors, byte[] mapping) {
		setDefaultColorTableColors(colors, mapping);
		int[] stored;
		ColorTableCache cache;
		boolean matches = false;
		
		if (storedColorTables != null) {
			// Reads pairs at index i*2 and i*2+1; the halving drops an odd trailing element.
			for (int i = 0, len = storedColorTables.size() / 2; i < len; i++) {
				stored = (int[])storedColorTables.elementAt(i * 2);
				cache = (ColorTableCache)storedColorTables.elementAt(i * 2 + 1);
				// Arrays of a different length cannot match and are skipped without comparing
				// entries.
				if (stored.length != colors.length) {
					continue;
				}
				matches = true;
				for (int j = 0, lenj = colors.length; j < lenj; j++) {
					if (colors[j] != stored[j]) {
						matches = false;
						break;
					}
				}
				if (matches) {
					getDefaultColorTable().setCache(cache);
					return;
				}
			}
		}
		
		if (!matches && VMSupport.getSystemPropertyBool("ceej.cwt.desktop.colortable.cache")) {
			// Copies the array, so later changes by the caller do not alter the stored key.
			int[] toStore = new int[colors.length];
			for (int j = 0, lenj = colors.length; j < lenj; j++) {
				toStore[j] = colors[j];
			}
			cache = getDefaultColorTable().getCache();
			if (storedColorTables == null) {
				storedColorTables = new Vector();
			}
			storedColorTables.addElement(toStore);
			storedColorTables.addElement(cache);
		}
	}

	/**
	 * Sets the default 256 color color table.
	 * 
	 * @param colors
	 */
	public void setDefaultColorTable(int[] colors) {
		setDefaultColorTable(colors, null);
	}

	public void setDefault256ColorTable(int[] colors) {
		setDefaultColorTable(colors, null);
	}
	
	/**
	 * Writes through the static desktop, so it must run after the constructor has published the
	 * instance; otherwise it only prints an error.
	 */
	final static void setScreenInfo(int width, int height, int bpp) {
		if (desktop != null) {
			desktop.screenBounds = new IntRect(0, 0, width, height);
			desktop.screenDepth = bpp;
		} else {
			System.out.println("Error: desktop is null");
		}
	}

	/**
	 * Screen size and pixel depth come from the AWT toolkit, not from the size arguments; the
	 * native GUI is then set up for this desktop over that full area as VISIBLE.
	 */
	private static void construct(Desktop desktop, int x, int y,
			int width, int height, int bpp) {
		// On a standard JDK the screen is AWT's: take its size and depth.
		java.awt.Toolkit tk = java.awt.Toolkit.getDefaultToolkit();
		setScreenInfo(tk.getScreenSize().width, tk.getScreenSize().height, tk.getColorModel().getPixelSize());
		SiegeGUI.init(desktop, null, 0, 0, tk.getScreenSize().width, tk.getScreenSize().height, VISIBLE);
	}
	private void eventLoop() {
		// On a standard JDK, AWT's own event thread delivers the events.
	}
	private native void exitEventLoop();
	
	/**
	 * Loads a 256-entry default color table named by the ceej.colortable property and returns
	 * whether one was installed. An unset property returns false and an empty one means
	 * default.ctab. The file is looked up as java.home/Libraries/name; for example, java.home
	 * /opt/vm gives /opt/vm/Libraries/default.ctab. A .ctab file is binary, a .pal file is a text
	 * palette, and any other extension returns false.
	 */
	final static boolean loadColorTable() {
		String colorTableName = VMSupport.getSystemProperty("ceej.colortable");
		boolean ct256 = false;
		String librariesDir;
		String javaHome;
		InputStream in = null;
		DataInputStream dis = null;

		if (colorTableName == null) {
			return false;
		}
		colorTableName = colorTableName.length() == 0 ? "default.ctab"
			: colorTableName;
		ct256 = colorTableName.endsWith(".ctab");
		javaHome = VMSupport.getSystemProperty("java.home", ".");
		// Ensures there is exactly one separator between java.home and Libraries.
		if (!javaHome.endsWith(File.separator)) {
			javaHome = javaHome + File.separator;
		}
		librariesDir = javaHome + "Libraries" + File.separator;
		File colorTableFile = new File(librariesDir + colorTableName);
		if (!colorTableFile.exists()) {
			// Only .ctab names fall back to a class-relative resource; a missing .pal file goes
			// straight to the warning.
			if (ct256) {
				try {
					in = (desktopClass != null ? desktopClass
							: (desktopClass = Desktop
									.classForName("ceej.cwt.Desktop")))
							.getResourceAsStream(colorTableName);
					if (in != null) {
						dis = new DataInputStream(in);
						int[] colors = new int[256];
						// A .ctab stream is a fixed int header followed by 256 big-endian ints,
						// each a packed ARGB color; a wrong header rejects the whole table.
						if (dis.readInt() != 0xCEEE) {
							System.out.println("Warning: Not a valid CEE-J color table: " + colorTableName); 
							return false;
						}
						for (int i = 0; i < colors.length; i++) {
							colors[i] = dis.readInt();
						}
						setDefaultColorTable(colors, null);
						return true;
					}
				} catch (IOException e) {
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ioe) {
						}
					}
				}
			}
			System.out.println("Warning: Could not find color table: " + colorTableName);
			return false;
		}
		if (ct256) {
			FileInputStream fis = null;
			try {
				fis = new FileInputStream(colorTableFile);
				dis = new DataInputStream(fis);
				int[] colors = new int[256];
				if (dis.readInt() != 0xCEEE) {
					System.out.println("Warning: Not a valid CEE-J color table: " +
							librariesDir + colorTableName); 
					return false;
				}
				for (int i = 0; i < colors.length; i++) {
					colors[i] = dis.readInt();
				}
				setDefaultColorTable(colors, null);
				return true;
			} catch (Exception e) {
				System.out.println("Warning: Could not read color table: " + librariesDir
						+ colorTableName); 
				return false;
			} finally {
				if (dis != null) {
					try {
						dis.close();
					} catch (IOException ioe) {
					}
				}
				if (fis != null) {
					try {
						fis.close();
					} catch (IOException ioe) {
					}
				}
			}
		} else if (colorTableName.endsWith(".pal")) {
			FileReader reader = null;
			BufferedReader bufferedReader = null;
			try {
				reader = new FileReader(colorTableFile);
				bufferedReader = new BufferedReader(reader);
				String line = bufferedReader.readLine();
				// Expected layout: a JASC-PAL header line, a version line that is read and
				// ignored, a count line that must be exactly 256, then one line per color.
				if (line == null || !line.equals("JASC-PAL")) {
					System.out.println("Warning: Palette header should be: JASC-PAL");
					return false;
				}
				line = bufferedReader.readLine(); // line is the PSP version
				line = bufferedReader.readLine(); // line is the number of
				// entries, should be
				// 256
				if (line == null || !line.equals("256")) {
					System.out.println("Warning: Palette needs 256 entries.");
					
					return false;
				}
				int[] cmap = new int[256];
				line = bufferedReader.readLine();
				StringTokenizer st;
				int i = 0;
				for (; i < cmap.length; i++) {
					// Each line is split on spaces into red, green, blue and an optional alpha
					// that defaults to 255; for example, "58 110 165" packs to 0xFF3A6EA5. A
					// missing line or token throws, and the outer catch reports the file and
					// returns false.
					st = new StringTokenizer(line, " ", false);
					int r = Integer.parseInt(st.nextToken());
					int g = Integer.parseInt(st.nextToken());
					int b = Integer.parseInt(st.nextToken());
					int a = 255;
					if (st.hasMoreTokens()) {
						a = Integer.parseInt(st.nextToken());
					}
					cmap[i] = (a << 24) | (r << 16) | (g << 8) | b;
					line = bufferedReader.readLine();
				}
				if (256 != i) {
					System.out.println("Warning: palette error, could only read: " + i + " entries from palette.");
					return false;
				}
				setDefaultColorTable(cmap, null);
				// Save the palette as a .ctab file next to the working directory
				FileOutputStream fos = null;
				DataOutputStream dos = null;
				try {
					// Replaces the last four characters, so theme.pal becomes theme.ctab. The path
					// is relative, and an existing file is left untouched.
					colorTableName = colorTableName.substring(0, colorTableName.length() - 4) + ".ctab";
					File cmapFile = new File(colorTableName);
					if (!cmapFile.exists()) {
						fos = new FileOutputStream(cmapFile);
						dos = new DataOutputStream(fos);
						dos.writeInt(0xCEEE);
						for (int j = 0; j < cmap.length; j++) {
							dos.writeInt(cmap[j]);
						}
					}
				} catch (Exception e) {
					// A failure while writing the cache file is only printed; the palette is
					// already installed, and the method still returns true.
					e.printStackTrace();
				} finally {
					if (dos != null) {
						try {
							dos.flush();
							dos.close();
						} catch (IOException ioe) {
						}
					}
					if (fos != null) {
						try {
							fos.flush();
							fos.close();
						} catch (IOException ioe) {
						}
					}
				}
				return true;
			} catch (Exception e) {
				System.out.println("Warning: Could not read paintshop pro colortable: " +
						librariesDir + colorTableName); 
				return false; 
			} finally {
				if (bufferedReader != null) {
					try {
						bufferedReader.close();
					} catch (IOException ioe) {
					}
				}
				if (reader != null) {
					try {
						reader.close();
					} catch (IOException ioe) {
					}
				}
			}
		}
		// Reached when the file exists but has neither extension.
		return false;
	}

	/**
	 * Checks if the key event needs to be filtered and if it does, does
	 * the filtering.
	 * 
	 * @return <code>true</code> if the filter consumed the event
	 */
	public boolean handleKeyEvent(int keyID, int keyChar, int keyCode, int keyModifier, long nativeTimeStamp) {
		// While a window is active, the event is left to that window, so the filter sees only keys
		// that arrive with no active window. A filter that returns null has consumed the key, so
		// the method returns true; no filter, or a returned event, means false.
		if (this.activeWindow != null) {
			return false;
		}
		else {
			char c = (char)keyChar;
			KeyEventFilter filter = KeyEventFilter.getInstance();
			if (filter != null) {
				if (filter.filterKey(new KeyEvent(CEEJToolkit.getDesktopComponent(), keyID, nativeTimeStamp, keyModifier, keyCode, c)) == null) {
					return true;
				}
			}
		}
		return false;
	}
	
	public native void startEventRecording();
	public native void stopEventRecording();
	public native boolean startEventPlayback(boolean loop);
	public native void stopEventPlayback();
	public native void setEventPlaybackFactor(float fraction);
	public native byte[] getRecordedEvents();
	public native void setRecordedEvents(byte[] events);

	public native void setMouseEnabled(boolean enabled);
	public native boolean isMouseEnabled();
	/**
	 * Hiding installs a 1x1 fully transparent custom cursor; both branches reach only the windows
	 * that exist when this is called.
	 */
	public void setCursorVisible(boolean state) {
		// On a standard JDK: the default cursor, or a blank one, on every window.
		java.awt.Cursor c = state ? java.awt.Cursor.getDefaultCursor() : java.awt.Toolkit.getDefaultToolkit().createCustomCursor(
				new java.awt.image.BufferedImage(1, 1, java.awt.image.BufferedImage.TYPE_INT_ARGB), new java.awt.Point(), "none");
		for (java.awt.Window w : java.awt.Window.getWindows())
			w.setCursor(c);
	}
	public native boolean isCursorVisible();
	public native void setCursorLocation(int x, int y);
	public native void moveCursor(int x, int y);
	public native int getCursorLocationX();
	public native int getCursorLocationY();
	public native boolean getKeyMap(char[] buttonValues);
	public native boolean setKeyMap(char[] buttonValues);
	public boolean needsCalibration() {
		// A standard JDK's pointer comes calibrated.
		return false;
	}
	/**
	 * Stores the array on the native GUI class and always reports success.
	 */
	public boolean setCalibrationData(int[] state) { SiegeGUI.ms_calibration = state; return true; }
	public void setCalibrationState(boolean enabled) { } // the pointer here needs no calibration

	public static native void enterGUILock();
	public static native void leaveGUILock();
	
	/**
	 * Filled lazily by the expressions that use it as the lock and wait object; concurrent first
	 * uses may each call classForName, which returns the same Class object.
	 */
	static Class desktopClass;
	
	/**
	 * Turns the checked ClassNotFoundException into an error, so the monitor expressions that use
	 * desktopClass can run inline without a try block.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
