package rallavex.api;

import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.IConfigUserFeedback;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 * Base for API clients. Responses collect in m_sBuffer and are then handed to the native listener
 * as the command result or written to the port directly.
 */
public abstract class APIClient implements IAPIClient {
	public static final int SBUFF_START_SIZE = 128;
    public static final int MAX_SUBSYS_BUFLEN = 255;
	public static final String DEFAULT_DELIMITTER = "\n";
	public static final String PORT_WRITE_CMD = "writetoport";
	public static final String PORT_WRITELN_CMD = "writetoportln";
	public static final String[] PORTIO_CMDS = new String[] { PORT_WRITE_CMD,
			PORT_WRITELN_CMD };

	protected APINativeCmdListener m_listener = null;

	// The async proc id used to run this command
	protected int m_nProcessor = 0;
	protected StringBuffer m_sBuffer = null;
	protected APIClientUI m_objUI = new APIClientUI();
	private String m_sName = "";
	private boolean m_bPrintResponses = true;
	private boolean m_bSaveAutoExecList = true;
	private boolean m_bForceFlush = false;
	private boolean m_bSuperUser = false;
	/**
	 * A single empty byte array, handed to the listener when the real output has already gone to
	 * the port.
	 */
	public static final Object[] EMPTY_RESPONSE = { "".getBytes() };
	private int m_lastCmdRetCode = CommandProcessor.SUCCESS;
	APICmdRequest m_lastCmdRequest = null;

	/**
	 * This method is intended to return the name of the auto exec config
	 * variable. If there isn't one for this port, return null.
	 * 
	 * @return the config var name of the auto exec list for this client
	 */
	public String getAutoExecFileName() {
		return null;
	}

	/**
	 * Return the stringbuffer that stores the last command's result
	 * 
	 * @return the contents of m_sBuffer
	 */
	public String getLastCmdResult() {
		// init() must have run first, because m_sBuffer is null until then.
		return m_sBuffer.toString();
	}

	public String getName() {
		return m_sName;
	}

	public String getResponseDelimitter() {
		return DEFAULT_DELIMITTER;
	}

	public int getLastCmdRetCode() {
		return m_lastCmdRetCode;
	}

	public boolean getForceFlushState() {
		return m_bForceFlush;
	}

	/**
	 * Get the command group that this derived class handles
	 * 
	 * @return the command group that this derived class handles
	 */
	public abstract int getNativeCommandGroup();

	/**
	 * Get the native port name
	 * 
	 * @return the port name
	 */
	public abstract String getNativePort();

	public void setLastCmdRetCode(int result) {
		m_lastCmdRetCode = result;
	}

	public void setNativeListener(APINativeCmdListener listener) {
		m_listener = listener;
	}

	public void setProcessor(int nProcessor) {
		m_nProcessor = nProcessor;
	}

	public void setLastCmdRequest(APICmdRequest cmdReq) {
		m_lastCmdRequest = cmdReq;
	}

	public IConfigUserFeedback getConfigFeedbackObject() {
		return m_objUI;
	}

	public APICmdRequest getLastCmdRequest() {
		return m_lastCmdRequest;
	}

	public String[] getNativePortIOCmds() {
		return PORTIO_CMDS;
	}

	protected void setName(String sName) {
		m_sName = sName;
	}

	protected boolean shouldPrintResponses() {
		return m_bPrintResponses;
	}

	protected boolean shouldSaveAutoExecList() {
		return m_bSaveAutoExecList;
	}

	/**
	 * Get the results held by the native command listener.
	 * 
	 * @return the results, or null if there is no listener
	 */
	public Object[] getResults() {
		Object[] rc = null;

		if (null != m_listener)
			rc = m_listener.GetResults();
		return rc;
	}

	/**
	 * This method is called when api emits an event. It sends the event
	 * to the client.
	 * 
	 * @param sEvent -
	 *            the event string.
	 */
	public void onEvent(String sEvent) {
		// Skips the response buffer and the silent check, and goes straight to the port. The
		// trailing delimiter makes it go out through the newline command.
		writeToPort(new StringBuffer().append(sEvent).append(
				getResponseDelimitter()).toString());
	}

