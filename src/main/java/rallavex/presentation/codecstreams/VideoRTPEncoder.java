package rallavex.presentation.codecstreams;

import rallavex.nativeaccess.CmdResult;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.trace.Trace;

/** This class starts/stops the live web stream and links its encoder
 *  to a video source
 */
public class VideoRTPEncoder{
	private static final boolean DEBUG_OUTPUT		= false;

    /**
     * This class never allocates an encoder. The ID must come through setEncoderID before
     * sendVideoSource, or the add command carries -1.
     */
    private int m_encoderID			= -1;
    private int m_srcID				= -1;

    /** Constructor
     */
    protected VideoRTPEncoder() {

		m_encoderID = -1;
		m_srcID     = -1;
    }

    /** Get the current encoder stream ID
     */
    public int getEncoderID() {
        return m_encoderID;
    }

    /** Set the current encoder id */
    public void setEncoderID(int encoderID)
	{
		m_encoderID = encoderID;
    }

    /** Get the current source stream ID
     */
    public int getSourceStreamID() {
        return m_srcID;
    }

    /** Set the current source id */
    public void setSourceStreamID(int srcID)
	{
		m_srcID = srcID;
    }

	/** The following code lets us start the live web stream
	 */
	public void startWebStream() {

		// This always addresses stream 0 and sends "conf stream 0 start".
		String webStreamStartCmd	= "conf stream " +
                                        0 +
                                         " start";

        // Send the main stream to the encoder
        NativeAccess.sendMessage(webStreamStartCmd);
	}

	/** The following code lets us stop the live web stream
	 */
    public void stopWebStream() {

		String webStreamStopCmd		= "conf stream " +
                                        0 +
                                        " stop";

		// Both IDs are cleared before the stop is sent, so this object reads as unlinked whatever
		// the send does. No video encode remove command is issued here.
		m_srcID     = -1;
		m_encoderID = -1;

        // Stop sending the main stream to the encoder
        NativeAccess.sendMessage(webStreamStopCmd);

    }

	/** Link an encoder to a video source, using the ID's we know
	 *
	 * @return true
	 */
    public boolean sendVideoSource(int srcID) {
		 m_srcID = srcID;

        // Sends message to tell the encoder to play transmission from video source
		StreamManager.getInstance().sendVideoEncodeAddCmd( m_encoderID, m_srcID);
        return true;
    }

	/** Unlink an encoder from a video source, using the ID's we know
	 *
	 * @return true
	 */
    public boolean stopVideoSource() {
        // The remove uses the stored pair and then clears only the source. The encoder ID is kept
        // for a later sendVideoSource.
        StreamManager.getInstance().sendVideoEncodeRemoveCmd( m_encoderID, m_srcID);
		m_srcID = -1;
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

	    resl = NativeAccess.sendMessage(command, resultObj);

		// Any nonzero return counts as failure, and the result string is read only on 0.
		if (resl != 0) {
			Trace.traceDebug("sendCommand(): subsystem could not process the message: ");
			Trace.traceDebug("    " + command);
			Trace.traceDebug("sendCommand(): NativeAccess.sendMessage() returned: " + resl);
			return null;
		}

		return resultObj.resultString();
	}


}//VideoRTPEncoder
