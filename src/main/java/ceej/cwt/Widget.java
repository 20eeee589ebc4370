/*
 * Implements a rectangular on-screen widget whose state is a bitmask of flags, and which can drive
 * an optional native animation. Construction and restoring go through init, which hands the widget
 * to SiegeGUI.init. Every flag setter writes through setFlags, which notifies SiegeGUI.changed.
 * loadAnimation opens the animation URL as a pending default connection and then calls the native
 * animatorLoad. The private animatorInternal methods keep a small table of URL connections
 * addressed by integer handles. Mouse, key, property and repaint calls reach the native animator
 * only while nativeAnimator is nonzero.
 */
package ceej.cwt;

import ceej.lang.VMSupport;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;

public class Widget {
  
  /**
   * Each flag is a distinct power of two, so flags combine with | and are tested with &.
   */
  public static final int VISIBLE = 1;
  public static final int OPAQUE = 2;
  public static final int WINDOW = 4;
  public static final int PASSTHRU = 8;
  public static final int ENABLED = 16;
  public static final int MODAL = 32;
  /**
   * FLUSH is only OR-ed into the flags that skel_restoreObject passes to init.
   */
  private static final int FLUSH = 32768;
  
  protected Widget parent;
  
  int nativeWidget;
  Graphics nativeGraphics;
  protected Region updateRegion = new Region();
  
  /**
   * Initialised by a method call rather than a literal, so these finals are not compile-time
   * constants and reads are not folded to 0.
   */
  public final int gx = nothing(), gy = nothing();
  public final int width = nothing(), height = nothing();
  
  int flags;
  private int nativeAnimator;
  private AnimateEventListener listener;
  private Attribute animatorAttr;
  private Graphics animatorOffscreenGr;
  private URL animatorURL;
  private Connection [] animatorConnections;
  private Connection animatorDefaultConnection;
  /**
   * A single static scratch rectangle shared by all widgets, created lazily in update and
   * overwritten on each repaint.
   */
  static IntRect animatorUpdateRect;
  private static final String[] skel_transientFields = {
    "nativeWidget"
  };
  
  /**
   * ENABLED is always added to the caller's flags.
   */
  public Widget(Widget parent, int gx, int gy, int width, 
		int height, int flags) {
    init(parent, gx, gy, width, height, flags | ENABLED);
  }
  
  public Widget(Widget parent, int gx, int gy, int width, int height, int flags,
		int hole_insets_x1, int hole_insets_y1, int hole_insets_x2, int hole_insets_y2) {
    init(parent, gx, gy, width, height, flags | ENABLED, 
	 hole_insets_x1, hole_insets_y1, hole_insets_x2, hole_insets_y2);
  }
  
  /**
   * Produces VISIBLE | ENABLED, plus OPAQUE when opaque is true.
   */
  public Widget(Widget parent, int gx, int gy, int width, int height,
		boolean opaque) {
    this(parent, gx, gy, width, height, 
	 VISIBLE | ENABLED | (opaque ? OPAQUE : 0));
  }
  
  public Widget(int gx, int gy, int width, int height, boolean opaque) {
    this(null, gx, gy, width, height, 
	 VISIBLE | ENABLED | (opaque ? OPAQUE : 0));
  }
  
  /**
   * Runs no init, so every field keeps its default value.
   */
  Widget() { }
  
  public void add(Widget child) { child.setParent(this); }
  
  private void disposeWidget() { SiegeGUI.dispose(this); }
  
  public void dispose() {
    // The animator is torn down first, then its offscreen graphics and attribute, and the widget
    // itself last.
    if (isAnimated())
      animatorDispose();
    if (animatorOffscreenGr != null) {
      animatorOffscreenGr.dispose();
      animatorOffscreenGr = null;
    }
    if (animatorAttr != null) {
      animatorAttr.dispose();
      animatorAttr = null;
    }
    disposeWidget();
  }
  
  native void setBoundsNative(int gx, int gy, int width, int height, 
			      boolean moved);
  
  public void setBounds(int gx, int gy, int width, int height, boolean moved) {
    setBoundsNative(gx, gy, width, height, moved);
    // After a bounds change the offscreen graphics is discarded; the field is cleared before
    // dispose is called on it.
    if (animatorOffscreenGr != null) { 
      Graphics g = animatorOffscreenGr;
      animatorOffscreenGr = null;
      g.dispose();
    }
  }
  
  public void setVisible(boolean visible) {
    int oldFlags = getFlags();
    
    // setFlags is reached only when the bit actually changes, so repeated calls with the same
    // value trigger no SiegeGUI.changed.
    if (visible && (oldFlags & VISIBLE) == 0)
      setFlags(oldFlags | VISIBLE);
    else if (! visible && (oldFlags & VISIBLE) != 0)
      setFlags(oldFlags & ~VISIBLE);
  }
  
  public final boolean isVisible() { return (getFlags() & VISIBLE) != 0; }
  