	public boolean setForceFlushState(boolean bValue) {
		final boolean bOld = m_bForceFlush;

		m_bForceFlush = bValue;
		return bOld;
	}

	/**
	 * This method to be called to write a response (main return) to the
	 * buffer.
	 * 
	 * @param cmdInfo -
	 *            the command that generated this response. This may be
	 *            null.
	 * @param sResponse - the response to write.
	 * @return true if sResponse is written to the buffer, false if not
	 *            (the command is silent).
	 */
	public boolean writeResponse(CommandInfo cmdInfo, String sResponse) {
		if ((null != cmdInfo) && cmdInfo.isSilent())
			return false;
		m_sBuffer.append(new StringBuffer().append(sResponse).append(
				getResponseDelimitter()).toString());
		return true;
	}

	public void processNativeCmd(int nCmd, Object[] objParams, long lTime) {
		processNativeCmd(objParams, lTime);
	}

	/**
	 * Process a native command. The first obj in the objParams array is
	 * the command as a byte array.
	 * 
	 * @param objParams -
	 *            the array of params from the native access call
	 * @param lTime - the time of the native call.
	 */
	public void processNativeCmd(Object[] objParams, long lTime) {
		// This result will be sent back to the caller via the subsys.
		String sResult = null;

		// With no listener (before init or after reset) the command is dropped and no error is
		// returned.
		if (null == m_listener){
			return;
		}
		
		// Lock the native listener for this command.
		if (!m_listener.isLocked())
			m_listener.LockThisCommand();

		// Load up the stringbuffer with the results of this command.
		if ((null != objParams) && (objParams.length > 0)) {

			// Reboots are grouped while the command runs, and the old setting is restored in
			// finally even if the command throws.
			IConfigUserFeedback objUI = getConfigFeedbackObject();
			boolean bOldValue = false;

			if (null != objUI)
				bOldValue = objUI.groupReboots(true);

			try {
				// This is the raw command we received from the subsys.
				String sCmd = new String((byte[]) objParams[0]);

				// Uses the client's proc and buffer
				APIManager.getInstance().processCommand(sCmd, this, m_nProcessor);
				// Take the result before clearing the buffer; clearing first would always yield
				// "".
				sResult = prepResults();
				m_sBuffer.setLength(0);
			} catch (Throwable error) {
				// If an exception occurred at any place in the stack, we
				// return a generic error message to the user and ignore
				// everything from the API.
				Trace
						.traceError(this, new StringBuffer().append(
								"Exception while processing api command. Description: ")
								.append(error.getMessage()).toString());
				error.printStackTrace();
				// Any Throwable replaces the whole response with this generic text.
				sResult = "error: unknown api error";
				m_sBuffer.setLength(0);
			} finally {
				if (null != objUI)
					objUI.groupReboots(bOldValue);
			}
		}
		// A null or empty objParams leaves sResult null, and writeToSession then does nothing.
		writeToSession(sResult, m_bForceFlush);
	}

	/**
	 * Prepare the results to be sent into the subsys. The response is
	 * stripped if responses should not be printed.
	 * 
	 * @return the result to send to the subsys
	 */
	protected String prepResults() {
		// Returns "" rather than null when printing is off, and flush() treats "" as nothing to
		// send.
		String sResult = null;

		if (shouldPrintResponses())
			sResult = m_sBuffer.toString();
		else
			sResult = "";
		APIManager.debugPrint(true, new StringBuffer().append(
				"The API result: ").append(sResult).toString());
		return sResult;
	}

