/*
 * Builds a registry of logical fonts from font.properties data. Each logical font maps a style
 * (plain, bold, italic, bold-italic) and a slot index to PhysicalFont entries, and also keeps a
 * per-slot encoding and excluded character ranges. initFontList loads the properties once, from a
 * file or the bundled resource; reloadFontProperties clears all static state and parses a stream
 * from the caller instead. applyFontProperties reads the keys in two passes: the first creates
 * fonts, file entries, aliases and resolutions, and the second applies style overrides, the
 * default font, charsets and exclusions, which depend on those fonts. getLogicalFont resolves
 * names case-insensitively through the alias map.
 */
package ceej.awt;

import ceej.cwt.FontList;
import ceej.lang.VMSupport;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

public class LogicalFont
{
	/**
	 * Style values are bit flags, with BOLD_ITALIC equal to BOLD | ITALIC, so the values 0 to 3
	 * index attribPhysFonts directly.
	 */
	static final int PLAIN =		0;
	static final int BOLD =			1;
	static final int ITALIC =		2;
	static final int BOLD_ITALIC =	3;
	//////////////
	// a mapping from lower case font names to *LogicalFont objects*
	protected static Hashtable sFonts;
	/**
	 * Maps physical font names, with underscores turned into spaces, to the file path given by
	 * their filename key.
	 */
	private static Hashtable sFileNames;
	/**
	 * Maps lower-case alias names to lower-case logical font names; getLogicalFont also adds
	 * entries keyed by the caller's own spelling once that spelling has resolved.
	 */
	private static Hashtable sFontAliasMap;
	private static String sInputtextcharset;
	/**
	 * Replaced by the default.char property, parsed as decimal and masked to 16 bits.
	 */
	private static char sMissingGlyphChar;
	/**
	 * getLogicalFont returns this for unknown names; it is set only when default.font names a
	 * logical font rather than a native one.
	 */
	static LogicalFont defaultLogicalFont;
	public static final int MULTI_FONT_ID = -2;
	
	/**
	 * Leaves sFonts null, which initFontList reads as "not loaded yet", so any caller that parses
	 * straight afterwards must allocate sFonts itself.
	 */
	private static void init()
	{
		sFonts = null;
		sFileNames = new Hashtable();
		sFontAliasMap = new Hashtable();
		sInputtextcharset = null;
		sMissingGlyphChar = 0xabf;
		defaultLogicalFont = null;
	}
	
	/**
	 * Returns false and keeps the current fonts if the stream cannot be read; otherwise drops all
	 * fonts, aliases and file names and parses the new properties. The stream is not closed here.
	 */
	public static boolean reloadFontProperties(InputStream fontPropsStream)
	{
		Properties props = new Properties();
		try
		{
			props.load(fontPropsStream);
		}
		catch (IOException e)
		{
			return false;
		}

		// init sets sFonts to null, so sFonts must be allocated after this call and before
		// parsing.
		init();
		sFonts = new Hashtable();
		applyFontProperties(props);
		return true;
	}
	
	public LogicalFont(String name)
	{
		this.name = name;
	}
	//////////////
	String name;
	/**
	 * The exclusions and encodings arrays are indexed by slot and start with six entries;
	 * attribPhysFonts is indexed by style 0 to 3, and each entry holds one font per slot.
	 */
	private char[][] exclusions = new char[6][];
	private String[] encodings = new String[6];
	private PhysicalFont[][] attribPhysFonts = new PhysicalFont[4][];
	//////////////
	
	public String getEncoding(int index)
	{
		// An index past the end gives null instead of an exception.
		return (encodings == null || encodings.length <= index) ? null : encodings[index];
	}
	
	public void setEncoding(int index, String enc)
	{
		// Grows the array to exactly index + 1 and copies the old entries; for example, setting
		// index 8 on the initial six-entry array gives nine entries.
		if (index >= encodings.length)
		{
			String[] tmp = new String[index+1];
			System.arraycopy(encodings, 0, tmp, 0, encodings.length);
			encodings = tmp;
		}
		encodings[index] = enc;
	}
	
	public char[] getExclusion(int index)
	{
		return (exclusions == null || exclusions.length <= index) ? null : exclusions[index];
	}
	
	public void setExclusion(int index, char[] range)
	{
		if (index >= exclusions.length)
		{
			char[][] tmp = new char[index + 1][];
			System.arraycopy(exclusions, 0, tmp, 0, exclusions.length);
			exclusions = tmp;
		}
		exclusions[index] = range;
	}
	
