package rallavex.interfaces;

/**
 * The screen manager as other parts see it.
 */
public interface IScreenManager
{
	/** The name of the screen shown now. */
	public String currentScreen();
}
