/*
 * Holds a camera's pan, tilt and zoom as ints, set one at a time, all together, or parsed from a
 * space-separated "pan tilt zoom" string that toString writes back in the same form.
 */
package rallavex.presentation.camera;

import rallavex.util.BigBadMama;

/** tracks the posiiton of a camera
	
*/
public class CamPosition
{
	private int m_pan, m_tilt, m_zoom;	

	/**
	 * Leaves pan, tilt and zoom at the int default of 0.
	 */
	protected CamPosition( ) // hole puncher
	{
	}
	protected CamPosition(int pan, int tilt, int zoom)
	{
		m_pan = pan; m_tilt = tilt; m_zoom = zoom;		
	}
	/**
	 * Tokens 0, 1 and 2 split on spaces become pan, tilt and zoom in that order.
	 */
	protected CamPosition(String strPosition)
	{
		String pan = BigBadMama.getToken(strPosition, " ", 0);
		String tilt = BigBadMama.getToken(strPosition, " ", 1);
		String zoom = BigBadMama.getToken(strPosition, " ", 2);
		
		m_pan = rallavex.util.Math.atoi(pan); 
		m_tilt = rallavex.util.Math.atoi(tilt);
		m_zoom = rallavex.util.Math.atoi(zoom);
	}
	
	protected void setPan(int pan)
	{
		m_pan = pan;	
	}
	protected int getPan()
	{
		return(m_pan);
	}
	protected void setTilt(int tilt)
	{
		m_tilt = tilt;
	}
	protected int getTilt()
	{
		return(m_tilt);
	}
	protected int getZoom()
	{
		return(m_zoom);
	}
	protected void setZoom(int zoom)
	{
		m_zoom = zoom;
	}
	protected void setPosition(int pan, int tilt, int zoom)
	{
		m_pan = pan;
		m_tilt = tilt;
		m_zoom = zoom;
	}

	/**
	 * Pan 10, tilt -5 and zoom 3 give "10 -5 3", the form that setPosition(String) and the String
	 * constructor read.
	 */
	public String toString()
	{
		String str = "";
		str += "" + m_pan + " " + m_tilt + " " + m_zoom;	
		return str;
	}
	
	protected void setPosition(String strPosition)
	{
		String pan = BigBadMama.getToken(strPosition, " ", 0);
		String tilt = BigBadMama.getToken(strPosition, " ", 1);
		String zoom = BigBadMama.getToken(strPosition, " ", 2);
		
		m_pan = rallavex.util.Math.atoi(pan); 
		m_tilt = rallavex.util.Math.atoi(tilt);
		m_zoom = rallavex.util.Math.atoi(zoom);
	}
}
