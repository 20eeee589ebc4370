/*
 * Loads applet classes and resources for one applet stub, looking first in a per-loader class
 * cache, then the system class loader, then an in-memory map of decompressed archive entries, and
 * last the stub's code base over the network. The constructor fills that archive map at once by
 * downloading every archive the stub lists, so later lookups of archived classes and resources
 * need no network access. getResourceAsStream follows the same archive-then-network order and
 * resolves relative names through fixUrl and getServer. URLs fetched for classes, archives and
 * class-path resources are reported to the applet context through rememberURL.
 */
package ceej.applet;

import ceej.lang.VMSupport;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Hashtable;
import java.util.zip.CRC32;
import java.util.zip.CheckedInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

class AppletClassLoader extends ClassLoader {
	/**
	 * Maps class names to Class objects this loader has defined, so a second loadClass for the
	 * same name returns the same class instead of defining it again.
	 */
	private Hashtable cache;
	private CEEJAppletStub stub;  // the current working stub.
	/**
	 * Maps archive entry keys to decompressed bytes: dotted class names without the .class suffix
	 * for classes, slash paths for every other entry.
	 */
	private Hashtable zipCache ;

	AppletClassLoader(CEEJAppletStub s) {
		cache = new Hashtable();
		stub = s;
		zipCache = new Hashtable();
		Appletviewer.dbg("caching archives...");
		try {
			// Runs before any loadClass call so archived classes are found without fetching them
			// from the code base; a failure leaves the map partly or wholly empty and lookups fall
			// through to the network.
			cacheArchives();
		} catch (Exception e) {
			//ignore - we couldn't cache archives anyway.
		}
		Appletviewer.dbg("done.");
	}

	/**
	 * @return the server reported by the <code>Stub</code> object associated
	 * with this class.
	 */
	String getServer() {
		String server;
		String codebase = stub.getCodeBase().toExternalForm();

		server = null;

		try {
			// A code base starting with http or file is returned whole; any other form is parsed
			// as a URL and only its host is kept, and a parse failure is logged and yields null.
			if(!(codebase.startsWith("http") || codebase.startsWith("file"))) {
				URL url = new URL(codebase);
				server = url.getHost();
			} else {
				server = codebase;
			}
		} catch (Exception e) {
			Appletviewer.dbg(e.toString());
		}

		return server;
	}
	
	/**
	 * Compares URLs, and if one is not a full URL, puts the base on front.
	 * 
	 * @param url The url to compare.
	 * @ returns the new url.
	 */  
	String fixUrl(String url) {
		// Absolute http: or file: names pass through unchanged, a name starting with a slash is
		// appended to getServer's result, and any other name is appended to the code base.
		if (url.startsWith("http:") || url.startsWith("file:")) {
			return url;
		}
		
		if (url.startsWith("/")) {
			return getServer() + url;
		}

		String cbs = "";
		String codebase;
		URL cb = stub.getCodeBase();
		cbs = cb.toExternalForm();

		//see if the code base looks like a URL.
		if(cbs.startsWith("http") || cbs.startsWith("file")) {
			codebase = cb.toExternalForm();
		} else {
			// For a code base that is neither http nor file, the server gets a trailing slash,
			// then the code base string itself only if it starts with a dot, then another slash
			// whenever that string is non-empty.
			codebase = getServer();
			if(!codebase.endsWith("/")) {
				codebase += "/";
			}

			if(cbs.startsWith(".")) {
				codebase += cbs;
			}

			if(cbs.length() > 0) {
				codebase += "/";
			}
		}

		return codebase + url;
	}
	
	public InputStream getResourceAsStream(String filename) {
		BufferedInputStream in = null;
		InputStream i = null;
		try {
			Appletviewer.dbg("getResourceAsStream("+filename+") from archive cache...");
			// Archive keys carry no leading slash, so /img/a.gif is looked up as img/a.gif.
			String entryName = (filename.startsWith("/"))?(filename.substring(1)):(filename);
			byte[] bar = loadFromArchiveCache(entryName);
			if( bar != null){
				return (InputStream) new ByteArrayInputStream(bar);
			}

			Appletviewer.dbg("failed, getResourceAsStream("+filename+") from network.");
			Appletviewer.verbose("[loaded resource "+filename+") from network.");
			URL url = new URL(fixUrl(filename));
			Appletviewer.dbg(url.toString());
			i = url.openStream();
			in = new BufferedInputStream(i);
			return in;
		} catch (Exception e) {
			Appletviewer.dbg(e.getMessage());
			return null;
		}
	} 

