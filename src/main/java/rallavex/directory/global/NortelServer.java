/*
 * Keeps a single shared connection to the Nortel presence server and turns its buddy notifications
 * into global directory entries built with the value 4. connect sends a bring-up command when the
 * inherited nic state reads down; otherwise it marks registration and requests the buddy list. The
 * server answers with one Message per buddy, passed to addBuddy, and an <EOF> marker in parameter
 * 2 ends the list. createEntry maps a message's parameters onto a GlobalDirectoryEntry, splitting
 * each typed address into ISDN, IP, phone or email fields. Commands are plain strings sent through
 * NativeAccess.
 */
package rallavex.directory.global;

import rallavex.directory.DirectoryServiceManager;
import rallavex.message.Message;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.NotificationToParse;
import rallavex.util.trace.Trace;

public class NortelServer extends GlobalDirectoryServer
{
    private static final boolean DEBUG_OUTPUT = false;

    private static NortelServer ms_theInstance = null;

    private static final char ATTRB_TOKEN = ' ';

    protected final boolean m_debugOutput = false;

    NotificationToParse m_rp = new NotificationToParse(new byte[1],
            new byte[] { (byte) ATTRB_TOKEN });

    /**
     * Lazily creates the single instance under the class lock, so concurrent first calls still
     * share one server.
     */
    public static synchronized NortelServer getInstance()
    {
        if (ms_theInstance == null)
        {
            ms_theInstance = new NortelServer();
        }
        return ms_theInstance;
    }

    /**
     * With the nic down, only the bring-up command is sent; for server id 3 it is: nic state 3 up
     * "sip". Registration is set and the buddy list requested only when the nic is not down.
     */
    protected void connect()
    {
        String command = null;
        if (m_nicState.equalsIgnoreCase("down"))
        {
            command = new StringBuffer().append("nic state ").append(
                    getServerId()).append(" up ").append("\"").append("sip")
                    .append("\"").toString();
            NativeAccess.sendMessage(command);
        }
        else
        {
            setRegistrationStatus(1);
            requestForBuddyList();
        }
    }

    /**
     * Sends the bring-down command, e.g. nic state 3 down "sip". Nothing local is reset.
     */
    protected void disconnect()
    {
        Trace.traceDebug(this, "disconnect()");
        String command = new StringBuffer().append("nic state ").append(
                getServerId()).append(" down ").append("\"").append("sip")
                .append("\"").toString();
        NativeAccess.sendMessage(command);
    }

    private void sendMessageToBuddy(String msg)
    {
        
    }

    /**
     * Skips null or empty names; for id 3 and name ann, sends: nic userInfo 3 ann.
     */
    public void requestBuddyInfo(String userName)
    {
        if ((userName != null) && (userName.length() > 0))
        {
            Trace.traceDebug(this, "requestBuddyInfo()");
            String command = new StringBuffer().append("nic userInfo ").append(
                    getServerId()).append(" ").append(userName).toString();
            NativeAccess.sendMessage(command);
        }
    }

    /**
     * Sends nic buddyList followed by the server id. The buddies arrive later through addBuddy.
     */
    protected void requestForBuddyList()
    {
        String command = new StringBuffer().append("nic buddyList ").append(
                getServerId()).toString();
        NativeAccess.sendMessage(command);
    }

    /**
     * Needs buddy display on and at least nine parameters. Each buddy is stored without redrawing
     * the view, and no presence check is made before storing.
     */
    public void addBuddy(Message msg)
    {
        if (getDisplayBuddiesValue() && msg != null
                && (msg.parameterCount() >= 9))
        {
            if (!(msg.parameterAt(2).equals("<EOF>")))
            {
                // Only rows whose parameter 4 reads True (any case) are stored.
                if (msg.parameterAt(4).equalsIgnoreCase("True"))
                {
                    GlobalDirectoryEntry gde = createEntry(msg);
                    if (gde != null)
                    {
                        addGlobalElement(gde, -1);
                    }
                }
            }
            else
            {
                // The end marker repopulates the current category once, so the whole list appears
                // together.
                String currentCategory = DirectoryServiceManager.getInstance()
                        .getCurrentCategoryStr();
                DirectoryServiceManager.getInstance().populateEntryList(
                        currentCategory, true);
            }
        }
    }

    public void deleteBuddy(String userName)
    {
        // Removes the entry only; the current category is not repopulated here.
        removeGlobalElement(userName, true);
    }

