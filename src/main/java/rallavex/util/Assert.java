package rallavex.util;

public class Assert
{
	public static void test(boolean bCondition)
	{
		if (!bCondition) throw new IllegalStateException("assertion failed");
	}
}