	public PhysicalFont[] getPhysicalFonts(int attributes)
	{
		// Only the two style bits are used, so other bits in attributes are ignored.
		int plainAttribs = attributes & (BOLD_ITALIC);
		if (attribPhysFonts[plainAttribs] != null)
		{
			return attribPhysFonts[plainAttribs];
		}
		else if (attribPhysFonts[PLAIN] == null)
		{
			return null;
		}
		// derive synthetic styled fonts from the plain ones
		int numfonts = attribPhysFonts[PLAIN].length;
		PhysicalFont[] newPhysFonts = new PhysicalFont[numfonts];
		for (int i = 0; i < numfonts; i++)
		{
			newPhysFonts[i] = new PhysicalFont(this, attribPhysFonts[PLAIN][i].physName, i,
											   plainAttribs, plainAttribs);
		}
		attribPhysFonts[plainAttribs] = newPhysFonts;
		
		return attribPhysFonts[plainAttribs];
	}
	
	public void setPhysicalFont(int attributes, int index, PhysicalFont physFont)
	{
		// The array is created, or grown to index + 1, before storing the font; a new slot past
		// the end leaves null gaps below it.
		int plainAttribs = attributes & (BOLD_ITALIC);
		if (attribPhysFonts[plainAttribs] == null)
		{
			attribPhysFonts[plainAttribs] = new PhysicalFont[index + 1];
		}
		else if (index >= attribPhysFonts[plainAttribs].length)
		{
			PhysicalFont[] tmp = new PhysicalFont[index + 1];
			System.arraycopy(attribPhysFonts[plainAttribs], 0, tmp, 0, attribPhysFonts[plainAttribs].length);
			attribPhysFonts[plainAttribs] = tmp;
		}
		attribPhysFonts[plainAttribs][index] = physFont;
	}
	
	public static String getFileName(String fontName)
	{
		// Keyed by the space-separated physical name; returns null when no filename key named that
		// font.
		return (String)sFileNames.get(fontName);
	}
	
	////////////// accessors
	/**
	 * Gets the name attribute of the LogicalFont object
	 *
	 * @return   The name value
	 */
	public String getName()
	{
		return name;
	}
	
	/**
	 * Returns a printable string describing the font
	 */
	public String toString()
	{
		String eol = VMSupport.getSystemProperty("line.separator", "\n");
		String ret = name + eol;
		for (int i=0; i<4; i++)
		{
			// Calling getPhysicalFonts for every style also creates and caches synthetic styled
			// arrays, so printing a font changes its state.
			PhysicalFont[] physFonts = getPhysicalFonts(i);
			ret += "  style " + STYLES[i] + eol;
			if (physFonts == null)
			{
				ret += "    null" + eol;
				continue;
			}
			for (int j=0; j<physFonts.length; j++)
				ret += "    " + physFonts[j] + eol;
		}
		return ret;
	}	
	
	//######################################
	// internal stuff
	//######################################
	static String[] STYLES = {"plain", "bold", "italic", "bolditalic"};
	
	/**
	 * Cached class object used to locate the bundled font.properties resource
	 */
	static Class logicalFontClass;
	
	/**
	 * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError.
	 */
	static Class classForName(String name)
	{
		try
		{
			return Class.forName(name);
		}
		catch (ClassNotFoundException x)
		{
			throw new NoClassDefFoundError(x.getMessage());
		}
	}
	
	static File checkFileExists(String name)
	{
		File file = new File(name);
		// Returns null for a file that is missing or unreadable, which lets callers chain fallback
		// candidates.
		return file.exists() && file.canRead() ? file : null;
	}
	
	/////////////
	// initting the font list and then initializing the native peers
	
