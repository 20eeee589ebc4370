/*
 * Keeps a record of every video stream on each communication channel and decides which source
 * stream each video encoder carries, sending text commands such as "videoencodeadd" to the codec
 * through NativeAccess. Messages arrive through update(). Connection messages add streams to one
 * of five vectors, or store per-connection video formats and dual-stream flags. Channel state
 * messages fill in decoder and encoder IDs on opening and remove streams on closing. Changes to
 * people encoders go through updatePeopleEncoderRouting, which brings m_encodeConnectivityVector,
 * the encoder-to-source pairs that have been added, into line with the outgoing people streams,
 * using determineProperEncoderSource to pick each source; two JPEG encoders and one RTP encoder
 * follow the same stop-then-send pattern through their own routing methods. getInstance creates
 * the single instance and runs init, which builds every collection field, so no field is usable
 * before that call.
 */
package rallavex.presentation.codecstreams;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import rallavex.conference.ConferenceStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.FeatureSet;
import rallavex.constants.GatekeeperStatus;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.trace.Trace;

/**
 * This class manages the routing of video streams
 * to and from the video codec.
 * 
 * For full list of messages subscribed by this class, refer
 * to init() function.
 */
public class StreamManager implements IMessageListener {
    private final static boolean DEBUG_OUTPUT = false;
    private final static boolean PRINT_SYSTEM_COMMANDS = false;

	// static field that store the only instance of StreamManager;
	// ensures only one StreamManager can be created.
	private static StreamManager ms_instance = null;
	
	/**
	 * Encoder callback event definition
	 */
	public static final int EVENT_NEW_ENCODER = 0;
	/**
	 * Event codes passed to the update*Routing methods. In those methods only EVENT_CAMERA_CLOSE
	 * takes a separate branch; every other value, including those not listed here, takes the
	 * general path that recomputes sources.
	 */
	public static final int EVENT_SPEAKER_CHANGE = 1;
	public static final int EVENT_CAMERA_CLOSE = 2;
	public static final int EVENT_CAMERA_OPEN = 3;

	public static final int EVENT_MPMODE_CHANGE = 4;
	public static final int EVENT_REMOVE_ENCODER = 5;
	public static final int EVENT_REMOVE_MP = 6;
	public static final int EVENT_FORCE_FULL_SCREEN = 7;
	public static final int EVENT_VIEW_REQUEST = 8;
	public static final int EVENT_VIEW_CANCEL_REQUEST = 9;
	public static final int EVENT_CONTENT_NEAR_PLAY = 10;
	public static final int EVENT_CONTENT_NEAR_STOP = 11;
	public static final int EVENT_CONTENT_FAR_PLAY = 12;
	public static final int EVENT_CONTENT_FAR_STOP = 13;
	public static final int EVENT_NEWRES_MSG = 14;
	public static final int EVENT_VIDEOFMT_MSG = 15;

	/**
	 * Selects which VideoJpegEncoder updateJpegEncoderRouting works on; any value other than
	 * JPEG_TYPE_REMOTE falls back to the local encoder.
	 */
	public static final int JPEG_TYPE_LOCAL = 0;
	public static final int JPEG_TYPE_REMOTE = 1;
	
	/**
	 * Strings that represent the different message keywords and
	 * commands sent to the video codec.
	 */
	private final static String VIDEO_RX = "videoRx";
	/**
	 * Channel types from messages are compared with equalsIgnoreCase, so the mixed case of these
	 * constants does not affect matching.
	 */
	private final static String VIDEO_TX = "videoTX";
	private final static String VIDEO_DATA_RX = "videoDataRx";
	private final static String VIDEO_DATA_TX = "videoDataTx";
	private final static String FECC_TX = "feccTx";
	private final static String OPENING = "opening";
	private final static String OPENED = "opened";
	private final static String CLOSING = "closing";
	private final static String STATE = "state";
	private final static String COMM_CHAN_ADDED = "commChanAdded";
	/**
	 * Sent unchanged by showPreviewStream; the conference number is fixed at 0, as in the other
	 * content commands built further down.
	 */
	private final static String START_PREVIEW = "conference content near 0 preview";
	private final static String VIDEO_FORMAT = "videoFmt";
	private final static String DUAL_STREAM_SUPPORT = "dualStreamsSupport";

	/**
	 * First word of the codec commands built by sendVideoEncodeAddCmd and
	 * sendVideoEncodeRemoveCmd; the argument order is described in sendVideoEncodeAddCmd.
	 */
	private final static String VIDEO_ENCODE_ADD = "videoencodeadd";
	private final static String VIDEO_ENCODE_REMOVE = "videoencoderemove";
	
	/**
	 * Holds one IncomingStream for each video receive channel. A new videoRx channel first removes
	 * the stream already listed for its connection ID, so each connection normally appears here
	 * once.
	 */
	private Vector m_incomingStreamVector;		// vector of all incoming streams
	/**
	 * Content streams in this vector carry only a channel ID, never a connection ID, so lookups by
	 * connection never select them.
	 */
	private Vector m_incomingContentStreamVector;
	private Vector m_outgoingStreamVector;		// vector of all outgoing streams
	private Vector m_outgoingContentStreamVector;
	/**
	 * Forward camera control channels carry only a channel ID; they are used to react to the
	 * opened state and are dropped on closing.
	 */
	private Vector m_outgoingFeccStreamVector;
	private ContentDirector m_contentDirector;

	/**
	 * Source stream used by the public sendVideoSource() and stopSendingVideoSource(); seeded from
	 * the content director in init and replaced by setEncodeCameraStreamID.
	 */
	private int m_encodeCameraStreamID;

    // if the camera stream is being encoded on any encoder as a layout
    private boolean m_bVideoEncoded = false;

	/**
	 * The local JPEG encoder follows the current camera stream and the remote one follows a far
	 * source; both are opened by allocJPEGEncoderChains.
	 */
	private VideoJpegEncoder m_localVideoJpegEncoder;
	private VideoJpegEncoder m_remoteVideoJpegEncoder;
	/**
	 * Carries the web stream; its encoder ID is set only when a conference stream "start granted"
	 * message arrives.
	 */
	private VideoRTPEncoder m_videoRTPEncoder;
	
	/**
	 * -1 means unset for these three IDs; the add and remove command builders refuse any ID that
	 * is not positive, so an unset ID makes them send nothing and return false.
	 */
	private int m_cameraContentStreamID = -1;
	private int m_cameraContentPreviewingStreamID = -1;
	private int m_peopleEncoderContentStreamID = -1;
	/**
	 * Encoder-to-source pairs for which sendVideoSource(int,int) sent an add command and no remove
	 * has been recorded yet. Commands sent directly through
	 * attachCameraContentStreamToContentEncoder are not recorded here.
	 */
	private Vector m_encodeConnectivityVector;
	/**
	 * Maps an encoder ID to the stream ID a chair control view request asked that encoder to
	 * carry; both are Integer objects.
	 */
	private Hashtable m_chairControlTable = null;
	/**
	 * Both format tables map a connection ID (Integer) to the last VideoFormat reported for that
	 * connection's people or content channel.
	 */
	private Hashtable m_peopleVideoFormatTable = null;
	private Hashtable m_contentVideoFormatTable = null;
	/**
	 * Maps a connection ID to the raw "True" or "False" string from a dual stream support message;
	 * see isDualStreamSupported for how an empty table is read.
	 */
	private Hashtable m_connectionDualStreamTable = null;
	/**
	 * Set only by sendJPEGEncoderChains, to true when both JPEG encoders are open, and cleared by
	 * stopJPEGEncoderChains; while true, a new far video source reroutes the remote JPEG encoder.
	 */
	private boolean m_VOWRunning = false;

	/**
	 * Upon first call, creates the only StreamManager instance and returns it;
	 * on all subsequent calls, returns the already-created StreamManager
	 * instance.
	 *
	 * @return StreamManager  The only StreamManager instance.
	 */
	public synchronized static StreamManager getInstance() {
		// The method is synchronized, so concurrent first callers wait until init has finished
		// rather than seeing half-built vectors. init must not be called again: it would replace
		// every vector and table, dropping all recorded streams, and repeat the subscriptions.
		if (ms_instance == null) {
			ms_instance = new StreamManager();
			ms_instance.init();
		}
		return ms_instance;
	}

	/**
	 * Initializes the StreamManager instance
	 */
	public void init() {
        String usePathNavValue = null;
	    if (GatekeeperStatus.isPathNavigatorAvailable())
	    {
            usePathNavValue = ConfigurationManager.getInstance().getConfigVar("usepathnavigator");
	    }
            
		// Only an initial capacity; Vector grows past it. For example, a maximum of 4 conferences
		// gives room for 40 entries in each vector before any growth.
		int numberConnection = FeatureSet.getMaxConference() * 10;
		m_incomingStreamVector = new Vector(numberConnection);		
		m_outgoingStreamVector = new Vector(numberConnection);
        m_incomingContentStreamVector = new Vector(numberConnection);		
		m_outgoingContentStreamVector = new Vector(numberConnection);
        m_outgoingFeccStreamVector = new Vector(numberConnection);
		m_encodeConnectivityVector = new Vector(numberConnection);
		m_chairControlTable = new Hashtable();
		m_peopleVideoFormatTable = new Hashtable();
		m_contentVideoFormatTable = new Hashtable();
		m_connectionDualStreamTable = new Hashtable();
		
		m_contentDirector = ContentDirector.getInstance();

		m_localVideoJpegEncoder = new VideoJpegEncoder();
		m_remoteVideoJpegEncoder = new VideoJpegEncoder();

		m_videoRTPEncoder = new VideoRTPEncoder();
		
		// Taken once at init; later camera changes reach this field through
		// setEncodeCameraStreamID.
		m_encodeCameraStreamID = m_contentDirector.getCurrentCameraStreamID();
		
		// subscribe to comm connection, comm channel and video streaming messages
		 MessageRegistrar msgRegistar = MessageRegistrar.getInstance();
		 // These identifiers match the cases in update(): 24 goes to processCommConnectionMsg, 26
		 // to processCommChannelMsg and 66 to processVidStreamingMsg.
		 msgRegistar.subscribe(5, 24, this);
		 msgRegistar.subscribe(5, 26, this);
		 msgRegistar.subscribe(0, 66, this);
	}
	
	/**
	 * gets the current encode state
	 * 
	 * @return boolean - whether the camera stream is being encoded
	 */
	public boolean isVideoEncoded()
	{
	    return m_bVideoEncoded;
	}
	
	/**
	 * 
	 * sends an add video source message to videocodec for the encode camera stream
	 * @returns true if command was sent, false otherwise
	 */
	public boolean sendVideoSource() {
        // Uses the first outgoing people stream, in vector order, that has a positive encoder ID.
        // Returns false when there is none, for example before any video transmit channel has
        // reached the opening state.
        int encoderID = getValidEncoderID(m_outgoingStreamVector);
        if ( encoderID <= 0 )
        	return false;
        sendVideoSource(encoderID, m_encodeCameraStreamID);
        return true;
    }
    
