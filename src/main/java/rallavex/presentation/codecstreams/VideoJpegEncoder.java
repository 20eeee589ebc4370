package rallavex.presentation.codecstreams;

import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

/** This class allocates and manipulates a jpeg encoder instance and links it
 *  to a video source
 */
public class VideoJpegEncoder{
	private static final boolean DEBUG_OUTPUT		= false;

	private static final String VIDEO_ENCODE_ALLOC		= "videoencodealloc";
	private static final String JPEG					= "jpeg";
	private static final String VIDEO_ENCODE_FREE		= "videoencodefree";

    private int m_encoderStreamID   = -1;
    private int m_srcStreamID       = -1;

    /** Constructor
     */
    protected VideoJpegEncoder() {
		m_encoderStreamID = -1;
		m_srcStreamID     = -1;
    }

    /** Get the current encoder stream ID
     */
    public int getEncoderStreamID() {
        return m_encoderStreamID;
    }

    /** Get the current source stream ID
     */
    public int getSourceStreamID() {
        return m_srcStreamID;
    }

	/** Open a jpeg encoder instance
	 *
	 *  Function returns the streamID with which the caller can send
	 *  playback commands using codecstreams.callout
	 *  The stream ID is the stream interpreted based on codecstreams.callout
	 *
	 * @return On success, the streamID, else -1
	 */
    public int openJpegEncoder(String strNearFar) {

		// With strNearFar "far" this builds "videoencodealloc jpeg far". The argument is passed
		// through as given.
		String cmd = VIDEO_ENCODE_ALLOC + " " + JPEG + " " + strNearFar;
		String strEncoderID = null;
        int encoderStreamID = -1;
        strEncoderID = sendCommand(cmd);

        // If the send fails, m_encoderStreamID keeps its earlier value. The method still
        // returns -1 in that case.
        if (strEncoderID != null) {
    		// NOTE: The encoderStreamID is interpreted for codecstreams.callout
            encoderStreamID = rallavex.util.Math.atoi(strEncoderID);
			m_encoderStreamID = encoderStreamID;
        }

		// may be -1
		return encoderStreamID;
    }

	/** Close a jpeg encoder instance
	 *
	 * @return true
	 */
	public boolean closeJpegEncoder() {
		// The free command is sent even when no encoder is open, and then it carries -1. The ID is
		// reset whatever sendMessage returns.
		String cmd = VIDEO_ENCODE_FREE + " " + m_encoderStreamID;
		NativeAccess.sendMessage(cmd);
		m_encoderStreamID = -1;
		return true;
	}

	/** Link an encoder to a video source, using the ID's we know
	 *
	 * @return true
	 */
    public boolean sendVideoSource(int srcStreamID) {
		 // The source ID is stored before the add command so that stopVideoSource can later remove
		 // the same encoder and source pair.
		 m_srcStreamID = srcStreamID;

        // Sends message to tell jpeg encoder to play transmission from video source
		StreamManager.getInstance().sendVideoEncodeAddCmd( m_encoderStreamID, m_srcStreamID);
        return true;
    }

	/** Unlink an encoder from a video source, using the ID's we know
	 *
	 * @return true
	 */
    public boolean stopVideoSource() {
        StreamManager.getInstance().sendVideoEncodeRemoveCmd( m_encoderStreamID, m_srcStreamID);
		// Only the source link is cleared. The encoder stays allocated until closeJpegEncoder.
		m_srcStreamID = -1;
        return true;
	}

	/**
	 *	Send the specified command to the subsystem and return
	 *  the result if the message was sent successfully
	 *
	 *	@return The result if successful, else null
     */
	public static String sendCommand(String command) {

		CmdResult resultObj = new CmdResult();
		int resl;

     	Trace.traceDebug("sending: " + command);

	    // Any nonzero return counts as failure. The result string is read only when sendMessage
	    // returns 0.
	    resl = NativeAccess.sendMessage(command, resultObj);

		if (resl != 0) {
			Trace.traceDebug("sendCommand(): subsystem could not process the message: ");
			Trace.traceDebug("    " + command);
			Trace.traceDebug("sendCommand(): NativeAccess.sendMessage() returned: " + resl);
			return null;
		}

		return resultObj.resultString();
	}


}//VideoJpegEncoder
