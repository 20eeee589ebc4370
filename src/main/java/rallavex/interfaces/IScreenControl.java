package rallavex.interfaces;

/**
 * Decides whether a screen may be shown.
 */
public interface IScreenControl
{
	public boolean isAllowed(String sScreen);
}
