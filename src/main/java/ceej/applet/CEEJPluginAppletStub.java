package ceej.applet;

import ceej.lang.VMSupport;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.StringTokenizer;

/**
 * A CEEJPluginAppletStub
 */
public class CEEJPluginAppletStub implements AppletStub {

  private int width = 100;
  private int height = 100;
  private java.net.URL codebase;
  private java.net.URL documentbase;
  private String classname;
  private AppletContext context;
  private Applet applet;
  private java.util.Hashtable parameter = new java.util.Hashtable();
  private java.awt.Frame frame;
  private ThreadGroup group;

  /**
     * set up this applet stub
     * @param java.applet.AppletContext The appletcontext.
     * @param java.net.URL The documentbase.
     */
  CEEJPluginAppletStub(AppletContext ac, java.net.URL db) {
    context = ac;
    documentbase = db;
    codebase = db;
    group = new java.lang.ThreadGroup("AppletGroup");
  }

  /**
     * Indicates that this applet stub is active.
     */
  public boolean isActive() {
    return ((CEEJPluginAppletContext)context).getActive();
  }

  /**
     * get the documentbase for this applet stub
     * @return java.net.URL The documentbase URL object
     */
  public java.net.URL getDocumentBase() {
    return documentbase;
  }

  /**
     * get the codebase for this applet stub
     * @return java.net.URL The codebase URL object
     */
  public java.net.URL getCodeBase() {
    return codebase;
  }

  /**
     * get the parameter for the key
     * @param String The parameter key
     * @return String The parameter string
     */
  public String getParameter(String name) {
    String key = name.toLowerCase();
    return (String)parameter.get(key);
  }

  /**
     * get the applet context for this applet stub
     * @return java.applet.AppletContext The AppletContext object
     */
  public java.applet.AppletContext getAppletContext() {
    return context;
  }

  /**
     * get the thread group for this applet stub
     * @return java.lang.ThreadGroup The ThreadGroup object
     */
  public ThreadGroup getGroup() {
    return group;
  }

  /**
     * resize the applet to the given width and height
     * @param int The new width.
     * @param int The new height.
     */
  public void appletResize(int w, int h) {
    if( applet != null ) {
      applet.setSize(w, h);
      applet.repaint();
    }
    java.awt.Insets is = frame.getInsets();
    frame.setSize( new java.awt.Dimension(w + is.left + is.right,
          h + is.top + is.bottom + 15));
    frame.invalidate();
    frame.repaint();
  }

  /**
     * get the classname of this applet stub
     * @return String The classname
     */
  public String getClassname() {
    return classname;
  }

  /**
     * get the width of this applet stub
     * @return int The width
     */
  public int getWidth() {
    return width;
  }

  /**
     * get the height of this applet stub
     * @return int The height
     */
  public int getHeight() {
    return height;
  }

  /**
     * get the applet for this applet stub
     * @return java.applet.Applet The java.applet.Applet object
     */
  public java.applet.Applet getApplet() {
    return applet;
  }

  /**
     * set the applet for this applet stub
     * @param java.applet.Applet The java.applet.Applet object.
     */
  public void setApplet(java.applet.Applet a) {
    applet = a;
  }

  /**
     * set the width of this applet stub
     * @param int The width.
     */
  public void setWidth(int width) {
    this.width = width;
  }

  /**
     * set the height of this applet stub
     * @param int The height.
     */
  public void setHeight(int height) {
    this.height = height;
  }

  /**
     * set the classname for this applet stub
     * @param String The class name.
     */
  public void setClassname(String classname) {
    this.classname = classname;
  }

    URL[] archives;
    String mArchivename = null;
    void setArchives(String aArchivename) {
	mArchivename = aArchivename;
    }

    URL[] getArchives() {
	if (archives==null && mArchivename != null) {
	    StringTokenizer aST = new StringTokenizer(mArchivename, ";,");
	    int c = aST.countTokens();
	    archives = new URL[c];
	    c = 0;
	    while (aST.hasMoreElements()) {
		String str = aST.nextToken();
		if (str != null) {
		    try {
			archives[c] = new URL(getCodeBase(), str);
			c++;
		    }
		    catch (MalformedURLException aMalformedURLException) {
			if (VMSupport.DEBUG)
			    aMalformedURLException.printStackTrace();
		    }
		}
	    }

	    if (c != archives.length) {
		URL[] tmp = archives;
		archives = new URL[c];
		System.arraycopy(tmp, 0, archives, 0, c);
	    } 
            /* getArchives needs only be called once to set
             * archives for this applet stub, therefore we now 
             * set mArchivename to null.
             */
	    mArchivename = null;
	}
	return archives;
    }
  /**
     * set the codebase for this applet stub
     * @param java.net.URL The url for the codebase.
     */
  public void setCodebase(java.net.URL cb) {
    codebase = cb;
  }

  /**
     * set the documentbase for this applet stub
     * @param java.net.URL The url for the documentbase.
     */
  public void setDocumentbase(java.net.URL db) {
    documentbase = db;
  }

  /**
     * add the key, value to this applet stub
     * @param String The key.
     * @param String The value.
     */
  public void putParameter(String key, String value) {
    Appletviewer.dbg("put parameter key="+key+", value="+value);
    parameter.put(key.toLowerCase(), value);
  }

  /**
     * set the frame for this applet stub
     * @param java.awt.Frame The frame.
     */
  public void setFrame(java.awt.Frame f) {
    frame = f;
  }

  /**
     * get the frame for this applet stub
     * @return java.awt.Frame the java.awt.Frame.
     */
  java.awt.Frame getFrame() {
    return frame;
  }
}
