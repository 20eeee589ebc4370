package rallavex.api;

/**
 * Finds the handler for a command.
 */
public interface IAPIHandlerMap
{
	public IAPICmdHandler getHandler( CommandInfo cmdInfo );
}
