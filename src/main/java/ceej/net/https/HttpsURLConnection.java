/*
 * Sends HTTPS requests over TinySSL sockets, reached directly, through a SOCKS proxy, or through
 * an https proxy tunnel opened with CONNECT. connect dispatches on the request method: connectGET
 * writes the request at once, parses the reply header into the parallel
 * responseKeys/responseValues vectors and follows 301–303 redirects recursively, while connectPOST
 * only opens the socket and hands out a PostStream. The body stays buffered until PostStream.close
 * or getInputStream calls finishPOST, which writes the request and parses the reply. Request
 * headers live in a case-insensitive table cloned from static defaults, so properties and doOutput
 * must be set before connect.
 */
package ceej.net.https;

import ceej.lang.VMSupport;
import ceej.net.socks.Proxy;
import ceej.net.socks.Socks4Proxy;
import ceej.net.socks.Socks5Proxy;
import ceej.net.socks.SocksSocket;
import ceej.net.socks.UserPasswordAuthentication;
import ceej.net.ssl.TinySSL;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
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

public class HttpsURLConnection extends HttpURLConnection {
    /*
     * Common request headers
     */
    private static final IgnoreCaseString USER_AGENT = new IgnoreCaseString("User-Agent");
    private static final IgnoreCaseString HOST = new IgnoreCaseString("Host");
    private static final IgnoreCaseString ACCEPT = new IgnoreCaseString("Accept");
    private static final IgnoreCaseString IF_MODIFIED_SINCE = new IgnoreCaseString("If-Modified-Since");
    private static final IgnoreCaseString CONTENT_TYPE = new IgnoreCaseString("Content-Type");
    private static final IgnoreCaseString CONTENT_LEN = new IgnoreCaseString("Content-Length");

    /**
     * Created lazily by getDateFormatter and never handed out directly, since callers get clones.
     */
    private static DateFormat http_format;
    /**
     * Sentinel key stored for header lines that have no colon; getHeaderFieldKey recognises it by
     * reference, not by content.
     */
    private static String empty = new String();

