package rallavex.screens;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.net.Socket;
import java.util.zip.GZIPOutputStream;

import rallavex.control.PopupFrame;
import rallavex.framework.BackgroundDBPanel;
import rallavex.framework.ContentPanel;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * This class will capture the screen Layout.
 */
final class ScreenCapture implements Runnable {

	/**
	 * Construtor
	 * @param sClient The Client IP Address to connect. "IP Address:port" format.
	 */
	public ScreenCapture( String sClient )
		{ m_sClient = sClient; }
	
	/**
	 * Returns TRUE/FALSE depending upon the capture is running or not.
	 */
	public boolean isRunning()
		{ return( m_bIsRunning); }
		
	/**
	 * This will set the default capture server. 
	 * If NULL value is passed, then capture won't be started.
	 * @param sCaptureClient IP Address of the connection.
	 */
	public void setServer( String sCaptureClient )
		{ m_sClient = sCaptureClient; }

	/**
	 * Default Run method, initiate the Socket Client and respond to the request.
	 */
	public void run()
		{
		// Split the client address into host and port
		if( (null == m_sClient) || (m_sClient.length() <= 0) )
			{ return; }

		m_bIsRunning = true;
		String sIP = m_sClient;
		int nPort = 8080;
		// The last colon splits host from port, so "host:9000" gives host "host" and port 9000.
		// With no colon, or a port that parses to zero or less, 8080 is kept.
		int nIndex = m_sClient.lastIndexOf( ':' );
		if( nIndex >= 0 )
			{
			sIP = m_sClient.substring( 0, nIndex );
			nPort = rallavex.util.Math.atoi( m_sClient.substring(nIndex+1) );
			if( nPort <= 0 )
				{ nPort = 8080; }
			}
		// Open the connection and check its availability
		if( initConnection( sIP, nPort ) )
			{
			// Only a thrown exception or a STOP command ends this loop. A capture that returns
			// false leaves it reading the next command.
			while( false == m_bStop )
				{
				try
					{
					// readLine returns null once the peer closes the stream. The handler then
					// throws on the null command, and the catch below stops the loop.
					String sCmd = m_in.readLine();
					onCommandOptimized( sCmd );
					}
				catch( Exception error )
					{
					// Connection closed or command handling failed
					m_bStop = true;
					}
				}
			// While loop completes, close the current connection
			closeConnection();
			}
		m_bIsRunning = false;
		}

	/**
	 * This method is invoked for opening the connection to the capture client.
	 */
	protected boolean initConnection( String sIPAddress, int nPort )
		{
		boolean bResult = true;
		try
			{
			// The Socket constructor connects at once, so a failed connection arrives as an
			// IOException and makes this return false.
			m_sockConnection = new Socket( sIPAddress, nPort );
			if( null != m_sockConnection )
				{
				m_in = new BufferedReader( new InputStreamReader( m_sockConnection.getInputStream() ) );
				m_out = m_sockConnection.getOutputStream();
				}
			if( (m_in == null) || (m_out == null) )
				{ bResult = false; }
			}
		catch( IOException expError )
			{ bResult = false; }
		return( bResult );
		}

	/**
	 * This method is invoked for closing the current connection and do the other cleanup operations.
	 */
	protected void closeConnection()
		{
		// Reader, stream and socket are closed in that order inside one try. Each field is nulled,
		// so a repeated call skips what is already closed.
		try
			{
			// Close the resources
			if( null != m_in )
				{ m_in.close(); m_in = null; }
			if( null != m_out )
				{ m_out.close(); m_out = null; }
			if( null != m_sockConnection )
				{ m_sockConnection.close(); m_sockConnection = null; }
			}
		catch( Throwable err )
			{
			err.printStackTrace();
			}
		}
		
	/** 
	 * This method is invoked when a command is received
	 * @param sCmd String contains command text
	 * @return boolean value indicates whether the screen data is successfully delivered.
	 */
	protected boolean onCommand( String sCmd )
		{
		boolean bResult = true;
		// CAPTURE is matched as a case-sensitive prefix, while STOP must match whole but in any
		// case.
		if( sCmd.startsWith("CAPTURE") )
			{
			try
				{
				ScreenManager myMgr = ScreenManager.getInstance();
				ContentPanel panel = myMgr.getContentPanel();
				BackgroundDBPanel dbPanel = myMgr.getBackPanel();
				Rectangle rectSize = dbPanel.getBounds();
				Image img = dbPanel.createImage( rectSize.width, rectSize.height );
				if( null != img )
					{
					Graphics gc = img.getGraphics();
					if( null != gc )
						{
						// Both wrappers sit on the socket stream and are finished, never closed,
						// so the socket stays open for later commands.
						GZIPOutputStream gzOut = new GZIPOutputStream( m_out );
						ObjectOutputStream objOut = new ObjectOutputStream( gzOut );

						// Capture contentPanel into image and convert the image to the integer array
						dbPanel.paintAll( gc );
						String sImageName = panel.getDefName();
						if( (sImageName == null) || (sImageName.length() <= 0) )
							{ sImageName = "capturedscreen"; }
						BigBadMama.saveImageToStream( objOut, img, true, sImageName, rectSize.width, rectSize.height );
						objOut.flush();
						// finish writes the GZIP trailer without closing the underlying stream.
						gzOut.finish();
						// No more garbage
						gc.dispose(); gc = null;
						img.flush(); img = null;
						}
					else
						{ bResult = false; }
					}
				else
					{ bResult = false; }
				}
			catch( Throwable error )
				{
				error.printStackTrace();
				bResult = false;
				}
			}
		else if( sCmd.equalsIgnoreCase("STOP") )
			{
			// Signal stop of the execution
			m_bStop = true;
			}
		return( bResult );
		}
		