	/**
	 * sends an add video source message to videocodec with (destID, srcID)
	 * @returns true
	 */
    private boolean sendVideoSource(int destID, int srcID)
    {
        // Both IDs must be positive; otherwise nothing is sent or recorded, yet the method still
        // returns true. The pair is appended without checking for an identical entry, so sending
        // the same pair twice records it twice.
        if ( destID > 0 && srcID > 0 )
        {
        	sendVideoEncodeAddCmd(destID, srcID);
        	EncodeConnectivity encConnect = new EncodeConnectivity();
        	encConnect.setSourceID(srcID);
        	encConnect.setDestinationID(destID);
        	m_encodeConnectivityVector.addElement(encConnect);
        }
        
        for ( int i = 0 ; i < this.m_encodeConnectivityVector.size(); i++)
        {
            EncodeConnectivity tempEncConnect = (EncodeConnectivity)m_encodeConnectivityVector.elementAt(i);
        }
        
        return true;
    }
    
    /**
     * 
     * sends a remove video source message to videocodec
     */
    public void stopSendingVideoSource()
    {
        // When no outgoing people stream has a positive encoder ID, getValidEncoderID returns -1
        // and the overload does nothing.
        this.stopSendingVideoSource(getValidEncoderID(this.m_outgoingStreamVector), m_encodeCameraStreamID);
    }
    
    public void stopSendingVideoSource(int destID, int srcID)
    {
        // The remove command is sent only for positive IDs. The loop walks a copy because it
        // removes from the live vector, and it stops after the first matching pair, so each call
        // removes at most one recorded entry.
        if ( destID > 0 && srcID > 0 )
        {
            sendVideoEncodeRemoveCmd(destID, srcID);
        	Vector connSnap = getDuplicateConnectivityTable();
        	
        	Enumeration e= connSnap.elements();
        	while (e.hasMoreElements())
        	{
        	    EncodeConnectivity encConnect = (EncodeConnectivity)e.nextElement();
        	    if (encConnect.getDestinationID() == destID && encConnect.getSourceID() == srcID)
        		{
        		    m_encodeConnectivityVector.removeElement(encConnect);
        		    break;
        		}
        	}
    	} //if  destID > 0
        
        for ( int i = 0 ; i < this.m_encodeConnectivityVector.size(); i++)
        {
            EncodeConnectivity tempEncConnect = (EncodeConnectivity)m_encodeConnectivityVector.elementAt(i);
        }
    }


   private void processCommConnectionMsg(Message aMessage) 
   {
		IncomingStream incomingStream;
		OutgoingStream outgoingStream;
		IncomingStream incomingContentStream;
		OutgoingStream outgoingContentStream;
		OutgoingStream outgoingFeccStream;
		
		// video comm channel has been added
		if (aMessage.parameterAt(0).equalsIgnoreCase(COMM_CHAN_ADDED)) {
			int parNum = aMessage.parameterCount();
			if (parNum < 4)
				return;	// invalid comm_channel_added message
			
			int connectionID = Integer.parseInt(aMessage.parameterAt(1));
			String commChanID = aMessage.parameterAt(2);
			String commChanType = aMessage.parameterAt(3);

            // A stream for this connection may still be registered;
            // remove it and its far video source before adding the new stream.
            if (commChanType.equalsIgnoreCase(VIDEO_RX) ) {

                // Only the first stream listed for this connection is replaced. Its far video
                // source is removed only if a decoder ID was set, which happens when that channel
                // reached the opening state with a positive decoder ID.
                IncomingStream currentStream = (IncomingStream)findConnectionID(m_incomingStreamVector, connectionID);
                
                if (currentStream != null) {
                    int decoderStreamID = currentStream.getDecoderStreamID();
                    if (decoderStreamID > 0) {
                        // remove far video source
                        m_contentDirector.removeFarVideoSource(decoderStreamID);
                    }
                    m_incomingStreamVector.removeElement(currentStream);
                }
                
                incomingStream = new IncomingStream();
                incomingStream.setCommChannel(Integer.parseInt(commChanID));
                incomingStream.setConnectionID(connectionID);
                m_incomingStreamVector.addElement(incomingStream);
            }
			else if (commChanType.equalsIgnoreCase(VIDEO_TX) ){
				outgoingStream = new OutgoingStream();
				outgoingStream.setCommChannel(Integer.parseInt(commChanID));
				outgoingStream.setConnectionID(connectionID);
				outgoingStream.setEncoderTypePeopleOrContent("people");
				m_outgoingStreamVector.addElement(outgoingStream);
			} else if (commChanType.equalsIgnoreCase(VIDEO_DATA_RX) ) {
                incomingContentStream = new IncomingStream();
                incomingContentStream.setCommChannel(Integer.parseInt(commChanID));
                m_incomingContentStreamVector.addElement(incomingContentStream);
            } else if (commChanType.equalsIgnoreCase(VIDEO_DATA_TX) ) {
                // Tagged "content" so the content format table is used when choosing the scaling
                // operation for this stream's encoder.
                outgoingContentStream = new OutgoingStream();
                outgoingContentStream.setCommChannel(Integer.parseInt(commChanID));
                outgoingContentStream.setConnectionID(connectionID);
				outgoingContentStream.setEncoderTypePeopleOrContent("content");
                m_outgoingContentStreamVector.addElement(outgoingContentStream);
            } else if (commChanType.equalsIgnoreCase(FECC_TX) ) {
                outgoingFeccStream = new OutgoingStream();
                outgoingFeccStream.setCommChannel(Integer.parseInt(commChanID));
                m_outgoingFeccStreamVector.addElement(outgoingFeccStream);
            }
        
		} else if (aMessage.parameterAt(0).equalsIgnoreCase(VIDEO_FORMAT) ) {
			processCommConnectionVideoFormat(aMessage);
        } else if (aMessage.parameterAt(0).equalsIgnoreCase(DUAL_STREAM_SUPPORT) ) {
			processCommConnectionDualStreamSupport(aMessage);
        } else if (aMessage.parameterAt(0).equalsIgnoreCase(STATE) ) {
			// A state message carries the connection ID in parameter 1 and the state in parameter
			// 2. Only "disconnected", matched case-sensitively, is acted on; other states are
			// ignored.
			if (aMessage.parameterCount() < 3 )
				return;
			String connState = aMessage.parameterAt(2);
			if ( connState.equals("disconnected")) {
			    processCommConnectionStateDisconnectedMsg(aMessage);
			}
        }	// end if aMessage.parameterAt(0).equals(COMM_CHAN_ADDED)
   }
   
   /**
    * Drops this connection's video format and dual-stream entries. Streams themselves leave the
    * vectors on their channel's closing message, or an incoming one on a new video receive
    * channel of its connection. Removing the last dual-stream entry makes
    * isDualStreamSupported() true again for every connection.
    */
   private void processCommConnectionStateDisconnectedMsg(Message aMessage)
   {
       // Hashtable compares keys with equals, so a new Integer with the same value finds the entry
       // added earlier. Removing a connection that never reported anything does nothing.
       int connID = Integer.parseInt(aMessage.parameterAt(1));
        
       m_peopleVideoFormatTable.remove(new Integer(connID));
       m_contentVideoFormatTable.remove(new Integer(connID));
       m_connectionDualStreamTable.remove(new Integer(connID));
   }

   private void processCommConnectionVideoFormat(Message msg)
   {
       // Expects at least 8 parameters: 1 connection ID, 2 "people" or "content", 4 encoder type,
       // 5 picture aspect ratio, 6 width, 7 height; parameter 3 is not read. Shorter messages are
       // ignored silently, and a non-numeric ID or size throws NumberFormatException.
       if (msg.parameterCount() >= 8) {
	       int connID = Integer.parseInt(msg.parameterAt(1));
	       String peopleContent = msg.parameterAt(2); // "people" or "content"
		   String encoderType = msg.parameterAt(4);
		   String videoPAR = msg.parameterAt(5);     // "4:3", "16:9"
           int width = Integer.parseInt(msg.parameterAt(6));
           int height = Integer.parseInt(msg.parameterAt(7));

		   if (peopleContent.equals("people")) {
		       if (m_peopleVideoFormatTable.get(new Integer(connID)) != null) {
               m_peopleVideoFormatTable.remove(new Integer(connID));
           }
           // The stored format is read back when an add command is built for an encoder on this
           // connection, and by the getCPEncoder* methods when this connection owns the first
           // outgoing people stream.
           m_peopleVideoFormatTable.put(new Integer(connID), new VideoFormat(encoderType, videoPAR, width, height));
           
           // Only people formats recompute the continuous presence source count and send the
           // VIDEO_FORMAT notification; content formats are just stored.
           updateMaxNumberVideoSourcesInCP();
           Message sendmsg = MessageFactory.getInstance().getMessage
			(2, 9, VIDEO_FORMAT);
			MessageRegistrar.getInstance().send(sendmsg);
		   } else if (peopleContent.equals("content")) {
			   if (m_contentVideoFormatTable.get(new Integer(connID)) != null) {
				   m_contentVideoFormatTable.remove(new Integer(connID));
			   }
			   m_contentVideoFormatTable.put(new Integer(connID), new VideoFormat(encoderType, videoPAR, width, height));
		   }
       }
   }

   private void processCommConnectionDualStreamSupport(Message msg)
   {
       if (msg.parameterCount() >= 3) {
	       int connID = Integer.parseInt(msg.parameterAt(1));
	       String dualStreamSupport = msg.parameterAt(2); // "True" or "False"
           // The raw string is stored. isDualStreamSupported compares it without regard to case
           // with "True" and "False", and any other value counts as unsupported. A message with
           // fewer than 3 parameters is ignored.
           m_connectionDualStreamTable.put(new Integer(connID), dualStreamSupport);
       }
   }
   
	private void processCommChannelMsg(Message aMessage) {
		// Only the state subtype is handled; any other channel message is ignored.
		String subType = aMessage.parameterAt(0);

		// state has changed
		if (subType.equalsIgnoreCase(STATE)) {
			if (aMessage.parameterCount() < 3)
				return;	// invalid state message
			String commChanState = aMessage.parameterAt(2);
			
			// The three tests are independent, but only one can match because the state strings
			// differ.
			if (commChanState.equalsIgnoreCase(OPENING)) { 
	            processCommChannelStateOpeningMsg(aMessage);
	        }

            if (commChanState.equalsIgnoreCase(OPENED)) {
                processCommChannelStateOpenedMsg(aMessage);
            }

	        if (commChanState.equalsIgnoreCase(CLOSING)) {
	        	processCommChannelStateClosingMsg(aMessage);
	        }
		} // end if subType.equalsIgnoreCase(STATE)
		
	}

