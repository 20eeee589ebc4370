package rallavex.configuration;

/**
 * Told of every configuration read and write that goes through the ConfigJournalManager.
 */
public interface IConfigJournalListener
{
	public void onGet(String sVarName);
	public void onSet(String sVarName, String sVarValue);
}
