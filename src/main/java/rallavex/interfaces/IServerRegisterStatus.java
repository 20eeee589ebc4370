package rallavex.interfaces;

/**
 * Told when a directory server's registration status changes.
 */
public interface IServerRegisterStatus
{
	public void onStatusChange(int status, int serverIndex);
}
