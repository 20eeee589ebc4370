/*
 * Decodes native commands with ID 50400 into calls on the NetStatsAgent singleton and returns the
 * resulting text as a byte array. parms[0] picks the subcommand. For the five data subcommands, an
 * optional parms[1] equal to NETSTATS_COMMAND_GETSIZE asks for the size instead of the text. For
 * TESTXML, parms[1] is the test type.
 */
package rallavex.webagents;

import rallavex.nativeaccess.CommandHandler;
import rallavex.util.Assert;

class NetStatsHandler extends CommandHandler {

  private static final boolean DEBUG_OUTPUT = false;

  /**
   * key is the command type this handler is registered for; NetStatsAgent passes 50400.
   */
  public NetStatsHandler(int key) {
    super(key);
  }

  public void processDefaultEvent(int cmdID, Object[] parms, long time) {
    String results = "";
    int subcmd;

    try {
      // Other command IDs and unknown subcommands leave results as "", so an empty byte array is
      // returned.
      if (cmdID == 50400) {
        try {
          Assert.test(parms.length > 0);
        } catch (Exception e) {
        }

        // With an empty parms array or a non-Integer first element this throws, and the outer
        // catch replies "false".
        subcmd = ((Integer) parms[0]).intValue();
        // -1 matches no command code, so without a second parameter the full text is returned.
        int sizecmd = -1;

        if (subcmd == NetStatsAgent.NETSTATS_COMMAND_GETNETWORKSTATS) {
          if (parms.length > 1) {
            sizecmd = ((Integer) parms[1]).intValue();
          }
          if (sizecmd == NetStatsAgent.NETSTATS_COMMAND_GETSIZE) {
            results = NetStatsAgent.getInstance().getSizeofNetworkStatsXML();
          } else {
            results = NetStatsAgent.getInstance().getNetworkStatsXML();
          }
        } else if (subcmd == NetStatsAgent.NETSTATS_COMMAND_GETADVANCEDNETWORKSTATS) {
          if (parms.length > 1) {
            sizecmd = ((Integer) parms[1]).intValue();
          }
          if (sizecmd == NetStatsAgent.NETSTATS_COMMAND_GETSIZE) {
            results = NetStatsAgent.getInstance().getSizeofAdvancedNetworkStatsXML();
          } else {
            results = NetStatsAgent.getInstance().getAdvancedNetworkStatsXML();
          }
        } else if (subcmd == NetStatsAgent.NETSTATS_COMMAND_GETCALLSTATUS) {
          if (parms.length > 1) {
            sizecmd = ((Integer) parms[1]).intValue();
          }
          if (sizecmd == NetStatsAgent.NETSTATS_COMMAND_GETSIZE) {
            results = NetStatsAgent.getInstance().getSizeofCallStatusXML();
          } else {
            results = NetStatsAgent.getInstance().getCallStatusXML();
          }
        } else if (subcmd == NetStatsAgent.NETSTATS_COMMAND_GETNETWORKSTATS_STRING) {
          if (parms.length > 1) {
            sizecmd = ((Integer) parms[1]).intValue();
          }
          if (sizecmd == NetStatsAgent.NETSTATS_COMMAND_GETSIZE) {
            results = NetStatsAgent.getInstance().getSizeofNetworkStatsString();
          } else {
            results = NetStatsAgent.getInstance().getNetworkStatsString();
          }
        } else if (subcmd == NetStatsAgent.NETSTATS_COMMAND_GETADVANCEDNETWORKSTATS_STRING) {
          if (parms.length > 1) {
            sizecmd = ((Integer) parms[1]).intValue();
          }
          if (sizecmd == NetStatsAgent.NETSTATS_COMMAND_GETSIZE) {
            results = NetStatsAgent.getInstance().getSizeofAdvancedNetworkStatsString();
          } else {
            results = NetStatsAgent.getInstance().getAdvancedNetworkStatsString();
          }
        } else if (subcmd == NetStatsAgent.NETSTATS_COMMAND_TESTXML) {
          try {
            Assert.test(parms.length > 1);
          } catch (Exception e) {
          }
          // Without a second Integer parameter this throws, and the reply is "false".
          int cmdType = ((Integer) parms[1]).intValue();
          results = NetStatsAgent.getInstance().testXML(cmdType);
        }
      }
    } catch (Throwable t) {
      t.printStackTrace();
      // Any failure, such as a bad cast or a missing parameter, is reported as the text "false".
      results = new Boolean(false).toString();
    }

    // A null result, e.g. from a getter when no IGMSAgent is registered, is passed on as null
    // results rather than empty bytes.
    if (null != results) {
      // getBytes encodes with the platform default charset.
      setResults(new Object[]{results.getBytes()});
    } else {
      setResults(null);
    }
  }
}
