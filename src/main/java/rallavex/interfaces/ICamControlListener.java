package rallavex.interfaces;

/**
 * Receives pan/tilt/zoom requests from a video panel.
 */
public interface ICamControlListener
{
	public void camControlPTZ(Object src, int panelType, String direction, boolean startMoving);
}
