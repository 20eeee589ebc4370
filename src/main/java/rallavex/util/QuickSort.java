package rallavex.util;

/**
 * Sorts an array in place with the comparator's ordering.
 */
public class QuickSort
{
	private Object[] m_data;
	private QuickSortComparator m_comparator;

	public QuickSort(Object[] data, QuickSortComparator comparator)
	{
		m_data = data;
		m_comparator = comparator;
	}

	/**
	 * Sorts the elements from nLow to nHigh, both included.
	 */
	public void sort(int nLow, int nHigh)
	{
		while (nLow < nHigh)
		{
			Object pivot = m_data[(nLow + nHigh) >>> 1];
			int i = nLow;
			int j = nHigh;
			while (i <= j)
			{
				while (m_comparator.less(m_data[i], pivot)) i++;
				while (m_comparator.gtr(m_data[j], pivot)) j--;
				if (i <= j)
				{
					Object tmp = m_data[i];
					m_data[i++] = m_data[j];
					m_data[j--] = tmp;
				}
			}
			sort(nLow, j);
			nLow = i;
		}
	}
}
