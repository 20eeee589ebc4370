package rallavex.configuration;

import java.util.Calendar;
import java.util.Date;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import rallavex.constants.SystemSetting;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.BigBadMama;
import rallavex.util.PCalendar;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
* This class handles all time/date related variables
*
*/

final class ConfigTime extends ConfigDefaultItem
{
	/**
	* Determines whether data is valid for a val change. This check is performed
	* not only for valid range criteria but constraints testing as well
	*
	* @param sVarName		Name of configuration variable to be checked
	* @param sVarValue		Value of configuration to be checked
	* @param objUI			User feedback handler
	*
	* @return 				boolean
	*/
	public boolean isValid(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		// Validity is decided by the base class alone; this method only picks the message to show
		// when that check fails.
		boolean bResult = true;

		// Perform base class's validation logic first
		if (!super.isValid(sVarName, sVarValue, objUI))
		{
			String sMsgTag = null;

			// Only hour, minute and day get a message; other variables fail without any user
			// feedback.
			if (sVarName.equals("hour"))
				sMsgTag = "HOUR_INVALID";
			else if (sVarName.equals("minute"))
				sMsgTag = "MINUTES_INVALID";
			else if (sVarName.equals("day"))
				sMsgTag = "PLESELVALDAY";

			if (null != sMsgTag)
				objUI.showMessage(sVarName, sVarValue, sMsgTag);
			
			bResult = false;
		}

		return bResult;
	}

	/**
	* Handles config variable val changed.
	*
	* @param sVarName		Name of configuration variable to be checked
	*
	* @param sVarValue		Value of configuration to be checked
	*
	* @param objUI			User feedback handler
	* @return 				boolean
	*/
	public boolean onChange(String sVarName, String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;

		if (sVarName.equals("time1224"))
		{
			bResult = handleTime1224Change(sVarValue, objUI);
		}
		else if (sVarName.equals("hour"))
		{
			// The hour follows the current 12/24 format. In 12-hour mode, Calendar.HOUR keeps the
			// current half of the day, so entering 3 at 2 PM gives 15:00.
			int nValue = Integer.parseInt(sVarValue);
			if (!SystemSetting.is24HourFormatSelected())
				bResult = handleDateTimeChange(Calendar.HOUR, nValue % 12);
			else
				bResult = handleDateTimeChange(Calendar.HOUR_OF_DAY, nValue);
		}
		else if (sVarName.equals("minute"))
		{
		    int nValue = Integer.parseInt(sVarValue);
			bResult = handleDateTimeChange(Calendar.MINUTE, nValue);
		}
		else if (sVarName.equals("timeampm"))
		{
	        // The hour of day moves by 12 only when the requested half differs from the current
	        // one, so asking for the current half changes nothing. For example, 09:30 switched to
	        // PM becomes 21:30.
	        Calendar calNow = PCalendar.getCalendar();
	        boolean bIsAM = (calNow.get(Calendar.AM_PM) == Calendar.AM);

			// PM and current time is AM ==> switch to PM
			if (sVarValue.equals("PM") && bIsAM)
			{
		        int nValue = calNow.get(Calendar.HOUR_OF_DAY);
		        nValue += 12;				// Add 12hrs
		        bResult = handleDateTimeChange(Calendar.HOUR_OF_DAY, nValue);
			}
			// AM and current time is PM ==> switch to AM
			else if (sVarValue.equals("AM") && !bIsAM)
			{
		        int nValue = calNow.get(Calendar.HOUR_OF_DAY);
		        nValue -= 12;				// Subtract 12hrs
		        bResult = handleDateTimeChange(Calendar.HOUR_OF_DAY, nValue);
			}
		}
       	else if (sVarName.equals("month"))
        {
        	// The month is entered 1-based but Calendar.MONTH is 0-based, hence nValue-1. The day
        	// is clamped first, so moving from the 31st into a 30-day month lands on the 30th
        	// instead of overflowing into the following month.
        	Calendar calNow = PCalendar.getCalendar();
        	int nYear = calNow.get(Calendar.YEAR);
        	int nValue = Integer.parseInt(sVarValue);
        	this.fixupDays(calNow, nValue, nYear);
            bResult = handleDateTimeChange(Calendar.MONTH, (nValue-1));

        }
       	else if (sVarName.equals("year"))
        {
            // The day is clamped before the year changes, so a day that does not exist in that
            // month of the new year is reduced to the month's last day.
            int nValue = Integer.parseInt(sVarValue);
        	Calendar calNow = PCalendar.getCalendar();
        	int nMonth = calNow.get(Calendar.MONTH) + 1;
        	fixupDays(calNow, nMonth, nValue);
            bResult = handleDateTimeChange(Calendar.YEAR, nValue);
        }
		else if (sVarName.equals("day"))
        {
            int nValue = Integer.parseInt(sVarValue);
            bResult = handleDateTimeChange(Calendar.DAY_OF_MONTH, nValue);
        }
		else if (sVarName.equals("timezone"))
		{
			bResult = handleTimeZoneChange(sVarValue);
		}
		else if (sVarName.equals("daylightsavingstime"))
		{
			// Toggling daylight saving time re-applies the stored time zone, which reads the new
			// flag.
			String sTimeZone = this.getConfigVar("timezone");
			bResult = handleTimeZoneChange(sTimeZone);
		}
		else if (sVarName.equals("date"))
		{
			bResult = handleDate(sVarValue, objUI);
		}
		else if (sVarName.equals("time"))
		{
			bResult = handleTime(sVarValue, objUI);
		}
		else if (sVarName.equals("datetime"))
		{
			bResult = handleDatetimeField(sVarValue, objUI);
		}


		return bResult;
	}

