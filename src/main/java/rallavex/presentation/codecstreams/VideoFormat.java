package rallavex.presentation.codecstreams;

import rallavex.util.trace.Trace;

/** Holds the encoder type, far video pixel aspect ratio and the video size
 */
public class VideoFormat
{
	private String m_encoderType	= "sd";		// Initially sd
    private String m_farVideoPAR	= "4:3";
    /**
     * The defaults are an "sd" encoder, a 4:3 PAR and a 352 by 288 size.
     */
    private int m_nWidth			= 352;
    private int m_nHeight			= 288;

    /** Constructor, initialize to default values
     */
    public VideoFormat() 
	{
    }

	/**
	 *  Constructor, initialize to runtime values
     */
    public VideoFormat(String encoderType, String farVideoPAR)
	{
		m_encoderType = encoderType;
		m_farVideoPAR = farVideoPAR;
		// Only type and PAR are supplied here, so the size is set to the same 352 by 288 default.
		m_nWidth = 352;
		m_nHeight = 288;
    }

	/**
	 *  Constructor, initialize to runtime values
     */
    public VideoFormat(String encoderType, String farVideoPAR, int w, int h)
	{
		m_encoderType = encoderType;
		m_farVideoPAR = farVideoPAR;
		m_nWidth = w;
		m_nHeight = h;
    }

    /** Get the encoder type
     */
    public String getEncoderType()
    {
		return m_encoderType;
    }

    /** Set the encoder type
     */
    public void setEncoderType(String type)
	{
		// Only the two string setters trace. Width and height changes are not traced.
		Trace.traceDebug(this, "setEncoderType = " + type);
		m_encoderType = type;
    }

    /** Get the far video PAR
     */
    public String getFarVideoPAR() {
		return m_farVideoPAR;
    }

    /** Set the far video PAR
     */
    public void setFarVideoPAR(String par)
	{
		Trace.traceDebug(this, "setFarVideoPAR = " + par);
		m_farVideoPAR = par;
    }

    /** Get the width
     */
    public int getWidth()
    {
		return m_nWidth;
    }

    /** Set the width
     */
    public void setWidth(int w)
	{
		m_nWidth = w;
    }

    /** Get the height
     */
    public int getHeight()
    {
		return m_nHeight;
    }

    /** Set the height
     */
    public void setHeight(int h)
	{
		m_nHeight = h;
    }

}
