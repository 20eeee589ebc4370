/*
 * Keeps one TCP connection (by default to localhost port 4121) over which both sides exchange
 * single-line text messages. A reader thread sorts each incoming line by its first character: 'N'
 * lines are decoded and handed straight to NativeAccess.System_Notification, 'C' lines are queued
 * for a second thread that runs them and answers with an "X:" line, and 'R' lines are matched by
 * sequence number to a waiting request. sendMessage numbers each outgoing request, prefixing "S"
 * when the caller waits for a reply and "A" when it does not. A failed connect, a failed write or
 * an exception escaping the read loop ends the process with exit code 1.
 */
package rallavex.nativeaccess;

import com.rallavex.system.SystemInformation;

import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.net.URLEncoder;
import java.util.Enumeration;

import rallavex.util.PVector;
import rallavex.util.trace.Trace;

public class XCOMConnection
{
	private static final boolean DEBUG_OUTPUT = false;
	/**
	 * Static, so one switch covers every connection; it gates the "send:" and "recv:" traces.
	 */
	private static boolean ms_messageTrace = false;
	private Socket m_socket;
	private OutputStreamWriter m_out;
	private BufferedReader m_in;
	private ReaderThread m_readerThread;
	private APICommandDispatcher m_dispatcherThread;
	/**
	 * Kept between 4096 and 65535, so its hex form is always exactly four digits (0x1000 to
	 * 0xFFFF), which the fixed-position parse of 'R' lines relies on.
	 */
	private int m_seq = 4096;
	/**
	 * Response entries for synchronous requests still waiting for their 'R' line; the reader
	 * thread removes an entry on a match, and sendMessage removes it after a timeout.
	 */
	private PVector m_responseQueue = new PVector();
	/**
	 * Filled by the reader thread and drained by the dispatcher thread; its monitor carries the
	 * wait/notifyAll handshake between them.
	 */
	private PVector m_apiCommandQueue = new PVector();
	/**
	 * Time of the last thread stack dump, so timeouts trigger at most one dump per minute.
	 */
	private long m_nLastStackDump = 0L;

	public static void enableMessageTrace(boolean enable)
	{
		Trace.traceInfo("XCOMConnection: UI message trace enable: " + enable);
		ms_messageTrace = enable;
	}

	private class Response
	{
		public int m_seq;
		public CmdResult m_result;

		public Response(int seq, CmdResult result)
		{
			m_seq = seq;
			m_result = result;
		}
	}

	/**
	 * Trimming and turning newlines into spaces keeps each message to exactly one protocol line.
	 * Locking on m_out stops callers of sendMessage and the dispatcher thread from interleaving
	 * their writes; bEchoCmd false keeps the text out of the trace.
	 */
	private void send(String msg, boolean bEchoCmd)
	{
		msg = msg.trim();
		msg = msg.replace('\n', ' ');
		synchronized (m_out)
		{
			Trace.traceDebug(ms_messageTrace && bEchoCmd, this,
					 "send: " + msg);
			try
			{
				m_out.write(msg + "\n");
				m_out.flush();
			}
			catch (IOException e)
			{
				Trace.traceCritical(this,
						    e.toString() + "(avc terminated). UI exiting");
				System.exit(1);
			}
		}
	}

	private void send(String msg)
	{
		send(msg, true);
	}

	private String encodeData(String str)
	{
		return URLEncoder.encode(str);
	}

