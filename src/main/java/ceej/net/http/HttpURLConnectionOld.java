/*
 * Sends HTTP/1.0 requests over a plain socket, and can reach the server directly, through a SOCKS
 * proxy from system properties, or through an HTTP proxy. connect dispatches on the request
 * method. GET, HEAD, TRACE and OPTIONS are written and their response header parsed at once,
 * following up to five 301–303 redirects. POST only opens the socket and hands out a PostStream
 * that buffers the body. Closing that stream, or calling getInputStream, runs finishPOST, which
 * sends the headers and body and parses the reply. Header getters connect lazily through
 * tryConnect and read the parallel key/value vectors filled by parseResponseHeader.
 */
package ceej.net.http;

import ceej.lang.VMSupport;
import ceej.net.socks.Proxy;
import ceej.net.socks.Socks4Proxy;
import ceej.net.socks.Socks5Proxy;
import ceej.net.socks.SocksSocket;
import ceej.net.socks.UserPasswordAuthentication;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ProtocolException;
import java.net.Socket;
import java.net.URL;
import java.net.UnknownHostException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.Vector;

/**
*  HttpUrlConnection implementation 
*/
public class HttpURLConnectionOld extends java.net.HttpURLConnection {
	/**
	 * Header-name key that makes Hashtable lookups ignore case while toString keeps the caller's
	 * spelling for the request line. hashCode uses the lower-cased form so that, e.g.,
	 * "content-type" and "Content-Type" land in the same bucket and compare equal.
	 */
	static class IgnoreCaseString {
		public IgnoreCaseString( String s ) {
			mString = s;
			mLower = s.toLowerCase();
		}

		public boolean equals( Object obj ) {
			if( !(obj instanceof IgnoreCaseString) ) return false;
			IgnoreCaseString other = (IgnoreCaseString) obj;
			return mString.equalsIgnoreCase(other.mString);
		}

		public int hashCode() { return mLower.hashCode(); }
		public String toString() { return mString; }
		private String mString;
		private String mLower;
	}

	/**
	 * Header keys that connectGET and finishPOST fill in only when the caller has not set them;
	 * IF_MODIFIED_SINCE is filled by connectGET only.
	 */
	private static final IgnoreCaseString
		USER_AGENT   = new IgnoreCaseString("User-Agent"),
		HOST         = new IgnoreCaseString("Host"),
		ACCEPT       = new IgnoreCaseString("Accept"),
		CONTENT_TYPE = new IgnoreCaseString("Content-Type"),
		CONTENT_LEN  = new IgnoreCaseString("Content-Length"),
		IF_MODIFIED_SINCE = new IgnoreCaseString("If-Modified-Since");

	/**
	 * Collects the POST body in memory, so its exact size is known for Content-Length before
	 * anything is written to the socket.
	 */
	static class PostStream extends OutputStream {
		HttpURLConnectionOld conn;
		ByteArrayOutputStream out;
		PostStream(HttpURLConnectionOld conn) {
			this.conn = conn;
			out = new ByteArrayOutputStream();
		}
		public void write(int b) throws IOException {
			out.write(b);
		}
		public void write(byte[]b,int off,int len) throws IOException {
			out.write(b,off,len);
		}
		byte[] getPostData() {
			return out.toByteArray();
		}
		/**
		 * Closing is what actually sends the request; a second close reaches finishPOST after
		 * postStream was cleared and does nothing.
		 */
		public void close() throws IOException {
			out.close();
			conn.finishPOST();
		}
	}

	Socket socket;
	/**
	 * responseValues and responseKeys are parallel: entry n of each belongs to the same header
	 * line. Both stay null until a response header parse starts, and tryConnect uses that to tell
	 * whether a response was read.
	 */
	Vector responseValues;
	Vector responseKeys;
	BufferedInputStream bIn;
	Hashtable requestProperties;
	boolean instanceFollowsRedirects;
	PostStream postStream;