	/** 
	 * This method is invoked when a command is received
	 * @param sCmd String contains command text
	 * @return boolean value indicates whether the screen data is successfully delivered.
	 */
	protected boolean onCommandOptimized( String sCmd )
		{
		boolean bResult = true;
		if( sCmd.startsWith("CAPTURE") )
			{
			Graphics gc = null;
			Graphics gcPopup = null;
			try
				{
				ScreenManager myMgr = ScreenManager.getInstance();
				ContentPanel panel = myMgr.getContentPanel();
				BackgroundDBPanel dbPanel = myMgr.getBackPanel();
				Rectangle rectSize = panel.getBounds();

				// The panel is painted in bands through one image a single band tall. A height of
				// 610 gives 30-row strips: 20 full ones and a last one of 10 rows.
				int nStripHeight = rectSize.height / 20;
				Image img = dbPanel.createImage( rectSize.width, nStripHeight );
				if( null == img )
					{ return( false ); }

				gc = img.getGraphics();
				if( null != gc )
					{
					int nCoveredHeight = 0;
					boolean bIsHeaderAdded = false;
					PVector vecStrips = new PVector( 20 );
					// check the pop-up window existance and build the screen map
					PopupFrame popup = PopupFrame.getInstance();
					Rectangle	rectPopup = null;
					if( popup.isShowing() )
						{
						// The popup position is made relative to the background panel so it lands
						// on the same area. Its graphics derive from gc before any translation,
						// and from then on both shift together.
						Point ptLocation = popup.getPopupWindow().getLocationOnScreen();
						Point ptDBPanel = dbPanel.getLocationOnScreen();
						ptLocation.translate( -ptDBPanel.x, -ptDBPanel.y );
						rectPopup = popup.getPopupWindow().getBounds();
						gcPopup = gc.create( ptLocation.x, ptLocation.y, rectPopup.width, rectPopup.height );
						gcPopup.setClip( 0, 0, rectPopup.width, rectPopup.height );
						}

					// Capture contentPanel strip by strip and convert each strip to an integer array
					while( nCoveredHeight < rectSize.height )
						{
						// Only the last strip shrinks, to the rows that remain.
						if( (rectSize.height-nCoveredHeight) < nStripHeight )
							{ nStripHeight = (rectSize.height-nCoveredHeight); }
						// The clip is set in translated coordinates, so it maps onto image rows 0
						// up to the strip height.
						gc.setClip( 0, nCoveredHeight, rectSize.width, nStripHeight );
						dbPanel.paintAll( gc );
						if( popup.isShowing() && (null != gcPopup) )
							{ 
							gcPopup.setClip( 0, 0, rectPopup.width, rectPopup.height );
							popup.getPopupWindow().paintAll( gcPopup );
							}
						int[] imageData = BigBadMama.convertImageToIntArray( img, 0, nStripHeight );
						vecStrips.add( imageData );
						nCoveredHeight += nStripHeight;
						// Shifting the drawing up by one strip makes the next band of the panel
						// paint into the same image rows.
						gc.translate( 0, -nStripHeight );
						if( null != gcPopup )
							{ gcPopup.translate( 0, -nStripHeight ); }
						}
					// Dispose the screenshot image created
					gc.dispose();
					gc = null;
					if( null != gcPopup )
						{
						gcPopup.dispose();
						gcPopup = null;
						}
					img.flush();
					img = null;

					int[] imageData = null;
					int nTotalPixels = 0;
					String sScreenName = panel.getDefName();
					if( null == sScreenName )
						{ sScreenName = "capturedscreen"; }
					// Send the screen name, resolution and OS details to the client
					BufferedOutputStream bufOut = new BufferedOutputStream( m_out, 65536);
					DataOutputStream objOut = new DataOutputStream( bufOut );
					objOut.writeUTF( sScreenName );
					objOut.writeInt( rectSize.width );
					objOut.writeInt( rectSize.height );
					objOut.writeUTF( System.getProperty( "os.name" ) );
					// Pixel data of every strip
					for( int i=0; i<vecStrips.size(); i++ )
						{
						imageData = (int[])vecStrips.elementAt(i);
						if( null != imageData )
							{
							for( int j=0; j<imageData.length; j++ )
								{ objOut.writeInt( imageData[j] ); }
							nTotalPixels += imageData.length;
							}
						// Each strip is released once it is written, which lowers peak memory.
						vecStrips.setElementAt( null, i );
						objOut.flush();
						}
					// No more garbage
					vecStrips.removeAllElements();
					// The streams are flushed but not closed, because closing them would close the
					// socket.
					objOut.flush();
					bufOut.flush();
					m_out.flush();
					Trace.traceInfo( (new StringBuffer( "Captured the screen " )).append(sScreenName).append(" successfully").toString() );
					}
				else
					{ bResult = false; }
				}
			catch( Throwable error )
				{
				Trace.traceError( this, "Unable to capture current screen, Got exception" );			
				error.printStackTrace();
				bResult = false;
				}
			finally
				{
				// Disposes the graphics when an exception skipped the disposal above.
				if( null != gc )
					{ gc.dispose(); gc = null; }
				if( null != gcPopup )
					{ gcPopup.dispose(); gcPopup = null; }
				}
			}
		else if( sCmd.equalsIgnoreCase("STOP") )
			{
			// Signal stop of the execution
			m_bStop = true;
			}
		return( bResult );
		}
		
	private String m_sClient = null;
	private Socket				m_sockConnection = null;		// Socket connection
	private BufferedReader		m_in = null;
	private OutputStream		m_out = null;
	private boolean m_bStop = false;
	private boolean m_bIsRunning = false;
}
