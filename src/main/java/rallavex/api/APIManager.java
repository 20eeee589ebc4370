/*
 * Lazily created singleton that owns the command processors and routes client commands to them.
 * Slot 0 always holds the legacy processor, created in init. processCommand sends a trimmed
 * command either to the legacy processor alone or to each processor in turn until one recognises
 * it. Listener removal and command reloads fan out to every processor, and InitializeSubsystem
 * loads the related singletons.
 */
package rallavex.api;

import rallavex.api.status.StatusVarManager;
import rallavex.constants.TaskPreformace;
import rallavex.util.trace.Trace;

public class APIManager {

	private static volatile APIManager ms_instance = null;

	public static final int LEGACY_PROCESSOR = 0;
	public static final int ANY_PROCESSOR = 1;

	/**
	 * Only the first m_nProcessors slots are used; init fills slot 0 alone.
	 */
	private CommandProcessor[] m_cmdProcessors = new CommandProcessor[3];

	private int m_nProcessors = 0;

	private boolean m_bPrintDebugMsg = true;

	private APIManager() {
	}

	private void init() {
		// at minimum we always have this one and only LegacyProcessor
		m_cmdProcessors[LEGACY_PROCESSOR] = new LegacyCommandProcessor();
		((LegacyCommandProcessor) m_cmdProcessors[LEGACY_PROCESSOR]).init();
		m_nProcessors++;
	}

	/**
	 * getInstance reads the volatile field without a lock and this method rechecks under the class
	 * lock; the instance is fully initialised before being assigned, so other threads never see a
	 * half-built manager.
	 */
	private static synchronized void createInstance() {
		if (null == ms_instance) {
			APIManager instance = new APIManager();
			instance.init();
			ms_instance = instance;
		}
	}

	public static APIManager getInstance() {
		if (null == ms_instance) {
			createInstance();
		}
		return ms_instance;
	}

	/**
	 * After this, the next getInstance builds a new manager with a new legacy processor.
	 */
	public static boolean deleteInstance() {
		boolean bResult = false;
		if (null != ms_instance) {
			ms_instance = null;
			bResult = true;
		}
		return bResult;
	}

	public boolean processCommand(String sCmd, IAPIClient objClient, int nProcessor) {
		// A null client, an empty command or no processors returns false with no reply; emptiness
		// is checked before trimming, so an all-space command is processed as "".
		if (objClient != null && sCmd.length() > 0 && m_nProcessors > 0) {
			boolean bResult = false;
			int nResult = CommandProcessor.ERROR_MISC;
			CommandProcessor processor = null;
			TaskPreformace trackTime = new TaskPreformace();

			sCmd = sCmd.trim();

			// Any value other than LEGACY_PROCESSOR is treated as ANY_PROCESSOR.
			if (nProcessor == LEGACY_PROCESSOR) {
				processor = m_cmdProcessors[LEGACY_PROCESSOR];
				if (null != processor) {
					nResult = processor.processCommand(sCmd, objClient, null);
				}
			} else { // ANY_PROCESSOR

				// this loop looks redundant but may not be if there is
				// an id map
				for (int i = 0; i < m_nProcessors; i++) {

					processor = m_cmdProcessors[i];
					if (null != processor) {
						nResult = processor.processCommand(sCmd, objClient, null);
						// Any result other than unknown, including an error, ends the search, so
						// later processors are not tried after a failure.
						if (CommandProcessor.ERROR_COMMAND_UNKNOWN != nResult) {
							break; // one processor has handled it
						}
					}
				}
			}

			bResult = (CommandProcessor.SUCCESS == nResult);

			// unknown command: reply with the processor's message
			if (false == bResult && CommandProcessor.ERROR_COMMAND_UNKNOWN == nResult) {

				String sResponse = "";
				if (null != processor) { // should be
					sResponse = processor.getMsgForUnknownCmd();
				}

				objClient.writeResponse(null, sResponse);
			}

			debugPrint(m_bPrintDebugMsg, "API: Command: " + sCmd + "; Time(in ms): "
					+ trackTime.getElapsedTime());

			return bResult;
		}
		return false;
	}

	public void unregisterListener(IAPIEventListener listener) {

		if (null != listener) {
			APIEventRegistrar registrar = null;
			for (int i = 0; i < m_nProcessors; i++) {
				CommandProcessor processor = m_cmdProcessors[i];
				if (null != processor) {
					registrar = processor.getEventRegistrar();
				} else {
					registrar = null;
				}
				if (null != registrar) {
					registrar.unregister(listener);
				}
			}
		}
	}

	public void reloadCommands() {
		for (int i = 0; i < m_nProcessors; i++) {

			CommandProcessor processor = m_cmdProcessors[i];
			if (null != processor) {
				processor.reloadCommands();
			}
		}
	}

	public void enableDebugMsgs(boolean bEnable) {
		m_bPrintDebugMsg = bEnable;
	}
	
	public static void debugPrint(boolean bPrint, String sMsg) {
	}
	/**
	 * Slots past m_nProcessors hold null, as does any id beyond the array.
	 */
	public IValueTranslator getTranslatorFromId(int id){
		IValueTranslator translator = null;
		if (id<this.m_cmdProcessors.length){
			translator = m_cmdProcessors[id];
		}
		return translator;
		
	}

	public static boolean InitializeSubsystem() {
		boolean rc = true;
		// Any Throwable, Errors included, is traced and yields false, and the singletons after the
		// failing one are not loaded.
		try {
			StatusVarManager.getInstance();//make sure the status sub system is loaded 
			ApiMessageListener.getInstance();
			APIManager.getInstance();
			ClientManager.getInstance();			
		} catch (Throwable e) {
			Trace.traceError("Error initializing API sub system");
			e.printStackTrace();
			rc = false;
		}
		return rc;
	}

}
