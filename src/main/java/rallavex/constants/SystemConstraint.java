package rallavex.constants;

import rallavex.util.trace.Trace;

/**
 * What the UI runs on: the device's own (CEEJ) Java VM, which means running embedded, or a
 * desktop JVM.
 */
public class SystemConstraint
{
	public static boolean m_bUsingCEEJ_JVM = String.valueOf(System.getProperty("java.vm.name")).toUpperCase().indexOf("CEEJ") >= 0;
	public static boolean m_bUsingJVM_1_3 = String.valueOf(System.getProperty("java.version")).startsWith("1.3");

	/** The UI runs only while connected to the main application (NativeAccess exits otherwise). */
	public static boolean m_bHasSubSystem = true;

	private static boolean ms_bRunningEmbedded = m_bUsingCEEJ_JVM;

	/**
	 * Tests again whether the UI runs on the device.
	 */
	public static boolean checkRunningEmbedded()
	{
		ms_bRunningEmbedded = m_bUsingCEEJ_JVM;
		return ms_bRunningEmbedded;
	}

	public static boolean getRunningEmbedded()
	{
		return ms_bRunningEmbedded;
	}

	/**
	 * Traces the VM's memory use.
	 */
	public static void memStatus()
	{
		Runtime rt = Runtime.getRuntime();
		Trace.traceDebug("memory: free " + rt.freeMemory() + " of " + rt.totalMemory());
	}

	/**
	 * The slowest call speed in kbps.
	 */
	public static int getMinSpeed()
	{
		return 56;
	}
}