	/**
	 * Handles the date field changed command.
	 * Date is set using format YYYY/(M)M/(D)D.
	 * 
	 * @param sVarValue The new date value.
	 * @param objUI User feedback handler.
	 * @return true if handled, false otherwise. 
	 */
	public boolean handleDate(String sVarValue, IConfigUserFeedback objUI)
	{
		// Year, month and day are applied in that order and stop at the first failure, so parts
		// set before the failure stay applied. Because the day comes last, the fixups run by year
		// and month never overwrite it.
		String[] sValues = BigBadMama.split(sVarValue,'/');
		boolean bResult = true;
		
		if (null!=sValues && sValues.length==3)
		{
			bResult = setConfigVar("year",sValues[0], true,objUI);
			if (bResult)
				bResult = setConfigVar("month",sValues[1], true,objUI);
			if (bResult)
				bResult = setConfigVar("day",sValues[2], true,objUI);
		}
		else
		{
			Trace.traceWarning("Unable to set date field. Passed in value is invalid. " +
					"Value should be in YYYY/[M]M/[D]D format." +
					"Passed in value is " + sVarValue);
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * Handles the time field changed command.
	 * Time is set using format [H]H:[M]M.
	 * 
	 * @param sVarValue The new time value.
	 * @param objUI User feedback handler.
	 * @return true if handled, false otherwise. 
	 */
	public boolean handleTime(String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		String[] sValues = BigBadMama.split(sVarValue,':');
		
		if (null!=sValues && sValues.length==2)
		{
			// The hour is always taken as 24-hour and written to HOUR_OF_DAY directly, bypassing
			// the "hour" variable whose meaning depends on the 12/24 format. "8:23" gives 08:23.
			int nHour = rallavex.util.Math.atoi(sValues[0]);
			bResult = this.handleDateTimeChange(Calendar.HOUR_OF_DAY,nHour );
			if ( bResult )
				bResult = setConfigVar("minute",sValues[1], true,objUI);
		}
		else
		{
			Trace.traceWarning("Unable to set time field. Passed in value is invalid. " +
					"Value should be in [H]H:[m]m format (i.e 8:23)." +
					"Passed in value is " + sVarValue);
			bResult = false;
		}
		
		return bResult;
	}
	
	/**
	 * Handles the datetime field changed command.
	 * Date&Time is set using format "YYYY/M/D H:M".
	 * 
	 * @param sVarValue The new date and time value.
	 * @param objUI User feedback handler.
	 * @return true if handled, false otherwise. 
	 */
	public boolean handleDatetimeField(String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		// Date and time must be separated by exactly one space. "2024/3/5 8:23" splits into two
		// fields; any other field count is rejected.
		String[] sFields = BigBadMama.split(sVarValue,' ');
		
		if (sFields==null || sFields.length!=2)
		{
			Trace.traceWarning("Unable to set datetime field. Passed in value is invalid. " +
					"Value should be in YYYY/[M]M/[D]D [H]H:[m]m format." +
					"Passed in value is " + sVarValue);
			bResult = false;
		}
		else
		{
			bResult = setConfigVar("date",sFields[0], true,objUI);
			if (bResult)
				bResult = setConfigVar("time", sFields[1], true,objUI);
		}
		
		return bResult;
	}
	
	/**
	* Retrieves get info for a given variable
	*
	* @param sVarName		Variable name to be retrieved
	* @param bDoChecks		Whether null pointer exceptions, ranging checks,
	*						constraints checks, etc should be made
	* @return 				String representing data of given variable name
	*/
	public final String get(String sVarName, boolean bDoChecks)
	{
		// Every value is read live from the current calendar, and bDoChecks has no effect. Values
		// are not zero-padded, so 5 March gives "2024/3/5". "time" is always 24-hour, even when
		// "hour" is 12-hour.
		Calendar dtNow = PCalendar.getCalendar();
		ConfigUserFeedback.getInstance();
		String sResult = "";

		if (sVarName.equals("month"))
		{
			sResult = String.valueOf(dtNow.get(Calendar.MONTH) + 1);
		}
		else if (sVarName.equals("year"))
		{
			sResult = String.valueOf(dtNow.get(Calendar.YEAR));
		}
		else if (sVarName.equals("day"))
        {
            sResult = String.valueOf(dtNow.get(Calendar.DAY_OF_MONTH));
        }
		else if (sVarName.equals("hour"))
		{
			if (!SystemSetting.is24HourFormatSelected())
				sResult = String.valueOf(dtNow.get(Calendar.HOUR) == 0 ? 12 : dtNow.get(Calendar.HOUR));
			else
            	sResult = String.valueOf(dtNow.get(Calendar.HOUR_OF_DAY));
		}
		else if (sVarName.equals("minute"))
		{
			sResult = String.valueOf(dtNow.get(Calendar.MINUTE));
		}
		else if (sVarName.equals("timeampm"))
		{
			if (Calendar.AM == dtNow.get(Calendar.AM_PM))
			{
				sResult = "AM";
			}
			else
			{
				sResult = "PM";
			}
		}
		else if (sVarName.equals("date"))
		{
			sResult = dtNow.get(Calendar.YEAR) + "/"
					+ (dtNow.get(Calendar.MONTH)+1) + "/" 
					+ dtNow.get(Calendar.DATE);
		}
		else if (sVarName.equals("time"))
		{
			sResult = dtNow.get(Calendar.HOUR_OF_DAY) + ":"
					+ dtNow.get(Calendar.MINUTE);
		}
		else if (sVarName.equals("datetime"))
		{
			// The result has the same layout that handleDatetimeField parses.
			sResult = get("date", true) + " "
					+ get("time", true);
		}

		return sResult;
	}


	/**
	 * Rebuilds the hour choices: "1".."12" for 12-hour and "0".."23" for 24-hour. The current hour
	 * is then reposted so the UI reselects it from the new list.
	 */
	protected final boolean handleTime1224Change(String sVarValue, IConfigUserFeedback objUI)
	{
		boolean bResult = true;
		int nModuloDenominator = 12;

		if (sVarValue.equalsIgnoreCase("24_Hour"))
		{
			nModuloDenominator = 24;
			SystemSetting.setFormatTo24Hour(true);
		}
		else
			SystemSetting.setFormatTo24Hour(false);

		// This is read after the format flag changes, so the posted hour is already in the new
		// format (15 rather than 3).
		String sHours = get("hour", false);

		PVector vecHours = new PVector(24);

		// Update hour choices
		int i = 1, nHigh = nModuloDenominator;
		if (24 == nModuloDenominator)
		{
			i = 0;
			nHigh = 23;
		}

		for (/*NO OP*/ ; i <= nHigh; i++)
		{
			vecHours.add(String.valueOf(i));
		}

		// Upload changes
		if (!ConfigurationChoice.saveChoices("hour", vecHours))
		{
			bResult = false;
		}
		else
		{
			this.getManager().postVarChangedMsg("hour", sHours);
		}

		return bResult;
	}


	/**
	 * Changes one field of the current time and hands the whole instant to the native side, which
	 * owns the clock. A non-zero reply means failure. Every call re-reads the clock, so
	 * consecutive calls build on each other.
	 */
	protected final boolean handleDateTimeChange(int nField, int nValue)
	{
		boolean bResult = true;

		Calendar calNow = PCalendar.getCalendar();
		calNow.set(nField, nValue);
		Date dtNew = calNow.getTime();

		long nTimeMillisSinceEpoch = dtNew.getTime();
		// Epoch milliseconds are UTC, so the default Java time zone does not affect the value
		// sent.
		String sCmd = "date epoch -u -m " + String.valueOf(nTimeMillisSinceEpoch);

		if (NativeAccess.sendMessage(sCmd) != 0)
		{
			Trace.traceError(this,"Error setting date/time field");
			bResult = false;
		}

		return bResult;
	}

 	/**
	 * This method finds what the native timezone and daylight savings
	 * is and sets the java object.
	 *
	 * @param sTimeZone the model value of timezone
	 * @return true if everything went okay
	 */
	protected final boolean handleTimeZoneChange(String sTimeZone)
	{
		boolean bResult = true;

		// The model encodes IDs as follows: a single '_' stands for '/', and "__" stands for a
		// literal '_'. So "Region_Some__City" becomes "Region/Some_City".
		String sTimeZoneID = "";

 		String sDaylightSavings = getConfigVar("daylightsavingstime");

 		// convert the timezone ID: "__" becomes '_', a single '_' becomes '/'
 		for (int index=0; index<sTimeZone.length(); index++)
 		{
 			if (sTimeZone.charAt(index) == '_')
 			{
 				if (sTimeZone.charAt(index+1) == '_')
 				{
 					sTimeZoneID += '_';
 					++index;
 				}
 				else
 				{
 					sTimeZoneID += '/';
 				}
 			}
 			else
 			{
 				sTimeZoneID += sTimeZone.charAt(index);
 			}
 		}

		// Java returns GMT for an ID it does not recognise.
		TimeZone tzTimeZone = TimeZone.getTimeZone(sTimeZoneID);

		// With daylight saving time turned off, the zone is replaced by a fixed zone that keeps
		// the raw offset but carries the ID "GMT".
		if (tzTimeZone.useDaylightTime() == true && !isTrue(sDaylightSavings))
		{
			// system says this tn uses daylight savings time, but daylight savings
			//  has been turned off, so create a time zone without daylight savings time.
			tzTimeZone = new SimpleTimeZone(tzTimeZone.getRawOffset(), "GMT");
		}

		Trace.traceInfo("Time zone: " + sTimeZone + ", ID: " + sTimeZoneID + ", tzTimeZone " + tzTimeZone);

		// This sets the JVM-wide default, so every later default-zone Calendar or Date in the
		// process is affected.
		TimeZone.setDefault(tzTimeZone);

		// update timezone and GMTd difference
		String sGMTDiff = this.getConfigVar("gmttimedifference");
		this.getManager().postVarChangedMsg("gmttimedifference", sGMTDiff);

		return bResult;
	}

	/**
	 * Clamps the day to the month's length and republishes the day choices "1".."max". Returns
	 * true only when a clamp was needed and the native set succeeded.
	 */
	protected final boolean fixupDays(Calendar calNow, int nMonth, int nYear)
	{
			boolean bSetDay = false;

        	// Check for MAX days first
        	int nMaxDaysInMonth = BigBadMama.getMaxDay(nMonth, nYear);
        	int nCurDay = calNow.get(Calendar.DAY_OF_MONTH);

			if (nCurDay > nMaxDaysInMonth)
                bSetDay = handleDateTimeChange(Calendar.DAY_OF_MONTH, nMaxDaysInMonth);

        	PVector vecDays = new PVector(31);

            // Update day choices
            for (int i=1; i<=nMaxDaysInMonth; i++)
            {
                vecDays.add(String.valueOf(i));
            }

            // Upload changes
        	if (!ConfigurationChoice.saveChoices("day", vecDays))
            {
            }

            return bSetDay;
        }


	/**
	* Process grouping operation being entered
	*
	* @param sGroupName				Name of var group that is entering into a block
	* @param objUI					User feedback interface to run thru
	*
	* @return true if successful else false
	*/
	public boolean onGroupEntering(String sGroupName, IConfigUserFeedback objUI)
	{
		boolean bResult = true;

		// turn on reboot grouping. this prevents reboots during the
		//  group operation. each set in time results in a reboot and
		//  this would make the telephone walk too slowly if the system date and time
		//  were set manually
		objUI.groupReboots(true);

		// The time server mode is backed up here so onGroupLeaving can restore it.
		Configuration.backupVar("timeserver");

		return bResult;
	}

	/**
	* Process grouping operation being leaving
	*
	* @param sGroupName				Name of var group that is leaving the block
	* @param objUI					User feedback interface to run thru
	*
	* @return true if successful else false
	*/
	public boolean onGroupLeaving(String sGroupName, IConfigUserFeedback objUI)
	{
		boolean bResult = true;

		// A leading 'M' marks Manual mode. Without a server URL, the backed-up mode is restored,
		// and a backed-up Manual becomes "Auto", so the group never ends in Manual with no URL.
		char chFirst = (this.getConfigVar("timeserver").charAt(0));
		if (chFirst == 'M')
		{
			String sServerURL = this.getConfigVar("timeserverurl");
			if (sServerURL.length() <= 0)
			{	// We are in Manual mode and there is no URL so we keep old value
				String sOldValue = Configuration.getBackupValue("timeserver");
				// make sure the old value isn't M, if it is set it to Auto, so it should
				//  set the time and date accordingly
				if (sOldValue.charAt(0) == 'M')
					sOldValue = "Auto";

				setConfigVar("timeserver", sOldValue, true, objUI);
			}
		}

		// turn off reboot grouping. the time has been reset
		//  and we want to operate normally
		objUI.groupReboots(false);

		return bResult;
	}
}