  public void setEnabled(boolean enabled) {
    int oldFlags = getFlags();
    
    if (enabled && (oldFlags & ENABLED) == 0)
      setFlags(oldFlags | ENABLED);
    else if (! enabled && (oldFlags & ENABLED) != 0)
      setFlags(oldFlags & ~ENABLED);
  }
  
  public final boolean isEnabled() { return (getFlags() & ENABLED) != 0; }
  
  public void setModal(boolean modal) {
    int oldFlags = getFlags();
    
    if (modal && (oldFlags & MODAL) == 0)
      setFlags(oldFlags | MODAL);
    else if (! modal && (oldFlags & MODAL) != 0)
      setFlags(oldFlags & ~MODAL);
  }
  
  public final boolean isModal() { return (getFlags() & MODAL) != 0; }
  
  public Graphics getGraphics() { return nativeGraphics; }
  
  public void invalidate() { invalidate(gx, gy, width, height); }
  
  public void invalidate(int gx, int gy, int width, int height) { SiegeGUI.invalidate(this); }
  public native void validate(int gx, int gy, int width, int height);
  public void moveToFront() { SiegeGUI.moveToFront(this); }
  public native void moveToBack();
  public native void moveBefore(Widget widget);
  public native void moveBehind(Widget widget);
  public native void dragWidget(int gx, int gy, int width, int height);
  public void setMouseCapture(Widget widget) { SiegeGUI.ms_capture = widget; }
  
  public Widget getParent() { return parent; }
  
  public native Widget getRootParent();
  public native Widget getFrontmostChild();
  public native Widget getBackmostChild();
  public native Widget getHindSibling();
  public native Widget getForeSibling();
  
  /**
   * Uses the same test as isVisible and does not consult the parent chain.
   */
  public boolean isShowing() { return (getFlags() & VISIBLE) != 0; }
  
  public void loadAnimation(String name, Object o) {
    try {
      // animatorURL is assigned before the connection opens, so it keeps the new value even when
      // opening fails and animatorLoad is skipped.
      animatorURL = new URL(name);
          
      /* Open the url connection */
      Connection conn = new Connection();
      conn.url = animatorURL;
      conn.urlConnection = conn.url.openConnection();
      conn.inputStream = conn.urlConnection.getInputStream();
      // getContentLength gives -1 when the length is unknown.
      conn.size = conn.urlConnection.getContentLength();
      animatorDefaultConnection = conn;
    } catch (Exception e) {
      System.out.println("Error opening: " + name);
      e.printStackTrace();
      return;
    }
    /* Load the animation */
    animatorLoad(name, o);
  }
  
  public final boolean isAnimated() { return nativeAnimator != 0; }
  
  public String getProperty(String property, String propertyName) {
    // Returns null whenever no animator is loaded.
    if (isAnimated())
      return animatorGetProperty(property, propertyName);
    return null;
  }
  
  public boolean setProperty(String property, 
				      String name, String value) {
    if (isAnimated())
      return animatorSetProperty(property, name, value);
    return false;
  }
  
  public native boolean deliverMouseEvent(int type, int x, int y, 
						  int clickCount,
						  long when);
  public native boolean deliverKeyEvent(int type, int keyCode, int keyLocation,
						int modifiers,
						long when);
      
  public void addAnimateEventListener(AnimateEventListener listener) {
    // There is one listener slot: a new listener replaces the old one, and null is ignored.
    if (listener != null)
      this.listener = listener;
  }
      
  public void removeAnimateEventListener(AnimateEventListener listener) {
    // Clears the slot only when the same instance is passed.
    if (this.listener == listener)
      this.listener = null;
  }
      
  public boolean handleMouseEvent(int type, int x, int y, int clickCount, 
					  long when) {
    if (isAnimated())
      return animatorHandleMouseEvent(type, x - gx, y - gy, clickCount, when);
    else
      return false;
  }
      
  public boolean handleKeyEvent(int type, int keyCode, int keyLocation, 
					  int modifiers, long when) {
    // Only key-pressed events reach the animator, and the result is false even then.
    if (isAnimated()) {
      switch (type)  {
      case 401: /* key pressed */
	animatorHandleKeyEvent((char) keyLocation, (char) keyCode);
	break;
      } 
    } 
    return false;
  }
  
  public boolean handleAnimateEvent(String action, Hashtable actionInfo) {
    if (listener != null)
      return listener.animateEvent(this, action, actionInfo);
    return false;
  }
  
  public void handleChildStateChangeEvent(Widget child) {
  
  }
  
  public void handleStateChangeEvent() {
    // Propagates one level up; a widget without a parent does nothing.
    if (parent != null)
      parent.handleChildStateChangeEvent(this);
  }
      
  public void update(Graphics g) {
    if (isAnimated()) {
      int ux, uy, uwidth, uheight;

      // The repaint area is the update region's bounding rectangle made local, e.g. rect x = 120
      // with gx = 100 gives ux = 20; with no region the whole widget is repainted.
      if (updateRegion != null) {
	if (animatorUpdateRect == null)
	  animatorUpdateRect = new IntRect();
	updateRegion.getRect(animatorUpdateRect);
	ux = animatorUpdateRect.x - gx;
	uy = animatorUpdateRect.y - gy;
	uwidth = animatorUpdateRect.width;
	uheight = animatorUpdateRect.height;
      } else {
	ux = 0; uy = 0;
	uwidth = width; uheight = height;
      }
      animatorRepaint(ux, uy, uwidth, uheight);
    }
  }
  
