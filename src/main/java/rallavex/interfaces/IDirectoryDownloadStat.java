package rallavex.interfaces;

/**
 * Listener for the progress of an address-book download from a peer system.
 */
public interface IDirectoryDownloadStat
{
	public void onDownloadStatusChange(int status);

	public void setFailureReason(String failureReason);
}
