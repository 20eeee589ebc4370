package rallavex.interfaces;

/**
 * Chroma key ("weatherman") control; registered as "IWeathermanManager".
 */
public interface IWeathermanManager
{
	public boolean EnableWeatherman(boolean bGotoPreset);

	public boolean DisableWeatherman();

	public boolean isWeathermanEnabled();

	public boolean isWeathermanDelayedStart();

	public boolean isWeathermanOptionInstalled();

	public int getWeathermanBGSource();
}