    /**
     * Synchronized so only one formatter is created, and it returns a clone because a DateFormat
     * keeps internal state while formatting and cannot be shared between threads.
     */
    private static final synchronized DateFormat getDateFormatter() {
        if(http_format == null) {
            http_format = new SimpleDateFormat("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
            http_format.setTimeZone(new SimpleTimeZone(0, "GMT"));
        }
        return (DateFormat) http_format.clone();
    }

    /*
     * Configurable http header values
     */
    private static Hashtable defaultRequest = new Hashtable();

    /**
     * Either a TinySSL opened directly or one wrapping a SocksSocket; it is replaced on each
     * redirect.
     */
    Socket socket;
    /**
     * Parallel to responseKeys: index i of each holds the same header line, with index 0 normally
     * the status line.
     */
    Vector responseValues;
    Vector responseKeys;
    /**
     * Wraps the socket input; after parseResponseHeader it is positioned at the start of the body.
     */
    BufferedInputStream bIn;

    Hashtable requestProperties;
    boolean instanceFollowsRedirects;
    /**
     * Non-null only between connectPOST and finishPOST; finishPOST clears it so the request is
     * sent once.
     */
    PostStream postStream;

    /**
     * Read once per instance at construction, so changing the system properties later does not
     * affect an existing connection.
     */
    String httpsProxy = VMSupport.getSystemProperty("https.proxyHost");
    int httpsProxyPort = VMSupport.getSystemPropertyInt("https.proxyPort", 443);
    /**
     * Entries are separated by '|' and compared to the host by exact string match, with no
     * wildcards.
     */
    String httpsNonProxyHosts = VMSupport.getSystemProperty("https.nonProxyHosts", "localhost|127.0.0.1");
    /**
     * Set only on the non-SOCKS path, so after a SOCKS connection it keeps its previous value,
     * which is false on a first connect.
     */
    boolean useProxyServer;

    /**
     * Any value of ceej.debug.displayurl, even an empty one, turns on the request and response
     * tracing on stdout.
     */
    static final boolean DISPLAY_GET_REQUEST = VMSupport.getSystemProperty("ceej.debug.displayurl") != null;
    static final String   VM_VERSION = VMSupport.getSystemProperty("jvm.version","");
    static final String   DEFAULT_USER_AGENT = "Skelmir/CEE-J " + VM_VERSION;
    static final boolean  log_on = DISPLAY_GET_REQUEST;

    /**
     * Prints only when tracing is on, so callers can log freely without checking the flag.
     */
    static void log(Object mesg) {
      if (!log_on) return;
      System.out.print(mesg);
    }

    static void logln(Object mesg) {
      if (!log_on) return;
      System.out.println(mesg);
    }

    /**
     * Redirect following starts from the class-wide default and can then be changed per instance.
     */
    public HttpsURLConnection(URL url) {
        super(url);
        instanceFollowsRedirects = getFollowRedirects();
        requestProperties = (Hashtable) defaultRequest.clone();
    }

    /**
     * connected is set before the request is attempted, so a failed attempt is not repeated by
     * later calls to connect or tryConnect.
     */
    public void connect() throws IOException {
        if (connected) {
            return;
        }
        connected = true;
	String meth = getRequestMethod();
        // POST gets a separate path because its body is written later through PostStream; every
        // other supported method has no body and is sent immediately.
        if( meth.equals("POST") ) {
            connectPOST(url.getHost(), url.getPort(), meth, url.getFile());
        } else if( meth.equals("GET") || meth.equals("HEAD") || meth.equals("TRACE") || meth.equals("OPTIONS") ) {
            connectGET(url.getHost(), url.getPort(), meth, url.getFile(), 0);
        } else {
            throw new ProtocolException("HTTP method "+meth+" not supported");
        }
    }

    /**
     * Returns null when socksProxyHost is unset or cannot be resolved, and callers then fall back
     * to the https proxy or a direct connection.
     */
    private Proxy getSocksProxySetting() {
        Proxy resul = null;

        String proxy, usr, pass;
        int prox_port;
        proxy = VMSupport.getSystemProperty("socksProxyHost");
        if (proxy != null) {
            prox_port = VMSupport.getSystemPropertyInt("socksProxyPort", 1080);
            usr = VMSupport.getSystemProperty("java.net.socks.username");
            pass = VMSupport.getSystemProperty("java.net.socks.password");
            // Without an explicit SOCKS user name the login name is used, so a user is normally
            // present and SOCKS5 without authentication is chosen only when both are missing.
            if (usr==null)
                usr = VMSupport.getSystemProperty("user.name");

            if (proxy != null) {
                try {
                    if (usr==null)
                        resul = new Socks5Proxy(proxy, prox_port);
                    else {
                        // A user without a password selects SOCKS4, which carries only a user id;
                        // a user with a password selects SOCKS5 with username/password
                        // authentication (method 2).
                        if (pass==null)
                            resul = new Socks4Proxy(proxy, prox_port, usr);
                        else {
                            resul = new Socks5Proxy(proxy, prox_port);
                            UserPasswordAuthentication aut = new UserPasswordAuthentication(usr, pass);
                            ((Socks5Proxy) resul).setAuthenticationMethod(2, aut);
                        }
                    }
                } catch (UnknownHostException e) {
                    // The failure is reported but swallowed; resul stays null so the request
                    // proceeds without SOCKS.
                    System.out.println("Failed to connect to proxy server " + proxy + " at " + prox_port + " attempting direct connection.");
                }
            }
        }

        return resul;
    }

    private void connectPOST(String host, int port, String meth, String file) throws IOException {

        String proxyName = null;
        int proxyPort = -1;

        // A URL without an explicit port gets the HTTPS default of 443.
        if(port == -1) {
            port = 443;
        }

        Proxy proxy = getSocksProxySetting();

        OutputStream out;
        /* Use a SOCKS proxy if one is configured, otherwise
         * the https proxy or a direct connection; TinySSL carries TLS on each.
         */

        socket = null; // first try to get a SocksSocket if necessary
        // A SOCKS failure is not fatal: socket stays null and the https proxy or direct path below
        // is tried.
        if (proxy != null) {
          try {
            socket = new SocksSocket(proxy, host, port);
          } catch (IOException e) {
            socket = null;
            if (DISPLAY_GET_REQUEST) System.out.println("IOException tring to open SocksSocket");
          }
        }
        if (socket==null) {    // either no SocksSocket or socks proxy exception
          /* honour https.nonProxyHosts */
          useProxyServer = (httpsProxy != null);
          if (useProxyServer && httpsNonProxyHosts != null) {
            StringTokenizer t = new StringTokenizer(httpsNonProxyHosts, "|");
            try {
              while(!t.nextToken().equals(host)) {
                /* the loop is done within the while condition */
              }
              useProxyServer = false;
            } catch(Throwable tt) {
              // host not listed, keep using the proxy
            }
          }


          if (useProxyServer) {
               proxyName = httpsProxy;
               proxyPort = httpsProxyPort;
            // The socket goes to the proxy, not the target; negotiate with the real host is called
            // only after the proxy accepts the CONNECT below.
            socket = new TinySSL(proxyName, proxyPort, false, true);
				 if (DISPLAY_GET_REQUEST) System.out.println("Assigned new TinySSL to socket, using proxy " + proxyName+":"+proxyPort);
          } else {
            socket = new TinySSL(host, port);
				 if (DISPLAY_GET_REQUEST) System.out.println("Assigned new TinySSL to socket, connected to " + host+":"+port);
          }
        } else {
          // TLS runs inside the SOCKS connection, which already reaches the target host and port.
          socket = new TinySSL(socket, host, port);
        }

        // With an https proxy the tunnel must be opened and TLS negotiated before PostStream is
        // handed out, so the POST itself later travels inside the tunnel.
        if (useProxyServer) {

          out = socket.getOutputStream();
          if(!(out instanceof BufferedOutputStream)) {
              out = new BufferedOutputStream(out);
          }

          PrintWriter writer = new PrintWriter(out);
          StringBuffer buffer = new StringBuffer(1024);
          buffer.append("CONNECT ");
          buffer.append(host);
          if ((port != 80))
              buffer.append(":").append(port);
          buffer.append(" HTTP/1.0\r\n");
          writer.print(buffer.toString());
          if (DISPLAY_GET_REQUEST) System.out.print(buffer.toString());

          // The CONNECT request carries the same request properties that will later go to the
          // target server.
          Enumeration e = requestProperties.keys();
          while(e.hasMoreElements()) {
            IgnoreCaseString key = (IgnoreCaseString)e.nextElement();
            String attribute = key.toString();
            String separator = ": ";
            String value = (String)requestProperties.get(key);
            String terminator = "\r\n";
            writer.print(attribute);
            writer.print(separator);
            writer.print(value);
            writer.print(terminator);
            if (DISPLAY_GET_REQUEST) {
              System.out.print(attribute);
              System.out.print(separator);
              System.out.print(value);
              System.out.print(terminator);
            }
          }
          writer.print("\r\n");
          writer.flush();

          socket.getInputStream();
          // The proxy's reply is read through a buffer so parseResponseHeader can mark and reset
          // it.
          bIn = new BufferedInputStream(socket.getInputStream(), 2048);

          parseResponseHeader();
          int responseCode = getResponseCode();
          if (DISPLAY_GET_REQUEST) {
            System.out.println("\nResponseCode: " + responseCode);
            System.out.println("\nResponse Key/Values: ");
            for (int i = 0; i < responseKeys.size(); i++)
              System.out.println("key: " + responseKeys.elementAt(i) + " value: " + responseValues.elementAt(i));
            System.out.println();
          }
          // Anything other than 200 means the proxy refused the tunnel, and the IOException
          // carries its status line.
          if (responseCode != 200)
              throw new IOException("Unable to tunnel through proxy. Proxy returns: \""+responseCode+" "+getResponseMessage() + "\"");
          // Clearing the cached code makes the next getResponseCode read the target server's
          // status instead of returning the proxy's 200.
          this.responseCode = -1;
          ((TinySSL)socket).negotiate(host, port);
        }
        postStream = new PostStream(this, this);
    }

    /**
     * Called from PostStream.close and from getInputStream; clearing postStream first makes
     * whichever runs second return at once.
     */
    private void finishPOST() throws IOException {
        if(postStream == null)
          return;
        // The whole body is taken from memory here because Content-Length must be known before the
        // header is written.
        byte postData[] = postStream.getPostData();
        postStream = null;

        OutputStream out = socket.getOutputStream();
        if(!(out instanceof BufferedOutputStream)) {
          out = new BufferedOutputStream(out);
        }

        String host = url.getHost();
        int port = url.getPort();
        String file = url.getFile();
        if(file == null || file.length() == 0) {
          file = "/";
        }
        if(port == -1) {
          port = 443;
        }

        /*
         * Add our own headers where not already defined
         */
        if(requestProperties.get(USER_AGENT) == null) {
          requestProperties.put(USER_AGENT, DEFAULT_USER_AGENT);
        }
        if(requestProperties.get(HOST) == null && host != null && host.length() > 0) {
          // The port is appended only when it differs from 443; for example port 8443 gives
          // "host:8443".
          requestProperties.put(HOST, host + (port == 443 ? "" : ":" + port));
        }
        if(requestProperties.get(ACCEPT) == null) {
          requestProperties.put(ACCEPT, "text/html, image/gif, image/jpeg, image/png, audio/basic, *; q=.2, */*; q=.2");
        }

        if(requestProperties.get(CONTENT_TYPE) == null) {
          requestProperties.put(CONTENT_TYPE, "application/x-www-form-urlencoded");
        }

        //add the content length regardless...
        requestProperties.put(CONTENT_LEN,Integer.toString(postData.length));

        StringBuffer buffer = new StringBuffer(512);
        // Uses the method field, which setDoOutput sets to POST when output is enabled.
        buffer.append(method);
        buffer.append(" ");
        buffer.append(file);
        buffer.append(" HTTP/1.0\r\n");
        Enumeration e = requestProperties.keys();
        while(e.hasMoreElements()) {
          IgnoreCaseString key = (IgnoreCaseString)e.nextElement();
          buffer.append(key.toString());
          buffer.append(": ");
          buffer.append(requestProperties.get(key));
          buffer.append("\r\n");
        }
        buffer.append("\r\n");
        // getBytes uses the platform default charset for the header text.
        byte[] bytes = buffer.toString().getBytes();

        out.write(bytes, 0, bytes.length);
        // Header and body are written to the same buffered stream and sent with one flush.
        out.write(postData, 0, postData.length);
        out.flush();

        // Leaves the stream at the start of the response body for getInputStream.
        bIn = new BufferedInputStream(socket.getInputStream(), 2048);
        parseResponseHeader();
    }

    /**
     * numRedirect counts redirects already followed and limits the recursion below.
     */
    private void connectGET(String host, int port, String meth, String file, int numRedirect) throws IOException {

        String urlPrefix = null;

        if(file == null || file.length() == 0) {
          file = "/";
        }

        if(port == -1) {
          port =  443;
        }

	 if (DISPLAY_GET_REQUEST) System.out.println("HttpsURLConnection "+meth+" "+host+":"+port+file);

        Proxy proxy = getSocksProxySetting();

        OutputStream out;
        /* Use a SOCKS proxy if one is configured, otherwise
         * the https proxy or a direct connection; TinySSL carries TLS on each.
         */

        socket = null; // first try to get a SocksSocket if necessary
        // Same socket selection as connectPOST: SOCKS first, then the https proxy unless the host
        // is in https.nonProxyHosts, then a direct connection.
        if (proxy != null) {
          try {
            socket = new SocksSocket(proxy, host, port);
          } catch (IOException e) {
            socket = null;
            
          }
        }
        if (socket==null) {    // either no SocksSocket or socks proxy exception
          /* honour https.nonProxyHosts */
          useProxyServer = (httpsProxy != null);
          if (useProxyServer && httpsNonProxyHosts != null) {
            StringTokenizer t = new StringTokenizer(httpsNonProxyHosts, "|");
            try {
              while(!t.nextToken().equals(host)) {
                /* the loop is done within the while condition */
              }
              useProxyServer = false;
            } catch(Throwable tt) {
              // host not listed, keep using the proxy
            }
          }

          if (useProxyServer) {
            socket = new TinySSL(httpsProxy, httpsProxyPort, false, true);
          } else {
            socket = new TinySSL(host, port);
          }
        } else {
          socket = new TinySSL(socket, host, port);
        }

        out = socket.getOutputStream();
        if(!(out instanceof BufferedOutputStream)) {
          out = new BufferedOutputStream(out);
        }

        PrintWriter writer = new PrintWriter(out);

        /*
         * Add our own headers
         */
        if(requestProperties.get(USER_AGENT) == null) {
          requestProperties.put(USER_AGENT, DEFAULT_USER_AGENT);
        }
        if(requestProperties.get(HOST) == null && host != null && host.length() > 0) {
          requestProperties.put(HOST, host + (port == 443 ? "" : ":" + port));
        }
        if(requestProperties.get(ACCEPT) == null) {
        }
        // An ifModifiedSince of 0 means unset, so no conditional header is added.
        if(ifModifiedSince != 0 && requestProperties.get(IF_MODIFIED_SINCE) == null) {
          requestProperties.put(IF_MODIFIED_SINCE, getDateFormatter().format(new Date(ifModifiedSince)));
        }
        if (DISPLAY_GET_REQUEST) System.out.println("\nGet Request:");
        // Through an https proxy the first request is CONNECT host[:port]; the real method and
        // path go out only after the tunnel and TLS are up.
        if(useProxyServer) {
          String s = "CONNECT";
          writer.print(s);
          if (DISPLAY_GET_REQUEST) System.out.print(s);
        } else {
          writer.print(meth);
          if (DISPLAY_GET_REQUEST) System.out.print(meth);
        }
        writer.print(" ");
        if (DISPLAY_GET_REQUEST) System.out.print(" ");
        if (useProxyServer) {
          urlPrefix = host;
          if (port != 80)
            urlPrefix += ":" + port;
          writer.print(urlPrefix);
          if (DISPLAY_GET_REQUEST) System.out.print(urlPrefix);
          writer.print(" HTTP/1.0\r\n");
          if (DISPLAY_GET_REQUEST) System.out.print(" HTTP/1.0\r\n");
        } else {
          writer.print(file);
          if (DISPLAY_GET_REQUEST) System.out.print(file);
          writer.print(" HTTP/1.0\r\n");
          if (DISPLAY_GET_REQUEST) System.out.print(" HTTP/1.0\r\n");
        }

        // The same request properties go into either the CONNECT or the direct request.
        Enumeration e = requestProperties.keys();
        while(e.hasMoreElements()) {
          IgnoreCaseString key = (IgnoreCaseString)e.nextElement();
          String attribute = key.toString();
          String separator = ": ";
          String value = (String)requestProperties.get(key);
          String terminator = "\r\n";
          writer.print(attribute);
          writer.print(separator);
          writer.print(value);
          writer.print(terminator);
          if (DISPLAY_GET_REQUEST) {
            System.out.print(attribute);
            System.out.print(separator);
            System.out.print(value);
            System.out.print(terminator);
          }
        }

        //last line should be empty
        writer.print("\r\n");
        if (log_on) log("\r\n");

        writer.flush();

        socket.getInputStream();
        // Buffered so parseResponseHeader can mark and reset the first bytes.
        bIn = new BufferedInputStream(socket.getInputStream(), 2048);

        // Only in proxy mode: the header just received is the proxy's reply and must be 200 before
        // TLS starts inside the tunnel.
        if (useProxyServer) {
              parseResponseHeader();
              int responseCode = getResponseCode();
              if (DISPLAY_GET_REQUEST) {
                System.out.println("\nResponseCode: " + responseCode);
                System.out.println("\nResponse Key/Values: ");
                for (int i = 0; i < responseKeys.size(); i++)
                  System.out.println("key: " + responseKeys.elementAt(i) + " value: " + responseValues.elementAt(i));
                System.out.println();
              }
              if (responseCode != 200)
                  throw new IOException("Unable to tunnel through proxy. Proxy returns: \""+responseCode+" "+getResponseMessage() + "\"");
              // Clearing the cached code makes getResponseCode read the target server's status
              // rather than the proxy's.
              this.responseCode = -1;
              // tunnel is open, start the TLS negotiation
              ((TinySSL)socket).negotiate(host, port);
              if (DISPLAY_GET_REQUEST) System.out.println("Called negotiate on socket");
              OutputStream o = socket.getOutputStream();
              if(!(o instanceof BufferedOutputStream)) {
                o = new BufferedOutputStream(o);
              }
              PrintWriter out2 = new PrintWriter(o);
              // A fresh buffer reads the traffic that arrives after negotiation, leaving the
              // buffer that held the proxy's reply unused.
              bIn = new BufferedInputStream(socket.getInputStream(), 2048);
              // The real request line, with the path only, sent through the tunnel after TLS is in
              // place.
              String s = meth + " " +file+ " HTTP/1.0\r\n";
              out2.print(s);
              if (DISPLAY_GET_REQUEST) System.out.print(s);

              e = requestProperties.keys();
              while(e.hasMoreElements()) {
                IgnoreCaseString key = (IgnoreCaseString)e.nextElement();
                String attribute = key.toString();
                String separator = ": ";
                String value = (String)requestProperties.get(key);
                String terminator = "\r\n";
                out2.print(attribute);
                out2.print(separator);
                out2.print(value);
                out2.print(terminator);
                if (DISPLAY_GET_REQUEST) {
                  System.out.print(attribute);
                  System.out.print(separator);
                  System.out.print(value);
                  System.out.print(terminator);
                }
              }
              out2.print("\r\n");
              if (DISPLAY_GET_REQUEST) System.out.println("\r\n");
              out2.flush();
        }

        // Parses whichever response the real request produced, direct or through the tunnel.
        parseResponseHeader();
        int responseCode = getResponseCode();
        if (DISPLAY_GET_REQUEST) {
        	System.out.println("\nResponseCode: " + responseCode);
        	System.out.println("\nResponse Key/Values: ");
        	for (int i = 0; i < responseKeys.size(); i++)
              System.out.println("key: " + responseKeys.elementAt(i) + " value: " + responseValues.elementAt(i));
        	System.out.println();
        }

		// A 404 closes the connection and surfaces as an IOException carrying the URL rather than
		// as a readable response.
		if (responseCode == 404) {
          socket.close();
          throw new java.io.IOException(this.url.toString());
        }

        // Only 301, 302 and 303 are followed; every other status returns with the response ready
        // to read.
        if(responseCode < 301 || responseCode > 303) {
          return;
        }

		// With the count starting at 0, at most five redirects are followed before the last
		// response is returned as is.
		if(numRedirect >= 5 || !getInstanceFollowRedirects()) {
          return;
        }

        if (log_on) logln("Doing a redirect");

        // Only GET and HEAD redirect here, since POST never reaches connectGET; TRACE and OPTIONS
        // responses are returned without following.
        if(!(meth.equals("GET") || meth.equals("HEAD") || (meth.equals("POST") && !getAllowUserInteraction()))) {
        	if (DISPLAY_GET_REQUEST) System.out.println("ConnectGet Returning because of !AllowUserInteraction\n");
            return;
        }

        String newLocation = getHeaderField("Location");
        if(newLocation == null)  {
          if (log_on) logln("ConnectGet Returning due to null location\n");
          return;
        }
        if(newLocation.indexOf(":") == -1) {
          urlPrefix = "https://" + host + (port == 443 ? "" : ":" + port);
        } else {
          urlPrefix = "";
        }

        // Replaces the connection's url, so getURL and later error messages refer to the redirect
        // target.
        url = new URL(urlPrefix + newLocation);
        String newHost = url.getHost();
        String newFile = url.getFile();
        String newProtocol = url.getProtocol();
        int newPort = url.getPort();
        if (log_on) logln("New location: " + newLocation);
        if (log_on) logln("locationPrefix: " + urlPrefix);
        if (log_on) logln("newHost: " + newHost);
        if (log_on) logln("newFile: " + newFile);
        if (log_on) logln("newProtocol: " + newProtocol);
        if (log_on) logln("Comparing newHost("+newHost+") to host("+host+")");
        // A redirect back to the same https host, port and file would loop, so it is returned as is.
        if(newProtocol.equalsIgnoreCase("https") && newHost.equals(host) && (newPort == -1 ? 443 : newPort) == port && newFile.equals(file)) {
          return;
        }
        // Request properties persist into the recursive call, so Host must be rewritten for the
        // new server. The redirect target's port is used.
        requestProperties.put(HOST, newHost + (newPort == 443 || newPort == -1 ? "" : ":" + newPort));
        if (DISPLAY_GET_REQUEST) {
	      System.out.println("------------------------------");
	      System.out.println("redirect from: host="+ host+", file="+ file);
	      System.out.println("redirect   to: host="+ newHost+", file="+ newFile);
	      System.out.println("------------------------------");
        }
        // The old socket is closed before the recursive call opens a new one and overwrites the
        // socket field.
        socket.close();
        // Cleared so getResponseCode reports the redirect target's status instead of the cached
        // 301–303.
        this.responseCode = -1;
        connectGET(newHost, newPort, meth, newFile, numRedirect + 1);
    }


    public void setInstanceFollowRedirects(boolean followRedirects) {
        instanceFollowsRedirects = followRedirects;
    }

    public boolean getInstanceFollowRedirects() {
        return instanceFollowsRedirects;
    }

    /**
     * Carriage returns are dropped and a line ends at '\n' or end of stream; an empty line or
     * immediate end of stream returns null, which ends header parsing.
     */
    private String readLine(InputStream in) throws IOException {
        StringBuffer line = new StringBuffer();
        int c = in.read();
        while(c >= 0 && c != '\n') {
          if(c != '\r') {
            line.append((char)c);
          }
          c = in.read();
        }
        if(line.length() == 0) {
          return null;
        } else {
          return line.toString();
        }
    }

    /**
     * Both vectors are replaced first, so each call discards the headers of any earlier response,
     * such as a proxy reply or a redirect.
     */
    private void parseResponseHeader() throws IOException {
        responseKeys = new Vector();
        responseValues = new Vector();
        // The mark covers the five-byte peek, so reset returns to the first byte whether or not
        // the reply starts with "HTTP/".
        bIn.mark(20);
        byte[] buf = new byte[5];
        int numBytes = bIn.read(buf);
        // At end of stream the vectors stay empty and no header is available.
        if(numBytes == -1) {
          return;
        }
        while(numBytes < buf.length) {
          int numRead = bIn.read(buf, numBytes, buf.length - numBytes);
          if(numRead == -1) {
            break;
          }
          numBytes += numRead;
        }
        // A reply that does not start with "HTTP/" is treated as having no header, and its bytes
        // stay in the stream as body.
        if(!(buf[0] == 'H' && buf[1] == 'T' && buf[2] == 'T' && buf[3] == 'P' && buf[4] == '/')) {
          bIn.reset();
        } else {
          bIn.reset();
             String token = readLine(bIn);
             // Lines are read until the blank line that ends the header, leaving bIn at the first
             // body byte.
             while(token != null && token.length() > 0) {
            int index = token.indexOf(':');
            if(index == -1) {
              responseValues.addElement(token);
              // The sentinel makes getHeaderFieldKey return null for lines without a colon, such
              // as the status line.
              responseKeys.addElement(empty);
            } else {
              // The value is the text after the colon, with surrounding spaces trimmed.
              // The status line has no colon, so it lands at index 0.
              responseValues.addElement(token.substring(index + 1).trim());
              // The key keeps its original casing; getHeaderField(String) compares it
              // case-insensitively.
              responseKeys.addElement(token.substring(0, index));
            }
            token = readLine(bIn);
          }
        }
    }

    /**
     * Does nothing unless connect has run; close failures are ignored and the socket reference is
     * dropped.
     */
    public void disconnect() {
        if(!connected) {
          return;
        }
        responseCode = -1;
        try {
          if(socket != null) {
            socket.close();
          }
        } catch(IOException ignore) {
        }
        socket = null;
    }

    /**
     * True only when the last connection went through the https proxy tunnel.
     */
    public boolean usingProxy() {
        return useProxyServer;
    }

    /**
     * Synchronized so concurrent header queries trigger at most one connect; an IOException is
     * swallowed and reported as false.
     */
    private synchronized boolean tryConnect() {
        if(connected) {
          return true;
        }
        try {
          connect();
        } catch(IOException e) {
          return false;
        }
        return connected;
    }

    public String getHeaderFieldKey(int index) {
        // When no header has been parsed yet, null is returned without trying to connect.
        if(responseValues == null || !tryConnect()) {
          return null;
        }
        if(index < 0 || index >= responseValues.size()) {
          return null;
        }
        String resul = (String)responseKeys.elementAt(index);
        // Compared by reference to the sentinel, so lines stored without a colon report a null
        // key.
        if(resul != empty) {
          return resul;
        } else {
          return null;
        }
    }

    public String getHeaderField(int index) {
        if (responseValues == null || !tryConnect()) {
            return null;
        } else if (index < 0 || index >= responseValues.size()) {
            return null;
        } else {
            return (String)responseValues.elementAt(index);
        }
    }

    /**
     * Linear, case-insensitive search that returns the first matching line, so a repeated header
     * yields its earliest value.
     */
    public String getHeaderField(String key) {
        if(responseValues == null || !tryConnect()) {
          return null;
        }
        key = key.toLowerCase();
        for(int i = 0; i < responseKeys.size(); i++) {
          String string = (String)responseKeys.elementAt(i);
          if(key.equals(string.toLowerCase())) {
            return (String)responseValues.elementAt(i);
          }
        }
        return null;
    }

    /**
     * Changes only this connection's copy of the headers, never the shared defaults.
     */
    public void setRequestProperty(String key, String value) {
        requestProperties.put(new IgnoreCaseString(key), value);
    }

    public String getRequestProperty(String key) {
        return (String)requestProperties.get(new IgnoreCaseString(key));
    }

    /**
     * Affects only connections constructed after this call, because each constructor clones the
     * table.
     */
    public static void setDefaultRequestProperty(String key, String value) {
        defaultRequest.put(new IgnoreCaseString(key), value);
    }

    public static String getDefaultRequestProperty(String key) {
        return (String)defaultRequest.get(new IgnoreCaseString(key));
    }

    public int getContentLength() {
        // Returns -1 when the header is missing, relying on the base class's getHeaderFieldInt
        // default.
        return getHeaderFieldInt("Content-Length", -1);
    }

    /**
     * With doOutput set this triggers finishPOST, so reading the response also sends any buffered
     * POST body.
     */
    public InputStream getInputStream() throws IOException {
        if(!getDoInput()) {
          throw new ProtocolException("doOutput is false");
        }
        if(!connected) {
          connect();
        }
        if(getDoOutput()) {
          finishPOST();
        }
        // A connect that failed before its socket opened leaves nothing to read.
        if(socket == null && bIn == null) {
          throw new IOException(url.toString());
        }
        // bIn is set after a header parse, and returning it avoids losing body bytes already
        // buffered there.
        if(bIn == null) {
          return socket.getInputStream();
        } else {
          return bIn;
        }
    }

    /**
     * Valid only between connect and finishPOST; after the body has been sent, further writes are
     * refused.
     */
    public OutputStream getOutputStream() throws IOException {
        if(!getDoOutput()) {
            throw new ProtocolException("doOutput is false");
        }
        if(!connected) {
            connect();
        }
        if(postStream != null) {
            return postStream;
        } else {
            throw new IOException("cannot post more data");
        }
    }

    /**
     * The method is switched only when the flag actually changes, so a method set explicitly is
     * kept by a repeated call with the same value.
     */
    public void setDoOutput(boolean dooutput) {
        boolean currValue = getDoOutput();
        super.setDoOutput(dooutput);
        if(currValue != dooutput) {
          if(dooutput) {
            method = "POST";
          } else {
            method = "GET";
          }
        }
    }

    /**
     * Collects the POST body in memory; close sends it through finishPOST, so nothing goes on the
     * wire before close or getInputStream.
     */
    static class PostStream extends OutputStream {
        private final HttpsURLConnection owner;
    	   HttpsURLConnection conn;
    	   ByteArrayOutputStream out;

        PostStream(HttpsURLConnection u, HttpsURLConnection c) {
            owner = u;
            conn = c;
            out = new ByteArrayOutputStream();
        }

        public void write(int b) throws IOException {
          out.write(b);
        }

        public void write(byte[] buff, int offset, int len) throws IOException {
          out.write(buff, offset, len);
        }

        byte[] getPostData() {
          return out.toByteArray();
        }

        /**
         * Closing hands the buffered data to the connection, which sends the request and reads the
         * reply.
         */
        public void close() throws IOException {
         out.close();
         conn.finishPOST();
        }
    }

    /**
     * Hashtable key that matches regardless of case yet keeps the original spelling for writing
     * headers.
     */
    static class IgnoreCaseString {
        private String mString;
        private String mLower;

        public IgnoreCaseString(String string) {
            mString = string;
            mLower = string.toLowerCase();
        }

        /**
         * Matching ignores case, so "Host" and "HOST" select the same table entry.
         */
        public boolean equals(Object obj) {
            if(!(obj instanceof IgnoreCaseString)) {
                return false;
            }
            IgnoreCaseString igstr = (IgnoreCaseString)obj;
            return mString.equalsIgnoreCase(igstr.mString);
        }

        /**
         * Hashing the lowercased form gives equal hashes to keys that differ only in case, as the
         * case-insensitive equals needs.
         */
        public int hashCode() {
            return mLower.hashCode();
        }

        public String toString() {
            return mString;
        }
    }
}
