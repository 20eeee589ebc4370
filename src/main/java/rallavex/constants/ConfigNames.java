package rallavex.constants;

/**
 * The option-key config variables and their names; row 0 is the base key that sets the others.
 */
public class ConfigNames
{
	public static final String[][] OPTIONKEYS = {
		{ "mpenabled", "Multipoint" },
		{ "mp4portenabled", "Multipoint 4 Port" },
		{ "mp8portenabled", "Multipoint 8 Port" },
		{ "ppcipcontentenabled", "People+Content IP" },
		{ "secondmonitorenabled", "Dual Monitor" },
		{ "stereoenabled", "Stereo" },
		{ "transcodingenabled", "Transcoding" },
		{ "vgainenabled", "VGA Input" },
		{ "weathermanenabled", "Weatherman" },
		{ "hdvideoioenabled", "HD Video" },
		{ "vcpclanvsxenabled", "Visual Concert PC LAN" },
		{ "avayaenabled", "Avaya" } };
}