	/**
	 * Proxy settings are read once per instance, when it is constructed.
	 */
	String httpProxy    = VMSupport.getSystemProperty("http.proxyHost");
	int    httpProxyPort= VMSupport.getSystemPropertyInt("http.proxyPort",80);
	String httpNonProxyHosts= VMSupport.getSystemProperty(
					"http.nonProxyHosts","localhost|127.0.0.1");
	/**
	 * One formatter is shared by all instances; SimpleDateFormat is not thread-safe, so users
	 * synchronize on it.
	 */
	private static DateFormat http_format = null;

	boolean useProxyServer;

	private static final synchronized DateFormat getDateFormatter() {
		if (http_format == null) {
			// The US locale keeps day and month names in English, and the zero-offset zone matches
			// the literal GMT suffix.
			http_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
			http_format.setTimeZone(new SimpleTimeZone(0, "GMT"));
		}
		return http_format;
	}

	/**
	 * A distinct instance that marks header lines without a colon. getHeaderFieldKey compares
	 * against it by reference, so a real key parsed from the response never matches it.
	 */
	private static String empty = new String("");
	/**
	 * Shared defaults; each connection clones them in its constructor, so later default changes
	 * reach only connections created afterwards.
	 */
	private static Hashtable defaultRequest = new Hashtable();
	static final boolean DISPLAY_GET_REQUEST =
			VMSupport.getSystemPropertyBool("ceej.debug.displayurl");
	static final String VM_VERSION = VMSupport.getSystemProperty("jvm.version", "");
	static final String DEFAULT_USER_AGENT = "Skelmir/CEE-J " + VM_VERSION; 

	public HttpURLConnectionOld(URL _url) {
		super(_url);
		instanceFollowsRedirects = getFollowRedirects();
		requestProperties = (Hashtable)defaultRequest.clone();
	}

	/**
	 * connected is set before any network work, so a connect that throws is not retried by later
	 * calls.
	 */
	public void connect() throws IOException {
		if (connected) return ;
		else connected = true;

		String method = getRequestMethod();
		if (method.equals("POST")) {
			// url.getFile() includes any query string, so it goes into the request line unchanged.
			connectPOST(url.getHost(), url.getPort(), method, url.getFile());
		} else if (	method.equals("GET") || method.equals("HEAD") ||
				method.equals("TRACE") ||
				method.equals("OPTIONS")) { 
			connectGET(url.getHost(), url.getPort(), method, url.getFile(), 0); 
		} else {
			throw new ProtocolException("HTTP method "+ method +
						" not supported");
		}
	}

	/**
	* Returns the socks proxy server to be used for this URL (if any)
	*/
	private Proxy getSocksProxySetting() {
		// With socksProxyHost set, the choice is: no username at all gives SOCKS5 without
		// authentication, a username without a password gives SOCKS4, and both give SOCKS5 with
		// username/password. user.name stands in when no SOCKS username is configured.
		Proxy proxy = null;

		// First, check whether the vm is configured to use a socks proxy server.
		String socksProxy=VMSupport.getSystemProperty("socksProxyHost");
		if (socksProxy != null) {
			int socksPort = VMSupport.getSystemPropertyInt("socksProxyPort", 1080);
			String username = VMSupport.getSystemProperty(
									"java.net.socks.username");
			String password = VMSupport.getSystemProperty(
									"java.net.socks.password"); 

			// Use CEEJ default if not configured
			if (username == null) 
				username = VMSupport.getSystemProperty("user.name");

			if (null != socksProxy)
			{
				try 
				{
					if (null == username)
					{
						// No username so use Socks5 with no authentication
						proxy = new Socks5Proxy(socksProxy, socksPort); 
					}
					else if (null == password)
					{
						// Username but no password, use Socks4 connection
						proxy = new Socks4Proxy(socksProxy, socksPort, username);
					}
					else
					{
						// Have a username and password connect using 
						// Socks5 with authentication
						proxy = new Socks5Proxy(socksProxy, socksPort); 
						UserPasswordAuthentication upa = 
									new UserPasswordAuthentication(
											username, password);

						// 2 selects username/password authentication
						((Socks5Proxy)proxy).setAuthenticationMethod(
								2, 
								upa); 
					}
				}
				catch (UnknownHostException uhe) 
				{
					// On an unknown proxy host, null is returned and the caller falls back to the
					// HTTP proxy or a direct socket.
					System.out.println("Failed to connect to proxy server "+
							socksProxy + " at "+socksPort+
							 " attempting direct connection.");
				}
			} 
		}
		return proxy;
	}

