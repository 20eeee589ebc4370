package rallavex.configuration;

/**
 * Intercepts the "get" and "set" calls of the ConfigurationManager and notifies a journal
 * listener object before passing the call on.
 */
public final class ConfigJournalManager extends ConfigurationManager
{
	private IConfigJournalListener m_listener = null;

	/**
	 * Create the one instance of this class if necessary, else return the existing instance.
	 *
	 * getInstance is thread safe.
	 *
	 * @return the one and only configuration manager.
	 */
	public static synchronized ConfigurationManager getInstance()
	{
		// Only the first creation decides the type: if ms_instance already exists, it is returned
		// as it is, whatever class created it.
		if (ms_instance == null)
		{
			ms_instance = new ConfigJournalManager();
			// init runs while the lock is held, so a concurrent getInstance call waits until
			// initialization has finished.
			ms_instance.init();
		}
		return ms_instance;
	}

	/**
	 * Registers a listener, which will become the recipient of all "get" and "set" data.
	 *
	 * @param listener is what will be notified when "get" or "set" are called.
	 */
	public void setJournalListener(IConfigJournalListener listener)
	{
		// Only one listener is kept: a new call replaces the previous one, and null turns
		// journaling off.
		m_listener = listener;
	}

	/**
	 * Notifies the listener (if any) and then gets the value of a single configuration variable.
	 *
	 * @param sVarName is the name of the configuration variable from which the value is desired.
	 * @param bDoDependencyChecks is passed on to the configuration manager.
	 * @return the value returned by the configuration manager.
	 */
	public String getConfigVar(String sVarName, boolean bDoDependencyChecks)
	{
		// The listener is told before the read, so the request is recorded even if the read then
		// throws.
		if (null != m_listener)
			m_listener.onGet(sVarName);

		return super.getConfigVar(sVarName, bDoDependencyChecks);
	}

	/**
	 * Notifies the listener (if any) and then sets the value of a single configuration variable.
	 *
	 * @param sVarName is the name of the configuration variable to set.
	 * @param sVarValue is the value to set the variable to.
	 * @param bNotifyOnFailure is passed on to the configuration manager.
	 * @param objUI is the user interface object, if available.
	 * @return the result returned by the configuration manager.
	 */
	public boolean setConfigVar(String sVarName, String sVarValue, boolean bNotifyOnFailure, IConfigUserFeedback objUI)
	{
		// The listener is told before the value is validated or stored, so rejected sets are
		// journaled too.
		if (null != m_listener)
			m_listener.onSet(sVarName, sVarValue);

		return super.setConfigVar(sVarName, sVarValue, bNotifyOnFailure, objUI);
	}



}
