package rallavex.webagents;

import rallavex.nativeaccess.CommandHandler;

/**
 * CommandHandler for the address book of the HTML user interface (command id 50100):
 * parms[0] is the ADDRBOOK_COMMAND_* sub-command, the rest its arguments.
 */
class AddrBookHandler extends CommandHandler {

    public AddrBookHandler(int key) {
        super(key);
    }

    private static String str(Object[] parms, int i) {
        return new String((byte[]) parms[i]);
    }

    private static int num(Object[] parms, int i) {
        return ((Integer) parms[i]).intValue();
    }

    private static boolean bool(Object[] parms, int i) {
        return ((Boolean) parms[i]).booleanValue();
    }

    public void processDefaultEvent(int cmdID, Object[] parms, long time) {
        String results = "";
        AddrBookAgent agent = AddrBookAgent.getInstance();

        try {
            if (cmdID == 50100) {
                int subcmd = num(parms, 0);

                switch (subcmd) {
                case AddrBookAgent.ADDRBOOK_COMMAND_LISTENTRIES:
                    results = agent.getAddrBookList(num(parms, 1), num(parms, 2));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_LISTENTRIES_SIZE:
                    results = agent.getSizeofAddrBookList(num(parms, 1), num(parms, 2), bool(parms, 3));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_GETENTRY:
                    results = agent.getEntry(str(parms, 1), str(parms, 2), str(parms, 3), str(parms, 4));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_ADDENTRY:
                    results = agent.addLocalEntry(str(parms, 1));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_EDITENTRY:
                    results = agent.updateEntry(str(parms, 1), str(parms, 2));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_DELETEENTRY:
                    results = agent.deleteLocalEntry(str(parms, 1), str(parms, 2), str(parms, 3));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_DIALENTRY:
                    results = agent.dialEntry(str(parms, 1), str(parms, 2), str(parms, 3), str(parms, 4),
                            bool(parms, 5), str(parms, 6));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_ADDMULTISITEENTRY:
                    results = agent.saveMultiSiteEntry(str(parms, 1), str(parms, 2), false);
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_EDITMULTISITEENTRY:
                    results = agent.saveMultiSiteEntry(str(parms, 1), str(parms, 2), true);
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_GETMAXSPEED:
                    results = agent.getMultiSiteMaxSpeed(num(parms, 1), num(parms, 2), num(parms, 3));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_ADDCATEGORY:
                    results = agent.addCategory(str(parms, 1));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_DELETECATEGORY:
                    results = agent.deleteCategory(str(parms, 1), bool(parms, 2));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_GETCATEGORYLIST:
                    results = agent.getCategoryList(str(parms, 1), bool(parms, 2));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_DOWNLOADDIRECTORY:
                    results = agent.downloadDirectory(str(parms, 1), str(parms, 2));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_GETMAXENTRYPERMITTED:
                    results = agent.getMaxNumEntryPermitted();
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_IMPORTDIRECTORY_AS_CSV:
                    results = agent.importDirectoryAsCSV();
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_EXPORTDIRECTORY_AS_ABK:
                    results = agent.exportDirectoryAsABK(str(parms, 1));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_GETSIZE:
                case AddrBookAgent.ADDRBOOK_COMMAND_NUMBER_LISTENTRIES:
                    results = agent.getNumAddrBookEntries(num(parms, 1));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_GETENTRY_BY_INDEX:
                    results = agent.getEntryByIndex(str(parms, 1));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_GETYAHOODSSTATE:
                    results = agent.getYahooDSState();
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_UPDATEENTRY:
                    results = agent.updateEntry(num(parms, 1), str(parms, 2));
                    break;
                case AddrBookAgent.ADDRBOOK_COMMAND_GETMICROSOFTLCSDSSTATE:
                    results = agent.getMicrosoftLCSDSState();
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
            results = (new Boolean(false)).toString();
        }

        if (null != results) {
            this.setResults(new Object[] { results.getBytes() });
        } else {
            this.setResults(null);
        }
    }
}
