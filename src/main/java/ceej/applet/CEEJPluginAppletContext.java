/*
 * Serves as the applet context for one applet, which is reached through
 * CEEJPluginAppletviewer.getStub() for lookups and start/stop. When a security manager is
 * installed, image and audio requests first pass a connect check. Each URL that passes is recorded
 * in filesLoaded, so saveRememberedFiles can later copy every fetched resource into a local
 * directory tree. Audio bytes are read fully into memory and kept in mHash for http URLs, so
 * repeat requests skip the network. Applets can also keep input streams under string keys in
 * mStreams.
 */
package ceej.applet;

import ceej.awt.CEEJToolkit;
import ceej.lang.VMSupport;

import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AudioClip;
import java.awt.Image;
import java.awt.Label;
import java.awt.Toolkit;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * This is the stub appletcontext for the CEEJPluginAppletviewer.
 * <p>
 */
public class CEEJPluginAppletContext implements AppletContext {

  Label label;
    /**
     * Maps a sound URL to its downloaded bytes; add2Cache only stores http URLs, so https or file
     * clips are read again on every request.
     */
    Hashtable mHash = new Hashtable();
    static String sFileSeparator = VMSupport.getSystemProperty("file.separator", "/");
    /**
     * Starts true, so the first setActive(true) does nothing and only a change of state reaches
     * the applet.
     */
    boolean mActive = true;
    /**
     * Keeps URLs in first-request order with no duplicates, because rememberURL checks contains
     * before adding.
     */
    private Vector filesLoaded = new Vector();

    /* Applet API functions: */

    public AudioClip getAudioClip(URL aCodeBase) {

    // checkConnect throws SecurityException when the connection is denied, so a refused URL is
    // neither remembered nor loaded.
    if(System.getSecurityManager() != null)
      System.getSecurityManager().checkConnect(
          aCodeBase.getHost(),
          aCodeBase.getPort());

	rememberURL(aCodeBase);
  return new CEEJAppletAudioClip(aCodeBase, load(aCodeBase));
    }

    public java.awt.Image getImage(java.net.URL aURL) {

    if(System.getSecurityManager() != null)
      System.getSecurityManager().checkConnect(
          aURL.getHost(),
          aURL.getPort());

	rememberURL(aURL);

	Toolkit aToolkit = Toolkit.getDefaultToolkit();
	// prepareImage with -1, -1 and a null observer starts loading at the image's own size without
	// waiting, so the image returned here is already loading.
	Image ret = aToolkit.getImage(aURL);

	// to prepare:
	aToolkit.prepareImage(ret, -1, -1, null);

  return ret;
    }

  public Applet getApplet(String name) {
    if (name == null)
      return null;

    // Matching is an exact, case-sensitive compare with the stub's class name; any other name
    // gives null.
    CEEJPluginAppletStub as = CEEJPluginAppletviewer.getStub();
    if (name.equals(as.getClassname())) {
      return as.getApplet();
    } else
      return null;
  }

  public Enumeration getApplets() {
    Vector v = new Vector(1);

    v.addElement(CEEJPluginAppletviewer.getStub().getApplet());
    return v.elements();
  }

  public void showDocument(java.net.URL doc) {
    showDocument(doc, null);
  }

  public void showDocument(java.net.URL doc, String where) {
    // A browser is launched only on Windows for http or https documents; every other case is just
    // printed below.
    if (CEEJToolkit.isWindows() && isWebURL(doc)) {
      if(System.getSecurityManager() != null)
        System.getSecurityManager().checkConnect(
            doc.getHost(),
            doc.getPort());
      try {
        // An IOException from exec is ignored, so a failed launch still reaches the printout.
        Runtime.getRuntime().exec(new String[] { "explorer", doc.toExternalForm() });
      } catch (java.io.IOException ignored) {
      }
    }
    System.out.println("Applet.showDocument("+
         doc+(where != null ? "#" + where : "")+")");
  }

  private static boolean isWebURL(URL aURL) {
    String protocol = aURL.getProtocol();
    return "http".equalsIgnoreCase(protocol) || "https".equalsIgnoreCase(protocol);
  }

  public void showStatus(String status) {
    // A null status is treated as empty; the label is only touched when the text changes, and
    // nothing happens when no label is set.
    status = (status != null ? status : "");
    String oldStatus;
    if (label != null) {
      oldStatus = label.getText();
      if (oldStatus == null || !status.equals(oldStatus))
        label.setText(status);
    }
  }


  // necessary for sound caching.
  private void add2Cache(URL aCodeBase, byte[] aData) {
      if (aCodeBase.getProtocol().equals("http")) {
          Appletviewer.dbg("Adding '" + aCodeBase.toExternalForm() + "' to sound cache.");
          mHash.put(aCodeBase, aData);
      }
  }

  private byte[] findURLinCache(URL aCodeBase) {
      byte[] ret = (byte[]) mHash.get(aCodeBase);
      if ( ret != null){
          Appletviewer.dbg("Returned sound file '" + aCodeBase.toExternalForm() + "' from sound cache.");
      }
      return ret;
  }

    /**
     * Returns cached bytes when present; otherwise reads the stream one byte at a time. An
     * IOException leaves the result null and adds nothing to the cache.
     */
    private byte[] load(URL aCodeBase) {
      byte[] ret = findURLinCache(aCodeBase);

      // is the clip already in the cache?
      if (ret != null)
          return ret;

      InputStream in = null;
      ByteArrayOutputStream out = null;
      int i;

      try {
          in = aCodeBase.openStream();
          out = new ByteArrayOutputStream();

          while ((i = in.read()) != -1) {
            out.write(i);
          }

          ret = out.toByteArray();
          add2Cache(aCodeBase, ret);
      } catch (IOException ignore){
      } finally {
          if (in != null) {
              try {
                  in.close();
              } catch (IOException ignore){}
              in = null;
          }
          if (out != null) {
              try {
                  out.close();
              } catch (IOException ignore){}
              out = null;
          }
      }

      return ret;
  }