	/**
	 * This method writes the data to the session depending on the data
	 * size and the force flag. Short single line results are handed to the
	 * native listener; everything else is written to the port directly.
	 * 
	 * @param sResult - the response returned by a command
	 * @param forceOut - true to force a write to the port
	 */
	protected void writeToSession(String sResult, boolean forceOut) {
		// Results shorter than 253 characters that are not forced go back as the listener result
		// if they are a single line. That means no newline, a newline at index 0, or a newline
		// only at the end, e.g. "ok\n". Anything else, such as "a\nb", goes to the port, and the
		// listener gets EMPTY_RESPONSE.
		if ((null != sResult) && (null != m_listener)) {
			// Large amounts of data or forced output are written to the
			// port directly.
			if ((sResult.length() < (MAX_SUBSYS_BUFLEN - 2)) && !forceOut) {
				// Check to make sure this isn't a single line command. If
				// single line
				// commands pass through here, they are cut off
				int firstNL = sResult.indexOf('\n');

				if ((firstNL <= 0) || (firstNL == (sResult.length() - 1)))
					m_listener.setResults(new Object[] { sResult.getBytes() });
				else {
					writeToPort(sResult);
					m_listener.setResults(EMPTY_RESPONSE);
				}
			} else {
				writeToPort(sResult);
				m_listener.setResults(EMPTY_RESPONSE);
			}
		}
	}

	/**
	 * This method to be called to write a response (main return) to the
	 * buffer and then send it to the client.
	 * 
	 * @param cmdInfo -
	 *            the command that generated this response. This may be
	 *            null.
	 * @param sResponse - the response to write.
	 */
	public void flush(CommandInfo cmdInfo, String sResponse) {
		if ((null != cmdInfo) && cmdInfo.isSilent()) {
			return;
		}
		m_sBuffer.append(new StringBuffer().append(sResponse).append(
				getResponseDelimitter()).toString());
		flush(cmdInfo);
	}

	/**
	 * This method to be called to send the buffered response to the client.
	 * 
	 * @param cmdInfo -
	 *            the command that generated this response. This may be
	 *            null.
	 */
	public void flush(CommandInfo cmdInfo) {
		if ((null != cmdInfo) && cmdInfo.isSilent())
			return;

		String sResult = prepResults();
		// Only write out non-empty results
		if ((null != sResult) && (sResult != "") && (0 != sResult.length())) {
			Trace.traceDebug(this, new StringBuffer().append(
					"APIClient.flush(): ").append(sResult).toString());
			// flush always forces output to the port, whatever the length.
			writeToSession(sResult, true);
		}
		m_sBuffer.setLength(0);
	}

	/**
	 * This method is called to initialize this client and register a
	 * native command handler for the client's command group.
	 * 
	 * @return true if the client is initialized, false if not
	 */
	public boolean init() {
		// Only this overload registers the listener with NativeAccess; init(Integer) creates one
		// without registering it.
		boolean bResult = true;

		// The return is written to this custom buffer
		m_sBuffer = new StringBuffer(SBUFF_START_SIZE);

		// Tell the system we want to handle napi commands
		int nCmd = getNativeCommandGroup();
		APINativeCmdListener listener = new APINativeCmdListener(nCmd, this);
		setNativeListener(listener);
		NativeAccess.addCommandHandler(listener);
		return bResult;
	}

	/**
	 * This method is called to initialize this client for a session.
	 * 
	 * @param nSession -
	 *            the ID this client will use to listen for new native commands.
	 * @return true if the client is initialized, false if not
	 */
	public boolean init(Integer nSession) {
		// The return is written to this custom buffer
		m_sBuffer = new StringBuffer(SBUFF_START_SIZE);

		APINativeCmdListener listener = new APINativeCmdListener(nSession,
				this);
		setNativeListener(listener);
		return true;
	}

	/**
	 * Reset the client
	 */
	public void reset() {
		// After reset the client drops commands until a listener is set again.
		if (m_listener != null) {
			m_listener.reset();
			m_listener = null;
		}
	}

