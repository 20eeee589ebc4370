package rallavex;

import rallavex.configuration.ConfigurationChoice;
import rallavex.message.Message;
import rallavex.message.MessageBuilder;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;

/**
 * This doesn't fit anywhere else well
 * It just fires of messages in the configuration file
 * to the subsystems.
 */
public class JavaTestMainFrame extends Thread
{	
	private static final int m_waitTime			= 1000;
  
	private PVector			m_message			= null;
	private boolean			m_keepGoing			= true;

	/**
	 * The thread starts only when the file yields at least one line; otherwise it is never
	 * started.
	 */
	public JavaTestMainFrame (String filename)
	{
		super("Tester");
		
		if (null != filename &&
			filename.length() > 0)
		{
			m_message = ConfigurationChoice.getChoices(filename);
			if (m_message != null && m_message.size() > 0)
			{
				start();
				return;
			}
		}
		
		trace("did not starting");
		stop();
	}

	/**
	 * Starts the UI, then plays the message script named by the first argument in it.
	 */
	public static void main(String[] args)
	{
		new UIMainApp();
		new JavaTestMainFrame(args.length > 0 ? args[0] : null);
	}

	public void run ()
	{
		int	loopCount		= 0;
		int index			= 0;
		
		// Waits 30000 ms before the first line is sent.
		Mywait(30000);
		while (m_keepGoing)
		{
			// After the last line it wraps to the first and counts the pass, so the list repeats
			// until m_keepGoing is false.
			if (index >= m_message.size())
			{
				loopCount++;
				index = 0;
				trace("Loop count = " + loopCount);
			}
			
			String	msgString=  (String)m_message.get(index);
			trace("Sending :"+msgString);
			Message	msg		= MessageBuilder.parseMessage(msgString);
			
			if (msg != null)
			{
				try
				{
					MessageRegistrar.getInstance().send(msg);
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// A line that is not a message and starts with 'w' or 'W' is a wait: "wait 500"
				// waits 500 ms, then the usual 1000 ms gap follows.
				if (null != msgString && msgString.length() > 0)
				{
					char firstLetter = msgString.toLowerCase().charAt(0);
					switch(firstLetter)
					{
						case 'w':	Mywait(msgString);		break;
						default: 								break;
					}
				}
			}
			
			Mywait(m_waitTime);
			index++;
		}
	}
	
	private final void trace(String line)
	{
	}
	/**
	 * Waits for the time given as the second token of the string.
	 */
	private synchronized boolean Mywait(String timeStr)
	{
		String[]	params	= BigBadMama.getTokens(timeStr, " ");
		int			time	= m_waitTime;
		
	    // Get the params of this message.
	    if (null != params && params.length > 1)
	    {
	    	time = rallavex.util.Math.atoi(params[1]);
	    }
	  
	  	return Mywait(time);
	}
	/**
	 * Synchronized because wait needs this object's monitor; times below 1 return at once, and an
	 * interruption returns false.
	 */
	private synchronized boolean Mywait(int time)
	{
		boolean rc = true;
		
		if (time < 1) return true;
		trace("wait(" + time + ")");
		
		try
		{
			wait(time);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			rc = false;
		}

		return rc;
	}
}
