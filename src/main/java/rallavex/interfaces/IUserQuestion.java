package rallavex.interfaces;

import java.awt.event.ComponentListener;

/**
 * The question the UI is asking the user in a popup, and the answer given.
 */
public interface IUserQuestion
{
	public void addListener( ComponentListener listener );
	public String getQuestion();
	public String[] getPossibleAnswers();
	public String getAnswer();
}