	/**
	 * This method is called to write the string to the port.
	 * 
	 * @param sMsg -
	 *            message to send to the port.
	 * @return true - the msg was
	 *            sent and a response received. false - either an error
	 *            occurred or the msg could not be sent.
	 */
	public synchronized boolean writeToPort(String sMsg) {
		// Synchronized, so the pieces of two calls on the same client are not interleaved on the
		// port.
		int nStart = 0, nIndex = 0, nLen = 0;
		boolean bResult = true;
		String[] sPortIOCmds = getNativePortIOCmds();
		String sPort = getNativePort();

		if (null == sMsg)
			return false;
		// First, break up any messages that are newline delimitted
		for (; bResult && (-1 != (nIndex = sMsg.indexOf('\n', nStart))); nStart += nLen + 1) {
			nLen = (nIndex - nStart);
			String sSubMsg = sMsg.substring(nStart, nIndex);

			// For all messages that are newline terminated, use the
			// newline cmd
			// to print multiline data
			if (!writeToPortEx(sPortIOCmds[1], sPort, sPortIOCmds[0], sSubMsg))
				bResult = false;
		}

		// Next, write out the remaining nonterminated string, if any.
		if (bResult && (nStart < sMsg.length()))
			bResult = writeToPortEx(sPortIOCmds[0], sPort, sPortIOCmds[0],
					sMsg.substring(nStart));
		return bResult;
	}

	/**
	 * This method is private and encapsulates the code to actually write
	 * multiline messages and single line messages without newlines.
	 * 
	 * @param sPortIOCmd -
	 *            the command to execute for the last part of the string.
	 * @param sPort -
	 *            the port to write to
	 * @param sNoNewlineCmd -
	 *            the command to execute that tells the subsys that this
	 *            string is not newline terminated.
	 * @param sMsg - the string
	 *            to send to the port in parts if needed
	 */
	private final boolean writeToPortEx(String sPortIOCmd, String sPort,
			String sNoNewlineCmd, String sMsg) {
		boolean bResult = true;
		StringBuffer sResponse = new StringBuffer(64);

		// Check to make sure the args were passed ok
		if ((null == sPort) || (null == sPortIOCmd) || (null == sMsg))
			return false;

		int nLen = sMsg.length();
		String sCmd = new StringBuffer().append(sPortIOCmd).append(" ").append(
				sPort).toString();
		String sCmdNoNewline = new StringBuffer().append(sNoNewlineCmd).append(
				" ").append(sPort).toString();
		// Each send is the command, a space, a quote, the chunk and a quote, so 3 extra
		// characters. With port "p1" the two commands are 16 and 14 characters long, giving 255 -
		// (16 + 14 + 3) = 222 characters per chunk.
		int MSG_CHUNK_SIZE = (MAX_SUBSYS_BUFLEN - (sCmd.length()
				+ sCmdNoNewline.length() + 3));

		if (nLen <= 0) {
			// If there is no data, just use the passed command to send
			// the blank line.
			if (0 != NativeAccess.sendMsgWithResponse(new StringBuffer().append(sCmd).append(" \"\"").toString(), sResponse)) {
				Trace.traceError(new StringBuffer().append(
						"Unable to write to port; Description:")
						.append(sResponse).toString());
				bResult = false;
			}
		} else {
			// Make sure all of the double quotes are escaped
			sMsg = escapeData(sMsg);
			nLen = sMsg.length();

			String sSubMsg;
			for (int nStart = 0; bResult && (nStart < nLen); nStart += sSubMsg
					.length()) {
				String sCurCmd = sCmdNoNewline;

				// Every chunk except the last is sent with the no-newline command. When a chunk
				// would end just before a quote, it is cut one character earlier so the escaping
				// backslash stays in the same chunk as its quote.
				if ((nStart + MSG_CHUNK_SIZE) < nLen) {
					// If this char is a double quote, its the one just
					// added for escaping a quote
					if (sMsg.charAt(nStart + MSG_CHUNK_SIZE) == '\"')
						sSubMsg = sMsg.substring(nStart, nStart
								+ MSG_CHUNK_SIZE - 1);
					else
						sSubMsg = sMsg.substring(nStart, nStart
								+ MSG_CHUNK_SIZE);
				} else {
					// This is the last part of the message to send, so
					// use the passed command.
					sSubMsg = sMsg.substring(nStart);
					sCurCmd = sCmd;
				}

				// Just be sure to include the double quote at each end
				if (0 != NativeAccess.sendMsgWithResponse(new StringBuffer()
						.append(sCurCmd).append(" \"").append(sSubMsg).append(
								"\"").toString(), sResponse)) {
					Trace.traceError(new StringBuffer().append(
							"Unable to write to port; Description:").append(
							sResponse).toString());
					bResult = false;
				}
			}
		}
		return bResult;
	}