    /**
     * Layout: parameter 1 the channel ID, 2 the state, 3 the decoder or encoder stream ID,
     * optional 4 the channel algorithm. The vectors are searched in the order incoming people,
     * outgoing people, incoming content, outgoing content, and messageHandled stops the search at
     * the first vector that holds the channel. Control channels are not looked at here.
     */
    private void processCommChannelStateOpeningMsg(Message aMessage) {
        int parNum = aMessage.parameterCount();
        if (parNum < 4)
        	return;
        
        String commChanIDStr = aMessage.parameterAt(1);
        int commChanID = Integer.parseInt(commChanIDStr);
        boolean messageHandled = false;

        IncomingStream incomingStream = (IncomingStream)findChanIdInVector(m_incomingStreamVector, commChanID);
        if (incomingStream != null) {
            messageHandled = true;
            
            String decoderIDStr = aMessage.parameterAt(3);
            int decoderID = Integer.parseInt(decoderIDStr);
            // newFarVideoSource is always given 0 here.
            int aspectRatio = 0;
            // A decoder ID of zero or less still counts as handled, but it leaves the stream's
            // decoder ID and algorithm unchanged.
            if (decoderID > 0) {

        		if ( m_contentDirector.isSnapshotPresent() )
        		{
        			m_contentDirector.onClearConferenceSnapshot();
        		}

                // Checked before setDecoderStreamID, so this stream does not match itself. If
                // another incoming stream already uses this decoder, no new far source is
                // announced; this matches closing, which keeps the far source while another
                // channel still uses the decoder.
                if (findDecoderStreamID(this.m_incomingStreamVector, decoderID) == null ) {
                    // new far video source
                    m_contentDirector.newFarVideoSource(decoderID, aspectRatio);
                    
                    // Only while the JPEG chains are running is the remote JPEG encoder rerouted,
                    // so it can pick up the far source that has just been added.
                    if (isVOWRunning()) {
                        // need to add a far source to its jpeg encoder now...
                        updateJpegEncoderRouting(
                            EVENT_NEW_ENCODER, JPEG_TYPE_REMOTE);
                    }
                }
            	
                incomingStream.setDecoderStreamID(decoderID);

                // set chan alg
                if (aMessage.parameterCount() >= 5) {
                    String chanAlgStr = aMessage.parameterAt(4);
                    incomingStream.setCommChanAlg(chanAlgStr);
                }
            }
        }

        if (!messageHandled) {
		    OutgoingStream outgoingStream = (OutgoingStream)findChanIdInVector(this.m_outgoingStreamVector, commChanID);
            if (outgoingStream != null) {
                messageHandled = true;
                
                String encoderIDStr = aMessage.parameterAt(3);
                
                // The algorithm is stored before any routing happens; isContentStreamAllowed reads
                // it to decide whether content may be sent.
                if (aMessage.parameterCount() >= 5) {
                    String chanAlgStr = aMessage.parameterAt(4);
                    outgoingStream.setCommChanAlg(chanAlgStr);
                }
                
                int encoderID = Integer.parseInt(encoderIDStr);
                getValidEncoderID(m_outgoingStreamVector);
                outgoingStream.setEncoderStreamID(encoderID);
                
                // Routing is triggered only for an encoder with no recorded pair. For example,
                // when two connections share encoder 7, the first opening adds a pair for 7
                // through updatePeopleEncoderRouting, and the second finds that pair and only logs
                // a warning.
                EncodeConnectivity encConn = findEncodeConnectivity(encoderID);
                if (encConn == null) {
                    if (encoderID > 0) {
                        // form new encode connectivity
            			   updatePeopleEncoderRouting(EVENT_NEW_ENCODER);
                      }
                    else {
                        Trace.traceError(this, new StringBuffer()
                                                    .append("not valid encoderID = ")
                                                    .append(encoderID)
                                                    .toString()
                                        );
                    }
                } else {    // if encConn == null
                    Trace.traceWarning(this, new StringBuffer()
                                                .append("encoder = ")
                                                .append(encoderID)
                                                .append(" already in the table")
                                                .toString()
                                      );
                }
            }
        }   // end if findChanIdInVector(m_outgoingStreamVector, commChanID);


        if (!messageHandled) {
            IncomingStream incomingContentStream = (IncomingStream) findChanIdInVector(this.m_incomingContentStreamVector, commChanID);
            if (incomingContentStream != null) {
                messageHandled = true;
                
                String decoderID = aMessage.parameterAt(3);
                // The content decoder ID is stored only when positive; the string is parsed twice,
                // and a non-numeric value throws before anything is stored.
                if (Integer.parseInt(decoderID) > 0)
                    incomingContentStream.setDecoderStreamID(Integer.parseInt(decoderID));
             }
        }
        
        if (!messageHandled) {
            OutgoingStream outgoingContentStream = (OutgoingStream) findChanIdInVector(this.m_outgoingContentStreamVector, commChanID);
            if (outgoingContentStream != null) {
                messageHandled = true;

                String encoderID = aMessage.parameterAt(3);
                // Unlike the incoming content case, the encoder ID is stored as received,
                // including zero or negative values.
                outgoingContentStream.setEncoderStreamID(Integer.parseInt(encoderID));
             }
        }
    
    }

    private void processCommChannelStateOpenedMsg(Message aMessage) {
        String commChanIDStr = aMessage.parameterAt(1);
        int commChanID = Integer.parseInt(commChanIDStr);
        
        // Only control channels react to the opened state: once one is open, the camera manager
        // sends its source indication. Other channels' opened messages are ignored.
        OutgoingStream outgoingFeccStream = (OutgoingStream)findChanIdInVector(this.m_outgoingFeccStreamVector, commChanID);
        if (outgoingFeccStream != null)
        {
            CameraManager.getInstance().sendSourceIndicate();
        }
    }

    private void processCommChannelStateClosingMsg(Message aMessage) {
        int parNum = aMessage.parameterCount();
        // Only parameter 1, the channel ID, is read, but the check still requires the streamID
        // parameter to be present.
        if (parNum < 4) {
        	Trace.traceError(this, "Expected at least 4 parameters to \"COMM commChannel state <ID> closing <streamID>\" message");
        	return;
        }
        
        String commChanIDStr = aMessage.parameterAt(1);
        int commChanID = Integer.parseInt(commChanIDStr);
        boolean messageHandled = false;
        
        IncomingStream incomingStream = (IncomingStream)findChanIdInVector(this.m_incomingStreamVector, commChanID);
        if (incomingStream != null) {
        	if ( m_contentDirector.isSnapshotPresent() )
        	{
        		m_contentDirector.onClearConferenceSnapshot();
        	}

            messageHandled = true;
            
            int decoderID = incomingStream.getDecoderStreamID();
            // The stream is disabled and removed before the search for another user of its
            // decoder, so the search sees only the streams that remain.
            incomingStream.disableStream();
            this.m_incomingStreamVector.removeElement(incomingStream);

            if (decoderID > 0)
            {
                // For example, if channels 4 and 9 both use decoder 12 and channel 4 closes,
                // channel 9 is found and the far source for decoder 12 stays.
                IncomingStream anotherStream = (IncomingStream)findDecoderStreamID(this.m_incomingStreamVector, decoderID );
                // keep the far video source while another channel still uses the decoder
                if (anotherStream == null) {
		            m_contentDirector.removeFarVideoSource( decoderID );
                }
                else {
                    Trace.traceWarning(this, "Do not disconnect from decoder "
                                           + decoderID
                                           + " because commChan "
                                           + anotherStream.getCommChannel()
                                           + " is still using it.");
                }
            }
        }   // end if findChanIdInVector(m_incomingStreamVector, streamID);

        if (!messageHandled) {
		    OutgoingStream outgoingStream = (OutgoingStream) findChanIdInVector(this.m_outgoingStreamVector, commChanID);
            if (outgoingStream != null) {
                messageHandled = true;
                outgoingStream.getEncoderStreamID();

                // Removed before rerouting, so the first step of updatePeopleEncoderRouting finds
                // no outgoing stream for this encoder and sends a remove for its pair, unless
                // another outgoing stream shares the same encoder ID.
                this.m_outgoingStreamVector.removeElement(outgoingStream);
                
                updatePeopleEncoderRouting(EVENT_REMOVE_ENCODER);
            }
        }

        if (!messageHandled) {
            IncomingStream incomingContentStream = (IncomingStream) findChanIdInVector(this.m_incomingContentStreamVector, commChanID);
            if (incomingContentStream != null) {
                messageHandled = true;
                this.m_incomingContentStreamVector.removeElement(incomingContentStream);
            }
        }
        
        if (!messageHandled) {
            OutgoingStream outgoingContentStream = (OutgoingStream) findChanIdInVector(this.m_outgoingContentStreamVector, commChanID);
            if (outgoingContentStream != null) {
                messageHandled = true;
                this.m_outgoingContentStreamVector.removeElement(outgoingContentStream);
            }
        }
        
        if (!messageHandled) {
            OutgoingStream outgoingFeccStream = (OutgoingStream) findChanIdInVector(this.m_outgoingFeccStreamVector, commChanID);
            if (outgoingFeccStream != null) {
                messageHandled = true;
                this.m_outgoingFeccStreamVector.removeElement(outgoingFeccStream);
            }
        }
    }	// end processCommChannelStateClosingMsg(Message aMessage) 
    
    public void processCommConferenceStreamMsg(Message aMessage)
    {
    	// Needs at least 5 parameters. Only "start" and "granted" in parameters 2 and 3 act:
    	// parameter 4 becomes the RTP encoder ID, which also makes isWebStreaming true once the ID
    	// is zero or more, and then the web stream source is routed.
    	if (aMessage.parameterCount() >= 5) {
            if (aMessage.parameterAt(2).equals("start") && 
            	aMessage.parameterAt(3).equals("granted")) {
            	String strWebStreamID = aMessage.parameterAt(4);
            	m_videoRTPEncoder.setEncoderID(Integer.parseInt(strWebStreamID));
            	updateRTPEncoderRouting(EVENT_NEW_ENCODER);
            } 
        }
    	
    }
    
    /**
     * Handles a chair control view request: the encoder of the connection
     * in parameter 3 is routed to the stream of the connection in parameter 4.
     */
    public void processCommConferenceViewRequestMsg(Message aMessage)
    {
    	// Parameter 3 names the connection whose encoder is controlled and parameter 4 the
    	// connection whose decoded stream it should carry, with -1 meaning the local camera. For
    	// example, connection 2 on encoder 5 and connection 3 on decoder 12 store 5 to 12. Nothing
    	// happens unless both IDs resolve to positive values; fewer parameters or non-numeric
    	// values throw.
    	int srcConnID = Integer.parseInt(aMessage.parameterAt(3));
    	int destConnID = Integer.parseInt(aMessage.parameterAt(4));
        
    	// convert
    	int whoEncoderID = getEncoderIDFromConnID(srcConnID);
    	int whatStreamID = getStreamIDFromConnID(destConnID);
    	
    	// do it
    	if ( whoEncoderID > 0 && whatStreamID > 0 )
    	{
    		m_chairControlTable.put(new Integer(whoEncoderID), new Integer(whatStreamID));
    		updatePeopleEncoderRouting(EVENT_VIEW_REQUEST);
    	}
    }

