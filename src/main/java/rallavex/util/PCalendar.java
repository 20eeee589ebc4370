package rallavex.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import rallavex.constants.SystemSetting;

/**
 * The system's clock and its text forms. Style 0 is the fixed numeric form used in logs; style 1
 * follows the user's date order (SystemSetting.getDateFormat) and 12/24-hour setting.
 */
public class PCalendar
{
	/** The form schedules are stored in, e.g. "5/30/24 12:38 pm". */
	private static final String STORE_FORMAT = "M/d/yy h:mm a";

	public static Calendar getCalendar()
	{
		return Calendar.getInstance();
	}

	/**
	 * The time in the stored form ("5/30/24 12:38 pm"); now when the text can't be read.
	 */
	public static Calendar getCalendar(String strStored)
	{
		Calendar cal = getCalendar();
		try
		{
			cal.setTime(new SimpleDateFormat(STORE_FORMAT, Locale.ENGLISH).parse(strStored));
		}
		catch (ParseException e)
		{
		}
		catch (NullPointerException e)
		{
		}
		return cal;
	}

	public static String getFormatString(Calendar cal)
	{
		return new SimpleDateFormat(STORE_FORMAT, Locale.ENGLISH).format(cal.getTime()).toLowerCase();
	}

	private static String format(String strPattern, Calendar cal)
	{
		return new SimpleDateFormat(strPattern, Locale.ENGLISH).format(cal.getTime());
	}

	public static String getCalenderDate(Calendar cal, int nStyle)
	{
		if (nStyle == 0) return format("yyyy-MM-dd", cal);
		switch (SystemSetting.getDateFormat())
		{
			case 201:
				return format("dd/MM/yyyy", cal);
			case 202:
				return format("yyyy/MM/dd", cal);
			default:
				return format("MM/dd/yyyy", cal);
		}
	}

	public static String getCalenderTime(Calendar cal, int nStyle)
	{
		if (nStyle == 0) return format("HH:mm:ss", cal);
		return format(SystemSetting.is24HourFormatSelected() ? "HH:mm" : "h:mm a", cal);
	}

	public static String getCalenderTime(Calendar cal)
	{
		return getCalenderTime(cal, 1);
	}

	public static String getCalenderTime()
	{
		return getCalenderTime(getCalendar());
	}

	/**
	 * Today's date and the time, as the home screen shows them.
	 */
	public static String getCalendarString()
	{
		Calendar cal = getCalendar();
		return getCalenderDate(cal, 1) + " " + getCalenderTime(cal, 1);
	}

	/**
	 * True from hour nStart up to (not including) hour nStop; a span may pass midnight.
	 */
	public static boolean isBusinessHours(int nStart, int nStop)
	{
		int nHour = getCalendar().get(Calendar.HOUR_OF_DAY);
		return (nStart <= nStop) ? (nHour >= nStart && nHour < nStop) : (nHour >= nStart || nHour < nStop);
	}
}
