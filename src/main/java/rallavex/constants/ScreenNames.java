package rallavex.constants;

/**
 * Start screens of the network-interface setup, one per slot (0 and 1).
 */
public class ScreenNames
{
	public static final String[] OOB_BRI_START_PAGES = { "oobbrinetwork", "oobbrinetworkslot2" };
	public static final String[] OOB_SBRI_START_PAGES = { "oobsbrinetwork", "oobsbrinetworkslot2" };
	public static final String[] OOB_PRI_START_PAGES = { "oobprislot1network", "oobprislot2network" };
	public static final String[] OOB_PRI_T1_PAGE_2 = { "oobprislot1t1setup", "oobprislot2t1setup" };
	public static final String[] OOB_PRI_E1_PAGE_2 = { "oobprislot1e1setup", "oobprislot2e1setup" };
	public static final String[] OOB_V35_START_PAGES = { "oobv35449slot1callprofile", "oobv35449slot2callprofile" };
	public static final String[] BRI_START_SCREENS = { "brislot1isdnsetup", "brislot2isdnsetup" };
	public static final String[] SBRI_START_SCREENS = { "sbrislot1isdnsetup", "sbrislot2isdnsetup" };
	public static final String[] PRI_START_SCREENS = { "prislot1t1setup", "prislot2t1setup" };
	public static final String[] V35_START_SCREENS = { "v35449slot1callprofile", "v35449slot2callprofile" };
}