    /**
     * Handles a chair control view cancel request for the connection
     * in parameter 3.
     */
    public void processCommConferenceViewCancelRequestMsg(Message aMessage)
    {
    	// Parameter 4 is still parsed, so it must be present and numeric even though only
    	// parameter 3 is used. Rerouting lets determineProperEncoderSource fall back to the
    	// speaker rules for that encoder.
    	int srcConnID = Integer.parseInt(aMessage.parameterAt(3));
    	int destConnID = Integer.parseInt(aMessage.parameterAt(4));
        
    	// convert, destConnID is not used
    	int whoEncoderID = getEncoderIDFromConnID(srcConnID);
    	
    	// do it
    	if ( whoEncoderID > 0 )
    	{
    		m_chairControlTable.remove(new Integer(whoEncoderID));
    		updatePeopleEncoderRouting(EVENT_VIEW_CANCEL_REQUEST);
    	}
    }

    private void processVidStreamingMsg (Message aMessage){
    	// Only an exact "start" starts the web stream; any other first parameter stops it.
    	if (aMessage.parameterAt(0).equals("start"))
    	{
            m_videoRTPEncoder.startWebStream();
    	} 
    	else {
            m_videoRTPEncoder.stopWebStream();
    	}
    }
    
	/**
	 * Handles the subscribed messages.
	 */
	public void update(Message aMessage) {

		// validate the message
		if (aMessage == null) {
			return;
		}
		
        // Identifiers other than the three subscribed ones are ignored.
        switch(aMessage.getIdentifier()){
        
        case 24:
            processCommConnectionMsg(aMessage);
            break;
            
        case 26:
            processCommChannelMsg(aMessage);
            break;
        
        case 66:
			processVidStreamingMsg(aMessage);
        	break;
           
        default:
            break;
        }
	}
	
	/**
	 * 
	 * prepares for call hangup
	 */
	public void prepareForCallHangup() {
		Thread.dumpStack();
	}
		
	/**
	 * @param streamID
	 */
	public void setEncodeCameraStreamID(int streamID) {
	    // record the camera stream id first        
	    m_encodeCameraStreamID = streamID;

        // The new ID is always stored. It is pushed to an encoder only while m_bVideoEncoded is
        // true, through the overload that picks the first outgoing people stream with a positive
        // encoder ID.
        if (m_bVideoEncoded) {
            sendVideoSource();
        }
	}
	
	/**
	 * @return video encoding Stream ID
	 */
	public int getEncodeCameraStreamID() {
		return m_encodeCameraStreamID;
	}

    public void sendContentStream()
    {
        String strConference = "0"; //TODO: use conference ID
        // Builds "conference content near 0 play"; the stop and previewstop commands below differ
        // only in the last word.
        String command = new StringBuffer().append("conference content near ")
                  .append(strConference)
                  .append(" play")
                  .toString();
        NativeAccess.sendMessage(command);
    } //sendContentStream
    
    public void showPreviewStream()
    {
        NativeAccess.sendMessage(START_PREVIEW);
    }
    
    public void stopSendingContentStream()
    {
        String strConference = "0"; //TODO: use conference ID
        String command = new StringBuffer()
            .append("conference content near ")
            .append(strConference)
            .append(" stop")
            .toString();
        NativeAccess.sendMessage(command);
    }       

    public void stopPreviewContentStream()
    {
        String strConference = "0"; //TODO: use conference ID
        String command = new StringBuffer()
            .append("conference content near ")
            .append(strConference)
            .append(" previewstop")
            .toString();
        NativeAccess.sendMessage(command);
    }

    /**
     * True when any outgoing content stream has a positive channel ID, or else when any outgoing
     * people stream uses H.263, H.261 or H.264, matched exactly including case. With no outgoing
     * streams at all it returns false.
     */
    public boolean isContentStreamAllowed() {
        // check for an outgoing content stream
        Enumeration e = m_outgoingContentStreamVector.elements();
        while (e.hasMoreElements()) {
            Stream stream = (Stream)e.nextElement();
            if ( stream.getCommChannel() > 0 ) {
                return true;
            }
        }
        
        // otherwise check for an h.263/h.261/h.264 outgoing stream
        e = m_outgoingStreamVector.elements();
        while (e.hasMoreElements()) {
            Stream stream = (Stream)e.nextElement();
            if (stream.getCommChanAlg().equals("H.263") ||
            	stream.getCommChanAlg().equals("H.261") ||
            	stream.getCommChanAlg().equals("H.264"))
                return true;
        }
        
        return false;
    }

    /**
     * True only when the gatekeeper availability check used below is true and no people stream in
     * either direction uses H.263, H.261 or H.264. Every stream is scanned; the loops do not stop
     * at the first match.
     */
    public boolean isAvayaVOIPPresent()
    {
        // check whether any of the current video streams are present.
        boolean bVideoStreamActive = false;
        
        Enumeration e = m_incomingStreamVector.elements();
        while (e.hasMoreElements()) {
            Stream stream = (Stream)e.nextElement();
	
            if (stream.getCommChanAlg().equals("H.263") ||
            	stream.getCommChanAlg().equals("H.261") ||
            	stream.getCommChanAlg().equals("H.264"))
					bVideoStreamActive = true;
        }
        
        e = m_outgoingStreamVector.elements();
        while (e.hasMoreElements()) {
            Stream stream = (Stream)e.nextElement(); 
            
            if (stream.getCommChanAlg().equals("H.263") ||
            	stream.getCommChanAlg().equals("H.261") || stream.getCommChanAlg().equals("H.264"))
                    bVideoStreamActive = true;
        }

        if (GatekeeperStatus.isAvayaAvailable() && !bVideoStreamActive)
            return true;
        else    
            return false;
    }
    

/**
 * 
 * finds a stream by its channel id
 */    
	Stream findChanIdInVector(Vector streamVector, int chanID) {
        // Linear scan that returns the first stream with this channel ID, or null; it works on any
        // of the stream vectors because it only uses the Stream type.
        Enumeration e = streamVector.elements();
        while (e.hasMoreElements()) {
            Stream stream = (Stream)e.nextElement();
            if (stream.getCommChannel() == chanID) {
                return stream;
            }
        }
        return null;
    }

/**
 * 
 * finds an incoming stream by its stream id
 */    
    Stream findDecoderStreamID(Vector streamVector, int streamID) {
        // Casts every element to IncomingStream, so only the incoming vectors may be passed;
        // returns the first match, or null.
        Enumeration e = streamVector.elements();
        while (e.hasMoreElements()) {
            IncomingStream incomingStream = (IncomingStream)e.nextElement();
            if (incomingStream.getDecoderStreamID()== streamID) {
                return incomingStream;
            }
        }
        return null;
    }
    
/**
 * 
 * finds the decoder stream id of an incoming stream by its connID
 */      
	private int findDecoderStreamIDFromConnectionID(int connID) {
        // Returns -1 when no incoming people stream has this connection; when one exists, its
        // decoder ID is returned even if the opening message has not set it yet.
        int decoderStreamID = -1;
        IncomingStream incomingStream = null;
        
        Enumeration e = m_incomingStreamVector.elements();
        while (e.hasMoreElements()) {
            incomingStream = (IncomingStream)e.nextElement();
            if (incomingStream.getConnectionID() == connID) {
                decoderStreamID = incomingStream.getDecoderStreamID();
                break;
            }
        }
        
        return decoderStreamID;
    }
	
/**
 * 
 * finds a stream by its connectionID
 */    
    Stream findConnectionID(Vector streamVector, int connectionID) {
    	Enumeration e = streamVector.elements();
        while (e.hasMoreElements()) {
            Stream stream = (Stream)e.nextElement();
            if (stream.getConnectionID() == connectionID) {
                return stream;
            }
        }
        return null;
    }

/**
 * 
 * gets the decoder stream id by its connectionID
 */    
    public int getPeopleDecoderStreamID(int connectionID)
    {
        // Returns -1 when no incoming people stream belongs to the connection.
        int decoderStreamID = -1;
        IncomingStream stream = (IncomingStream)findConnectionID(m_incomingStreamVector, connectionID);
        if (stream != null)
        {
            decoderStreamID = stream.getDecoderStreamID();
        }
        
        return decoderStreamID;
    }

/**
 * 
 * get a valid encoder stream id in either outgoing or 
 * outgoing content stream vector
 */    
    int getValidEncoderID(Vector streamVector) {
        // Returns the first positive encoder ID in vector order, or -1 for an empty vector or when
        // no stream has opened with a positive ID; elements must be OutgoingStream.
        Enumeration e = streamVector.elements();
        int encoderID = -1;
        while (e.hasMoreElements()) {
            OutgoingStream outgoingStream = (OutgoingStream)e.nextElement();
            encoderID = outgoingStream.getEncoderStreamID();
            if (encoderID > 0)
                return encoderID;
        }

        return -1;
    }

/**
 * 
 * get a valid decoder stream id in an incoming stream vector
 */   
    int getValidDecoderID(Vector streamVector) {
        // Same rule for decoders: the first positive decoder ID in vector order, or -1; elements
        // must be IncomingStream.
        Enumeration e = streamVector.elements();
        int decoderID = -1;
        while (e.hasMoreElements()) {
            IncomingStream incomingStream = (IncomingStream)e.nextElement();
            decoderID = incomingStream.getDecoderStreamID();
            if (decoderID > 0)
                return decoderID;
        }

        return -1;
    }

/**
 * 
 * finds an outgoing stream by its encoderID
 */      
    Stream findEncoderStreamID(Vector streamVector, int streamID) {
        // Returns the first outgoing stream whose encoder ID equals streamID, or null.
        Enumeration e = streamVector.elements();
        while (e.hasMoreElements()) {
            OutgoingStream outgoingStream = (OutgoingStream)e.nextElement();
            if (outgoingStream.getEncoderStreamID()== streamID) {
                return outgoingStream;
            }
        }
        return null;
    }


/**
 * 
 * find the encoder stream id of an outgoing stream by its connectionID
 */    
	private int findEncoderStreamIDFromConnID(int connID) {
        // Returns the encoder ID of the first outgoing people stream on this connection, or -1
        // when none; the ID may also be zero or negative if the channel has not opened yet.
        int encoderID = -1;
        OutgoingStream outgoingStream = null;

        Enumeration e = m_outgoingStreamVector.elements();
        while (e.hasMoreElements()) {
            outgoingStream = (OutgoingStream)e.nextElement();
            if (outgoingStream.getConnectionID() == connID) {
                encoderID = outgoingStream.getEncoderStreamID();
                break;
            }
        }
        
        return encoderID;
    }


	/** 
	 * start the web stream
	 */
	public void startWebStream() {
	    m_videoRTPEncoder.startWebStream();
	}
		
	/**
	 * stop the web stream
	 */
	public void stopWebStream() {
	    m_videoRTPEncoder.stopWebStream();
	}

	/**
	 * check if web stream is running
	 */
	public boolean isWebStreaming() {
	    // The RTP encoder ID is set by the "start granted" conference stream message; zero counts
	    // as streaming.
	    return m_videoRTPEncoder.getEncoderID() >= 0;
	}
	
	 /**
	  * check if VOW is running
	  */
	 public boolean isVOWRunning() {
	     return m_VOWRunning;
	 }
	 
