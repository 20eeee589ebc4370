package rallavex.message;

/**
 * A message could not be built or delivered.
 */
public class MessageException extends Exception
{
	public MessageException(String strMessage)
	{
		super(strMessage);
	}
}