	/**
	 * Runs on the "xcom" thread until readLine returns null at end of stream. An empty line makes
	 * charAt(0) throw, which reaches the outer catch and exits.
	 */
	private void run()
	{
		try
		{
			String line;
			while (null != (line = m_in.readLine()))
			{
				Trace.traceDebug(ms_messageTrace, this, "recv: " + line);
				long nStart = System.currentTimeMillis();
				if (line.charAt(0) == 'N')
				{
					String msg;
					msg = DispatchDefaultData.decodeData(line.substring(3));

					NativeAccess.System_Notification(NativeAccess.NOTIFICATION, new Object[]
					{
						msg.getBytes()
					});
				}
				else if (line.charAt(0) == 'C')
				{
					try
					{
						DispatchDefaultData dispData = new DispatchDefaultData(line.substring(3));
						synchronized(m_apiCommandQueue)
						{
							m_apiCommandQueue.add(dispData);
							m_apiCommandQueue.notifyAll();
						}
					}
					catch (InstantiationException e)
					{
						Trace.traceError(this, e.getMessage());
					}
				}
				else if (line.charAt(0) == 'R')
				{
					try
					{
						// For "R1A2F: 0: text", chars 1 to 4 give seq 0x1A2F = 6703, the error
						// code runs from index 7 to the next ':' (0), and the payload starts two
						// characters after that colon ("text").
						int seq = Integer.parseInt(line.substring(1, 5), 16);
						int err = Integer.parseInt(line.substring(7, line.indexOf(':', 7)));
						String msg = DispatchDefaultData.decodeData(line.substring(line.indexOf(':', 7) + 2));
						Response r;
						// A reply with no matching entry, for example one arriving after its
						// request timed out, is silently dropped.
						for (Enumeration e = m_responseQueue.elements();
							e.hasMoreElements();)
						{
							r = (Response) e.nextElement();
							if (null != r && r.m_seq == seq)
							{
								r.m_result.setResult(err, new Object[]
								{
									msg.getBytes()
								});
								m_responseQueue.removeElement(r);
								break;
							}
						}
					}
					catch (NumberFormatException e)
					{
						// Only number parsing is caught here; a missing ':' makes substring throw
						// a different exception, which ends the process through the outer catch.
						Trace.traceError(this, "NOT EXPECTED FORMAT from system: msg = <" + line + ">");
						Trace.traceError(this, "exception processing response: " + e.toString());
					}
				}
				else
				{
					Trace.traceError(this, "unexpected server response: " + line);
				}
				// Flags a single line whose handling took over 10 s, which delays every later line
				// read on this thread.
				Trace.traceWarning((System.currentTimeMillis() - nStart > 10000), this, "dispatch of " + line + " took > 10sec");
			}
		}
		catch (Exception e)
		{
			Trace.traceCritical(this,
					    e.toString() + "(avc terminated). UI exiting");
			System.exit(1);
		}
	}
	private static class ReaderThread extends Thread
	{
		private XCOMConnection conn;
		private final XCOMConnection owner;

		public ReaderThread(XCOMConnection owner, XCOMConnection conn)
		{
			this.owner = owner;
			this.conn = conn;
			this.setName("xcom");
		}

		public void run()
		{
			conn.run();
		}
	}
	private static class APICommandDispatcher extends Thread
	{
		private XCOMConnection conn;
		private final XCOMConnection owner;

		public APICommandDispatcher(XCOMConnection owner, XCOMConnection conn)
		{
			this.owner = owner;
			this.conn = conn;
			this.setName("xcom-api");
		}