	 /**
	  * allocate JPEG encoder chains from the video codec
	  * @return a comma separated string representing the allocated JPEG
	  * encoder stream ids for the camera and remote streams
	  */
	 public String allocJPEGEncoderChains() {
	      Trace.traceDebug(this, "allocJPEGEncoderChains: entered");
          
          int encoderStreamID1 = -1;
          int encoderStreamID2 = -1;
          
          // Open JPEG encoders
          encoderStreamID1 = m_localVideoJpegEncoder.openJpegEncoder("near");
          encoderStreamID2 = m_remoteVideoJpegEncoder.openJpegEncoder("far");
          
          // Send stream ids back
          String streamIDs = new StringBuffer()
              .append(Integer.toString(encoderStreamID1))
              .append(",")
              .append(Integer.toString(encoderStreamID2))
              .toString();
          
          return streamIDs;
	 }
	 
	 /**
	  * Send the comma separated JPEG encoder chains stream
	  * @return a comma separated string representing the JPEG
	  * encoder stream ids for the camera and remote source
	  */
	 public String sendJPEGEncoderChains() {
         Trace.traceDebug(this, "sendJPEGEncoderChains: entered");
         
         int encoderStreamID1 = -1;
         int encoderStreamID2 = -1;
         
         // The camera ID comes from the camera manager here, whereas determineLocalJpegSource asks
         // the content director.
         int cameraStreamID = 
              CameraManager.getInstance().getCurrentCameraStreamID();
         
         // attach the local encoder to the current camera stream
         encoderStreamID1 = m_localVideoJpegEncoder.getEncoderStreamID();
         if (encoderStreamID1 != -1 && cameraStreamID != -1) {
             // send the stream
              m_localVideoJpegEncoder.sendVideoSource(cameraStreamID);
         }

         int decoderStreamID = -1;

         // only in a conference is there a far talker to attach
         if (ConferenceStats.getInstance().amIConference() > 0) {
            decoderStreamID = m_contentDirector.getFarTalkerStreamID();
         }
         encoderStreamID2 = m_remoteVideoJpegEncoder.getEncoderStreamID();
         if (encoderStreamID2 != -1 && decoderStreamID != -1) {
             // send the stream
              m_remoteVideoJpegEncoder.sendVideoSource(decoderStreamID);
         }
         
         // Running needs both encoders open, even when no source could be attached. For example,
         // "12,-1" leaves it false, so later far video sources do not reroute the remote encoder.
         m_VOWRunning = (encoderStreamID1 != -1 && encoderStreamID2 != -1);
         
         // Send stream ids back
         String streamIDs = new StringBuffer()
             .append(Integer.toString(encoderStreamID1))
             .append(",")
             .append(Integer.toString(encoderStreamID2))
             .toString();
         
         return streamIDs;
     }
	 
     /**
      * Stop the JPEG encoder chains and return the
      * comma separated JPEG encoder streams
      * @return a comma separated string representing the JPEG
      * encoder stream ids for the camera and remote source
      */
     public String stopJPEGEncoderChains() {
 		 Trace.traceDebug(this, "stopJPEGEncoderChains: entered");
 		 
         // Cleared before the sources stop, so opening messages that arrive afterwards no longer
         // reroute the remote encoder.
         m_VOWRunning = false;
 		 
 		 // A source is stopped only when the encoder is open and has a source attached. The
 		 // encoders themselves stay open, yet the method always reports "-1,-1".
 		 if (m_localVideoJpegEncoder.getEncoderStreamID() != -1 &&
             m_localVideoJpegEncoder.getSourceStreamID() != -1) {
             // stop the current stream
             m_localVideoJpegEncoder.stopVideoSource();
         }
         if (m_remoteVideoJpegEncoder.getEncoderStreamID() != -1 &&
             m_remoteVideoJpegEncoder.getSourceStreamID() != -1) {
             // stop the current stream
             m_remoteVideoJpegEncoder.stopVideoSource();
         }
         
 		 // Send stream ids back
 		return "-1,-1";
     }
    
    /**
     * 
     * attach camera (source) to content encoder
     */
    public boolean attachCameraContentStreamToContentEncoder(int encoderID)
    {
        // Only the first outgoing content stream gets the encoder ID; when there is none, the add
        // command is still attempted.
        if (m_outgoingContentStreamVector.size() != 0) {
	        OutgoingStream contentStream = (OutgoingStream)m_outgoingContentStreamVector.elementAt(0);
            contentStream.setEncoderStreamID(encoderID);
        }
        
        // Returns false and sends nothing while the camera content stream ID is unset (-1). The
        // pair is not recorded in m_encodeConnectivityVector.
        return sendVideoEncodeAddCmd(encoderID, m_cameraContentStreamID);
    }
    
    /**
     * 
     * detach camera (source) from content encoder
     */
    public boolean detachCameraContentStreamFromContentEncoder(int encoderID)
    {
        if (m_outgoingContentStreamVector.size() != 0) {
	        OutgoingStream contentStream = (OutgoingStream)m_outgoingContentStreamVector.elementAt(0);
            // The first content stream's encoder ID is reset to -1 before the remove command is
            // attempted, whether or not that command is sent.
            contentStream.setEncoderStreamID(-1);
        }

        return sendVideoEncodeRemoveCmd(encoderID, m_cameraContentStreamID);
    }

    /**
     * 
     * set camera content stream id
     */
    public void setCameraContentStreamID(int streamID) {
        m_cameraContentStreamID = streamID;
    }
    
    /**
     * 
     * get camera content stream id
     */
    public int getCameraContentStreamID() {
        return m_cameraContentStreamID;
    }
    
    /**
     * 
     * sets camera content stream id to preview encoding
     */
    public void setCameraContentPreviewingStreamID(int streamID) {
    	m_cameraContentPreviewingStreamID = streamID;
    }

    public int getCameraContentPreviewingStreamID() {
    	return m_cameraContentPreviewingStreamID;
    }

    /**
     * 
     * sends video encoder add command to the video codec
     */
    public boolean sendVideoEncodeAddCmd(int encoderID, int sourceID) {
        boolean bRC = true;
        
        if ( encoderID > 0 && sourceID > 0 )
        {
            // Computing the operation also refreshes the outgoing stream's HD and anamorphic flags
            // from its stored video format, through setEncoderTypeAndFarVideoPAR.
            String operation = getVideoEncodeAddOperation(encoderID, sourceID);
            //
            // order of arguments
            //videoencodeadd encoderid streamid aspectratiox aspectratioy operation
            //aspectratiox is 4 for 4x3 and 16 for 16x9
            //aspectratioy is 3 for 4x3 and 9 for 16x9
            //
            //operation is one of:
            // pillarbox
            // cliptopbottom
            // clipleftright
            // letterbox
            // none
            //
            int aspectRatio = getPictureAspectRatio(sourceID);
            String parX = "4";
            String parY = "3";
            // Only 1 means 16:9; any other value, including those returned for unknown or
            // non-positive sources, gives 4 and 3.
            if ( aspectRatio == 1 )
            {
            	parX = "16";
            	parY = "9";
            }
	        
			// For example, encoder 5, source 12, a 16:9 source and an HD encoder give
			// "videoencodeadd 5 12 16 9 none".
			String encodeAddMsg = new StringBuffer()
	                       .append(VIDEO_ENCODE_ADD)
	                       .append(" ")
	                       .append(encoderID)
	                       .append(" ")
	                       .append(sourceID)
	                       .append(" ")
	                       .append(parX)
	                       .append(" ")
	                       .append(parY)
	                       .append(" ")
	                       .append(operation)
	                       .toString();
	        NativeAccess.sendMessage(encodeAddMsg);
        }
        else
        	bRC = false;
        
        return bRC;
    }
    
    /**
     * 
     * sends video encoder remove command to the video codec
     */
    public boolean sendVideoEncodeRemoveCmd(int encoderID, int sourceID) {
        boolean bRC = true;
        
        if ( encoderID > 0 && sourceID > 0 )
        {
			// For example, encoder 5 and source 12 give "videoencoderemove 5 12"; returns false
			// and sends nothing when either ID is not positive.
			String encoderRemoveMsg = new StringBuffer()
	                       .append(VIDEO_ENCODE_REMOVE)
	                       .append(" ")
	                       .append(encoderID)
	                       .append(" ")
	                       .append(sourceID)
	                       .toString();
	        NativeAccess.sendMessage(encoderRemoveMsg);
        }
        else
        	bRC = false;
        
        return bRC;
    }
    
    /**
     * 
     * gets picture aspect ratio from ContentDirector
     * @returns 0 if 4x3 and 1 if 16x9
     */
    private int getPictureAspectRatio(int sourceID)
    {
        // The source is compared in order with the current camera, the continuous presence
        // compositor and the content stream, and each case asks the content director in its own
        // way. If two of those IDs are equal, the earlier test wins. A non-positive source gives
        // 0.
        int aspectRatio = 0;
        
        int selectedCameraStreamID = m_contentDirector.getCurrentCameraStreamID();
        int CPStreamID = m_contentDirector.getCPCompositorStreamID();
        int contentStreamID = m_contentDirector.getContentStreamID();
        
        if ( sourceID > 0 )
        {
            if ( sourceID == selectedCameraStreamID )
            {
                aspectRatio = m_contentDirector.getPictureAspectRatio(8
                                                                         , sourceID
                                                                      );
            }
            else if ( sourceID == CPStreamID )
            {
                aspectRatio = m_contentDirector.getCurrentCPAspectRatio();
            }
            else if ( sourceID == contentStreamID )
            {
                aspectRatio = m_contentDirector.getPictureAspectRatio(1
                            							                 , sourceID
                            							                );
            }
            else
            {
                aspectRatio = m_contentDirector.getPictureAspectRatio(4
                						                                 , sourceID
                						                                );
            }
        }
        
        return aspectRatio;
    }
    
    /**
     * 
     * find an outgoing stream
     */  
    public OutgoingStream findOutgoingStream(int encoderID) {
        // Searches only the outgoing people streams; the first match wins.
        Enumeration e = m_outgoingStreamVector.elements();
        while (e.hasMoreElements()) {
            OutgoingStream outgoingStream = (OutgoingStream)e.nextElement();
            if (outgoingStream.getEncoderStreamID() == encoderID) {
                return outgoingStream;
            }
        }
        return null;
    }
    
    /**
     * 
     * find an outgoing content stream
     */  
    public OutgoingStream findOutgoingContentStream(int encoderID ) {
        // Searches only the outgoing content streams; getVideoEncodeAddOperation uses a match here
        // to treat the encoder as a content encoder.
        Enumeration e = m_outgoingContentStreamVector.elements();
        while (e.hasMoreElements()) {
            OutgoingStream outgoingContentStream = (OutgoingStream)e.nextElement();
            if (outgoingContentStream.getEncoderStreamID() == encoderID) {
                return outgoingContentStream;
            }
        }
        return null;
    }
    
    /**
     * 
     * find an encoder
     */  
    public EncodeConnectivity findEncodeConnectivity( int encoderID ) {
        // Returns the first pair whose destination is this encoder, or null. If the encoder has
        // several recorded pairs, only the earliest is returned.
        Enumeration e = m_encodeConnectivityVector.elements();
        while (e.hasMoreElements()) {
            EncodeConnectivity encConnect = (EncodeConnectivity)e.nextElement();
            if (encConnect.getDestinationID() ==  encoderID ) {
                return encConnect;
            }
        }
        return null;
    }
    
