package rallavex.interfaces;

/**
 * Software update from a local (USB) medium.
 */
public interface IUSBSoftupdate
{
	public boolean isLocalAvailable();

	public void onAvailable();
}
