/*
 * Reads an HTTP response header from a stream and answers queries about it.
 * readAndParseResponseHeader must run first: it checks the first five bytes against a fixed
 * signature, rewinds, then reads lines until a blank line or the end of the stream. Each line is
 * stored twice, in responseMap for lookup by name and in the parallel keys and values lists, which
 * keep arrival order so fields can be fetched by index.
 */
package ceej.net.http;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

class HttpURLConnectionResponse {

  private static final String RESPONSE_HEADER_LOCATION = "Location";
  private static final String GENERAL_HEADER_TRANSFER_ENCODING = "Transfer-Encoding";
  private static final String TRANSFER_ENCODING_CHUNKED = "chunked";
  private static final String HOP_BY_HOP_HEADER_CONNECTION = "Connection";

  private boolean m_bUsesHttp11 = true;
  private HttpURLConnectionHashMap responseMap = new HttpURLConnectionHashMap();
	private ArrayList keys = new ArrayList();
	private ArrayList values = new ArrayList();

  boolean usingHttp11()
  {
    return m_bUsesHttp11;
  }


  private static final String EMPTY_STRING = "";

  boolean connectionWasReset = false;



	//read and parse the response header
  void readAndParseResponseHeader(InputStream bis)
    throws IOException
  {
    try
    {
      int count, avail;
      // The mark lets reset rewind over the five signature bytes, so readLine sees the whole
      // status line.
      bis.mark (20);
      byte[]hdr = new byte[5];
      if ((avail = bis.read (hdr)) == -1)
      {
        throw new IOException("Expected 'HTTP', got end of stream");
      }
      count = avail;
      // A single read may return fewer than five bytes, so keep reading until five arrive or the
      // stream ends; a short read then fails the signature check below.
      while (count < 5)
      {
        avail = bis.read (hdr,count,5-count);
        if (avail == -1)
        {
          break;
        }
        else
        {
					count += avail;
        }
      }

      if (hdr[0] == 72 && hdr[1] == 84 && hdr[2] == 84 && hdr[3] == 80 && hdr[4] == 47)
      {
        //the buffered stream matches HTTP so reset the stream back to the start
        //of the string and read off the rest of the header
        bis.reset();
        String header = readLine (bis);
        // Any status line not starting with "HTTP/1.0", such as "HTTP/1.1 200 OK", counts as
        // HTTP/1.1.
        m_bUsesHttp11 = ! header.startsWith ("HTTP/1.0");

        while (header != null && header.length() > 0)
        {
          String field, value;

					//write info to the hash map
					int idx = header.indexOf(':');


					// Lines without a colon, normally the status line, are stored under the
					// EMPTY_STRING constant, with the whole line as the value.
					if (idx == -1)
					{
            field = EMPTY_STRING;
            value = header;
          }
          else
          {
            field = header.substring(0,idx);
            value = header.substring(idx+1).trim();
          }
					responseMap.addProperty(field, value);
					keys.add(field);
					values.add(value);

          header = readLine(bis);

        }
      }
      else
      {
        //the stream did not match HTTP
        bis.reset();
        throw new IOException("Invalid start of stream: Expected 'HTTP', got "+new String(hdr));
      }
    }
    catch (IOException e1)
    {
      // Every IOException lands here, including the two thrown above, and is rethrown with a
      // prefix; the reset flag is set only when the message is exactly "Connection reset", and is
      // cleared otherwise.
      boolean isReset = false;
      String errorString = e1.getMessage();
      if (errorString != null && errorString.equals("Connection reset"))
      {
        isReset = true;
      }
      connectionWasReset = isReset;

      throw new IOException ("Got Exception reading HTTP header:"+e1.getMessage());
    }
  }


  boolean wasConnectionReset()
  {
    return connectionWasReset;
  }

	void debugShowResponse()
  {

		StringBuffer theVal = new StringBuffer();


    responseMap.getPropertyValues(theVal);
    System.out.println(theVal);
  }

	String getHeaderField (String name)
  {
    return responseMap.getPropertyValue(name);
  }

	String getHeaderFieldKey (int n)
  {
    String key = null;

    if (n >= 0 && n < keys.size())
    {
			key = (String) keys.get(n);
			// This is an identity comparison against the constant stored for lines without a
			// colon, so the status line at index 0 reports a null key while its value stays
			// available through getHeaderField(int).
			if (key == EMPTY_STRING)
			{
				key = null;
			}
    }

    return key;

  }

	String getHeaderField (int n)
  {
    String value = null;

    if (n>=0 && n<values.size())
    {
			value = (String) values.get(n);
    }
    return value;
  }

	boolean hasHeaders()
	{
    return (keys.size() > 0);
  }

	String getLocation()
  {
    return getHeaderField(RESPONSE_HEADER_LOCATION);
  }

	boolean usingChunkedTransferEncoding()
  {
		String transferEncoding = getHeaderField(GENERAL_HEADER_TRANSFER_ENCODING);
		if (transferEncoding != null)
		{
			// The whole value must match, ignoring case: "Chunked" gives true, while "gzip,
			// chunked" gives false.
			return transferEncoding.equalsIgnoreCase(TRANSFER_ENCODING_CHUNKED);
		}
		else
		{
			return false;
		}

  }

	boolean usingConnectionClose()
  {
		String connection = getHeaderField(HOP_BY_HOP_HEADER_CONNECTION);
		if (connection != null)
		{
			return connection.equalsIgnoreCase("close");
		}
		else
		{
			return false;
		}
  }

	// Read a line from the InputStream and return it
	// stripping is to remove any \r it finds
  private String readLine(InputStream aBis)
    throws IOException
  {
		StringBuffer answer = new StringBuffer();


		int val = aBis.read();
		while (val >= 0){
			if (val == '\n'){
				break;
			}
			else
			{
				if (val != '\r'){ // strip the \r
					answer.append((char) val);
				}
			}
			val = aBis.read();
		}
		// A blank line, a line holding only "\r", or the end of the stream all give null, which
		// ends the header loop.
		return (answer.length() == 0) ? null : answer.toString();
  }
}
