package rallavex.control;

/**
 * Told when a picture-in-picture panel comes and goes.
 */
public interface IDisplayMgr
{
	public void registerPIP( PPIPPanel panel );

	public void unregisterPIP( PPIPPanel panel );
}
