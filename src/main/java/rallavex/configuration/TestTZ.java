/*
 * Command-line tool that prints, for one time zone or for every zone in the "timezone"
 * configuration choices, the daylight-saving start and end of each year in a range. main takes the
 * zone, start year and end year from its arguments. printDayLightDates makes the zone the JVM
 * default, then finds two rollovers per year starting from 1 January. Each rollover is found by a
 * coarse-to-fine scan: months, then days, hours, minutes and seconds. The scan reads
 * TimeZone.getDefault(), so the default must be set before it runs. The shared Calendar is left
 * just past each rollover, so the second search continues from where the first stopped.
 */
package rallavex.configuration;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.PVector;

//========================================================================
// Class: TestTZ
// Description: Utility for finding DST times for various time zones.
//========================================================================
public class TestTZ
{
	//========================================================================
	// Method: main
	//========================================================================
	public static void main(String[] args)
	{
		// Arguments are positional: zone (default is the JVM's current zone), start year (default
		// is the current year), end year (default is the start year).
		String sZone = TimeZone.getDefault().getID();
		
		if (args.length >= 1)
		{
			sZone = args[0];
		}
		
		int nYearStart = Calendar.getInstance().get(Calendar.YEAR);
		
		if (args.length >= 2)
		{
			nYearStart = atoi(args[1]);
		}

		int nYearEnd = nYearStart;
		
		if (args.length >= 3)
		{
			nYearEnd = atoi(args[2]);
		}
		
		// "all" in any letter case lists every configured zone instead of one zone.
		if (sZone.equalsIgnoreCase("all"))
		{
			printPolyDayLightDates(nYearStart, nYearEnd);
		}
		else
		{
			printDayLightDates(sZone, nYearStart, nYearEnd);
		}
		
		System.exit(0);
	}
	
	
	//========================================================================
	// Method: atoi
	//========================================================================
	public static int atoi(String sArg)
	{	
		// A null or unparseable argument yields 1, not an error, so a mistyped year silently
		// becomes year 1.
		int nResult = 1;
		
		try
		{
			if (sArg != null)
			{
				nResult = Integer.parseInt(sArg);
			}
		}
		catch (Throwable ignore){}
		
		return nResult;
	}
	
	//========================================================================
	// Method: printPolyDayLightDates
	//========================================================================
	public static void printPolyDayLightDates(int nYearStart, int nYearEnd)
	{	
		NativeAccess.getInstance();	// Ensure rallavex:nativeaccess loaded.
	
		PVector vecChoices = ConfigurationChoice.getChoices("timezone");
		
		if (null == vecChoices) return;
		
		for (int i = 0; i < vecChoices.size(); i++)
		{
			String sZone = vecChoices.toString(i);
			// The double underscore must be replaced before the single one, or "__" would become
			// "//"; for example "America_New__York" becomes "America/New York".
			sZone = BigBadMama.replaceString(sZone, "__", " ");
			sZone = BigBadMama.replaceString(sZone, "_", "/");
			printDayLightDates(sZone, nYearStart, nYearEnd);
		}
	}
	
