// Stands in for the device platform's system information (com.rallavex.system.SystemInformation): the thread dump comes from the JVM and goes to SystemLog.
package com.rallavex.system;

import java.util.Iterator;
import java.util.Map;

public class SystemInformation
{
	/**
	 * Writes the call stack of every live thread to the system log.
	 */
	public static void dumpThreadStackInfo()
	{
		StringBuffer sb = new StringBuffer("thread stacks:");
		for (Iterator it = Thread.getAllStackTraces().entrySet().iterator(); it.hasNext();)
		{
			Map.Entry entry = (Map.Entry) it.next();
			Thread t = (Thread) entry.getKey();
			sb.append("\n\"").append(t.getName()).append("\" prio=").append(t.getPriority()).append(' ').append(t.getState());
			StackTraceElement[] stack = (StackTraceElement[]) entry.getValue();
			for (int i = 0; i < stack.length; i++)
				sb.append("\n\tat ").append(stack[i]);
		}
		SystemLog.sysLogMsg(0x02, sb.toString());
	}
}