		public void run()
		{
			conn.dispatchAPICommands();
		}
		
	}
	/**
	 * Both streams are set before the threads start because the threads use m_in and m_out at
	 * once.
	 */
	public XCOMConnection(NativeAccess nativeAccess,
			      String server, int port)
	{
		try
		{
			m_socket = new Socket(server, port);
			m_out = new OutputStreamWriter(new BufferedOutputStream(m_socket.getOutputStream()));
			m_in = new BufferedReader(new InputStreamReader(m_socket.getInputStream()));
			m_readerThread = new ReaderThread(this, this);
			m_readerThread.start();
			m_dispatcherThread = new APICommandDispatcher(this, this);
			m_dispatcherThread.start();
		}
		catch (Exception e)
		{
			Trace.traceCritical(this,
					    e.toString() + "(could not connect to main app). Terminating UI...");
			System.exit(1);
		}
	}
	public XCOMConnection(NativeAccess nativeAccess)
	{
		this(nativeAccess, "localhost", 4121);
	}
	/**
	 * Only parms[0] is used and it must be a byte[]. Returns 1 if an exception escapes the send or
	 * the wait, otherwise 0.
	 */
	public int sendMessage(int cmdID, Object[] parms, CmdResult results)
	{
		final String CONFIG_COMMAND     = "config";
		final String SHELL_COMMAND      = "sh_";
		boolean bEchoCmd = true;

		int seq;
		String h, cmd = "";
		String pstr = "";

		if (parms != null)
	    	pstr = new String((byte[]) parms[0]);
		synchronized (this)
		{
			// Taken under the lock so concurrent callers get distinct numbers; after 65535 is
			// handed out, m_seq becomes 65536 and wraps to 4096.
			seq = m_seq++;
			if (m_seq >= 65536)
		    	m_seq = 4096;
		}
		h = Integer.toHexString(seq);
		// Left-pads to four hex digits; for example 4096 gives "1000" with no padding needed.
		h = new String("000").substring(0, 4 - h.length()) + h;
		if (results != null)
		{
	    	cmd = "S" + h + ":";
	    	// A synchronous call on the reader thread would wait for a reply that only this same
	    	// thread can deliver.
	    	if (Thread.currentThread() == m_readerThread)
			{
				// something is very wrong.
				Trace.traceError("Deadlock is about to happen...");
				Thread.dumpStack();
			}
		}
		else
		{
	    	cmd = "A" + h + ":";
		}
		// For example, seq 4096, cmdID 12 and parameter "foo" with a result holder give "S1000: 12
		// foo".
		cmd = cmd + " " + Integer.toString(cmdID);
		if (pstr != "")
			cmd = cmd + " " + pstr;

		// determine whether the command needs to be sanitized from trace or not
		if( pstr.startsWith(CONFIG_COMMAND) || pstr.startsWith(CONFIG_COMMAND, 1) || pstr.startsWith(SHELL_COMMAND))
		{
		    bEchoCmd = false;
		}

		try
		{
	    	if (results != null)
	    	{
				// Registered before sending, so a reply that arrives at once still finds its
				// entry.
				m_responseQueue.addElement(new Response(seq, results));
				send(cmd, bEchoCmd);
				results.Wait();
				// A null result after the wait is treated as a timeout.
				if (results.result() == null)
				{
					Trace.traceError(this, "sync timeout on " + cmd);
					// drop the pending response entry for this request
					for (Enumeration en = m_responseQueue.elements(); en.hasMoreElements();)
					{
						Response pending = (Response) en.nextElement();
						if (null != pending && pending.m_result == results)
						{
							m_responseQueue.removeElement(pending);
							break;
						}
					}

					int nDumpFreq = 60 * 1000;
					if (System.currentTimeMillis() - m_nLastStackDump > nDumpFreq)
					{
						SystemInformation.dumpThreadStackInfo();
						m_nLastStackDump = System.currentTimeMillis();
					}
				}
	    	}
	    	else
	    	{
	    		send(cmd);
	    	}
		}
		catch (Exception e)
		{
		    	return 1;
		}
		return 0;
	}
	/**
	 * Loops forever on the "xcom-api" thread, taking queued commands in arrival order. A null
	 * handler is answered with "X: NCF", and any Throwable is logged so the loop keeps running.
	 */
	public void dispatchAPICommands() 
	{
		while (true) 
		{
			synchronized(m_apiCommandQueue)
			{
    			try
    			{
    				// A wake-up that finds the queue empty just loops back to wait again.
    				if (m_apiCommandQueue.size() <= 0)
    					m_apiCommandQueue.wait();
    			}
    			catch (InterruptedException e)
    			{
    			}
			}
			while (m_apiCommandQueue.size() > 0)
			{
				DispatchDefaultData apiCmd = (DispatchDefaultData)m_apiCommandQueue.firstElement();
				m_apiCommandQueue.removeElementAt(0);
				try
				{
					CommandHandler ch = NativeAccess.System_Notification(apiCmd.m_n, apiCmd.m_p);
					if (ch != null)
					{
						Object[] results = ch.GetResults();
						ch.ReleaseResults();
						String rstr = new String((byte[]) results[0]);
						rstr = rstr.trim();
						send("X: " + rstr);
					}
					else
					{
						send("X: NCF");
					}
				}
				catch (Throwable e)
				{
					Trace.traceError(this, "API command dispatcher exception:" + e.toString());
					e.printStackTrace();
				}
			}
		}
	}		
}