  boolean init(Widget parent, int gx, int gy, int width, 
		      int height, int flags, 
		      int hole_insets_x1, int hole_insets_y1,
		      int hole_insets_x2, int hole_insets_y2) { return SiegeGUI.init(this, parent, gx, gy, width, height, flags); }
  
  boolean init(Widget parent, int gx, int gy, int width, 
	       int height, int flags) {
    return init(parent, gx, gy, width, height, flags, 0, 0, 0, 0);
  }
      
  native void initOffscreen(int gx, int gy, int width, int height, int pixelDepth,
			    int[] dim, int transparency);
      
  public final native boolean animatorSupport();
  final native void animatorLoad(String url, Object o);
  final native void animatorRepaint(int x, int y, int width, int height);
  final native String animatorGetProperty(String property,
						  String propertyName);
  final native boolean animatorSetProperty(String property,
						   String propertyName,
						   String value);
  final native void animatorDispose();
  final native boolean animatorHandleKeyEvent(char type, char key);
  private final native boolean animatorHandleMouseEvent(int type, int x, int y, 
						  int clickCount, long when);
      
  private int animatorInternalOpenURL(String url, byte[] prefix) {
    /* Allocate the connection table */
    if (animatorConnections == null)
      animatorConnections = new Connection[5];
      
    /* Search for a free slot */
    for (int i = 0; i < animatorConnections.length; i++) {
      if (animatorConnections[i] != null)
	continue; /* already assigned */
	  
      /* If url is the first url, it is the animation file */
      if (animatorDefaultConnection != null) {
	if (url.equals(animatorDefaultConnection.url.toString())) {
	  animatorConnections[i] = animatorDefaultConnection;
	  animatorDefaultConnection = null;
	  return i;
	}
      } else {
	Connection conn = new Connection();
	try {
	  /* try to build relative URL between the animation URL and the requested URL */
	  conn.url = new URL(animatorURL, url);
	  System.out.println("animator load URL : " + conn.url);
	  /* Open the url connection */
	  conn.urlConnection = conn.url.openConnection();
	  conn.inputStream = conn.urlConnection.getInputStream();
	  conn.size = conn.urlConnection.getContentLength();
		  
	  animatorConnections[i] = conn;
	  return i;
	} catch (Exception e) {
	  System.out.println("Error opening: " + url);
	  e.printStackTrace();
	  // On failure the search stops and -1 is returned.
	  break;
	}
      }
    }
    /* No slot was assigned */
    return -1;
  }
      
  private int animatorInternalReadBytes(int urlHandle, byte[] buffer) {
    if (urlHandle >= 0 && urlHandle < animatorConnections.length) {
      Connection conn = animatorConnections[urlHandle];
      if (conn != null) {
	try {
	  // Returns the byte count from read, or -1 for end of stream, an out-of-range handle, an
	  // empty slot or any thrown error.
	  return conn.inputStream.read(buffer, 0, buffer.length);
	} catch (Throwable t) {
	  t.printStackTrace();
	  return -1;
	}
      }
    }
    return -1;
  }
      
  private void animatorInternalCloseConnection(int urlHandle) {
    if (urlHandle >= 0 && urlHandle < animatorConnections.length) {
      Connection conn = animatorConnections[urlHandle];
      // The slot is freed before closing, so the handle becomes reusable even if close throws.
      animatorConnections[urlHandle] = null;
      if (conn != null) {
	try {
	  conn.inputStream.close();
	} catch (Throwable t) { 
	  t.printStackTrace(); 
	}
      }
    }
  }
  
  int getFlags() { return flags; }
  void setFlags(int flags) { this.flags = flags; SiegeGUI.changed(this); }
  native void setParent(Widget parent);
  static int nothing() { return 0; } // on a standard JDK no native side sets these
  
  public native void setHoleInsets(int x1, int y1, int x2, int y2);
  public native void setInsets(int x1, int y1, int x2, int y2);
  
  /**
   * The desktop, parent, graphics and update region are restored before init is called; the
   * desktop itself is not reinitialized here.
   */
  void skel_restoreObject() {
    // The desktop, parent, graphics and update region are restored before any re-init that uses
    // them.
    VMSupport.ensureObjectRestored(Desktop.desktop);
    VMSupport.ensureObjectRestored(parent);
    VMSupport.ensureObjectRestored(nativeGraphics);
    VMSupport.ensureObjectRestored(updateRegion);
    
    if (Desktop.desktop != this)
      init(parent, gx, gy, width, height, flags | FLUSH);
  }
  
  static class Connection {
    URL url;
    URLConnection urlConnection;
    InputStream inputStream;
    int size;
  }
}
