package rallavex.message;

/**
 * Receives the messages it subscribed to at the MessageRegistrar.
 */
public interface IMessageListener
{
	public void update(Message aMessage);
}
