package rallavex.util;

import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The project's Hashtable, with the look-ups the code uses.
 */
public class PHashtable extends Hashtable
{
	public PHashtable()
	{
		super();
	}

	public PHashtable(int nInitialCapacity)
	{
		super(nInitialCapacity);
	}

	public final void removeAllElements()
	{
		clear();
	}

	public final String getString(Object key)
	{
		Object o = get(key);
		return (o == null) ? null : o.toString();
	}

	/**
	 * Every key whose value equals the given one.
	 */
	public final synchronized PVector getKeysWithValue(Object value)
	{
		PVector rc = new PVector();
		for (Enumeration e = keys(); e.hasMoreElements();)
		{
			Object key = e.nextElement();
			if (get(key).equals(value)) rc.addElement(key);
		}
		return rc;
	}
}
