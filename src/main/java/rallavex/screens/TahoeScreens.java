package rallavex.screens;

import rallavex.constants.SystemType;
import rallavex.util.PHashtable;

/**
 * Each key maps to itself plus the lowercased system suffix. For example, with suffix "_T",
 * "audio" maps to "audio_t".
 */
public final class TahoeScreens {
/**
 * this class is for defining aliases for screen names on the Tahoe platform.
 * the screen names for the Tahoe platform have a suffix appended to them in order
 * to avoid collisions in the GUI engine. 
 */


    /**
     * return a PHashtable that contains the mappings of screen names + suffix 
     */
    public static PHashtable getMappings() {
	// Eighteen entries are put below, more than the capacity given here.
	PHashtable table = new PHashtable(12);

	// The suffix is lowercased so every mapped name stays all lower case, like its key.
	String sSuffix = SystemType.getSuffix().toLowerCase();
	table.put("brislot1lines", "brislot1lines" + sSuffix);
	table.put("brislot1isdnsetup", "brislot1isdnsetup" + sSuffix);
	table.put("brislot1linesnonext", "brislot1linesnonext" + sSuffix);
	table.put("brislot1spids", "brislot1spids" + sSuffix);
	table.put("oobbrinetworkpage2", "oobbrinetworkpage2" + sSuffix);
	table.put("tvmonitors","tvmonitors" + sSuffix);
	table.put("oobbrinetworkpage3", "oobbrinetworkpage3" + sSuffix);
	table.put("cameras", "cameras" + sSuffix);
	table.put("adminsettings", "adminsettings" + sSuffix);
	table.put("systemsettings", "systemsettings" + sSuffix);
	table.put("audio", "audio" + sSuffix);
	table.put("personalitysettings", "personalitysettings" + sSuffix);
	table.put("usersetup", "usersetup" + sSuffix);
	table.put("audiometer","audiometer" + sSuffix);
	table.put("lanproperties","lanproperties" + sSuffix);
	table.put("qualityofservice", "qualityofservice" + sSuffix);
	table.put("generalsetup", "generalsetup" + sSuffix);
	table.put("options", "options" + sSuffix);
	return table;
    }
}
