/*
 * Runs one applet inside this VM from settings filled in by a browser plugin: the document base,
 * codebase, class name and '&'-joined parameters become a stub, and that stub drives a private
 * class loader, a Frame and the applet's init/start calls. main and reload build a fresh viewer in
 * the static sThis, and the static helpers terminate, getStub and removeApplet all read that one
 * shared instance. The nested loader first downloads every archive the stub lists into an
 * in-memory table, then serves classes from cache, system, archives or the codebase, in that
 * order.
 */
package ceej.applet;

import ceej.awt.CEEJToolkit;
import ceej.cwt.Desktop;
import ceej.lang.VMSupport;

import java.applet.Applet;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class CEEJPluginAppletviewer {

	private CEEJPluginAppletContext mContext;

	private CEEJPluginAppletStub mStub;

	private static CEEJPluginAppletviewer sThis;

	static final boolean isWindowsCE = CEEJToolkit.isWindowsCE();

	// tell all applets to terminate
	public static void terminate() {
		// getStub reads sThis, so main or reload must already have run; the applet is stopped
		// before it is destroyed, and its thread group is stopped last.
		dbg("terminate");
		getAppletviewer();
		Applet applet = getStub().getApplet();
		if (applet != null) {
			applet.stop();
			applet.destroy();
			removeApplet(applet);
		}
	}

	// reload active applets
	public static void reload() {
		dbg("reload");
		// Replaces the shared instance rather than re-initialising it, so the old stub and loader
		// are dropped and the archives are downloaded again.
		sThis = new CEEJPluginAppletviewer();
		sThis.init();
	}

	public static void dbg(String inS) {
		if (VMSupport.DEBUG) {
			System.err.println("DBG" + ">" + inS);
		}
	}

	static void verbose(String inS) {
		if (VMSupport.VERBOSE) {
			System.out.println(inS);
		}
	}

	public static CEEJPluginAppletviewer getAppletviewer() {
		return sThis;
	}

	public static void main(String[] inArgs) {
		dbg("main()");
		// Desktop.getDesktop is called first, before any applet Frame is created.
		Desktop.getDesktop();
		sThis = new CEEJPluginAppletviewer();
		sThis.init();
	}

	CEEJPluginAppletviewer() {
		dbg("CEEJPluginAppletviewer()");
		mContext = new CEEJPluginAppletContext();
	}

	public static CEEJPluginAppletStub getStub() {
		dbg("getStub()");
		return sThis.mStub;
	}

	// What the browser hands the plugin comes here from settings: ceej.applet.plugin.codebase,
	// .documentbase, .code and .params ("name=value" pairs separated by '&').
	public String getCodeBase() {
		return VMSupport.getSystemProperty("ceej.applet.plugin.codebase");
	}

	public String getDocumentBase() {
		return VMSupport.getSystemProperty("ceej.applet.plugin.documentbase");
	}

	public String getCode() {
		return VMSupport.getSystemProperty("ceej.applet.plugin.code");
	}

	public String getParameterValue(int inIndex) {
		// An empty or missing property splits to one empty entry, which has no '=' and so yields
		// null. For "a=1&b=x=y", index 1 gives "x=y", because only the first '=' splits.
		String[] params = VMSupport.getSystemProperty("ceej.applet.plugin.params", "").split("&");
		return inIndex < params.length && params[inIndex].indexOf('=') > 0 ? params[inIndex].substring(params[inIndex].indexOf('=') + 1) : null;
	}

	public String getParameterName(int inIndex) {
		// Returns null past the last entry and also for an entry with no '=' or one starting with
		// '='; createStub stops at the first null, so entries after such an entry are not read.
		String[] params = VMSupport.getSystemProperty("ceej.applet.plugin.params", "").split("&");
		return inIndex < params.length && params[inIndex].indexOf('=') > 0 ? params[inIndex].substring(0, params[inIndex].indexOf('=')) : null;
	}

	// create application stub
	// fail on error only; not if there are missing attributes
	private CEEJPluginAppletStub createStub() throws MalformedURLException {
		String docuURL = getDocumentBase();
		dbg("createStub() using " + docuURL);
		// A missing or malformed document base throws here, and init then gives up without
		// creating an applet.
		URL u = new URL(docuURL);
		CEEJPluginAppletStub answer = new CEEJPluginAppletStub(mContext, u);
		// codeBase
		dbg("createStub() codebase =  ");
		String cb = getCodeBase();
		if (cb == null)
			dbg("null");
		else
			dbg("not null");
		dbg(cb);
		if ((cb != null) && (cb.length() > 0)) {
			// Backslashes become slashes and a trailing slash is forced so relative lookups
			// resolve inside the folder, e.g. "applets\demo" becomes "applets/demo/" resolved
			// against the document base.
			cb = cb.replace('\\', '/');
			if (!cb.endsWith("/"))
				cb += "/";
			URL u2 = null;
			if (cb.indexOf("http://") >= 0) {
				u2 = new URL(cb);
			} else {
				u2 = new URL(u, cb);
			}
			answer.setCodebase(u2);
		}
		// className
		dbg("createStub() codebase =  ");
		String classname = getCode();
		dbg(classname);
		if ((classname != null) && (classname.length() > 0)) {
			// The suffix test ignores case but the cut keeps the original case: "Demo.CLASS"
			// becomes "Demo".
			String tmp = classname.toLowerCase();
			int idx = tmp.endsWith(".class") ? tmp.length() - ".class".length() : -1;
			if (idx >= 0) {
				classname = classname.substring(0, idx);
			}
			answer.setClassname(classname);
		}
		// get each parameter
		int idx = 0;
		// Each entry is also stored as a parameter; width and height are additionally converted
		// against the screen width or height and applied to the stub.
		for (;;) {
			String name = getParameterName(idx);
			if (name == null)
				break;
			String value = getParameterValue(idx++);
			answer.putParameter(name, value);
			if (name.equalsIgnoreCase("width"))
				answer.setWidth(CEEJAppletContext.getWidthHeightParameter(value, Toolkit.getDefaultToolkit().getScreenSize().width));
			else if (name.equalsIgnoreCase("height"))
				answer.setHeight(CEEJAppletContext.getWidthHeightParameter(value, Toolkit.getDefaultToolkit().getScreenSize().height));
		}
		dbg("createStub() returning");
		return answer;
	}

	/** Init the applet viewer. */
	public void init() {
		dbg("init()");
		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		// create a new applet context
		mContext = new CEEJPluginAppletContext();
		try {
			mStub = createStub();
		} catch (MalformedURLException mue) {
			dbg(mue.getMessage());
			return;
		}
		CEEJPluginAppletStub stub = mStub;
		Applet applet = createAppletInstance(stub);
		if (applet != null) {
			// Nothing is shown if the class could not be loaded; createAppletInstance has already
			// shown the error.
			final Frame frame = new Frame();
			stub.setFrame(frame);
			applet.getAppletInfo();
			frame.setLayout(new BorderLayout());
			frame.setBackground(Color.lightGray);

			int width = stub.getWidth();
			int height = stub.getHeight();

			applet.setSize(width, height);
			frame.add("Center", applet);

			// The frame gets its peer before applet.init so the applet can use a live component
			// there; only after init are the insets known for sizing.
			frame.addNotify();
			applet.init();
			Insets insets = frame.getInsets();
			// Frame size is the applet size plus insets plus 15 extra pixels of height, e.g.
			// 200x100 with insets 20 top and 4 elsewhere gives 208x143.
			frame.setSize(new Dimension(width + insets.left + insets.right, height + insets.top + insets.bottom + 15));
			frame.layout();
			// The applet's peer is dropped and re-created after the layout pass, then the frame is
			// repainted.
			applet.removeNotify();

			applet.addNotify();

			frame.repaint();

			// Center the applet
			Dimension frameSize = frame.getSize();
			// Centres the frame on the screen, e.g. a 1024x768 screen and a 208x143 frame give
			// location 408,313.
			frame.setLocation(screenSize.width / 2 - frameSize.width / 2, screenSize.height / 2 - frameSize.height / 2);
			frame.setVisible(true);

			applet.start();
		}
		dbg("Init done");
	}

	// create applet instance using ClassLoader
	Applet createAppletInstance(CEEJPluginAppletStub stub) {
		dbg("createAppletInstance()");
		String classname = stub.getClassname();
		Applet answer = null;
		AppletClassLoader loader = null;
		try {
			loader = new AppletClassLoader(this, stub);
			// Passing true asks the loader to resolve the class; any failure, including a cast to
			// Applet that does not hold, shows an alert and returns null.
			Class c = loader.loadClass(classname, true);
			answer = (Applet) c.newInstance();
		} catch (Exception e) {
			final Frame frame = new Frame();
			new AlertDialog(frame, "Invoke error: " + classname);
			return null;
		}
		// The stub and applet are linked both ways before init calls any applet method.
		answer.setStub(stub);
		stub.setApplet(answer);
		return answer;
	}

	// remove an applet
	protected static void removeApplet(Applet inApplet) {
		CEEJPluginAppletStub aps = getStub();
		// Only acts when the given applet is the one held by the current stub.
		if ((aps != null) && (aps.getApplet() == inApplet)) {
			// remove applet's threadgroup
			ThreadGroup tg = aps.getGroup();
			tg.stop();
			dbg("Thread group stopped");
		}
	}

	protected void save() {
		dbg("save()");
		mContext.saveRememberedFiles("SAVED_APPLETS");
	}

	protected void startstop() {
		dbg("startstop()");
		mContext.setActive(!mContext.getActive());
	}

	/**
	 * Loader for one applet, fed by a stub. cache maps class names to classes defined here;
	 * zipCache maps archive entries to their bytes, keyed by dotted class name for .class files
	 * and by slash path for everything else.
	 */
	static class AppletClassLoader extends ClassLoader {
		// Hashtable that maps class names to previously loaded classes.
		private Hashtable cache;
		private Hashtable zipCache;
		private CEEJPluginAppletStub stub;
		private final CEEJPluginAppletviewer outer;

		AppletClassLoader(CEEJPluginAppletviewer viewer, CEEJPluginAppletStub stub) {
			this.outer = viewer;
			cache = new Hashtable();
			zipCache = new Hashtable();
			this.stub = stub;
			dbg("caching archives...");
			try {
				// Archives are read eagerly in the constructor; any failure is ignored, so loading
				// then falls back to the codebase.
				cacheArchives();
			} catch (Exception e) {
			}
			dbg("done.");
		}

		String getServer() {
			dbg("getServer())");
			String docURL = stub.getCodeBase().toExternalForm();
			String server = null;
			try {
				// An http or file codebase is returned whole, so fixUrl's "/name" branch appends
				// to the full codebase text, not only a host.
				if (docURL.startsWith("http") || docURL.startsWith("file"))
					server = docURL;
				else {
					URL u = new URL(docURL);
					server = u.getHost();
				}
			} catch (Exception e) {
				dbg(e.toString());
			}
			return server;
		}

		String fixUrl(String url) {
			dbg("fixURL(" + url + ")");
			// Absolute http/file names pass through, "/x" is appended to getServer(), and other
			// names are appended to the codebase text when it starts with http or file.
			if (url.startsWith("http:") || url.startsWith("file:"))
				return url;
			else if (url.startsWith("/"))
				return getServer() + url;
			else {
				String answer = "";
				String docURL = stub.getCodeBase().toExternalForm();
				if (docURL.startsWith("http") || docURL.startsWith("file"))
					answer = docURL + url;
				else {
					// codebase has no protocol: build the URL from the server
					String docBase = getServer();
					if (!docBase.endsWith("/"))
						docBase += "/";
					// Only a codebase starting with '.' is inserted between server and name.
					if (docURL.startsWith("."))
						docBase += docURL;
					if (docURL.length() > 0)
						docBase += "/";
					answer = docBase + url;
				}
				return answer;
			}
		}

		public InputStream getResourceAsStream(String name) {
			try {
				dbg("getResourceAsStream(" + name + ") from archive cache...");
				// strip leading '/', because ZIP-files don't have
				// leading '/'.
				String adaptedName = name;
				// Archive keys have no leading slash, so "/img/a.gif" is looked up as "img/a.gif".
				if (adaptedName.startsWith("/"))
					adaptedName = adaptedName.substring(1);
				// try the archives before the network
				byte data[] = loadFromArchiveCache(adaptedName);
				if (data != null) {
					return new ByteArrayInputStream(data);
				}
				dbg("failed, " + "getResourceAsStream(" + name + ") from network.");
				verbose("[loaded resource " + name + ") from network.");
				// Falls back to fetching the name from the network; any failure returns null
				// rather than throwing.
				URL url = new URL(fixUrl(name));
				dbg(url.toString());
				InputStream urlStream = url.openStream();
				return new BufferedInputStream(urlStream);
			} catch (Exception e) {
				dbg(e.getMessage());
			}
			return null;
		}

		public URL getResource(String name) {
			dbg("getResource(" + name + ")");
			URL url = null;
			try {
				// look the resource up relative to this class
				url = this.getClass().getResource(name);
				if (url != null) {
					dbg("Loading URL resource from class.");
					((CEEJPluginAppletContext) stub.getAppletContext()).rememberURL(url);
				} else {
					// If no handler exists for this URL form, the exception is caught and null is
					// returned.
					url = new URL("res://" + name);
					dbg("Loading URL resource from: " + url.toExternalForm());
				}
			} catch (Throwable e) {
				dbg(e.getMessage());
			}
			return url;
		}

		private byte[] loadFromCodebase(String name) {
			// "pkg.Foo" becomes "pkg/Foo.class", and the URL is the codebase text with that path
			// appended directly.
			name = name.replace('.', '/');
			name = name + ".class";
			dbg("try to load:" + name);
			URL codeBase = stub.getCodeBase();
			InputStream is = null;
			InputStream bis = null;
			URL url = null;
			byte[] buffer = new byte[2048];
			int nSize = 0;
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				url = new URL(codeBase + name);
				dbg("read from url:" + url.toExternalForm());
				((CEEJPluginAppletContext) stub.getAppletContext()).rememberURL(url);
				url.openConnection();
				is = url.openStream();
				if ((is instanceof BufferedInputStream))
					bis = (BufferedInputStream) is; // it already is buffered
				else
					bis = new BufferedInputStream(is);
				// Reads until read returns 0 or -1.
				while ((nSize = bis.read(buffer, 0, buffer.length)) != 0) {
					if (nSize == -1) {
						// stop on 0 or -1
						break;
					}
					bos.write(buffer, 0, nSize);
				}
				verbose("[loaded " + name + " from " + codeBase.toString() + "]");
			} catch (IOException ioe) {
				dbg("failed!");
				return null;
			} finally {
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException ioex) {
					}
					bis = null;
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException ioex) {
					}
					is = null;
				}
			}
			byte[] ret = bos.toByteArray();
			try {
				bos.close();
			} catch (IOException ioex) {
			}
			return (ret);
		}

		// try to load resource from a zip file (from the codebase)
		private byte[] loadFromArchiveCache(String name) {
			// The key must match what cacheArchive stored: a dotted class name or a slash path.
			if (zipCache != null) {
				byte[] answer = (byte[]) zipCache.get(name);
				dbg("return decompressed data for " + name + " out of cache:" + answer);
				if (answer != null) {
					verbose("[loaded " + name + " from archive cache]");
				}
				return answer;
			}

			return null;
		}

		// cache archives into ceej
		private void cacheArchives() {
			if (stub == null) {
				dbg("stub==null, cacheArchive failed");
				return;
			}
			// Each archive is cached independently; the success flag from cacheArchive is ignored,
			// and later entries overwrite earlier ones with the same key.
			URL archives[] = stub.getArchives();
			if (archives == null) {
				dbg("archives=null, cacheArchived failed");
				return;
			}
			for (int i = 0; i < archives.length; i++) {
				cacheArchive(archives[i]);
			}
		}

		// cache one archive into CEEJ
		private boolean cacheArchive(URL inArchive) {
			if (inArchive == null) {
				dbg("cacheArchive failed, inArchive==null");
				return false;
			}
			dbg("cacheArchive(" + inArchive.toExternalForm() + ")");
			verbose("[cache archive: " + inArchive.toExternalForm());
			InputStream is = null;
			URL url = inArchive;
			ZipInputStream zis = null;
			try {
				((CEEJPluginAppletContext) stub.getAppletContext()).rememberURL(url);
				URLConnection ucon = url.openConnection();
				is = ucon.getInputStream();

				// BufferedInputStream is already buffered !
				if (!(is instanceof BufferedInputStream)) {
					is = new BufferedInputStream(is);
				}
				CRC32 dbgCheck = new CRC32();
				// The CRC is accumulated over the raw archive stream but never read.
				CheckedInputStream checksumStream = new CheckedInputStream(is, dbgCheck);
				zis = new ZipInputStream(checksumStream);
				ZipEntry zEnt;
				while ((zEnt = zis.getNextEntry()) != null) {
					try {
						byte abyBuffer[] = new byte[2048];
						ByteArrayOutputStream bos = new ByteArrayOutputStream();
						int nSize = 0;
						// Both sizes are logged only and can be -1 when the entry header does not
						// state them; the read loop does not depend on them.
						int nCompressedSize = (int) zEnt.getCompressedSize();
						int nEntrySize = (int) zEnt.getSize();
						String name = zEnt.getName();
						dbg("Name='" + name + "', compressedSize=" + nCompressedSize + ",decompressedSize="
								+ nEntrySize);

						// staying in this loop until all bytes are read
						while ((nSize = zis.read(abyBuffer, 0, abyBuffer.length)) != 0) {
							if (nSize == -1) {
								// stop on 0 or -1
								break;
							}
							bos.write(abyBuffer, 0, nSize);
						}
						byte[] data = bos.toByteArray();
						bos.close();

						// "com/x/Foo.class" becomes the key "com.x.Foo", matching the dotted names
						// loadClass looks up.
						name = name.replace('\\', '/');
						if (name.endsWith(".class")) {
							String fName = name.replace('/', '.');
							fName = fName.substring(0, fName.lastIndexOf((int) '.'));
							name = fName;
						}
						dbg("put file " + name + " into zipCache.");
						// An IOException inside one entry skips only that entry; one on the stream
						// as a whole ends the archive and returns false.
						zipCache.put(name, data);
					} catch (java.io.IOException e) {
						// ignore IOExceptions for a single entry
						if (VMSupport.DEBUG)
							e.printStackTrace();
					}
				}
			} catch (IOException e) {
				if (VMSupport.DEBUG)
					e.printStackTrace();
				return false;
			} finally {
				if (zis != null) {
					try {
						zis.close();
					} catch (IOException ieex) {
					}
					zis = null;
				}
				if (is != null) {
					try {
						is.close();
					} catch (IOException ieex) {
					}
					is = null;
				}
			}
			return true;
		}

		/**
		 * Order is class cache, system loader, archive cache, then codebase. Only classes defined
		 * here are put into cache; system classes are asked for again on each call.
		 */
		public synchronized Class loadClass(String name, boolean resolve) throws ClassNotFoundException {
			dbg("loadClass[" + name + "]:");
			// Check whether the class is cached
			Class c = (Class) cache.get(name);
			byte abyData[] = null;
			if (c == null) {
				// not cached, check the system
				try {
					c = findSystemClass(name);
					dbg(" from system classloader.");
				} catch (Exception e) {
					// c stays null
				}
				if (c == null) {
					// check zip cache for codebase archive file
					abyData = loadFromArchiveCache(name);
					if (abyData == null) {
						// not in archive cache, try the codebase
						abyData = loadFromCodebase(name);
						if (abyData != null) {
							dbg(" from codebase.");
						}
					} else
						dbg(" from archive cache.");
					if (abyData != null) {
						// Create class from byte-array
						c = defineClass(abyData, 0, abyData.length);
						cache.put(name, c);
						if (resolve && c != null)
							resolveClass(c);
					}
				}
			} else
				dbg(" from class cache");

			// Every lookup failed, including a failed codebase download.
			if (c == null) {
				dbg("loadClass failed for: " + name);
				throw new ClassNotFoundException(name);
			}
			return c;
		}

	}

}