  /* Normal AppletContext functions */

  public void setLabel(Label aLabel) {
    this.label = aLabel;
  }

  /**
   * Parses an integer from the value after cutting it at any "%"; for "120" it returns 120. If
   * parsing fails it prints an error and returns last unchanged.
   */
  private static int getWidthHeightParameter(String aVal, int last){

    int ret = last;
    int pos;

    try {
      pos = aVal.indexOf("%");
      if (pos != -1) {
        aVal = aVal.substring(0,pos);
      }

      ret = new Integer(aVal).intValue();

      if (pos != -1){
        ret = (int)(last*(100.f / (float)ret));
      }
    } catch(Exception aException){
      System.err.println("Error passing WIDTH tag within html-file");
    }

    return ret;
  }
    
    boolean getActive() {
	return mActive;
    }
    /**
     * Does nothing when the state is unchanged; otherwise it records the new state and starts or
     * stops the stub's applet to match.
     */
    void setActive(boolean aActive) {
	if (aActive == mActive)
	    return;
	mActive = aActive;
	Applet aApplet = CEEJPluginAppletviewer.getStub().getApplet();
	if (mActive)
	    aApplet.start();
	else 
	    aApplet.stop();
    }
    
    /* Caching files */
    public void rememberURL(URL url) {
	if (!filesLoaded.contains(url)) {
	    Appletviewer.dbg("added " + url.toExternalForm() + " to file cache.");
	    try {
		filesLoaded.addElement(url);
	    } catch (Exception e) { e.printStackTrace(); }
	}
    }


    public void saveRememberedFiles(String localpath) {
	System.out.println("----------------------------------------------");
	System.out.println("Saving...");
	for (int i=0; i<filesLoaded.size(); i++) {
	    URL url = (URL) filesLoaded.elementAt(i);
	    String tmp = localName(localpath, url);
	    if (url!=null && tmp!=null) {
		System.out.println("-> " + tmp);
		save(url, tmp);
	    } else
		Appletviewer.dbg("failed to save:" + url.toExternalForm());
	}
	System.out.println(filesLoaded.size() + " Files saved.");
	System.out.println("----------------------------------------------");
    }

    String localName(String localpath, URL url) {
	File aFile = new File(localpath);
	String local = aFile.getAbsolutePath();
	if (!local.endsWith("/"))
	    local += File.separator;
	String remotename = url.toExternalForm();
	int protstart = remotename.indexOf("://");
	if (protstart==-1)
	    protstart = 0;
	else
	    protstart += 3;
	remotename = remotename.substring(remotename.indexOf("/", protstart)+1);

	if ('/'!=File.separatorChar) {
	    remotename = remotename.replace('/', File.separatorChar);
	} else
	    remotename = remotename.replace('\\', File.separatorChar);

	remotename = local + remotename;
	if (remotename.endsWith(File.separator))
	    remotename += "siege.htm";

	return remotename;
    }

    /**
     * Deletes any existing file and creates missing parent directories before copying. Any
     * exception is swallowed and only logged as FAILED, and the finally block closes both streams.
     */
    void save(URL url, String aFile) {
	Appletviewer.dbg("saving file: " + aFile);
	InputStream in = null;
	BufferedOutputStream bos = null;
	FileOutputStream out = null;

	try {
	    in = url.openConnection().getInputStream();

	    // remove old file
	    File f = new File(aFile);
	    if (f.exists()) {
		Appletviewer.dbg("overwriting: " + aFile);
		f.delete();
	    }

	    // create parent directory
	    int index = aFile.lastIndexOf(File.separatorChar);
	    if (index != -1) {
		String path = aFile.substring(0, index);
		File p = new File(path);
		if (!p.exists())
		    p.mkdirs();
	    }

	    out = new FileOutputStream(f);
	    bos = new BufferedOutputStream(out);
	    int i;
	    while ((i = in.read()) != -1) {
		bos.write(i);
	    }
	    bos.flush(); bos.close(); bos = null;
	    Appletviewer.dbg("OK!");
	} catch (Exception exception) {
	    Appletviewer.dbg("FAILED: ");
	}
	finally {
	    if (out != null) {
		try {out.close(); out = null;} catch (IOException e) {}
	    }
	    if (in != null) {
		try {in.close(); in = null;} catch (IOException e) {}
	    }
	}
    }

    /**
     * The streams that applets keep under a key, as AppletContext asks.
     */
    private final java.util.Hashtable mStreams = new java.util.Hashtable();

    /**
     * The key must be non-null, since Hashtable throws NullPointerException for a null key.
     */
    public void setStream(String key, java.io.InputStream stream) throws java.io.IOException
    {
        // A null stream removes the key.
        if (stream == null)
            mStreams.remove(key);
        else
            mStreams.put(key, stream);
    }

    public java.io.InputStream getStream(String key)
    {
        return (java.io.InputStream)mStreams.get(key);
    }

    public java.util.Iterator getStreamKeys()
    {
        // The iterator works on the live key set, so calling setStream while iterating makes it
        // fail with ConcurrentModificationException.
        return mStreams.keySet().iterator();
    }
}
