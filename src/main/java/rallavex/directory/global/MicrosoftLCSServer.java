/*
 * Keeps a single shared connection to a SIP presence server and turns its buddy notifications into
 * global directory entries. Commands go out as plain text strings through NativeAccess. connect
 * either asks for the nic to be brought up, or, if it is not down, marks registration and asks for
 * the buddy list. Each buddy then arrives as a Message passed to addBuddy, which builds an entry
 * with createEntry and stores it. An <EOF> marker in parameter 2 ends the list and triggers a
 * refresh of the current category. The static m_bRequestUserInfo flag is cleared by
 * requestForBuddyList and set after that refresh, so every later buddy message refreshes the view
 * as well.
 */
package rallavex.directory.global;

import rallavex.directory.DirectoryServiceManager;
import rallavex.message.Message;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.NotificationToParse;
import rallavex.util.PVector;

public class MicrosoftLCSServer extends GlobalDirectoryServer
{

    private static final boolean DEBUG_OUTPUT = false;

    private static MicrosoftLCSServer ms_theInstance = null;

    private static final char ATTRB_TOKEN = ' ';

    private static PVector ms_microsoftLCSEntryList = null;

    NotificationToParse m_rp = new NotificationToParse(new byte[1],
            new byte[] { (byte) ATTRB_TOKEN });

    /**
     * Static, so it is shared by every instance. It is false from a buddy list request until that
     * list's <EOF> marker is processed, and true afterwards, when each added buddy causes an
     * immediate refresh.
     */
    private static boolean m_bRequestUserInfo = false;

    /**
     * Lazily creates the single instance. The method is synchronized so that two threads calling
     * at once can't both see null and build two servers.
     */
    public static synchronized MicrosoftLCSServer getInstance()
    {
        if (ms_theInstance == null)
        {
            ms_theInstance = new MicrosoftLCSServer();
        }
        return ms_theInstance;
    }

    /**
     * When the inherited nic state reads down (any case), only the bring-up command is sent; for
     * server id 3 it is: nic state 3 up "sip". Registration and the buddy list request happen only
     * on the branch where the nic is not down.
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
     * Sends the matching bring-down command, for server id 3: nic state 3 down "sip". No local
     * state is changed here.
     */
    protected void disconnect()
    {
        String command = new StringBuffer().append("nic state ").append(
                getServerId()).append(" down ").append("\"").append("sip")
                .append("\"").toString();
        NativeAccess.sendMessage(command);
    }

    protected void sendMessageToBuddy(String msg)
    {

    }

    /**
     * Null or empty names send nothing; otherwise, for id 3 and name ann, sends: nic userInfo 3
     * ann.
     */
    public void requestBuddyInfo(String userName)
    {
        if ((userName != null) && (userName.length() > 0))
        {
            String command = new StringBuffer().append("nic userInfo ").append(
                    getServerId()).append(" ").append(userName).toString();
            NativeAccess.sendMessage(command);
        }
    }

    /**
     * Clears the static flag before sending, so buddies arriving for this new list are collected
     * silently until its <EOF> marker triggers one refresh.
     */
    protected void requestForBuddyList()
    {

        String command = new StringBuffer().append("nic buddyList ").append(
                getServerId()).toString();
        m_bRequestUserInfo = false;
        NativeAccess.sendMessage(command);
    }

    /**
     * Ignores the message unless buddies are to be displayed and it carries at least nine
     * parameters, so parameterAt(2) through parameterAt(8) can be read below.
     */
    public void addBuddy(Message msg)
    {
        if (getDisplayBuddiesValue() && msg != null
                && (msg.parameterCount() >= 9))
        {
            // An entry is stored only for a non-marker row whose parameter 4 reads True (any case)
            // and whose presence, parameter 7, is non-empty. The -1 is passed through to
            // addGlobalElement unchanged.
            if (!(msg.parameterAt(2).equals("<EOF>"))
                    && msg.parameterAt(4).equalsIgnoreCase("True"))
            {
                GlobalDirectoryEntry gde = createEntry(msg);
                if (gde != null)
                {
                    if (gde.getPresence() != null
                            && gde.getPresence().length() > 0)
                    {
                        addGlobalElement(gde, -1);
                    }
                }
            }
            // Refreshes on the end marker itself and, once the flag is set, on every later buddy
            // message too, so late additions show up without waiting for another list.
            if (msg.parameterAt(2).equals("<EOF>") || m_bRequestUserInfo)
            {                
                String currentCategory = DirectoryServiceManager.getInstance()
                        .getCurrentCategoryStr();
                DirectoryServiceManager.getInstance().populateEntryList(
                        currentCategory, true);
                m_bRequestUserInfo = true;
            }
        }

    }

    /**
     * Removes the entry by name and then repopulates the current category, so the view drops it at
     * once.
     */
    public void deleteBuddy(String userName)
    {
        removeGlobalElement(userName, true);
        String currentCategory = DirectoryServiceManager.getInstance()
                .getCurrentCategoryStr();
        DirectoryServiceManager.getInstance().populateEntryList(
                currentCategory, true);
    }

    private final String nextField()
    {
        return m_rp.nextTokenItem() ? new String(m_rp.getParsedItem(), 0, m_rp
                .getParsedSize()) : "";
    }

    /**
     * Parses one buddy message: parameter 2 is the unique id, 5 and 6 are the name parts, 7 is the
     * presence, 8 is the address count and 9 onward are the addresses. Returns null when fewer
     * than nine parameters are present.
     */
    private GlobalDirectoryEntry createEntry(Message msg)
    {
        GlobalDirectoryEntry gde = null;
        if (msg != null && msg.parameterCount() >= 9)
        {
            gde = new GlobalDirectoryEntry(6);
            if (gde != null)
            {
                int pos = -1;
                int index = 9;
                String address = null;
                String addressType = null;
                String name = null;

                // Name choice: with parameter 6 = Smith and 5 = Ann the name is Smith,Ann. If only
                // one of them is non-empty, it is used alone; if both are empty or null, the
                // unique id is used.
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
                // A literal comma as the name also falls back to the unique id.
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
                                .getCurrentMicrosoftLCSGroupName());

                // The count is parsed by rallavex.util.Math.atoi. The loop also stops at the end
                // of the parameters, so a count of 5 with only two address parameters reads just
                // those two.
                int numOfAddresses = rallavex.util.Math.atoi(msg.parameterAt(8));
                if (numOfAddresses > 0)
                {
                    for (int i = 0; i < numOfAddresses
                            && index < msg.parameterCount(); i++)
                    {
                        address = msg.parameterAt(index++);
                        // Reset for each address, so an address with no type prefix matches none
                        // of the branches below and is dropped.
                        addressType = "";
                        pos = address.indexOf(":");
                        // Only a colon after at least one character splits the string:
                        // sip:ann@host gives type sip and address ann@host, while :123 has pos 0
                        // and stays untyped.
                        if (pos > 0)
                        {
                            addressType = address.substring(0, pos);
                            address = address.substring(++pos, address.length());
                        }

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
                            // A sip address fills both the IP address and the email fields.
                            gde.setIPAddress(address);
                            gde.setEmail(address);
                        }
                    }
                    // Marked full whenever the count was positive, even if no address matched a
                    // known type.
                    gde.setFullInfoAvailable(true);
                }
            }
        }
        return gde;
    }
}
