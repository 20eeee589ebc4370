package ceej.net.http;

import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * The HTTP/1.1 client: requests go over a kept-alive connection from HttpURLConnectionCache, and
 * the connection goes back to the cache when the response body has been read and closed.
 */
public class HttpURLConnection extends java.net.HttpURLConnection
{
	private HttpConnectionInfo m_info;
	private final HttpURLConnectionRequestHeader m_request = new HttpURLConnectionRequestHeader();
	private HttpURLConnectionResponse m_response;
	private ChunkedInputStream m_input;
	private ByteArrayOutputStream m_output;
	private boolean m_keepAlive = true;

	public HttpURLConnection(URL url)
	{
		super(url);
		m_request.setDefaultAccept();
		m_request.setDefaultUserAgent();
		m_request.setKeepAlive();
	}

	private int getPort()
	{
		if (url.getPort() != -1)
			return url.getPort();
		return url.getProtocol().equals("https") ? 443 : 80;
	}

	public void connect() throws IOException
	{
		if (connected)
			return;
		m_info = HttpURLConnectionCache.getCache().getConnection(url.getHost(), getPort(), url.getProtocol().equals("https"));
		m_info.setOwner(this);
		connected = true;
	}

	/**
	 * Sends the request and reads the response header, once. A kept-alive connection that the
	 * server has closed meanwhile is replaced and the request sent again.
	 */
	private synchronized void sendRequest() throws IOException
	{
		if (m_response != null)
			return;
		connect();
		String file = url.getFile();
		if (file.length() == 0)
			file = "/";
		if (m_info.getUseProxyServer() && !url.getProtocol().equals("https"))
			file = url.toExternalForm();
		m_request.setHost(url.getHost(), getPort());
		if (ifModifiedSince != 0)
			m_request.setIfModifiedSince(ifModifiedSince);
		byte[] body = m_output == null ? null : m_output.toByteArray();
		if (body != null)
			m_request.setContentTypeLen("application/x-www-form-urlencoded", body.length);
		StringBuffer request = new StringBuffer(method + " " + file + " HTTP/1.1\r\n");
		m_request.addRequestProperties(request);
		for (int attempt = 0; ; attempt++)
		{
			try
			{
				m_info.writeString(request.toString());
				if (body != null)
					m_info.writeBytes(body);
				m_input = m_info.getSocketInputStream();
				m_response = new HttpURLConnectionResponse();
				m_response.readAndParseResponseHeader(m_input);
				break;
			}
			catch (IOException e)
			{
				m_info.closeStreams();
				if (attempt > 0)
					throw e;
				m_info = new HttpConnectionInfo(url.getHost(), getPort(), url.getProtocol().equals("https"));
				m_info.setOwner(this);
			}
		}
		String status = m_response.getHeaderField(0);
		int space = status.indexOf(' ');
		responseCode = Integer.parseInt(status.substring(space + 1, space + 4));
		responseMessage = status.length() > space + 5 ? status.substring(space + 5) : "";
		String length = m_response.getHeaderField("Content-Length");
		boolean noBody = method.equals("HEAD") || responseCode == HTTP_NO_CONTENT || responseCode == HTTP_NOT_MODIFIED
			|| responseCode / 100 == 1;
		if (m_response.usingChunkedTransferEncoding())
			m_input.setUseChunkedTransfer(true);
		else if (noBody || length != null)
			m_input.setUseContentLength(true, noBody ? 0 : Integer.parseInt(length.trim()));
		else
			m_keepAlive = false;  // the body runs to the end of the connection
		if (m_response.usingConnectionClose() || !m_response.usingHttp11())
			m_keepAlive = false;
		m_input.setAtEndOfResponse(false);
	}

	public InputStream getInputStream() throws IOException
	{
		sendRequest();
		if (responseCode == HTTP_NOT_FOUND || responseCode == HTTP_GONE)
			throw new FileNotFoundException(url.toString());
		if (responseCode >= 400)
			throw new IOException("Server returned HTTP response code: " + responseCode + " for URL: " + url);
		return m_input;
	}

	public InputStream getErrorStream()
	{
		return responseCode >= 400 ? m_input : null;
	}

	public OutputStream getOutputStream() throws IOException
	{
		if (m_response != null)
			throw new IOException("request already sent");
		setDoOutput(true);
		if (method.equals("GET"))
			method = "POST";
		if (m_output == null)
			m_output = new ByteArrayOutputStream();
		return m_output;
	}

	public int getResponseCode() throws IOException
	{
		sendRequest();
		return responseCode;
	}

	public String getHeaderField(String name)
	{
		try
		{
			sendRequest();
		}
		catch (IOException e)
		{
			return null;
		}
		return m_response.getHeaderField(name);
	}

	public String getHeaderField(int n)
	{
		return getHeaderFieldKey(n) == null && (n != 0 || m_response == null) ? null : m_response.getHeaderField(n);
	}

	public String getHeaderFieldKey(int n)
	{
		try
		{
			sendRequest();
		}
		catch (IOException e)
		{
			return null;
		}
		return m_response.getHeaderFieldKey(n);
	}

	public void setRequestProperty(String key, String value)
	{
		super.setRequestProperty(key, value);
		m_request.setRequestProperty(key, value);
	}

	public String getRequestProperty(String key)
	{
		return m_request.getRequestProperty(key);
	}

	public void disconnect()
	{
		try
		{
			if (m_info != null)
				m_info.disconnect();
		}
		catch (IOException e)
		{
		}
	}

	public boolean usingProxy()
	{
		return m_info != null && m_info.getUseProxyServer();
	}

	/** Called by the connection when the response has been read: it is no longer this one's. */
	void removeReferenceToConnectionInfo()
	{
		if (!m_keepAlive)
			m_info.closeStreams();
		m_info = null;
	}

	boolean wantsKeepAlive()
	{
		return m_keepAlive;
	}
}
