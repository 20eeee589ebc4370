/*
 * Serves network statistics, advanced network statistics, conference status and their
 * delimited-string forms to native command code. Each value is fetched from the IGMSAgent
 * interface found in InterfaceStore. A single lazily created instance registers a NetStatsHandler
 * under key 50400, which decodes requests and calls back into these methods. Each kind of data
 * follows a two-call protocol: a getSizeof call fetches the text, caches it with a timestamp and a
 * pending flag, and returns its length as a decimal string. The matching get call then returns
 * that cached text if it comes within 2000 ms, so size and content describe the same snapshot.
 * testXML instead repeats IGMSAgent calls 500 times and reports a summary.
 */
package rallavex.webagents;

import rallavex.interfaces.IGMSAgent;
import rallavex.interfaces.InterfaceStore;
import rallavex.nativeaccess.NativeAccess;

/**
 * ***************************************************************************
 * This gets network stats from GMSAgent and sends them down.
 *
 * *****************************************************************************
 */

class NetStatsAgent {

  /**
   * Created by getInstance on first use; the constructor is private and called only there, so only
   * one handler gets registered.
   */
  private static NetStatsAgent ms_instance = null;
  /**
   * Subcommand codes arrive as the first parameter to NetStatsHandler. GETSIZE (4) is only
   * compared against the second parameter, and codes 6, 7, 8, 11 and 12 are cmdType values for
   * testXML.
   */
  protected static final int NETSTATS_COMMAND_GETNETWORKSTATS = 1;
  protected static final int NETSTATS_COMMAND_GETADVANCEDNETWORKSTATS = 2;
  protected static final int NETSTATS_COMMAND_GETCALLSTATUS = 3;
  protected static final int NETSTATS_COMMAND_GETSIZE = 4;
  protected static final int NETSTATS_COMMAND_TESTXML = 5;
  protected static final int NETSTATS_COMMAND_TESTXML_GMSSTATICSTRING = 6;
  protected static final int NETSTATS_COMMAND_TESTXML_LOOPCONFSTATUS = 7;
  protected static final int NETSTATS_COMMAND_TESTXML_GMSLOOPCONFSTATUS = 8;
  protected static final int NETSTATS_COMMAND_GETNETWORKSTATS_STRING = 9;
  protected static final int NETSTATS_COMMAND_GETADVANCEDNETWORKSTATS_STRING = 10;
  protected static final int NETSTATS_COMMAND_TESTXML_LOOPNETSTATS_STRING = 11;
  protected static final int NETSTATS_COMMAND_TESTXML_LOOPADVANCEDNETSTATS_STRING = 12;
  private NetStatsHandler m_netStatsHandler = null;
  /**
   * Text cached by the last getSizeof call, returned by the matching getter while its pending flag
   * is set and the timestamp is under 2000 ms old.
   */
  private String m_strNetStatsXML;
  private String m_strAdvNetStatsXML;
  private String m_strCallStatusXML;
  private String m_strNetStatsString;
  private String m_strAdvNetStatsString;
  /**
   * Milliseconds from System.currentTimeMillis at which each cache was filled.
   */
  private long m_netStatsTimeStamp = 0;
  private long m_advNetStatsTimeStamp = 0;
  private long m_callStatusTimeStamp = 0;
  private long m_netStatsStringTimeStamp = 0;
  private long m_advNetStatsStringTimeStamp = 0;
  /**
   * Set by each getSizeof call and cleared when the matching getter serves the cache, so a cached
   * value is served at most once.
   */
  private boolean m_bNetStatsReq = false;
  private boolean m_bAdvNetStatsReq = false;
  private boolean m_bCallStatusReq = false;
  private boolean m_bNetStatsStringReq = false;
  private boolean m_bAdvNetStatsStringReq = false;

  /**
   * The handler reaches this object through getInstance, so the singleton must exist before any
   * command with ID 50400 is answered.
   */
  private NetStatsAgent() {

    // Add the command handlers.
    m_netStatsHandler = new NetStatsHandler(50400);
    NativeAccess.addCommandHandler(m_netStatsHandler);
  }

  /**
   * Synchronized so two first callers cannot both build an instance and register two handlers.
   */
  public static synchronized NetStatsAgent getInstance() {

    if (ms_instance == null) {
      ms_instance = new NetStatsAgent();
    }

    return ms_instance;
  }

