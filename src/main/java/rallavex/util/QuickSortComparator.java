package rallavex.util;

public interface QuickSortComparator
{
	public boolean less(Object a, Object b);

	public boolean leq(Object a, Object b);

	public boolean gtr(Object a, Object b);
}