    /**
     * if there is at-least one encoder that does not have the same encoder ID
     * implies that we are transcoding 
     */
    private boolean isMPTranscoding()
    {
        // True when some outgoing people stream has an encoder ID different from the first
        // stream's. For example, encoder IDs [5,5] give false and [5,6] give true; a stream not
        // yet opened, such as [5,-1], also gives true. Zero or one stream gives false.
        boolean bRC = false;
        
        if ( m_outgoingStreamVector.size() >= 1 )
        {
            OutgoingStream outgoingStream = (OutgoingStream) m_outgoingStreamVector.elementAt(0);
    
            int encoderID = outgoingStream.getEncoderStreamID();
            Enumeration e = m_outgoingStreamVector.elements();
            while ( e.hasMoreElements() )
            {
                outgoingStream = (OutgoingStream) e.nextElement();
                if ( outgoingStream.getEncoderStreamID() != encoderID )
                {
                    bRC = true;
                    break;
                }
            }
        }
        
        return bRC;
    }
    
    /**
     * whether transcoding is enabled
     */
    public boolean isTranscodingEnabled()
    {
        return ConfigurationManager.isTranscodingEnabled();
    }
    
    /**
     * the current video source is camera, remove all encoders that are encoding
     * on that source.
     */
    private void removeEncodersFromSelectedCamera()
    {
        // Works on a copy because stopSendingVideoSource removes entries from the live vector. The
        // camera ID is fetched again from the content director for every pair.
        Vector connSnap = getDuplicateConnectivityTable();
                
        for ( int i = 0 ; i < connSnap.size(); i++ )
        {
            EncodeConnectivity encConn  = (EncodeConnectivity) connSnap.elementAt(i);
            int encID = encConn.getDestinationID();
            int sourceID = encConn.getSourceID();
            if ( sourceID == m_contentDirector.getCurrentCameraStreamID() )
		        stopSendingVideoSource(encID,sourceID);
        }
        
        return;
    }
    
    /**
     * determine which source stream the given encoder should carry
     */
    private int determineProperEncoderSource(int encID)
    {
        int ret = -1;
        
        int selectedCameraStreamID = m_contentDirector.getCurrentCameraStreamID();
        
        // With exactly one outgoing people stream, encID and the multipoint mode are ignored. The
        // camera is chosen, except that with transcoding enabled, and that stream's connection
        // unable to take dual streams, a positive people-encoder content stream is sent in place
        // of the camera.
        if ( m_outgoingStreamVector.size() == 1 )
	    {
            // if transcoding is on and connection does not support dual stream
            // content should be sent to that endpoint, instead of the normal 
            // camera source.
            if ( isTranscodingEnabled() )
            {
                OutgoingStream outStream = (OutgoingStream) m_outgoingStreamVector.elementAt(0);
                int encConnectionID = outStream.getConnectionID();
                
                if ( !isDualStreamSupported(encConnectionID) )
                {
                    int contentStreamID = getPeopleEncoderContentStreamID();
                    if ( contentStreamID > 0 )
                    {
                        ret = contentStreamID;
                        return ret;
                    }
                }
            }
            ret = selectedCameraStreamID;
            return ret;
        }
        
        int cpCompositorStreamID = m_contentDirector.getCPCompositorStreamID();
        int speakerStreamID = m_contentDirector.getSpeakerStreamID();
        int speakerConnID   = m_contentDirector.getSpeakerConnID();
        // Without a compositor the camera stands in for it, so modes that pick the compositor fall
        // back to the camera.
        if ( cpCompositorStreamID == -1 )
			cpCompositorStreamID = selectedCameraStreamID;
        int mpMode = m_contentDirector.getCurrentEffectiveMPMode();

        // mpMode: 0 = full screen, 1 = speaker, 2 = continuous presence
        if ( !isMPTranscoding() )
        {
            if ( mpMode == 0 )
            {
                ret = selectedCameraStreamID;
            }
            else if ( mpMode == 2 )
            {
                ret = cpCompositorStreamID;
            }
            else if ( mpMode == 1 )
            {
                if ( speakerConnID == -1 )
                {
                    ret = selectedCameraStreamID;
                }
                else
                {
                    ret = cpCompositorStreamID;
                }
            }
        }
        else // transcoding is true
        {
            int speakerConnectionID = m_contentDirector.getSpeakerConnID();
            int lastTalkerStreamID = m_contentDirector.getLastSpeakerStreamID();

            // get the connectionID for this encID
            int encConnectionID = -1;
            // The loop does not stop at a match, so if several streams share encID, the last one's
            // connection is used.
            for ( int i = 0 ; i < m_outgoingStreamVector.size(); i++ )
            {
                OutgoingStream outStream = (OutgoingStream) m_outgoingStreamVector.elementAt(i);
                if ( outStream.getEncoderStreamID() == encID )
                {
                    encConnectionID = outStream.getConnectionID();
                }
            }
            // An encoder with no outgoing people stream gets -1, which keeps sendVideoSource from
            // adding anything.
            if ( encConnectionID != -1 )
            {
                if ( !isDualStreamSupported(encConnectionID) )
                {
                	int contentStreamID = getPeopleEncoderContentStreamID();
                	if ( contentStreamID > 0 )
                	{
                    	ret = contentStreamID;
                    	return ret;
                	}
                }
                
                // In full screen, a valid chair control request wins. Otherwise the current
                // speaker's own connection is sent the last speaker's stream, and every other
                // connection the current speaker's stream; an invalid or stale chair control entry
                // falls through to those rules.
                if ( mpMode == 0 )
                {
                    // Check chairpersonControl
                	int whatStreamID = findWhatStreamIDFromChairControlTable(encID);
                	if ( whatStreamID != -1 && isValidChairControlStreamID(whatStreamID) )
                	{
                		ret = whatStreamID;
                	}
                    else if ( encConnectionID == speakerConnectionID )
                    {
                        ret = lastTalkerStreamID;
                    }
                    else
                    {
                        ret = speakerStreamID;
                    }
                }
                else if ( mpMode == 2 )
                {
                    ret = cpCompositorStreamID;
                }
                else if ( mpMode == 1 )
                {
                    // In speaker mode the speaker's own connection is sent the compositor stream
                    // and every other connection the speaker's stream.
                    if ( encConnectionID == speakerConnectionID )
                    {
                        ret = cpCompositorStreamID;
                    }
                    else
                    {
                        ret = speakerStreamID;
                    }
                }
            }
        }

        return ret;
    }
    
    /**
     * 
     * This method door-keeps all event updates regarding people encoder routing
     */
    public void updatePeopleEncoderRouting(int event)
    {
        // Work on a snapshot of the connectivity table, so that the
        // global table can change while the snapshot is processed
        Vector connSnap = this.getDuplicateConnectivityTable();
        // Three steps follow: remove pairs whose encoder no longer has an outgoing people stream;
        // add a source for each outgoing stream whose encoder has no pair; then, for every pair in
        // the snapshot taken at entry, replace the source when determineProperEncoderSource now
        // picks another one.
        boolean bRemoveEncoder = false;
        
        // A camera close only removes the pairs fed by the current camera; the other steps are
        // skipped.
        if ( event == EVENT_CAMERA_CLOSE )
	    {
            removeEncodersFromSelectedCamera();
            return;
        }
        
        // we better make sure all video encoded streams are part of the video streams
        Enumeration e = connSnap.elements();
        while (e.hasMoreElements()) {
            bRemoveEncoder = true;
            EncodeConnectivity encConn  = (EncodeConnectivity) e.nextElement();
            
            for ( int i = 0 ; i < m_outgoingStreamVector.size(); i++ )
            {
            	OutgoingStream outStream = (OutgoingStream) m_outgoingStreamVector.elementAt(i);
                if ( outStream.getEncoderStreamID() == encConn.getDestinationID() )
                {
                    bRemoveEncoder = false;
                }
            }
            if ( bRemoveEncoder )
            {
            	stopSendingVideoSource( encConn.getDestinationID(), encConn.getSourceID());
            	// wait before the next encoder change
                try{
                	// The calling thread sleeps 300 ms after each removal, so each removed pair
                	// delays the rest of routing and the message callback that started it.
                	Thread.sleep(300); //300 milliseconds
                	Trace.traceDebug("step1 after removing from encoder, wait 300 milliseconds");
                }catch(InterruptedException ex){
                	Trace.traceDebug("step1 removing encoder wait exception: ex = "+ex.toString());
                }
            }
        }
        
        // add/change connections that are not in the snapshot
        for ( int i = 0 ; i < m_outgoingStreamVector.size(); i++ )
        {
        	OutgoingStream outStream = (OutgoingStream) m_outgoingStreamVector.elementAt(i);
            boolean bEncoderConnected = false;
            int encID = outStream.getEncoderStreamID();
            
            // Checks the live vector, which includes pairs added earlier in this loop. For
            // example, two outgoing streams sharing encoder 5 and no pair: the first adds one for
            // 5, and the second finds it and adds nothing.
            for ( int j = 0 ; j < m_encodeConnectivityVector.size(); j++ )
            {
                EncodeConnectivity encConn = (EncodeConnectivity)m_encodeConnectivityVector.elementAt(j);
                if ( encConn.getDestinationID() == encID )
                {
                    bEncoderConnected = true;
                }
            }
            
            if ( !bEncoderConnected )
            {
                int sourceID = this.determineProperEncoderSource(encID);
                sendVideoSource(encID,sourceID);
            }
        }
        
        // what will this video source be?
        for ( int i = 0 ; i < connSnap.size(); i++ )
        {
            EncodeConnectivity encConn  = (EncodeConnectivity) connSnap.elementAt(i);
            int encID = encConn.getDestinationID();
            int sourceID = determineProperEncoderSource(encID);

            // The old pair is removed and the pause taken before the new source is added, so the
            // codec never sees two adds for the same encoder without a remove between them from
            // this step.
            if ( sourceID != encConn.getSourceID() )
            {
                // disconnect it
            	stopSendingVideoSource(encID,encConn.getSourceID());
                try{
                	Thread.sleep(300); //300 milliseconds
                	Trace.traceDebug("step3 after removing from encoder, wait 300 milliseconds");
                }catch(InterruptedException ex){
                	Trace.traceDebug("step3 removing encoder wait exception: ex = "+ex.toString());
                }
                sendVideoSource(encID,sourceID);
            }
            else
            {
               int cpStreamID = m_contentDirector.getCPCompositorStreamID();
               // Even when the source is unchanged, a compositor stream with a retransmit request
               // from the content director forces remove and add, so the add command is rebuilt
               // with a freshly computed aspect ratio and operation.
               if ( cpStreamID != -1 && m_contentDirector.getCPRetransmit() )
               {
                    Trace.traceDebug("force to disconnect encoder due to CP AP changes");
                    stopSendingVideoSource(encID,encConn.getSourceID());
                    try{
                    	Thread.sleep(300); //300 milliseconds
                        Trace.traceDebug("step3 after removing from encoder, wait 300 milliseconds");
                    }catch(InterruptedException ex){
                        Trace.traceDebug("step3 removing encoder wait exception: ex = "+ex.toString());
                    }
                    sendVideoSource(encID,sourceID);
               } 
            }
        }
        
        return;
    }
	/**
	 * 
	 * gets a copy of the current connectivity table. This is used often as a 
	 * snapshot to allow changing the global table, and performing
	 * changes on the snapshot instead
	 */