  public String getNetworkStatsXML() {
    // Example: getSizeofNetworkStatsXML at t=10000 ms caches the XML. A call here at t=11500 (1500
    // < 2000) returns that copy and clears the flag, while a call at t=12500, or a second call,
    // asks IGMSAgent again.
    if ((true == m_bNetStatsReq) && ((System.currentTimeMillis() - m_netStatsTimeStamp) < 2000)) {
      m_bNetStatsReq = false;
      return m_strNetStatsXML;
    } else {
      //Retrieve the data from GMSAgent

      IGMSAgent gmsAgentInterface = (IGMSAgent) InterfaceStore.getInstance().get("IGMSAgent");


      // With no IGMSAgent registered the result is null, which the handler passes on as null
      // results.
      if (gmsAgentInterface != null) {
        return gmsAgentInterface.getNetworkStatsXML();
      } else {
        return null;
      }
    }
  }

  /**
   * Calls the getter first, so an earlier snapshot still pending and under 2000 ms old is reused
   * (and its flag cleared) before the flag and timestamp are set again.
   */
  public String getSizeofNetworkStatsXML() {
    m_strNetStatsXML = getNetworkStatsXML();
    m_bNetStatsReq = true;
    m_netStatsTimeStamp = System.currentTimeMillis();

    // A missing value is cached as an empty string, so the size is 0 and the later getter returns
    // "" rather than null.
    if (m_strNetStatsXML == null) {
      m_strNetStatsXML = "";
    }

    // Length in chars as a decimal string, e.g. "1234".
    return new Integer(m_strNetStatsXML.length()).toString();
  }

  public String getAdvancedNetworkStatsXML() {
    if ((true == m_bAdvNetStatsReq) && ((System.currentTimeMillis() - m_advNetStatsTimeStamp) < 2000)) {
      m_bAdvNetStatsReq = false;
      return m_strAdvNetStatsXML;
    } else {
      //Retrieve the data from GMSAgent

      IGMSAgent gmsAgentInterface = (IGMSAgent) InterfaceStore.getInstance().get("IGMSAgent");
      if (gmsAgentInterface != null) {
        return gmsAgentInterface.getAdvancedNetworkStatsXML();
      } else {
        return null;
      }
    }
  }

  /**
   * Same snapshot protocol as getSizeofNetworkStatsXML, applied to the advanced statistics XML.
   */
  public String getSizeofAdvancedNetworkStatsXML() {
    m_strAdvNetStatsXML = getAdvancedNetworkStatsXML();
    m_bAdvNetStatsReq = true;
    m_advNetStatsTimeStamp = System.currentTimeMillis();

    if (null == m_strAdvNetStatsXML) {
      m_strAdvNetStatsXML = "";
    }

    return new Integer(m_strAdvNetStatsXML.length()).toString();

  }

  public String getCallStatusXML() {

    if ((true == m_bCallStatusReq) && ((System.currentTimeMillis() - m_callStatusTimeStamp) < 2000)) {
      m_bCallStatusReq = false;
      return m_strCallStatusXML;
    } else {
      //Retrieve the data from GMSAgent

      IGMSAgent gmsAgentInterface = (IGMSAgent) InterfaceStore.getInstance().get("IGMSAgent");

      if (gmsAgentInterface != null) {
        return gmsAgentInterface.getConferenceStatusXML();
      } else {
        return null;
      }
    }
  }

  /**
   * Unlike the other size methods, a null status stays null in the cache. The size is then "0",
   * and a getCallStatusXML within 2000 ms returns null.
   */
  public String getSizeofCallStatusXML() {
    String strSize = "0";
    m_strCallStatusXML = getCallStatusXML();
    m_bCallStatusReq = true;
    m_callStatusTimeStamp = System.currentTimeMillis();
    if (m_strCallStatusXML != null) {
      strSize = new Integer(m_strCallStatusXML.length()).toString();
    }
    return strSize;
  }

