package rallavex.interfaces;

/**
 * Hears the progress of an H.323 address search.
 */
public interface IH323FinderListener
{
	public void status(String text);

	public void setCount(int count);

	/** One address searched; returns false to stop the search. */
	public boolean update(String dotAddress, boolean h323Enabled);
}
