package rallavex.api;

/**
 * Runs one family of API commands; true when the command succeeded.
 */
public interface IAPICmdHandler
{
	public boolean onCommand( CommandProcessor processor, CommandInfo cmdInfo, IAPIClient objClient );
}