	/**
	 * Builds the font list once. Looks for a font.properties file (named by the
	 * font.properties system property or inside Libraries/, most specific locale
	 * variant first) and falls back to the bundled ceej/awt/font.properties resource.
	 */
	static synchronized void initFontList()
	{
		// A non-null sFonts means the list is already built; the method is synchronized, so
		// concurrent first calls build it only once.
		if (sFonts != null)
		{
			return;
		}
		sFonts = new Hashtable();
		
		Properties props = new Properties();
		/////////////
		// load font.properties file from the disk
		boolean fileFound = false;
		String props_name = "font.properties";
		String java_home = VMSupport.getSystemProperty("java.home", ".");
		if (!java_home.endsWith(File.separator))
		{
			java_home += File.separator;
		}
		String platform = VMSupport.getSystemProperty("os.version", "0.00");
		String language = VMSupport.getSystemProperty("user.language", "en");
		String country = VMSupport.getSystemProperty("user.region", "us");
		String encoding = VMSupport.getSystemProperty("file.encoding", "ISO8859_1");
		File propsFile = null;
		// The search order is the file named by the font.properties system property, then
		// Libraries/font.properties with a language, country and encoding suffix, then without the
		// encoding, then without the country, then with no suffix. With the defaults, the first
		// suffixed candidate is font.properties.en_us_ISO8859_1.
		String overriddenPropFileName = VMSupport.getSystemProperty("font.properties");
		String fullName = java_home + "Libraries" + File.separator + props_name;
		if (overriddenPropFileName != null)
			propsFile = checkFileExists(overriddenPropFileName);

		// try to load the most specific file first, dropping specificity until we
		// run out of options
		if (propsFile == null)
			propsFile = checkFileExists(fullName + "." + language + "_" + country + "_" +
										encoding);
		if (propsFile == null)
			propsFile = checkFileExists(fullName + "." + language + "_" + country);
		if (propsFile == null)
			propsFile = checkFileExists(fullName + "." + language);
		if (propsFile == null)
			propsFile = checkFileExists(fullName);
		
		if (propsFile != null)
		{
			FileInputStream propsIs = null;
			try
			{
				propsIs = new FileInputStream(propsFile);
				props.load(propsIs);
				// This is set only after a successful load, so a read error falls back to the
				// bundled resource.
				fileFound = true;
				if (CEEJToolkit.VERBOSE_FONTS)
				{
					System.out.println("[fonts: found Libraries/font.properties]");
				}
			}
			catch (IOException ex)
			{
				if (CEEJToolkit.VERBOSE_FONTS)
				{
					System.out.println("[fonts: error reading Libraries/font.properties: "
									   + ex.getMessage() + " ]");
				}
			}
			finally
			{
				if (propsIs != null)
				{
					try
					{
						propsIs.close();
					}
					catch (IOException ex) {}
				}
			}
		}
		/////////////
		// load font.properties resource from executable jar file
		if (!fileFound)
		{
			try
			{
				// The class object is cached on first use; getResourceAsStream resolves the bare
				// name against the ceej/awt package.
				InputStream fontPropIs =
					((logicalFontClass == null ? (logicalFontClass = classForName("ceej.awt.LogicalFont")) :
					  logicalFontClass)).getResourceAsStream(props_name);
				if (fontPropIs != null)
				{
					try
					{
						props.load(fontPropIs);
					}
					finally
					{
						fontPropIs.close();
					}
					if (CEEJToolkit.VERBOSE_FONTS)
					{
						System.out.println("[fonts: found ceej/awt/" + props_name + " resource]");
					}
				}
				// If the resource is missing, props stays empty, and applyFontProperties then
				// reports that no file was found.
				fileFound = true;
			}
			catch (IOException ioex) {}
		}
		applyFontProperties(props);
	}
	
