package rallavex.util;

import java.util.Collection;
import java.util.Vector;

/**
 * The project's Vector, with the list helpers the code uses.
 */
public class PVector extends Vector
{
	public PVector()
	{
		super();
	}

	public PVector(int nInitialCapacity)
	{
		super(nInitialCapacity);
	}

	public PVector(int nInitialCapacity, int nCapacityIncrement)
	{
		super(nInitialCapacity, nCapacityIncrement);
	}

	public PVector(Object[] items)
	{
		super(java.util.Arrays.asList(items));
	}

	public final void addCollection(Collection c)
	{
		if (c != null) addAll(c);
	}

	public final void addCollection(Object[] items)
	{
		if (items != null)
		{
			for (int i = 0; i < items.length; i++) addElement(items[i]);
		}
	}

	/**
	 * Element i; null for an index outside the list, as the callers check a list's selected entry.
	 */
	public synchronized Object elementAt(int i)
	{
		return (i >= 0 && i < elementCount) ? elementData[i] : null;
	}

	/**
	 * Element i as text; null when the element is null.
	 */
	public final String toString(int i)
	{
		Object o = elementAt(i);
		return (o == null) ? null : o.toString();
	}

	public final synchronized String[] toStringArray()
	{
		String[] rc = new String[size()];
		for (int i = 0; i < rc.length; i++) rc[i] = toString(i);
		return rc;
	}

	/**
	 * The backing array itself, trimmed to the element count, so sorting it sorts this vector in
	 * place.
	 */
	public final synchronized Object[] getObjArray()
	{
		trimToSize();
		return elementData;
	}

	/**
	 * The elements as text joined by the delimiter, e.g. "a b c" for ' '.
	 */
	public final synchronized String toListString(char delimiter)
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < size(); i++)
		{
			if (i > 0) sb.append(delimiter);
			sb.append(elementAt(i));
		}
		return sb.toString();
	}

	/**
	 * True when both hold equal elements in the same order.
	 */
	public final boolean equalTo(PVector other)
	{
		return other != null && equals(other);
	}

	/**
	 * Removes every occurrence of the element; returns how many were removed.
	 */
	public final synchronized int removeAll(Object element)
	{
		int nRemoved = 0;
		while (removeElement(element))
		{
			nRemoved++;
		}
		return nRemoved;
	}
}
