package ceej.net.http;

import ceej.lang.VMSupport;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

/**
 * In this abstraction you can set the various client request headers,
 * and add these to the StringBuffer that is generated from this class.
 * The format of the string is in accordance with the HTTP REQ RFC
 * specification - e.g. request name: value CRLF
 */
public class HttpURLConnectionRequestHeader {

	// the internal properties which will be added...
	private HttpURLConnectionHashMap internalProperties = new HttpURLConnectionHashMap();

	// proper strings for http request headers
	private static final String REQUEST_HEADER_USER_AGENT = "User-Agent";
	private static final String IF_MODIFIED_SINCE = "If-Modified-Since";
	private static final String REQUEST_HEADER_HOST = "Host";
	private static final String REQUEST_HEADER_ACCEPT = "Accept";
	private static final String REQUEST_HEADER_LOCATION = "Location";
	private static final String CONNECTION = "Connection";
	private static final String KEEPALIVE = "Keep-Alive";
	private static final String ENTITY_HEADER_CONTENT_TYPE = "Content-Type";
	private static final String ENTITY_HEADER_CONTENT_LEN = "Content-Length";
	private static final String CRLF = "\r\n";
	static final String VM_VERSION = VMSupport.getSystemProperty("jvm.version", "");
	static final String DEFAULT_USER_AGENT = "Examplesoft/CEE-J " + VM_VERSION;




	HttpURLConnectionRequestHeader()
	{
	}

	// add a header field
	private void addProp(String name, String value)
	{
		internalProperties.addProperty(name, value);
	}

	private boolean hasProp(String name)
	{
	  return internalProperties.hasProperty(name);
	}

	private String getPropValue(String name)
	{
	  return internalProperties.getPropertyValue(name);
	}

	private void putProp(String name, String value)
	{
	  internalProperties.setProperty(name, value);
	}

	// Setup the if modified since
	void setIfModifiedSince (long last_modified) {

    if (internalProperties.get (IF_MODIFIED_SINCE) == null) {
      String date;
      synchronized (HttpURLConnectionRequestHeader.class) {
        date = getDateFormatter().format (new Date (last_modified));
      }
      putProp (IF_MODIFIED_SINCE, date);
    }
	}

	private static DateFormat http_format;
	private static final DateFormat getDateFormatter() {
	  if (http_format == null) {
	    http_format = new SimpleDateFormat ("EEE, dd MMM yyyy HH:mm:ss 'GMT'", Locale.US);
	    http_format.setTimeZone (new SimpleTimeZone (0, "GMT"));
	  }
	  return http_format;
	}

	// Content type and length
	void setContentTypeLen(String contentType_, int contentLen_) {
    if (internalProperties.get (ENTITY_HEADER_CONTENT_TYPE) == null) {
      putProp (ENTITY_HEADER_CONTENT_TYPE, contentType_);
    }
    putProp (ENTITY_HEADER_CONTENT_LEN, Integer.toString(contentLen_));
	}

	void setHost(String newHost)
	{
	  putProp (REQUEST_HEADER_HOST, newHost);
	}




	void setHost(String host_, int port)
	{
	  if (host_ != null && host_.length() > 0)
		{
		  //If we're not on port 80 - add the port
			putProp (REQUEST_HEADER_HOST, 
							 host_ + ( port == 80 ? "" : (":"+port)));
		}
	}






	void setLocation(String location_)
	{
		// overrides any value already set
	  putProp (REQUEST_HEADER_LOCATION, location_);
	}



	void setDefaultAccept()
	{
	  putProp (REQUEST_HEADER_ACCEPT, "text/html, image/gif, image/jpeg, image/png, audio/basic, *; q=.2, */*; q=.2");
	}

	void setKeepAlive()
	{
	  putProp (CONNECTION, KEEPALIVE);
	}

	void setDefaultUserAgent()
	{
	  putProp (HttpURLConnectionRequestHeader.REQUEST_HEADER_USER_AGENT,
							DEFAULT_USER_AGENT);
	}

	void setRequestProperty(String field, String newValue)
    {
	    if (field == null)
	      throw new NullPointerException();
			
			putProp(field, newValue);
    }

	  String getRequestProperty(String field)
    {
      return getPropValue(field);
    }


	  static void setDefaultRequestProperty (String field,
			String newValue)
  {
		// Not currently supported
  }
	  static String getDefaultRequestProperty (String field)
  {
	  return null;
  }

	void addRequestProperties(StringBuffer outBuffer)
	{
	  internalProperties.getPropertyValues(outBuffer);
	}

}