	//========================================================================
	// Method: printDayLightDates
	//========================================================================
	public static boolean printDayLightDates(String sZone, int nYearStart, int nYearEnd)
	{	
		// Returns false for an unknown zone or a zone without daylight saving; in the second case
		// one "zone|startYear|notapplicable" line is still printed.
		boolean bResult = true;
		
		TimeZone tz = TimeZone.getTimeZone(sZone);
			
		// Unknown names are not null but silently fall back to GMT.
		if (null == tz || ("GMT".equals(tz.getID()) && !sZone.startsWith("GMT")))
		{
			System.out.println("error: Unsupported timezone: " + sZone);
			return false;
		}
			
		if (!tz.useDaylightTime())
		{
			System.out.println(sZone + "|" + nYearStart + "|" + "notapplicable");
			return false;
		}
			
		// Setting the default serves both the scan, which reads TimeZone.getDefault(), and the
		// printed Dates, whose toString uses the default zone.
		TimeZone.setDefault(tz);
			
		for (int nYear = nYearStart; nYear <= nYearEnd; nYear++)
		{
			Calendar cal = Calendar.getInstance();
			Date dtRollover;
			Date dtEnd = null;
			Date dtStart = null;
				
			// The seconds field is 5 and the minute is 30, so scan points never land exactly on a
			// full hour; the start is fixed in the target zone because the default was just set.
			cal.set(nYear, Calendar.JANUARY, 1, 0, 30, 5);	// Set to Jan 1 and wait until daylight rolls on.
							
			dtRollover = getDayLightRolloverDate(cal.getTime(), cal);
			
			if (null == dtRollover)
			{
				System.err.println("Error generating daylight rollover data for zone " + sZone + " for year " + nYear);
				continue;
			}	
			
			// cal now sits just past the rollover, so daylight being on there means the rollover
			// was the start, otherwise the end; the second search fills the other slot.
			if (tz.inDaylightTime(cal.getTime()))
			{
				dtStart = dtRollover;
			}
			else
			{
				dtEnd = dtRollover;
			}
			
			dtRollover = getDayLightRolloverDate(cal.getTime(), cal);
			
			if (null == dtRollover)
			{
				System.err.println("Error generating daylight rollover data for zone " + sZone + " for year " + nYear);
				continue;
			}	
			
			if (tz.inDaylightTime(cal.getTime()))
			{
				dtStart = dtRollover;
			}
			else
			{
				dtEnd = dtRollover;
			}
						
			// Output format is "zone|year|start|end"; a slot that no rollover filled prints as
			// "null".
			System.out.println(sZone + "|" + nYear + "|" + dtStart + "|" + dtEnd);
		}
			
		return bResult;
	}	
	
	
	//========================================================================
	// Method: getDayLightRolloverDate
	//========================================================================
	public static Date getDayLightRolloverDate(Date dtCurrent, Calendar calFrom)
	{
		Date dtRollover;
		
		// Each pass refines the previous one. For example, if daylight begins on 10 March, the
		// month pass steps 1 Feb, 1 Mar, 1 Apr and returns 1 Mar, the last point before the
		// change. The day pass from there returns 10 Mar 00:30:05, and so on down to the last
		// second before the switch. The limits (12, 31, 24, 120, 180) bound each pass with room to
		// spare.
		dtRollover = getDayLightRolloverDate(Calendar.MONTH, 12, 						dtCurrent, 	calFrom);
		dtRollover = getDayLightRolloverDate(Calendar.DATE, 31, 						dtRollover, calFrom);
		dtRollover = getDayLightRolloverDate(Calendar.HOUR, 24, 						dtRollover, calFrom);
		dtRollover = getDayLightRolloverDate(Calendar.MINUTE, 120, 						dtRollover, calFrom);
		dtRollover = getDayLightRolloverDate(Calendar.SECOND, 180, 						dtRollover, calFrom);
		
		return dtRollover;
	}
	
	//========================================================================
	// Method: getDayLightRolloverDate
	//========================================================================
	public static Date getDayLightRolloverDate(int nField, int nMaxValue, Date dtFrom, Calendar calFrom)
	{
		// Returns null only for a null start or a field other than the five listed, which lets a
		// failed earlier pass propagate through the chain.
		if (null == dtFrom) return null;
		
		if
		(
			 nField != Calendar.MONTH
		&&	 nField != Calendar.DATE
		&&	 nField != Calendar.HOUR
		&&	 nField != Calendar.MINUTE
		&&	 nField != Calendar.SECOND
		)
		{
			return null;
		}
		
		calFrom.setTime(dtFrom);
										
		Date dtBefore = calFrom.getTime();
		Date dtResult = dtBefore;
		TimeZone tz = TimeZone.getDefault();
		
		// A negative limit falls back to the calendar's maximum for the field; the loop then makes
		// up to nMaxValue + 1 steps.
		if (nMaxValue < 0)
		{
			Calendar calTemp = Calendar.getInstance();
			nMaxValue = calTemp.getMaximum(nField);
		}
			
		boolean bDaylightOn = false;
	
		for (int	i = 0; i <= nMaxValue; i++)
		{
			bDaylightOn = tz.inDaylightTime(dtBefore);
				
			calFrom.add(nField, 1);
							
			// On a change the result is the last step on the old side, while calFrom stays one
			// step past the change. If no change occurs within the limit, the original start is
			// returned and calFrom is left far ahead.
			if (tz.inDaylightTime(calFrom.getTime()) != bDaylightOn)
			{
				dtResult = dtBefore;
				break;
			}
				
			dtBefore = calFrom.getTime();
		}
		
		return dtResult;
	}
	
} // End class TestTZ