  /**
   * Delimited-string form of the network statistics, cached by getSizeofNetworkStatsString under
   * the same 2000 ms, single-use rule.
   */
  public String getNetworkStatsString() {
    if ((true == m_bNetStatsStringReq) && ((System.currentTimeMillis() - m_netStatsStringTimeStamp) < 2000)) {
      m_bNetStatsStringReq = false;
      return m_strNetStatsString;
    } else {
      //Retrieve the data from GMSAgent

      IGMSAgent gmsAgentInterface = (IGMSAgent) InterfaceStore.getInstance().get("IGMSAgent");

      if (gmsAgentInterface != null) {
        return gmsAgentInterface.getNetworkStatsDelimString();
      } else {
        return null;
      }
    }
  }

  public String getSizeofNetworkStatsString() {
    m_strNetStatsString = getNetworkStatsString();
    m_bNetStatsStringReq = true;
    m_netStatsStringTimeStamp = System.currentTimeMillis();

    if (null == m_strNetStatsString) {
      m_strNetStatsString = "";
    }

    return new Integer(m_strNetStatsString.length()).toString();
  }

  public String getAdvancedNetworkStatsString() {
    if ((true == m_bAdvNetStatsStringReq) && ((System.currentTimeMillis() - m_advNetStatsStringTimeStamp) < 2000)) {
      m_bAdvNetStatsStringReq = false;
      return m_strAdvNetStatsString;
    } else {
      //Retrieve the data from GMSAgent

      IGMSAgent gmsAgentInterface = (IGMSAgent) InterfaceStore.getInstance().get("IGMSAgent");

      if (gmsAgentInterface != null) {
        return gmsAgentInterface.getAdvancedNetworkStatsDelimString();
      } else {
        return null;
      }
    }
  }

  public String getSizeofAdvancedNetworkStatsString() {
    m_strAdvNetStatsString = getAdvancedNetworkStatsString();
    m_bAdvNetStatsStringReq = true;
    m_advNetStatsStringTimeStamp = System.currentTimeMillis();

    if (null == m_strAdvNetStatsString) {
      m_strAdvNetStatsString = "";
    }

    return new Integer(m_strAdvNetStatsString.length()).toString();

  }

  /**
   * Runs one of five load tests against IGMSAgent, chosen by cmdType, and returns a text summary;
   * the values fetched in the loops are discarded. Any other cmdType gives "Did no testing".
   */
  public String testXML(int cmdType) {
    //Retrieve the data from GMSAgent

    IGMSAgent gmsAgentInterface = (IGMSAgent) InterfaceStore.getInstance().get("IGMSAgent");
    String results = "";
    String str = "";

    if (NETSTATS_COMMAND_TESTXML_GMSSTATICSTRING == cmdType) {
      int i = 0;
      for (i = 0; i < 500; i++) {
        str = gmsAgentInterface.getStaticString();
      }
      // After the loop i equals 500, so the message reads "500 of 500 times".
      results = "Received a static string from GMSAgent " + i + " of 500 times";
    } else if (NETSTATS_COMMAND_TESTXML_LOOPCONFSTATUS == cmdType) {
      int i = 0;
      for (i = 0; i < 500; i++) {
        str = gmsAgentInterface.getConferenceStatusXML();
      }
      results = "Looped through GMSAgent.getConfStatus " + i + " of 500 times";
    } else if (NETSTATS_COMMAND_TESTXML_LOOPNETSTATS_STRING == cmdType) {
      int i = 0;
      for (i = 0; i < 500; i++) {
        str = gmsAgentInterface.getNetworkStatsDelimString();
      }
      results = "Looped through GMSAgent.getNetworkStatsDelimString " + i + " of 500 times";
    } else if (NETSTATS_COMMAND_TESTXML_LOOPADVANCEDNETSTATS_STRING == cmdType) {
      int i = 0;
      for (i = 0; i < 500; i++) {
        str = gmsAgentInterface.getAdvancedNetworkStatsDelimString();
      }
      results = "Looped through GMSAgent.getAdvancedNetworkStatsDelimString " + i + " of 500 times";
    } else if (NETSTATS_COMMAND_TESTXML_GMSLOOPCONFSTATUS == cmdType) {
      // Here the 500 repetitions are left to IGMSAgent.loopConfStatus instead of a loop in this
      // method.
      gmsAgentInterface.loopConfStatus(500);
      results = "Returned from GMSAgent.loopConfStatus with a count of 500";
    } else {
      results = "Did no testing";
    }
    return results;
  }
}