	/**
	 * Opens the connection only; the request is written later by finishPOST, once the body is
	 * complete. A port of -1 (none in the URL) becomes 80.
	 */
	private void connectPOST(String host, int port, String method, String file) throws IOException {
		if (port == -1) port = 80;
	
		Proxy socks = getSocksProxySetting();
		socket = null;

		if(socks != null) try {
			socket = new SocksSocket(socks, host, port);
		} catch (IOException e) {
			socket=null;
			// attempt connection failed
			if (HttpURLConnectionOld.DISPLAY_GET_REQUEST)
				System.out.println("IOException tring to open SocksSocket");
		}
		// The HTTP proxy is used only when no SOCKS socket was opened.
		useProxyServer = (httpProxy != null) ? true : false;
		if( socket == null) {
			if (useProxyServer) {
				if (httpNonProxyHosts != null) {
					StringTokenizer st=new StringTokenizer(
									httpNonProxyHosts, "|");
					try {
						while (!st.nextToken().equals(host));
						useProxyServer = false; // Matches a non proxy host
					} catch (Throwable t) {

					}
				}
				if (useProxyServer) socket = new Socket(httpProxy, httpProxyPort);
				else socket = new Socket(host, port);
			} else {
				socket = new Socket(host, port);
			}
		}
		postStream = new PostStream(this);
	}
	/**
	 * Reached from PostStream.close or getInputStream; clearing postStream makes the send happen
	 * only once.
	 */
	private void finishPOST() throws IOException {
		if (null == postStream) return;
		byte[] outputBuffer = postStream.getPostData();
		postStream = null;
		OutputStream out = socket.getOutputStream();

		// Host, port and file come from url again rather than from connectPOST's arguments, with
		// the same defaults of "/" and 80.
		String host = url.getHost();
		int    port = url.getPort();
		String file = url.getFile();
		if( file==null || file.length()==0 ) file = "/";
		if( port==-1 ) port = 80;

		if (requestProperties.get(USER_AGENT) == null) {
			 requestProperties.put(USER_AGENT, DEFAULT_USER_AGENT); 
		}
		if (requestProperties.get(HOST) == null && host != null && host.length() > 0) {
			requestProperties.put(HOST, host + (port==80 ? "" : ":" + port));
		}
		if (requestProperties.get(ACCEPT) == null) {
			requestProperties.put(ACCEPT, "text/html, image/gif, image/jpeg, image/png, audio/basic, *; q=.2, */*; q=.2");
		}
		if (requestProperties.get(CONTENT_TYPE) == null) {
		 requestProperties.put(CONTENT_TYPE, "application/x-www-form-urlencoded"); 
		}

		// Content length is the size of our post stream
		requestProperties.put(CONTENT_LEN, Integer.toString(outputBuffer.length));
		
		StringBuffer req = new StringBuffer(512);
		req.append(method);
		req.append(" ");
		if (useProxyServer) {
			req.append("http://").append(host);
			if (port != 80) req.append(":").append(port);
		}
		req.append(file);
		req.append(" HTTP/1.0\r\n");

		// Headers go out in Hashtable enumeration order, not in the order they were set.
		for (Enumeration e = requestProperties.keys(); e.hasMoreElements();) {
			IgnoreCaseString key =(IgnoreCaseString)e.nextElement();
			req.append(key.toString());
			req.append(": ");
			req.append(requestProperties.get(key));
			req.append("\r\n");
		}
		req.append("\r\n");

		if (DISPLAY_GET_REQUEST)
			System.out.println(req.toString());

		// Header text is encoded with the platform default charset before the body bytes follow.
		byte[] reqBytes = req.toString().getBytes();
		out.write(reqBytes, 0, reqBytes.length);
		out.write(outputBuffer, 0, outputBuffer.length);
		out.flush();

		bIn = new BufferedInputStream(socket.getInputStream(), 2048);
		parseResponseHeader();
	}
	/**
	 * redirects counts the hops already taken; each followed redirect calls this method again with
	 * the count plus one.
	 */
	private void connectGET(String host, int port, String method, String filename, int redirects) throws IOException {
		if( filename==null || filename.length()==0 ) filename = "/";
		if( port==-1 ) port = 80;
		if (DISPLAY_GET_REQUEST)
			System.out.println("HttpURLConnection "+method+
				" "+host+":"+port+" "+filename);

		Proxy socks = getSocksProxySetting();
		socket = null;

		if(socks != null) try {
			socket = new SocksSocket(socks, host, port);
		} catch (IOException e) {
			socket=null;
			// attempt connection failed
		}

		if(socket == null)
		{
			// Check for use of proxy server.
			useProxyServer = (httpProxy != null) ? true : false;
			if ( useProxyServer && httpNonProxyHosts != null) {
				StringTokenizer st=new StringTokenizer(httpNonProxyHosts, "|");
				try {
					while (!st.nextToken().equals(host));
					useProxyServer = false; // Matches a non proxy host
				} catch (Throwable t) {	}
			}
			if( useProxyServer ) {
				socket = new Socket(httpProxy, httpProxyPort);
			} else {
				socket = new Socket(host, port);
			}
		}

		BufferedOutputStream bOut = new BufferedOutputStream(socket.getOutputStream());
		DataOutputStream out = new DataOutputStream(bOut);

		if (requestProperties.get(USER_AGENT) == null) {
			 requestProperties.put(USER_AGENT, DEFAULT_USER_AGENT); 
		}
		if (requestProperties.get(HOST) == null && host != null && host.length() > 0) {
			requestProperties.put(HOST, host + (port==80 ? "" : ":" + port));
		}
		if (requestProperties.get(ACCEPT) == null) {
			requestProperties.put(ACCEPT, "text/html, image/gif, image/jpeg, image/png, audio/basic, *; q=.2, */*; q=.2");
		}

		// ifModifiedSince is inherited from URLConnection; 0 means unset, so no header is added.
		if( ifModifiedSince!=0 && requestProperties.get(IF_MODIFIED_SINCE)==null ) {
		    DateFormat df = getDateFormatter();
		    // Locks the shared formatter, because another connection may be formatting at the same
		    // time.
		    synchronized (df) {
			requestProperties.put(IF_MODIFIED_SINCE, df.format(new Date(ifModifiedSince)));
		    }
		}
		
		StringBuffer req = new StringBuffer(512);;
		req.append(method);
		req.append(" ");

		// With a proxy the request line carries the host before the file.
		if( useProxyServer ) {
		    req.append("http://").append(host);
		    if( port!=80 ) req.append(":").append(port);
		}
		req.append(filename);
		req.append(" HTTP/1.0\r\n");

		for( Enumeration e=requestProperties.keys(); e.hasMoreElements(); ) {
			  IgnoreCaseString key = (IgnoreCaseString)e.nextElement();
			req.append(key.toString());
			req.append(": ");
			req.append(requestProperties.get(key));
			req.append("\r\n");
		}
		req.append("\r\n");

		if( DISPLAY_GET_REQUEST ) {
		    System.out.println( req.toString() );
		}

		// writeBytes sends only the low byte of each char.
		out.writeBytes(req.toString());
		out.flush();

		socket.getInputStream();

		bIn = new BufferedInputStream(socket.getInputStream(), 2048);
		parseResponseHeader();

		// responseCode must be -1 here for the code to come from the headers just parsed, which is
		// why the redirect path clears it before recursing.
		int response = getResponseCode();
		
		// A 404 closes the socket and surfaces as an IOException whose message is the URL.
		if( response==404 ) {
			socket.close();
			throw new IOException(url.toString());
		}

		// Example: a 302 on the first request (redirects 0) with Location "/b" resolves against
		// the current url and recurses with redirects 1. A redirect that arrives when redirects is
		// already 5 is returned to the caller as-is.
		if( response>=301 && response<=303 && redirects<5 && getInstanceFollowRedirects() ) {
		    if( method.equals("GET") || method.equals("HEAD") || (method.equals("POST") && getAllowUserInteraction()) ) {
			String loc = getHeaderField("Location");
			// With no Location header, the 3xx response itself is what the caller reads.
			if( loc==null ) return ;
			// url is replaced, so getURL reports the redirect target from here on.
			url = new URL(url, loc);
			String newHost = url.getHost();
			String newFilename = url.getFile();
			int newPort = url.getPort() == -1 ? 80 : url.getPort();
			// A Location equal to the current host, port and file is not followed, and this
			// response stands.
			if( !newHost.equals(host) || newPort != port || !newFilename.equals(filename) ) {
			    // The new Host carries the redirect target's port.
			    requestProperties.put(HOST, newHost + (newPort==80 ? "" : ":" + newPort));
			    if (DISPLAY_GET_REQUEST) {			    
				System.out.println("------------------------------");
				System.out.println("redirect from: host="+host+", file="+filename);
				System.out.println("redirect   to: host="+newHost+", file="+newFilename);
				System.out.println("------------------------------");
			    }
			    // The old socket is closed before recursing; the recursive call replaces socket,
			    // bIn and the response vectors.
			    socket.close();
			    
			    // Clear this else doesnt get read correctly and finds earlier response code
			    responseCode = -1;
			    connectGET(newHost, newPort, method, newFilename, redirects + 1);
			}
		    }
		} 
		return ;
	}