    private final String nextField()
    {
        return m_rp.nextTokenItem() ? new String(m_rp.getParsedItem(), 0, m_rp
                .getParsedSize()) : "";
    }

    /**
     * Parameter layout: 2 is the unique id, 5 and 6 are the name parts, 7 is the presence, 8 is
     * the address count and 9 onward are the addresses. Returns null for fewer than nine
     * parameters.
     */
    private GlobalDirectoryEntry createEntry(Message msg)
    {
        GlobalDirectoryEntry gde = null;
        if (msg != null && (msg.parameterCount() >= 9))
        {
            gde = new GlobalDirectoryEntry(4);
            if (gde != null)
            {
                int pos = -1;
                int index = 9;
                String address = null;
                // Set once before the loop and not reset for each address, so an address without a
                // type prefix keeps the previous address's type. If such an address comes first,
                // it matches no branch and is dropped.
                String addressType = "";
                String name = null;

                // With 6 = Smith and 5 = Ann, the name is Smith,Ann. A single non-empty part is
                // used alone; otherwise, and also for a bare comma, the unique id is used.
                if ((msg.parameterAt(6) != null)
                        && (msg.parameterAt(6).length() > 0)
                        && (msg.parameterAt(5) != null)
                        && (msg.parameterAt(5).length() > 0))
                {
                    name = new StringBuffer().append(msg.parameterAt(6))
                            .append(",").append(msg.parameterAt(5)).toString();
                }
                else if ((msg.parameterAt(6) != null)
                        && (msg.parameterAt(6).length() > 0)
                        && ((msg.parameterAt(5) == null) || msg
                                .parameterAt(5).length() == 0))
                {
                    name = msg.parameterAt(6);
                }
                else if ((msg.parameterAt(5) != null)
                        && (msg.parameterAt(5).length() > 0)
                        && ((msg.parameterAt(6) == null) || msg
                                .parameterAt(6).length() == 0))
                {
                    name = msg.parameterAt(5);
                }
                else
                {
                    name = msg.parameterAt(2);
                }
                if (name.equals(","))
                {
                    name = msg.parameterAt(2);
                }
                gde.setUniqueID(msg.parameterAt(2));
                gde.setName(name);
                gde.setDisplayName(name);                
                gde.setPresence(msg.parameterAt(7));
                gde
                        .setCategory(DirectoryServiceManager.getInstance()
                                .getCurrentNortelGroupName());

                // The loop stops at the stated count or at the last parameter, whichever comes
                // first.
                int numOfAddresses = rallavex.util.Math.atoi(msg.parameterAt(8));
                if (numOfAddresses > 0)
                {
                    for (int i = 0; i < numOfAddresses
                            && index < msg.parameterCount(); i++)
                    {
                        address = msg.parameterAt(index++);
                        pos = address.indexOf(":");
                        // Splits only on a colon past the first character: pri:5551234 gives type
                        // pri and number 5551234.
                        if (pos > 0)
                        {
                            addressType = address.substring(0, pos);
                            address = address.substring(++pos, address.length());
                        }
                        Trace.traceDebug(this,"createEntry() : addressType = "+addressType+ " address = "+address);
                        if (addressType.equalsIgnoreCase("pri")
                                || addressType
                                        .equalsIgnoreCase("quadbri")
                                || addressType
                                        .equalsIgnoreCase("bri"))
                        {
                            // ISDN value will map to BRI/Q_BRI/PRI.
                            gde.setISDNNumberA(address);
                        }
                        else if (addressType
                                .equalsIgnoreCase("h323"))
                        {
                            gde.setIPAddress(address);
                        }
                        else if (addressType
                                .equalsIgnoreCase("pots")
                                || addressType
                                        .equalsIgnoreCase("vtx"))
                        {
                            gde.setPhoneNumber(address);
                        }
                        else if (addressType.equalsIgnoreCase("sip"))
                        {
                            // Here sip fills only the IP address field; email addresses come only
                            // from the email type.
                            gde.setIPAddress(address);                            
                        }
                        else if (addressType.equalsIgnoreCase("email"))
                        {
                            gde.setEmail(address);
                        }
                    }
                    // Marked full whenever the count was positive, whatever types were found.
                    gde.setFullInfoAvailable(true);
                }
            }
        }
        return gde;
    }
}