	private static void applyFontProperties(Properties props)
	{		
		/////////////////////////
		// Parse the resource file
		if (props.size() > 0)
		{
			Enumeration eProps = props.keys();
			/////////////////////////
			// 
			while (eProps.hasMoreElements())
			{
				String key = (String)eProps.nextElement();
				String value = props.getProperty(key);
				// These prefixes are handled in the second pass, once every logical font exists;
				// fontset keys are read by neither pass.
				if (key.startsWith("style.") || key.startsWith("fontcharset.") || key.startsWith("exclusion.")
					|| key.startsWith("fontset."))
				{
					continue;
				}
				if (key.startsWith("inputtextcharset"))
				{
					sInputtextcharset = value;
					continue;
				}
				// This test must come before the plain filename. test, because that prefix also
				// matches these keys. For example, filename.mem.Times_New_Roman gives the name
				// "Times New Roman"; the file is loaded only when FontList.findFont returns 0.
				if (key.startsWith("filename.mem."))
				{	// prefix = 13
					String pFontName = key.substring(13);
					pFontName = pFontName.replace('_', ' ');
					// only load the font if needed
					if (FontList.findFont(pFontName) == 0)
						ceej.cwt.FontList.loadFontFile(value, true);
					sFileNames.put(pFontName, value);
					continue;
				}
				if (key.startsWith("filename."))
				{	// prefix = 9
					String pFontName = key.substring(9);
					pFontName = pFontName.replace('_', ' ');
					// only load the font if needed
					if (FontList.findFont(pFontName) == 0)
						ceej.cwt.FontList.loadFontFile(value, false);
					sFileNames.put(pFontName, value);
					continue;
				}
				if (key.startsWith("alias."))
				{
					// Both the alias and its target are stored in lower case, so the lookup does
					// not depend on case.
					String pFontName = key.substring(6);
					sFontAliasMap.put(pFontName.toLowerCase(), value.toLowerCase());
					continue;
				}
				// The value is x,y, for example 72,96. With no comma both values stay 0, and a bad
				// number keeps the values parsed before it. A non-zero font ID is the only case
				// that sets the resolution.
				if (key.startsWith("font.resolution."))
				{
					int xres = 0, yres = 0;
					String pFontName = null, resolution = null;
					
					pFontName = key.substring(16);
					pFontName = pFontName.replace('_', ' ');
					int commaIdx = value.indexOf(',');
					if (commaIdx != -1)
					{						
						try
						{
							String strx = value.substring(0, commaIdx);
							String stry = value.substring(commaIdx+1);
							xres = Integer.parseInt(strx);
							yres = Integer.parseInt(stry);
						}
						catch (NumberFormatException nfex) {}
					}
					// set the preferred resolution for the given font name
					int fontID;
					if ((fontID = FontList.findFont(pFontName)) != 0)
					{
						if (CEEJToolkit.VERBOSE_FONTS)
						{
							System.out.println("[fonts: setting font resolution for " + pFontName
											   + "] to [" + xres + "," + yres + "]");
						}
						FontList.setPreferredResolution(fontID, xres, yres);
					}
					else
					{
						if (CEEJToolkit.VERBOSE_FONTS)
						{
							System.out.println("[fonts: error setting font resolution. No such font " + pFontName + "]");
						}
					}
					continue;
				}
				if (key.startsWith("default.char"))
				{
					try
					{
						// A value that is not a decimal number keeps the previous character.
						sMissingGlyphChar = (char)(Integer.parseInt(value) & 0xffff);
					}
					catch (NumberFormatException nfex) {}
					continue;
				}
				if (key.startsWith("default.font"))
				{
					// processed below after all fonts are initialized
					continue;
				}
				/////////////////////////
				// Any other key names a logical font component:
				// Name[.style][.index]=physical font name[,...]
				// 
				int styleIdx = key.indexOf('.');
				String pFontName = key;
				String pStyle = null;
				if (styleIdx != -1)
				{
					pFontName = key.substring(0, styleIdx);
					pStyle = key.substring(styleIdx+1);
				}
				// Fonts are keyed in lower case, while the logical font keeps the spelling of the
				// first key that created it.
				LogicalFont tmpFont = (LogicalFont)sFonts.get(pFontName.toLowerCase());
				if (tmpFont == null)
				{
					tmpFont = new LogicalFont(pFontName);
					// store by lower case but bash the case in the name
					sFonts.put(pFontName.toLowerCase(), tmpFont);
				}
				int attribs = PLAIN;
				int multiIdx = 0;
				if (pStyle != null)
				{
					styleIdx = pStyle.indexOf('.');
					String pFontStyle;
					// A single suffix is either a slot number with plain style (serif.2) or a
					// style name with slot 0 (serif.bold); a number matches no style name, so it
					// stays plain.
					if (styleIdx == -1)
					{
						pFontStyle = pStyle;
						try
						{
							multiIdx = Integer.parseInt(pStyle);
						}
						catch (NumberFormatException nfex)
						{
							multiIdx = 0;
							pFontStyle = pStyle;
						}
					}
					else
					{
						// If the part after the second dot is not a number, the
						// NumberFormatException is not caught and leaves this method.
						multiIdx = Integer.parseInt(pStyle.substring(styleIdx+1));
						pFontStyle = pStyle.substring(0, styleIdx);
					}
					// An unknown style name leaves the component plain.
					if (pFontStyle.equalsIgnoreCase("bold"))
					{
						attribs |= BOLD;
					}
					else if (pFontStyle.equalsIgnoreCase("italic"))
					{
						attribs |= ITALIC;
					}
					else if (pFontStyle.equalsIgnoreCase("bolditalic"))
					{
						attribs |= BOLD_ITALIC;
					}
				}
				// Only the first comma-separated entry of the value is used as the physical font
				// name.
				int fFirst = value.indexOf(',');
				if (fFirst != -1)
				{
					value = value.substring(0, fFirst);
				}
				PhysicalFont physFont = new PhysicalFont(tmpFont, value, multiIdx, attribs);
				tmpFont.setPhysicalFont(attribs, multiIdx, physFont);
			}
			
			// depends on all the fonts being read and set up
			eProps = props.keys();
			while (eProps.hasMoreElements())
			{
				String key = (String)eProps.nextElement();
				String value = props.getProperty(key);
				if (key.startsWith("style."))
				{	// style.Arial.Bold=Arial Bold
					// For example, style.Arial.Bold=Arial Bold gives the bold slot-0 font "Arial
					// Bold" to the first logical font whose plain slot-0 physical name is exactly
					// "Arial", and only if that style has no fonts yet. A key without a second dot
					// throws, and the error is caught and reported.
					String pStyleName = key.substring(6);
					try
					{
						int sIdx = pStyleName.indexOf('.');
						String pFontName = pStyleName.substring(0, sIdx);
						String pFontStyle;
						int attribs = PLAIN;
						pFontStyle = pStyleName.substring(sIdx+1);
						if (pFontStyle.equalsIgnoreCase("bold"))
						{
							attribs |= BOLD;
						}
						else if (pFontStyle.equalsIgnoreCase("italic"))
						{
							attribs |= ITALIC;
						}
						else if (pFontStyle.equalsIgnoreCase("bolditalic"))
						{
							attribs |= BOLD_ITALIC;
						}
						// SPEED: use a second hashtable instead of looping like this
						for (Enumeration e = sFonts.elements() ; e.hasMoreElements() ; )
						{
							LogicalFont tmpFont = (LogicalFont)e.nextElement();
							PhysicalFont[] attrFonts = tmpFont.getPhysicalFonts(PLAIN);
							String physName = attrFonts[0].getPhysicalName();
							if (physName.equals(pFontName))
							{
								if (tmpFont.attribPhysFonts[attribs] == null)
								{
									PhysicalFont physFont = new PhysicalFont(tmpFont, value, 0, attribs);
									tmpFont.setPhysicalFont(attribs, 0, physFont);
								}
								break;
							}
						}
					}
					catch (Exception ex)
					{
						System.out.println("[fonts: error in style descriptor " + pStyleName + "]");
					}
				}
				else if (key.startsWith("default.font"))
				{	// styles must have been done by now
					// A native font takes priority: if FontList knows the name, it becomes the
					// native default and defaultLogicalFont stays null. Otherwise the name is
					// looked up as a logical font, which can resolve only through sFonts or the
					// alias map, because the fallback was just cleared.
					String defPhysFont = value;
					defaultLogicalFont = null;
					int fontID;
					if ((fontID = FontList.findFont(defPhysFont)) != 0)
					{
						if (CEEJToolkit.VERBOSE_FONTS)
						{
							System.out.println("[fonts: setting default phyiscal font " + defPhysFont + "]");
						}
						FontList.setDefaultFontID(fontID);
					}
					else if ((defaultLogicalFont = getLogicalFont(defPhysFont)) == null)
					{
						System.out.println("[fonts: error setting default. No such font " + defPhysFont + "]");
					}
					else
					{
						if (CEEJToolkit.VERBOSE_FONTS)
						{
							System.out.println("[fonts: setting default logical font " + defPhysFont + "]");
						}
					}
				}
				else if (key.startsWith("fontcharset."))
				{
					// Format is fontcharset.Name[.slot]=value, where only the text after
					// "CharToByte" is kept, so the example above becomes ISO8859_1. A name that
					// getLogicalFont does not find resolves to defaultLogicalFont if one is set.
					String pFontName = key.substring(12).toLowerCase();
					try
					{	// this looks for something like sun.io.CharToByteISO8859_1
						if (value.indexOf("CharToByte") != -1)
						{
							value = value.substring(value.indexOf("CharToByte") + "CharToByte".length());
						}
						
						int multiIdx = 0;
						int sIdx = pFontName.indexOf('.');
						if (sIdx != -1)
						{
							multiIdx = Integer.parseInt(pFontName.substring(sIdx+1));
							pFontName = pFontName.substring(0, sIdx);
						}
						LogicalFont tmpFont = getLogicalFont(pFontName);
						if (tmpFont != null)
						{
							tmpFont.setEncoding(multiIdx, value);
						}
					}
					catch (Exception ex)
					{
						System.out.println("[fonts: error in fontcharset descriptor " + pFontName + "]");
					}
				}
				else if (key.startsWith("exclusion."))
				{
					// Format is exclusion.Name[.slot]=hex ranges, for example 0100-017f,0400-04ff,
					// which is stored as the char pairs 0x100, 0x17f, 0x400, 0x4ff. Each pair is
					// an inclusive start and end, and the slot is read after the last dot.
					String pFontName = key.substring(10).toLowerCase();
					try
					{
						int multiIdx = -1;
						char[] exclusion;
						
						// initial allocation;
						char[] tmpExc = new char[Math.max(100, value.length() / 4)];
						int i = 0;
						while (value != null)
						{
							int commaIdx = value.indexOf(',');
							String range;
							if (commaIdx == -1)
							{
								range = value;
								value = null;
							}
							else
							{
								range = value.substring(0, commaIdx);
								value = value.substring(commaIdx+1);
							}
							int dashIdx = range.indexOf('-');
							// A range without a dash or with bad hex throws, and the whole key is
							// then reported and skipped.
							int startval = Integer.parseInt(range.substring(0, dashIdx).trim(), 16);
							int endval = Integer.parseInt(range.substring(dashIdx+1).trim(), 16);
							tmpExc[i++] = (char)(startval & 0xffff);
							tmpExc[i++] = (char)(endval & 0xffff);
						}
						exclusion = new char[i];
						System.arraycopy(tmpExc, 0, exclusion, 0, i);
						int sIdx = pFontName.lastIndexOf('.');
						multiIdx = 0;
						if (sIdx != -1)
						{
							multiIdx = Integer.parseInt(pFontName.substring(sIdx+1));
							pFontName = pFontName.substring(0, sIdx);
						}
						LogicalFont tmpFont = getLogicalFont(pFontName);
						if (tmpFont != null)
						{
							tmpFont.setExclusion(multiIdx, exclusion);
						}
					}
					catch (Exception ex)
					{
						System.out.println("[fonts: error in exclusion range for " + pFontName + "]");
					}
					continue;
				}
			}
			
			// With verbose output on, every logical font is printed through toString, which also
			// caches its synthetic styled fonts.
			if (CEEJToolkit.VERBOSE_FONTS)
			{
				System.out.println("*** font.properties ***");
				for (Enumeration e = sFonts.elements() ; e.hasMoreElements() ;)
				{
					System.out.println(e.nextElement());
				}
			}
			return;
		}
		System.out.println("[Libraries/font.properties file not found]");
	}
	