    private Vector getDuplicateConnectivityTable() {
        // A shallow copy: the elements are the same EncodeConnectivity objects, so an entry taken
        // from the copy can be passed to removeElement on the live vector.
        int size = m_encodeConnectivityVector.size();
        Vector vector = new Vector(size);
        for (int i = 0; i < size; i++) {
            vector.addElement(m_encodeConnectivityVector.elementAt(i));
        }
        return vector;
    }

    /**
     * 
     * This method door-keeps all event updates regarding JPEG encoder routing
     * @param event - one of the EVENT_ constants
     * @param jpegType - JPEG_TYPE_LOCAL or JPEG_TYPE_REMOTE
     */
    public void updateJpegEncoderRouting(int event, int jpegType)
    {
		// The chosen encoder is only acted on while it is open (stream ID not -1). A camera close
		// stops its current source without choosing a new one.
		Trace.traceDebug(this, "updateJpegEncoderRouting(" + event + ", " + jpegType + ")");
		
		// First, determine which encoders are being used...
		VideoJpegEncoder jpegEncocder = m_localVideoJpegEncoder;
		// get either the first or the second jpeg encoder
		if (jpegType == JPEG_TYPE_REMOTE) {
			jpegEncocder = m_remoteVideoJpegEncoder;
		}
        if (jpegEncocder.getEncoderStreamID() != -1) {
            // "opened"
            if (event == EVENT_CAMERA_CLOSE) {
            	if (jpegEncocder.getSourceStreamID() != -1) {
					// stop the current stream
					jpegEncocder.stopVideoSource();
            	}
            }
            else {
            	// determine the new source - either local or far
				int newSrcID = -1;
				if (jpegType == JPEG_TYPE_LOCAL) {
					// Local - just get the current stream
					newSrcID = determineLocalJpegSource();
				}
				else {
					// Remote - 
					newSrcID = determineRemoteJpegSource();
				}
				
				int currSrcID = jpegEncocder.getSourceStreamID();
				Trace.traceDebug(this, "updateJpegEncoderRouting: currSrcID = " + currSrcID + ", newSrcID = " + newSrcID);
				
	            // Four cases: no source and a new one sends it; a source and none new stops it;
	            // two different sources stop then send; anything else is left alone. For example,
	            // a current 12 and a new 15 stop 12 and send 15, while 12 and 12 change nothing.
	            if (currSrcID == -1 && newSrcID != -1) {
	                // send the stream
	                jpegEncocder.sendVideoSource(newSrcID);
				}
				else if (currSrcID != -1 && newSrcID == -1) {
					// stop the current stream
					jpegEncocder.stopVideoSource();
				}
	            else if (currSrcID != -1 && newSrcID != -1 && newSrcID != currSrcID) {
					// stop current stream and then send new stream
					jpegEncocder.stopVideoSource();
    				jpegEncocder.sendVideoSource(newSrcID);
	            }
				// leave alone if current stream is -1, and no new stream
            }
        }
	}
    
	private int determineLocalJpegSource() {
	    return m_contentDirector.getCurrentCameraStreamID();
	}
	
	private int determineRemoteJpegSource() {
        int rc = -1;
        
	    int farSpeakerStreamID = m_contentDirector.getFarTalkerStreamID();
        
        // With exactly one outgoing people stream, the far talker is used. Zero or several streams
        // take the mode-based path, where a mode other than 0, 1 or 2 gives -1 and stops the
        // remote encoder's source. In speaker mode, no speaker connection picks the compositor,
        // and otherwise the far talker is picked.
        if (m_outgoingStreamVector.size() == 1) {
            rc = farSpeakerStreamID;
        }
        else {
            int cpCompositorStreamID = m_contentDirector.getCPCompositorStreamID();
            // or check who is talking
		    int speakerConnID = m_contentDirector.getSpeakerConnID();
		    int mpMode = m_contentDirector.getCurrentEffectiveMPMode();

    	    if ( mpMode == 0 )
    	    {
    	        rc = farSpeakerStreamID;
    	    }
    	    else if ( mpMode == 2 )
    	    {
    	        rc = cpCompositorStreamID;
    	    }
    	    else if ( mpMode == 1 )
    	    {
    	        if ( speakerConnID == -1 )
    	        {
    	            rc = cpCompositorStreamID;
    	        }
                else
                {
                    rc = farSpeakerStreamID;
                }
    	    }
        }
                    
        return rc;	    
	}
	
	/**
	 * 
	 * This method door-keeps all event updates regarding Web stream routing
	 * @param event - one of the EVENT_ constants
	 */
	public void updateRTPEncoderRouting(int event) {
	    // A camera close only stops the RTP encoder's current source. Other events use the same
	    // four-case comparison as the JPEG routing.
	    if (event == EVENT_CAMERA_CLOSE) {
        	if (m_videoRTPEncoder.getSourceStreamID() != -1) {
        		// stop the current stream
        		m_videoRTPEncoder.stopVideoSource();
        	}
	    }
        else {
            int newSrcID = determineRTPStreamingSource();
            int currSrcID = m_videoRTPEncoder.getSourceStreamID();
            
            if (currSrcID == -1 && newSrcID != -1) {
                m_videoRTPEncoder.sendVideoSource(newSrcID);
			}
			else if (currSrcID != -1 && newSrcID == -1) {
			    m_videoRTPEncoder.stopVideoSource();
			}
            else if (currSrcID != -1 && newSrcID != -1 && newSrcID != currSrcID) {
    		    m_videoRTPEncoder.stopVideoSource();
                m_videoRTPEncoder.sendVideoSource(newSrcID);
            }
			// leave alone if current stream is -1, and no new stream
	    }
	}
		
	private int determineRTPStreamingSource() {
        int rc = -1;
        
        // The local camera is streamed when there are no outgoing people streams or no current
        // speaker connection; otherwise the far speaker stream from the content director is used.
        if (m_outgoingStreamVector.size() == 0) {
            // stream out the local camera
			rc = m_contentDirector.getCurrentCameraStreamID();
        }
        else {
	        if (m_contentDirector.getSpeakerConnID() == -1) {
            	// stream out the local camera
    			rc = m_contentDirector.getCurrentCameraStreamID();
	        }
	        else {
	            // stream out the far source
	            rc = m_contentDirector.getFarSpeakerStreamID();
	        }
        }
        
        return rc;
	}	

    /**
     * gets the encoderID based on connectionID
     */
    private int getEncoderIDFromConnID(int connID)
    {
        return findEncoderStreamIDFromConnID(connID);
    }
    
    /**
     * gets the streamID based on a connectionID; -1 means the local camera
     */
    private int getStreamIDFromConnID(int connID)
    {
        // -1 stands for the local camera. Any other connection maps to its incoming people decoder
        // ID, or -1 when not found, which makes the view request do nothing.
        int streamID = -1;
        
        if ( connID == -1 )
        {
            streamID = m_contentDirector.getCurrentCameraStreamID();
        }
        else
        {
            streamID = findDecoderStreamIDFromConnectionID(connID);
        }
        
        return streamID;
    }
    
    /** 
     * 
     * Find the what stream ID based on encoder ID.
     * @returns -1 if not found, otherwise a valid stream ID is returned
     */
    private int findWhatStreamIDFromChairControlTable( int encoderID )
    {
    	int nRC = -1;
    	Integer value = (Integer)m_chairControlTable.get(new Integer(encoderID));
    	if (value != null)
    	{
    		// The stored value is narrowed through shortValue(), so this only round-trips stream
    		// IDs within the short range -32768 to 32767.
    		nRC = value.shortValue();
    	}
    	
    	return nRC;
    }
    
    private boolean isValidChairControlStreamID( int streamID )
    {
        // A requested stream counts only if it is the current camera or the decoder ID of a listed
        // incoming people stream. An entry whose far end has left therefore fails this check, and
        // the speaker rules apply instead.
        boolean bRC = false;
        
        if ( streamID == m_contentDirector.getCurrentCameraStreamID() )
        {
            bRC = true;
        }
        else
        {
	        Enumeration e = m_incomingStreamVector.elements();
	    	while (e.hasMoreElements()) 
	    	{
	    		IncomingStream incomingStream = (IncomingStream)e.nextElement();
	    		if ( incomingStream.getDecoderStreamID() == streamID )
	    		{
	    			bRC = true;
	    		}
	    	}
        }
    	
    	return bRC;
    }
    
    private OutgoingStream findOutgoingStreamFromConnID( int connID )
    {
    	Enumeration e = m_outgoingStreamVector.elements();
    	while (e.hasMoreElements()) 
    	{
    		OutgoingStream outgoingStream = (OutgoingStream)e.nextElement();
    		if (outgoingStream.getConnectionID() == connID)
    		{
    			return outgoingStream;
    		}
    	}
    	return null;
   }
    
    private void setEncoderTypeAndFarVideoPAR (int encoderID)
    {
        // The people vector is searched first, then the content vector, and the format table
        // follows the stream's "people" or "content" tag. An encoder type containing "hd"
        // anywhere, for example "hd720", marks the encoder as HD, and a far aspect ratio
        // containing "16:9" marks the far end as anamorphic. With no stored format, the flags keep
        // their earlier values.
        OutgoingStream outstream = findOutgoingStream(encoderID);
        if (outstream == null)
        	outstream = findOutgoingContentStream(encoderID);
        
        if (outstream != null) {
        	int connID = outstream.getConnectionID();
        	VideoFormat videoFmt = null;
            if (outstream.getEncoderTypePeopleOrContent().equals("content")) {
            	videoFmt = (VideoFormat)m_contentVideoFormatTable.get(new Integer(connID));
            } else if (outstream.getEncoderTypePeopleOrContent().equals("people")) {
            	videoFmt = (VideoFormat)m_peopleVideoFormatTable.get(new Integer(connID));
            }
            	
            if (videoFmt != null) {
            	String encoderResolution = videoFmt.getEncoderType();
        		String farVideoPAR = videoFmt.getFarVideoPAR();
        		boolean bHDEncoder = false;
        		boolean bFarCapableOfAnamorphic = false;
        		if (encoderResolution.indexOf("hd") >= 0) {
        			bHDEncoder = true;
        		}
        		if (farVideoPAR.indexOf("16:9") >= 0) {
        			bFarCapableOfAnamorphic = true;
        		}
        		outstream.setEncoderType(bHDEncoder);
        		outstream.setFarCapableOfAnamorphic(bFarCapableOfAnamorphic);
            }
        }
    }
    
