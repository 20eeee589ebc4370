package rallavex.interfaces;

import rallavex.util.PHashtable;

/**
 * Where the parts of the UI find each other's interfaces, by name (usually the interface's name,
 * e.g. "IScreenManager").
 */
public class InterfaceStore
{
	private static InterfaceStore ms_instance = null;

	private PHashtable m_interfaces = new PHashtable();

	private InterfaceStore()
	{
	}

	public static synchronized InterfaceStore getInstance()
	{
		if (ms_instance == null)
			ms_instance = new InterfaceStore();
		return ms_instance;
	}

	/**
	 * null when nothing is stored under the name.
	 */
	public Object get(String strName)
	{
		return m_interfaces.get(strName);
	}

	/**
	 * A null object removes the name.
	 */
	public void set(String strName, Object obj)
	{
		if (obj == null)
			m_interfaces.remove(strName);
		else
			m_interfaces.put(strName, obj);
	}

	public Object remove(String strName)
	{
		return m_interfaces.remove(strName);
	}
}
