package rallavex.util;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;

import rallavex.util.trace.Trace;

/**
 * Profiling traces for screen changes (rallavex.perf.debugscreen): a profile is a snapshot of
 * the time, the VM's memory and CPU time, a process's or some threads' CPU time; dumpProfile
 * traces what changed since an earlier snapshot and returns a new one.
 */
public class PerfStats
{
	private static long ms_lFrameBufferStart = 0;

	private static final class Profile
	{
		long m_lTime = System.currentTimeMillis();
		long m_lCPU;
		long m_lUsedMemory = Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory();
		int m_nKind;
		String m_strWhat;
	}

	private static long cpu(int nKind, String strWhat)
	{
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		long lCPU = 0;
		if (nKind == 1)
		{
			// the process's user + system clock ticks from /proc
			String[] pids = new File("/proc").list();
			for (int i = 0; pids != null && i < pids.length; i++)
			{
				try
				{
					if (!new String(java.nio.file.Files.readAllBytes(new File("/proc/" + pids[i] + "/comm").toPath())).trim().equals(strWhat)) continue;
					String[] stat = new String(java.nio.file.Files.readAllBytes(new File("/proc/" + pids[i] + "/stat").toPath())).split(" ");
					lCPU += (Long.parseLong(stat[13]) + Long.parseLong(stat[14])) * 10000000L;
				}
				catch (Exception e)
				{
				}
			}
			return lCPU;
		}
		long[] ids = threads.getAllThreadIds();
		for (int i = 0; i < ids.length; i++)
		{
			java.lang.management.ThreadInfo info = threads.getThreadInfo(ids[i]);
			if (info != null && (nKind == 0 || info.getThreadName().startsWith(strWhat)))
				lCPU += java.lang.Math.max(0, threads.getThreadCpuTime(ids[i]));
		}
		return lCPU;
	}

	private static Profile profile(int nKind, String strWhat)
	{
		Profile p = new Profile();
		p.m_nKind = nKind;
		p.m_strWhat = strWhat;
		p.m_lCPU = cpu(nKind, strWhat);
		return p;
	}

	/**
	 * A snapshot of the whole VM.
	 */
	public static Object startProfile(String strName, int nLevel)
	{
		return profile(0, strName);
	}

	public static Object profileProcess(String strProcessName)
	{
		return profile(1, strProcessName);
	}

	public static Object profileThreads(String strNamePrefix)
	{
		return profile(2, strNamePrefix);
	}

	public static Object dumpProfile(String strName, Object previous)
	{
		Profile prev = (Profile) previous;
		Profile now = profile(prev.m_nKind, prev.m_strWhat);
		Trace.traceDebug("PERF " + strName + ": " + (now.m_lTime - prev.m_lTime) + " ms, cpu "
			+ (now.m_lCPU - prev.m_lCPU) / 1000000L + " ms, memory " + (now.m_lUsedMemory - prev.m_lUsedMemory) + " bytes");
		return now;
	}

	/**
	 * dumpProfile for the threads or process of the snapshot.
	 */
	public static void dumpAll(String strName, Object previous)
	{
		dumpProfile(strName + "." + ((Profile) previous).m_strWhat, previous);
	}

	public static void collectFrameBufferStats(boolean bOn)
	{
		ms_lFrameBufferStart = bOn ? System.currentTimeMillis() : 0;
	}

	public static void dumpFrameBufferStats(String strName)
	{
		if (ms_lFrameBufferStart != 0)
			Trace.traceDebug("PERF " + strName + ": frame buffer updated for " + (System.currentTimeMillis() - ms_lFrameBufferStart) + " ms");
	}
}
