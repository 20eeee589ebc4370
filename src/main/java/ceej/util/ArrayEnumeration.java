/*
 * Enumerates an array's elements in index order; pos holds the next index, and -1 marks a null
 * array or exhaustion.
 */
package ceej.util;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumeration over the elements of an array.
 */
public class ArrayEnumeration implements Enumeration
{
	Object[] array;
	int pos;

	public ArrayEnumeration(Object []array)
	{
		this.array = array;
		if (array == null)
			pos = -1;
	}

	public boolean hasMoreElements()
	{
		if (array != null && pos >= array.length)
			pos = -1;
		return pos != -1;
	}

	public Object nextElement()
	{
		try
		{
			// Any failed access, including index -1, lands in the catch, which leaves pos at -1.
			return array[pos++];
		}
		catch (Exception e)
		{
			//array exhausted or null
			pos = -1;
			throw new NoSuchElementException();
		}
	}
}