	public URL getResource(String filename) {
		Appletviewer.dbg("getResource("+filename+")");
		URL res = null;
		// First see if file is on classpath.
		try {
			// Looks the name up relative to this loader's own class, not the applet's code base;
			// when found, the URL is recorded in the applet context so it can be saved later.
			if((res = this.getClass().getResource(filename)) != null) {
				Appletviewer.dbg("Loading URL resource from class.");
				((CEEJAppletContext)stub.getAppletContext()).rememberURL(res);
			} else {
				res = new URL("res://" + filename);
				Appletviewer.dbg("Loading URL resource from: " + res.toExternalForm());
			}
		}catch (Throwable t) { Appletviewer.dbg(t.getMessage()); }
		
		// Any failure is only logged, so the caller gets whatever res held at that point, possibly
		// null.
		return res;
	}

	private byte[] loadFromCodebase(String classname) {
		URL aburl;
		URL cb = null;
		InputStream in = null;
		int size;
		ByteArrayOutputStream os = null;

		String filename = classname.replace('.', '/') + ".class";
		Appletviewer.dbg("try to load:" + filename);

		cb = stub.getCodeBase();

		//read data from the codebase.
		byte[] b = null;
		aburl = cb;

		byte[] barr = new byte[2048];
		BufferedInputStream ins = null;

		os = new ByteArrayOutputStream();

		try {
			URL u = new URL(cb + filename);
			Appletviewer.dbg("read from url:" + u.toExternalForm());

			//Remember we encountered this url
			((CEEJAppletContext)stub.getAppletContext()).rememberURL(u);

			u.openConnection(); // this does some init.
			in = u.openStream();			
			ins =
				(in instanceof BufferedInputStream) ?
				(BufferedInputStream) in :
				new BufferedInputStream(in);

			while (true) {
				size = ins.read(barr,0,barr.length);
				// Reads in 2048-byte chunks until the stream reports end of data; a read of zero
				// also ends the loop.
				if (size == 0 || size == -1) { break;}
				os.write(barr,0,size);
			}

			Appletviewer.verbose("[loaded "+filename+" from "+aburl+ "]");
		} catch (IOException nfe) {
			Appletviewer.dbg("failed!");
			// Any I/O failure yields null, so loadClass ends with ClassNotFoundException rather
			// than an I/O exception.
			return null;
		} finally {
			if (ins != null) {
				try { ins.close();
				} catch (IOException e){}
				ins = null;
			}
			if (in != null) {
				try { in.close();
				} catch (IOException e){}
				in = null;
			}
		}
		b = os.toByteArray();
		try { os.close(); 	} catch (IOException e){}
		os = null;
		return b;
	}

	/**
	 * @param name  the class or resource to load
	 * @return an array of bytes that represents the decompressed .class, or null if none is found.
	 **/
	private byte[] loadFromArchiveCache(String name) {
		byte[] data;
		if (zipCache != null) {
			data = (byte[]) zipCache.get(name);
			Appletviewer.dbg("return decompressed data for "+name+" out of cache:"+data);
			if(data != null )Appletviewer.verbose("[loaded " + name + " from archive cache]");
			return data;
		}
		return null; //no cache at all.
	}

	private void cacheArchives() {
		if (stub == null) {
			Appletviewer.dbg("stub==null, cacheArchive failed");
			return;
		}
		URL[] archives = stub.getArchives();
		if (archives == null) {
			Appletviewer.dbg("archives=null, cacheArchived failed");
			return;
		}
		for (int i = 0; i < archives.length; i++) {
			// The boolean result of each cacheArchive call is ignored, so one unreadable archive
			// does not stop the remaining archives from being cached.
			cacheArchive(archives[i]);
		}
	}

