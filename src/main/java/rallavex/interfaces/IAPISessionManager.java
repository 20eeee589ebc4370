package rallavex.interfaces;

/**
 * Creates, routes commands to and deletes the API sessions opened by the main application.
 */
public interface IAPISessionManager
{
	public boolean createSession( String type, Integer session );
	public boolean createSession( String type, Integer session, String fixedName );
	public boolean deleteSession( Integer session );
	public boolean deleteSession( String fixedName );
	public Object[] routeToSession( Integer session, Object[] parms, long time );
	public boolean isKnownSession( Integer session );
}
