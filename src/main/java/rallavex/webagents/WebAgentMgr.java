package rallavex.webagents;

import rallavex.api.APICmdAgent;
import rallavex.nativeaccess.CommandHandler;
import rallavex.nativeaccess.NativeAccess;

/**
 * ***************************************************************************
 * This class initializes and acts as the entry point for all native dispatched
 * webui commands into the java layer.
 *
 * *****************************************************************************
 */
public class WebAgentMgr {

  //
  // Constants
  //
  private static final boolean DEBUG_OUTPUT = false;
  private static final String CMD_WEBAGENT_UP = "webui webagent up";

  //
  // Members
  //
  private static WebAgentMgr ms_instance = null;
  private AddrBookAgent m_addrBookAgent = null;
  private DialAgent m_dialAgent = null;
  private NetStatsAgent m_netStatsAgent = null;
  private SysCmdAgent m_sysCmdAgent = null;
  private APICmdAgent m_apiCmdAgent = null;
  private ChairControlAgent m_chairControlAgent = null;
  private UICommands m_uiCommands = null;

  private WebAgentMgr() {

    // dispatch the various IPC handlers
    m_chairControlAgent = ChairControlAgent.getInstance();
    m_addrBookAgent = AddrBookAgent.getInstance();
    m_dialAgent = DialAgent.getInstance();
    m_netStatsAgent = NetStatsAgent.getInstance();
    m_sysCmdAgent = SysCmdAgent.getInstance();
    m_apiCmdAgent = APICmdAgent.getInstance();

    // get and init UI commands
    m_uiCommands = new UICommands();
    m_uiCommands.init();

    // get the status var processor
    CommandHandler handler = (CommandHandler) new SessionVarGetter();

    // add this to the native access
    NativeAccess.getInstance().addCommandHandler(handler);

    // let the UI know that we have come up
    NativeAccess.getInstance().sendMessage(CMD_WEBAGENT_UP);

  }

  public static synchronized WebAgentMgr getInstance() {

    if (ms_instance == null) {
      ms_instance = new WebAgentMgr();
    }

    return ms_instance;
  }
}
