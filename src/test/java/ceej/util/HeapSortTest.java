package ceej.util;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class HeapSortTest
{
	@Test
	public void sortsAscendingAndDescendingWithParallelArray()
	{
		String[] names = { "delta", "alpha", "echo", "charlie", "bravo" };
		Object[] ids = { 4, 1, 5, 3, 2 };
		HeapSort.sort(names, ids);
		assertArrayEquals(new String[] { "alpha", "bravo", "charlie", "delta", "echo" }, names);
		assertArrayEquals(new Object[] { 1, 2, 3, 4, 5 }, ids);
		HeapSort.sort(names, false);
		assertArrayEquals(new String[] { "echo", "delta", "charlie", "bravo", "alpha" }, names);
	}
}
