package rallavex.util;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

/**
 * The project's Vector and its list helpers.
 */
public class PVectorTest
{
	@Test
	public void sortingTheObjArraySortsTheVectorInPlace()
	{
		PVector v = new PVector();
		v.add("c");
		v.add("a");
		v.add("b");
		Object[] items = v.getObjArray();
		Arrays.sort(items);
		assertEquals(3, items.length);
		assertEquals("a b c", v.toListString(' '));
	}
}