	public void setInstanceFollowRedirects(boolean follow) {
		instanceFollowsRedirects = follow;
	}

	public boolean getInstanceFollowRedirects() {
		return instanceFollowsRedirects;
	}
	
	/**
	 * Reads byte by byte up to LF, dropping CR; each byte becomes one char. An empty line and end
	 * of stream both give null, which ends the header loop, e.g. "HTTP/1.0 200 OK\r\n" yields
	 * "HTTP/1.0 200 OK".
	 */
	private String readLine(InputStream in) throws IOException {
		StringBuffer buffer = new StringBuffer();
		int		 c;
		while( (c=in.read()) >= 0 && c!=10 ) {
			if( c!=13 ) buffer.append((char)c);
		}
		return (buffer.length()==0) ? null : buffer.toString();
	}
	
	private void parseResponseHeader() {
		responseKeys   = new Vector();
		responseValues = new Vector();

		try {
			// Peeks the first five bytes and resets, so a reply that does not start with "HTTP/"
			// keeps all its bytes in bIn for the caller and leaves the header vectors empty.
			bIn.mark(20);

			int bytesRead;
			int count;
			byte[] tmp = new byte[5];
			// An empty reply returns with empty vectors, which still counts as a completed parse
			// for tryConnect.
			if( (bytesRead=bIn.read(tmp)) == -1 ) return ;
			while( bytesRead<5 && (count=bIn.read(tmp,bytesRead,5-bytesRead))!=-1  ) bytesRead+=count;
		
			if( tmp[0]!='H' || tmp[1]!='T' || tmp[2]!='T' || tmp[3]!='P' || tmp[4]!='/' ) {
			    bIn.reset();
			    return ;
			}
			bIn.reset();
	    
			String line;

			for( line=readLine(bIn); line!=null && line.length()>0; line=readLine(bIn) ) {
			    int i;
		      // A line without a colon, normally the status line at index 0, keeps the whole line
		      // as its value and gets the empty marker as its key.
		      if(     (i=line.indexOf(':')) == -1 ) {
				responseValues.addElement(line);
				responseKeys.addElement(empty);
			    } else {
				// The value is the text after the colon, with surrounding spaces trimmed.
				responseValues.addElement(line.substring(i+1).trim());
				responseKeys.addElement(line.substring(0,i));
			    }
			}
		} catch( IOException e ) {
		}
	}

