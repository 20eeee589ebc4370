package rallavex.util;

import java.util.LinkedList;

/**
 * First-in first-out queue of EventThread.
 */
public class PLinkList
{
	private LinkedList m_list = new LinkedList();

	public synchronized void push(Object o)
	{
		m_list.addLast(o);
	}

	/**
	 * The oldest item, or null when empty.
	 */
	public synchronized Object pop()
	{
		return m_list.isEmpty() ? null : m_list.removeFirst();
	}

	public synchronized int size()
	{
		return m_list.size();
	}

	/**
	 * Drops every occurrence of o, keeping the others in their order.
	 */
	public synchronized void remove(Object o)
	{
		while (m_list.remove(o));
	}

	public synchronized void flush()
	{
		m_list.clear();
	}
}