	private boolean cacheArchive(URL inArchive) {
	InputStream in = null;
	URL abarchive = null;
	ZipInputStream zin = null;

		if (inArchive == null) {
			Appletviewer.dbg("cacheArchive failed, inArchive==null");
			return (false);
		} 
		Appletviewer.dbg("cacheArchive("+inArchive.toExternalForm()+")");
		Appletviewer.verbose("[cache archive: "+inArchive.toExternalForm());
		try {

			byte[] b = null;
			abarchive = inArchive;
			//Keep track of whjat urls we're loading..
			((CEEJAppletContext)stub.getAppletContext()).rememberURL(abarchive);
			URLConnection urlconn = abarchive.openConnection();

			in = urlconn.getInputStream();
			in = (in instanceof BufferedInputStream)? (BufferedInputStream) in:new BufferedInputStream(in);

			CRC32  crc = new CRC32();
			CheckedInputStream check = new CheckedInputStream(in, crc);

			zin = new ZipInputStream(check);

			ZipEntry ze;
			while ((ze = zin.getNextEntry()) != null ) {
				try {
					//store and lookup decompressed values from cache.
					byte[] barr = new byte[2048];
					ByteArrayOutputStream cacheos = new ByteArrayOutputStream();
					int read;
					int compressed_size;
					int decompressed_size;
					String name;
	
					// The sizes are only logged; the loop below reads until the entry ends
					// whatever they report.
					compressed_size = (int)ze.getCompressedSize();
					decompressed_size = (int)ze.getSize();
					name = ze.getName();
					
					Appletviewer.dbg("Name='"+name+"', compressedSize=" +compressed_size+ ",decompressedSize=" + decompressed_size);
					while (true) {
						read = zin.read(barr,0,barr.length);
						if (read == 0 || read == -1) { break;}
						cacheos.write(barr,0,read);
					}
					//read and cache the decompressed file.
					b = cacheos.toByteArray();
					cacheos.close();
					barr = null; cacheos = null;

					// Example: a\b\C.class becomes a/b/C.class and then the key a.b.C, matching
					// the dotted names loadClass passes in, while img/x.gif keeps its slash form
					// for getResourceAsStream.
					name = name.replace('\\','/');
					if (name.endsWith(".class")) {
						name = name.replace('/','.');
						// remove the .class extension
						name = name.substring(0,name.lastIndexOf('.'));
					}
					
					Appletviewer.dbg("put file "+name+" into zipCache.");
					// A later entry with the same key replaces the earlier bytes, including
					// entries from archives cached later.
					zipCache.put(name,b);
				} catch (IOException e) {
					// An error inside one entry drops only that entry; the outer loop moves on to
					// the next one.
					if( VMSupport.DEBUG )e.printStackTrace();
				}
			}
		} catch (IOException e) {
			if( VMSupport.DEBUG )e.printStackTrace();
			// A failure opening the archive or reading an entry header abandons the rest of that
			// archive, but entries already stored stay in the map.
			return (false);
		} finally {
			if (zin != null) {
				try { zin.close(); } catch (IOException e) { }
				zin = null;
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
				in = null;
			}
		}
		return true;
	}

	public synchronized Class loadClass(String classname, boolean resolve) throws ClassNotFoundException {
		Class c;
		Appletviewer.dbg("loadClass[" + classname + "]:");

		c = (Class)cache.get(classname);

		if (c == null) {
			try {
				// System classes come before archive or code base bytes, so an applet's copy of a
				// class the system loader can find is never used.
				c = findSystemClass(classname);
				Appletviewer.dbg(" from system classloader.");
			} catch (Exception e) {
				// this is normal.
			}

			if (c == null) {
				byte[] barr=null;
				if ((barr = loadFromArchiveCache(classname)) ==  null) {
					barr = loadFromCodebase(classname);
					if( barr != null)Appletviewer.dbg(" from codebase.");
				}else {
					Appletviewer.dbg(" from archive cache.");
				}
				if (barr != null) {
					//define the class with the bytes from the archive.
					c = defineClass(barr, 0, barr.length);
					cache.put(classname,c);
					if (resolve && c != null) resolveClass(c);
				}
			}
		} else {
			Appletviewer.dbg(" from class cache");
		}

		// Reached only when every source failed to supply bytes; errors thrown by defineClass
		// propagate directly instead.
		if (c == null) {
			Appletviewer.dbg("loadClass failed for: "+classname);
			throw new ClassNotFoundException(classname);
		}
		return c;
	}
}