    /**
     * Chooses the scaling operation for "videoencodeadd" from the source
     * aspect ratio, the encoder type (HD or not), the far end's anamorphic
     * capability and the configured people/content display mode.
     */
    private String getVideoEncodeAddOperation(int encoderID, int sourceID)
    {
    	// Chooses the operation by source aspect ratio and encoder type. 4:3 on non-HD and 16:9 on
    	// HD always give "none". 4:3 on HD maps Zoom, Normal and Stretch to cliptopbottom,
    	// pillarbox and none. 16:9 on non-HD gives none for an anamorphic far end, and otherwise
    	// maps them to clipleftright, letterbox and none. Content encoders follow
    	// contentdisplaymode, people encoders peopledisplaymode.
    	final String NO_DISTORTION = "none";
    	final String LETTERBOX = "letterbox";
    	final String PILLARBOX = "pillarbox";
    	final String CLIPTOPBOTTOM = "cliptopbottom";
    	final String CLIPLEFTRIGHT = "clipleftright";
    	
    	final String OPERATION_NORMAL = "Normal";
    	final String OPERATION_STRETCH = "Stretch";
    	final String OPERATION_ZOOM = "Zoom";
        
    	final int APSTREAM_AR_4BY3 = 0;
		final int APSTREAM_AR_16BY9 = 1;
    	
        String operation = NO_DISTORTION;
        int aspectRatio = getPictureAspectRatio(sourceID);
        boolean bHDCodec = false;
        boolean bFarCapableOfAnamorphic = false;
        boolean bContent = false;
        
        // Runs before the flags are read so they reflect the latest stored video format; a stream
        // found in neither vector leaves both flags false.
        setEncoderTypeAndFarVideoPAR(encoderID);
        OutgoingStream outstream = findOutgoingStream(encoderID);
        if (outstream == null) {
            outstream = findOutgoingContentStream(encoderID);
            if (outstream != null) {
                bContent = true;
            }
        } else {
            bContent = false;
        }
        
        if (outstream != null) {
            bHDCodec = outstream.isHDEncoder();
            bFarCapableOfAnamorphic = outstream.isFarCapableOfAnamorphic();
        }
        
        String peopleOperation = ConfigurationManager.getInstance().getConfigVar("peopledisplaymode");
        String contentOperation = ConfigurationManager.getInstance().getConfigVar("contentdisplaymode");
        
        // For example, a 4:3 source on an HD people encoder with peopledisplaymode "Zoom" gives
        // cliptopbottom. Modes are matched case-sensitively, and an unrecognised mode keeps
        // "none".
        if ( aspectRatio == APSTREAM_AR_4BY3 && !bHDCodec )
        {
            operation = NO_DISTORTION;
        }
        else if ( aspectRatio == APSTREAM_AR_4BY3 && bHDCodec )
        {
            if ( bContent )
            {
                if ( contentOperation.equals(OPERATION_ZOOM) )
                    operation = CLIPTOPBOTTOM;
                else if ( contentOperation.equals(OPERATION_NORMAL) )
                    operation = PILLARBOX;
                else if ( contentOperation.equals(OPERATION_STRETCH) )
                    operation = NO_DISTORTION;
            }
            else if ( peopleOperation.equals(OPERATION_ZOOM) )
                operation = CLIPTOPBOTTOM;
            else if ( peopleOperation.equals(OPERATION_NORMAL) )
                operation = PILLARBOX;
            else if ( peopleOperation.equals(OPERATION_STRETCH) )
                operation = NO_DISTORTION;
        }
        else if ( aspectRatio == APSTREAM_AR_16BY9 && !bHDCodec )
        {
            if ( bFarCapableOfAnamorphic )
            {
                operation = NO_DISTORTION;
            }
            else if ( bContent )
            {
                if ( contentOperation.equals(OPERATION_ZOOM) )
                    operation = CLIPLEFTRIGHT;
                else if ( contentOperation.equals(OPERATION_NORMAL) )
                    operation = LETTERBOX;
                else if ( contentOperation.equals(OPERATION_STRETCH) )
                    operation = NO_DISTORTION;
            }
            else if ( peopleOperation.equals(OPERATION_ZOOM) )
                operation = CLIPLEFTRIGHT;
            else if ( peopleOperation.equals(OPERATION_NORMAL) )
                operation = LETTERBOX;
            else if ( peopleOperation.equals(OPERATION_STRETCH) )
                operation = NO_DISTORTION;
        }
        else if ( aspectRatio == APSTREAM_AR_16BY9 && bHDCodec )
        {
            operation = NO_DISTORTION;
        }
        
        return operation;
    }

    private void updateMaxNumberVideoSourcesInCP()
    {
        // Eight sources are allowed only without transcoding and when the first outgoing people
        // stream's format type contains "hd". A null type, meaning no format stored yet, keeps 4,
        // and no outgoing streams gives "sd" and so also 4.
        int number = 4;
        
        if ( ConfigurationManager.isTranscodingEnabled() )
        {
        	number = 4;
        	Trace.traceDebug("HDSD_CP updateMaxNumberVideoSourcesInCP: transcoding = " + number);
        }
        else 
        {
            // no transcoding, use the encoder type of the first connection
            String encoderType = getCPEncoderType();

            if ( encoderType != null )
            {
	            if ( encoderType.indexOf("hd") >= 0 )
	            {
	                number = 8;
	            	Trace.traceDebug("HDSD_CP updateMaxNumberVideoSourcesInCP: nontranscoding = " + number);
	            }
	            else 
                {
	                number = 4;
	            	Trace.traceDebug("HDSD_CP updateMaxNumberVideoSourcesInCP: nontranscoding = " + number);
                }
            } // if encoderType != null
        }
        
        m_contentDirector.setMaxNumberVideoSourcesInCP(number);
    }
    
    /**
     * whether the connection supports dual streams; true when no
     * dual stream information has been received at all
     */
    private boolean isDualStreamSupported(int connID)
    {
        boolean bRC = false;
    
        // An empty table means no connection has reported, so every connection counts as
        // supporting dual streams. Once any connection reports, a connection without an entry
        // counts as unsupported. For example, with {3: "True"} connection 3 gives true and
        // connection 4 gives false.
        if (m_connectionDualStreamTable.size() == 0)
        {
            bRC = true;
        }
        else
        {
	        String dualStreamSupport = (String)m_connectionDualStreamTable.get(new Integer(connID));
	    	if ( dualStreamSupport != null )
	    	{
	    		if ( dualStreamSupport.equalsIgnoreCase("True") )
	    		{
	                bRC = true;
	    		}
	    		else if ( dualStreamSupport.equalsIgnoreCase("False") )
	    		{
	                bRC = false;
	    		}
	    	}
        }
        
        return bRC;
    } 
    
    /**
     * get the content stream id that is forwarded
     * to the people encoder (VIDEO_TX)
     */
    public int getPeopleEncoderContentStreamID()
    {
        return m_peopleEncoderContentStreamID;
    }
    
    public void setPeopleEncoderContentStreamID(int streamID)
    {
        m_peopleEncoderContentStreamID = streamID;
    }
    
    /**
     * Return the VideoFormat object which has encoderType, width, and height info
     * of the people connection using the given encoder.
     */
    private VideoFormat getVideoFormat( int encoderID )
    {
    	// Only people streams are looked up; returns null when the encoder has no outgoing people
    	// stream or its connection has reported no people format.
    	VideoFormat videoFmt = null;
    	OutgoingStream outstream = findOutgoingStream(encoderID);
    	if (outstream != null) {
    		int connID = outstream.getConnectionID();
    		if (outstream.getEncoderTypePeopleOrContent().equals("people")) {
    			videoFmt = (VideoFormat)m_peopleVideoFormatTable.get(new Integer(connID));
    		}
    	}
    	return videoFmt;
    }
    

    /**
     * 
     * get the encoder type used in CP
     */
    public String getCPEncoderType()
    {
        // Returns null with transcoding enabled or when the first outgoing people stream has no
        // stored format, and "sd" when there are no outgoing people streams.
        String type = null;
        
        if ( ConfigurationManager.isTranscodingEnabled() )
        {
            // its transcoding
            type = null;
        }
        else 
        {
            // no transcoding, use the first outgoing connection
	        if ( m_outgoingStreamVector.size() >= 1 )
		    {
	            OutgoingStream outStream = (OutgoingStream) m_outgoingStreamVector.elementAt(0);
	            int encoderID = outStream.getEncoderStreamID();
	            
	            VideoFormat videoFmt = getVideoFormat(encoderID);
	            if ( videoFmt != null )
	            {
		            type = videoFmt.getEncoderType();
	            }
		    }
	        else
	        {
	            type = "sd";
	        }
        }
        
    	return type;
    }
    
    /** get width of the video target display */
    public int getCPEncoderWidth() {

        // The width comes from the first outgoing people stream's stored format; 0 with
        // transcoding, with no outgoing streams, or with no stored format.
        int width = 0;

        if (ConfigurationManager.isTranscodingEnabled()) {
            // its transcoding
            width = 0;
        } else {
            // no transcoding, use the first outgoing connection
            if (m_outgoingStreamVector.size() >= 1) {
                OutgoingStream outStream = (OutgoingStream) m_outgoingStreamVector.elementAt(0);
                int encoderID = outStream.getEncoderStreamID();

                VideoFormat videoFmt = getVideoFormat(encoderID);
                if (videoFmt != null) width = videoFmt.getWidth();
            } else
                width = 0;
        }

        return width;
    }

    /** get height of the video target display */
    public int getCPEncoderHeight() {

        // Same rules as the width: 0 unless transcoding is off and the first outgoing people
        // stream has a stored format.
        int height = 0;

        if (ConfigurationManager.isTranscodingEnabled()) {
            // its transcoding
            height = 0;
        } else {
            // no transcoding, use the first outgoing connection
            if (m_outgoingStreamVector.size() >= 1) {
                OutgoingStream outStream = (OutgoingStream) m_outgoingStreamVector.elementAt(0);
                int encoderID = outStream.getEncoderStreamID();

                VideoFormat videoFmt = getVideoFormat(encoderID);
                if (videoFmt != null) height = videoFmt.getHeight();
            } else
                height = 0;
        }

        return height;
    }

    /** get aspect ratio of the video target display (0 = 4:3, 1 = 16:9) */
    public int getHSAspectRatioBasedOnCPEncoderAR() {

        // 1 only when the first outgoing people stream's far aspect ratio contains "16:9";
        // transcoding, no streams or no stored format all give 0.
        int AR = 0;

        if (ConfigurationManager.isTranscodingEnabled()) {
            // its transcoding
            AR = 0;
        } else {
            // no transcoding, use the first outgoing connection
            if (m_outgoingStreamVector.size() >= 1) {
                OutgoingStream outStream = (OutgoingStream) m_outgoingStreamVector.elementAt(0);
                int encoderID = outStream.getEncoderStreamID();

                VideoFormat videoFmt = getVideoFormat(encoderID);
                if (videoFmt != null) {
                    if (videoFmt.getFarVideoPAR().indexOf("16:9") >= 0) AR = 1;
                    else AR = 0;
                }
            } else AR = 0;
        }

        return AR;
    }

}