	/**
	 * This method is used to add escapes characters to every quote so the
	 * string can be written to the port.
	 * 
	 * @param sData -
	 *            the data to escape
	 * @return the string with all double
	 *            quotes escaped
	 */
	public static String escapeData(String sData) {
		// Each double quote gains a preceding backslash, so the text grows by one character per
		// quote.
		return BigBadMama.replaceString(sData, "\"", "\\\"");
	}

	/**
	 * This method sets the print flag, which tells whether or not to write
	 * the responses to this client.
	 * 
	 * @param bPrintResponses -
	 *            whether to print the response to the client.
	 * @return the
	 *            old value of m_bPrintResponses.
	 */
	protected boolean setPrintFlag(boolean bPrintResponses) {
		boolean bResult = m_bPrintResponses;

		m_bPrintResponses = bPrintResponses;
		return bResult;
	}

	/**
	 * This method is used to set whether or not to save the autoexec list
	 * for this session.
	 * 
	 * @param bSaveNotifications -
	 *            true if the list should be saved to the config for autoexec
	 * @return the old value of m_bSaveAutoExecList.
	 */
	protected boolean setSaveAutoExecFlag(boolean bSaveNotifications) {
		boolean bResult = m_bSaveAutoExecList;

		m_bSaveAutoExecList = bSaveNotifications;
		return bResult;
	}

	/**
	 * This method adds or removes the passed command to the auto exec list
	 * saved into the config file.
	 * 
	 * @param sCommand -
	 *            the command to add/remove
	 * @param bAdd - true if it should
	 *            be added to the list, false to remove it
	 */
	protected void modifyAutoExecList(String sCommand, boolean bAdd) {
		String sVarName = getAutoExecFileName();

		// Trimmed before lookup, so the same command with extra spaces is stored only once. A null
		// command throws here, even when there is no autoexec variable.
		sCommand = sCommand.trim();
		if (null != sVarName) {
			final ConfigurationManager cfgMgr = ConfigurationManager
					.getInstance();
			PVector vecCommands = cfgMgr.getMultiConfigVar(sVarName);

			if (bAdd) {
				if (null == vecCommands)
					vecCommands = new PVector(1);

				// Now add the command to the list; if it isn't present
				// yet
				if (vecCommands.indexOf(sCommand) < 0) {
					vecCommands.add(sCommand);
					cfgMgr.setMultiConfigVar(sVarName, vecCommands);
				}
			} else if ((null != vecCommands)
					&& (vecCommands.removeAll(sCommand)) > 0) {
				// Only do the save if something is removed!
				if (vecCommands.size() <= 0)
					cfgMgr.deleteConfigVar(sVarName); // No sense leaving
														// a bunch of vars
														// open
				else
					cfgMgr.setMultiConfigVar(sVarName, vecCommands);
			}
		}
	}

	/**
	 * Implementation to set an attribute on this client.
	 * 
	 * @param sName -
	 *            the name of the attribute
	 * @param sValue - the value of the
	 *            attribute
	 */
	public void setAttribute(String sName, String sValue) {
		if (sName.equalsIgnoreCase("printresponseflag")) {
			// Unknown attribute names are ignored here, and getAttribute returns null for them.
			setPrintFlag(rallavex.util.Math.atoiBoolean(sValue));
		} else if (sName.equalsIgnoreCase("saveautoexecflag")) {
			setSaveAutoExecFlag(rallavex.util.Math.atoiBoolean(sValue));
		}
	}

