/*
 * Names the screen groups as strings and keeps them in ALL_GROUPS, where each group's position is
 * its int code. asText and asConstant convert between code and name through the get methods
 * inherited from Constant, and size reports how many codes exist.
 */
package rallavex.constants;

public final class ScreenGroupNames extends Constant
{
    /**
     * The group name here is the four-letter string "null", not a null reference.
     */
    public static final String GROUP_NONE               = "null";
    public static final String GROUP_BRI                = "bri";
    public static final String GROUP_LAN                = "lan";
    public static final String GROUP_PRI                = "pri";
    public static final String GROUP_V35                = "v35";
    public static final String GROUP_SECURITYIP         = "securityip";
    public static final String GROUP_DATETIME           = "datetime";
    public static final String GROUP_HOMESCREEN1        = "homescreen1";
    public static final String GROUP_SNMP               = "snmp";
    public static final String GROUP_WEBOOB             = "weboob";
    /**
     * The start and end markers are not in ALL_GROUPS, so they have no int code and are not
     * counted by size().
     */
    public static final String GROUP_WEBOOB_START       = "web-oob-start";
    public static final String GROUP_WEBOOB_END         = "web-oob-end";
    public static final String GROUP_SIP                = "sip";
    public static final String GROUP_CALLPREF           = "callpref";
    public static final String GROUP_PASSWORDS          = "passwords";
    public static final String GROUP_WEBSECURITY        = "websecurity";
    public static final String GROUP_WEATHERMAN         = "weathermanconfig";

    /**
     * The order here differs from the declaration order: WEATHERMAN is at index 13 and WEBSECURITY
     * at 14. Reordering entries changes the codes that asText and asConstant use.
     */
    public static final String[] ALL_GROUPS = { GROUP_NONE,
                                                GROUP_BRI,
                                                GROUP_LAN,
                                                GROUP_PRI,
                                                GROUP_V35,
                                                GROUP_SECURITYIP,
                                                GROUP_DATETIME,
                                                GROUP_HOMESCREEN1,
                                                GROUP_SNMP,
                                                GROUP_WEBOOB,
                                                GROUP_SIP,
                                                GROUP_CALLPREF,
                                                GROUP_PASSWORDS,
                                                GROUP_WEATHERMAN,
                                                GROUP_WEBSECURITY };

    public static final int DEFAULT_VALUE = 0;
    /**
     * ALL_GROUPS is declared above this line, so it is already filled in when this initializer
     * runs; the value is entry 0, "null".
     */
    public static final String STR_DEFAULT_VALUE = ScreenGroupNames.ALL_GROUPS[DEFAULT_VALUE];

    /**
     * Passes the code together with ALL_GROUPS to the inherited get; how an out-of-range code is
     * handled is decided there.
     */
    public final static String asText(int value)
    {
        return get(ALL_GROUPS, value);
    }

    public final static int asConstant(String strLookingForText)
    {
        return get(ALL_GROUPS, strLookingForText);
    }

    /**
     * Returns 15, the number of entries in ALL_GROUPS.
     */
    public final static int size()
    {
        return ALL_GROUPS.length;
    }

}
