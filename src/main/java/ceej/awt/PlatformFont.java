/*
 * Pairs a Java font name with a platform font name and a preference order, and resolves the native
 * ID through FontList when it is built; an ID of zero marks the font as missing.
 */
package ceej.awt;

import ceej.cwt.FontList;

public class PlatformFont
{
	String javaName;
	String platformName;
	int preference;
	boolean exists;
	int nativeID;
	
	public PlatformFont(String javaName, String platformName)
	{
		// The preference defaults to 0.
		this(javaName, platformName, 0);
	}
	
	public PlatformFont(String javaName, String platformName, int preference)
	{
		this.javaName = javaName;
		this.platformName = platformName;
		this.preference = preference;
		this.nativeID = FontList.findFont(this.platformName);
		this.exists = (this.nativeID != 0);
		// Prints one line to standard output for every instance.
		System.out.println("Font " + this.platformName + " (" + this.nativeID + ") exists=" + this.exists);
	}
	
	public String getJavaName()
	{
		return javaName;
	}
	
	public String getPlatformName()
	{
		return platformName;
	}
	
	public int getPreference()
	{
		return preference;
	}
	
	public String toString()
	{
		return javaName + "," + platformName + ",order=" + preference;
	}
}
