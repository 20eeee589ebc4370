package rallavex.webagents;

import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PVector;

/**
 * Agent for the chair control screen of the HTML user interface (command id 50900): sends the
 * chair functions to the main application and keeps the terminals of the conference and the
 * replies to the functions sent.
 */
class ChairControlAgent implements IMessageListener {
    private static final String CHAIR_CMD = "chaircontrol ";
    private static ChairControlAgent ms_instance = null;

    private PVector m_vecTerminals = new PVector();
    private PVector m_vecResponses = new PVector();
    private boolean m_bHaveChair = false;

    private ChairControlAgent() {
        NativeAccess.addCommandHandler(new ChairControlHandler(50900));
        MessageRegistrar.getInstance().subscribe(5, this);
    }

    public static synchronized ChairControlAgent getInstance() {
        if (ms_instance == null) {
            ms_instance = new ChairControlAgent();
        }
        return ms_instance;
    }

    /**
     * Terminals join and leave through "termJoin"/"termDrop" messages, the terminal in parameter 2.
     */
    public synchronized void update(Message msg) {
        if (msg.parameterCount() > 2) {
            String sAction = msg.parameterAt(0);
            String sTerminal = msg.parameterAt(2);
            if (sAction.equals("termJoin") && m_vecTerminals.indexOf(sTerminal) < 0) {
                m_vecTerminals.add(sTerminal);
            } else if (sAction.equals("termDrop")) {
                m_vecTerminals.removeElement(sTerminal);
            }
        }
    }

    /**
     * Sends the chair function for a terminal; keeps the reply for getCommandResponseList.
     */
    public String setFunction(String sFunction, String sTermNum) {
        StringBuffer sResponse = new StringBuffer();
        boolean bOk = 0 == NativeAccess.getInstance().sendMsgWithResponse(CHAIR_CMD + sFunction + " " + sTermNum, sResponse);
        synchronized (this) {
            if (bOk && sFunction.equals("req_chair")) {
                m_bHaveChair = true;
            } else if (bOk && sFunction.equals("rel_chair")) {
                m_bHaveChair = false;
            }
            m_vecResponses.add(sFunction + " " + sTermNum + " " + (bOk ? sResponse.toString() : "failed"));
        }
        return Boolean.toString(bOk);
    }

    public synchronized String getList() {
        return join(m_vecTerminals);
    }

    /**
     * @return the replies kept since the last call
     */
    public synchronized String getCommandResponseList() {
        String sResult = join(m_vecResponses);
        m_vecResponses.removeAllElements();
        return sResult;
    }

    public synchronized String getChairState() {
        return Boolean.toString(m_bHaveChair);
    }

    private static String join(PVector vec) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < vec.size(); i++) {
            sb.append(vec.elementAt(i)).append('|');
        }
        return sb.toString();
    }
}