	public String getAttribute(String sName) {
		String sResult = null;

		if (sName.equalsIgnoreCase("printresponseflag")) {
			sResult = "False";
			if (shouldPrintResponses()) {
				sResult = "True";
			}
		} else if (sName.equalsIgnoreCase("saveautoexecflag")) {
			sResult = "False";
			if (shouldSaveAutoExecList()) {
				sResult = "True";
			}
		}
		return sResult;
	}

	/**
	 * This method is intended for listener commands coming from this client
	 * to the api. If the command is addcmdtoautoexec, the value is added to
	 * the autoexec list. If the command is removecmdfromautoexec, the value
	 * is removed from the list. If the command is clearautoexec, the list
	 * is cleared.
	 * 
	 * @param sClientCmd -
	 *            the command coming from the client
	 * @param sValue - the
	 *            value to add or remove to the current autoexec list.
	 */
	public void onClientCommand(String sClientCmd, String sValue) {
		// Add and remove respect the save flag, but clear always runs.
		if (sClientCmd.equalsIgnoreCase("addcmdtoautoexec")) {
			if (shouldSaveAutoExecList()) {
				modifyAutoExecList(sValue, true);
			}
		} else if (sClientCmd.equalsIgnoreCase("removecmdfromautoexec")) {
			if (shouldSaveAutoExecList()) {
				modifyAutoExecList(sValue, false);
			}
		} else if (sClientCmd.equalsIgnoreCase("clearautoexec")) {
			clearAutoExecList();
		}
	}

	/**
	 * This method simple looks at the auto exec file name and runs all of
	 * the saved commands.
	 */
	protected void runAutoExecCommands() {
		String sVarName = getAutoExecFileName();
		// Super-user rights last for the whole replay and are restored afterwards, even when there
		// is no autoexec variable.
		boolean bOldSuper = setSuperUser(true);

		if (null != sVarName) {
			ConfigurationManager cfgMgr = ConfigurationManager.getInstance();
			// First, get the auto exec list
			PVector vecCmdList = cfgMgr.getMultiConfigVar(sVarName);

			if ((null != vecCmdList) && (vecCmdList.size() > 0)) {
				String sCommand;
				APIManager apiMgr = APIManager.getInstance();
				boolean bGroupReboots = m_objUI.groupReboots(true);
				// Saving is off during the replay, so replayed add commands do not write
				// themselves back into the list.
				boolean bOldFlag = setSaveAutoExecFlag(false);

				for (int i = 0; i < vecCmdList.size(); i++) {
					sCommand = vecCmdList.toString(i);

					// Just make sure it isn't blank
					if (sCommand.length() > 0) {
						try {
							apiMgr.processCommand(sCommand, this, m_nProcessor);
						} catch (Throwable expIgnored) {
							Trace
									.traceError(new StringBuffer()
											.append(
													"API Auto exec: Got exception when running the command: ")
											.append(sCommand).toString());
							expIgnored.printStackTrace();
						}
					}
				}
				setSaveAutoExecFlag(bOldFlag);
				m_objUI.groupReboots(bGroupReboots);
			}
		}
		setSuperUser(bOldSuper);
	}

	/**
	 * Remove the active auto exec list (if present) from the config vars.
	 */
	protected void clearAutoExecList() {
		String sVarName = getAutoExecFileName();

		if (null != sVarName)
			ConfigurationManager.getInstance().deleteConfigVar(sVarName);
	}

	public IValueTranslator getTranslator() {
		IValueTranslator proc = null;
		APIManager mgr = APIManager.getInstance();

		// Returns null when there is no manager or no translator for this processor id.
		if (null != mgr)
			proc = mgr.getTranslatorFromId(m_nProcessor);
		return proc;
	}

	public boolean isSuperUser() {
		return m_bSuperUser;
	}

	public boolean setSuperUser(boolean bYesNo) {
		final boolean bOldValue = m_bSuperUser;

		m_bSuperUser = bYesNo;
		return bOldValue;
	}
}