	/**
	 * Closes the socket and resets responseCode; connected stays true, so this instance does not
	 * connect again.
	 */
	public void disconnect() {
		if (! connected) return ;

		responseCode = -1;

		try {
			if( socket!=null ) socket.close();
		} catch( IOException e ) {
		}

		socket = null;
	}

	/**
	 * Reflects the proxy decision of the last connect; false before one has run.
	 */
	public boolean usingProxy() {
		return useProxyServer;
	}
	
	/**
	 * Connects on demand for the header getters. An IOException, or a POST whose body has not yet
	 * been sent (vectors still null), gives false.
	 */
	private synchronized boolean tryConnect() {
		if (connected) return responseValues != null;
		try {
			connect();
		} catch (IOException e) {
			return false;
		}
		return responseValues != null;
	}

	/**
	 * Returns null for index n out of range and for lines stored without a key, such as the status
	 * line.
	 */
	public String getHeaderFieldKey(int n) {
		if( responseValues==null && !tryConnect()) return null;
		if( n<0 || n>=responseValues.size() ) return null;
		String s = (String) responseKeys.elementAt(n);
		return (s==empty) ? null : s;
	}

	public String getHeaderField(int n) {
		if( responseValues==null && !tryConnect()) return null;
		if( n<0 || n>=responseValues.size() ) return null;
		return (String) responseValues.elementAt(n);
	}

