package rallavex.interfaces;

/**
 * The UI's security checks.
 */
public interface ISecurityManager
{
	/** Asks for the admin password where one is set; true when access is granted. */
	public boolean checkForAdminPassword();
}