	/**
	 * The static maps must exist before any parsing or lookup, because init is the only place that
	 * allocates them.
	 */
	static
	{
		init();
	}
	
	////////////// Logical font-property file utility methods
	
	public static LogicalFont getLogicalFont(String name)
	{
		// Lookup order is the exact name in sFonts, then the alias for the exact name, then the
		// alias for the lower-case name, then sFonts under the lower-case name. For example,
		// "Serif" misses the first two steps, is found as "serif", and is cached as an alias so
		// the next lookup succeeds at the second step.
		String originalName = name;
		Object tmpFont = sFonts.get(name);
		if (tmpFont != null)
			return (LogicalFont)tmpFont;
		
		// look up via the exact name or via a patched up name
		String tmpName;
		if ((tmpName = (String)sFontAliasMap.get(name)) != null)
			return (LogicalFont)sFonts.get(tmpName);
		
		// look up via the lower case name, and if available patch up the
		// name appropriately
		name = name.toLowerCase();
		if ((tmpName = (String)sFontAliasMap.get(name)) != null)
		{
			name = tmpName;
			sFontAliasMap.put(originalName, name);
		}
		
		LogicalFont tmp = (LogicalFont)sFonts.get(name);
		if (tmp != null)
		{
			// also store the patch mapping (if there is one)
			sFontAliasMap.put(originalName, name);
			return tmp;
		}
		
		// if it is a non-existent font then return the default
		return defaultLogicalFont;
	}
}