	/**
	 * Linear, case-insensitive search; with duplicate header names the first one wins.
	 */
	public String getHeaderField(String name) {
		if( responseValues==null && !tryConnect()) return null;
		String nameLower = name.toLowerCase();
		for( int i=0; i<responseKeys.size(); i++ ) {
		    if( nameLower.equals( ((String) responseKeys.elementAt(i)).toLowerCase()) ) {
			return (String) responseValues.elementAt(i);
		    }
		}
		return null;
	}

	/**
	 * For GET the headers are sent during connect, so later calls have no effect on the request.
	 * For POST they still apply until the PostStream is closed.
	 */
	public void setRequestProperty(String key, String val) {
		requestProperties.put(new IgnoreCaseString(key), val);
	}

    public String getRequestProperty(String name) {
      return (String)requestProperties.get(new IgnoreCaseString(name));
	}

    public static void setDefaultRequestProperty(String key, String val) {
      defaultRequest.put(new IgnoreCaseString(key), val);
    }

    public static String getDefaultRequestProperty(String name) {
      return (String)defaultRequest.get(new IgnoreCaseString(name));
    }

    /**
     * Inherited getHeaderFieldInt gives -1 when the header is absent or not a number.
     */
    public int getContentLength() {
      return getHeaderFieldInt("Content-Length", -1);
    }
    
  public InputStream getInputStream() throws IOException {
		if (!getDoInput()) {
			throw new ProtocolException("doOutput is false");
		}
		if (!connected) connect();
		// When output is enabled, any buffered POST body is sent here; finishPOST does nothing if
		// it already ran.
		if (getDoOutput()) finishPOST(); // Post outstanding data?
		// A connect that failed before its socket opened leaves nothing to read.
		if( socket == null && bIn == null ) throw new IOException(url.toString());
		if( bIn == null ) return socket.getInputStream();
    	// bIn is positioned just past the header block, so the caller reads the body.
    	return bIn;
	}

  /**
   * Returns the same PostStream until the body is sent; after that no more data can be posted.
   */
  public OutputStream getOutputStream() throws IOException {
		if (!getDoOutput()) {
			throw new ProtocolException("doOutput is false");
		}
		if (!connected) connect();
		if (postStream != null) return postStream;	
		throw new IOException("cannot post more data");
	}

	/**
	 * Only a real change switches the method, true giving POST and false GET, replacing any method
	 * set earlier through setRequestMethod.
	 */
	public void setDoOutput(boolean f) {
		boolean o = getDoOutput();
		super.setDoOutput(f);
		if (o != f)
		{
		 // We have changed the DoOutput status set the method as appropriate
			if (f) 
				method = "POST";
			else
				 method = "GET"; 
		}
	}
}
