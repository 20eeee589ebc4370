package rallavex.screens;

import java.util.Calendar;
import java.util.GregorianCalendar;

import rallavex.configuration.ConfigurationManager;

/**
 * Counts work days to the next entry of TARGET_DATES. TARGET_DATES and TARGET_STRINGS are parallel
 * arrays and must be kept in ascending order, because getFirstDeadlineIndex stops at the first
 * date not yet past.
 */
public final class DateCountdown
{

  /*************************************************************************
 * Holidays skipped when counting work days, and the target dates
 *
 **/

    static final Calendar[] HOLIDAYS =
    {
        new GregorianCalendar(2002, Calendar.DECEMBER, 23),
        new GregorianCalendar(2002, Calendar.DECEMBER, 24),
        new GregorianCalendar(2002, Calendar.DECEMBER, 25),
        new GregorianCalendar(2002, Calendar.DECEMBER, 26),
        new GregorianCalendar(2002, Calendar.DECEMBER, 27),
        new GregorianCalendar(2002, Calendar.DECEMBER, 30),
        new GregorianCalendar(2002, Calendar.DECEMBER, 31),
        new GregorianCalendar(2003, Calendar.JANUARY,   1),
    };

    /**
     * While this is empty, getFirstDeadlineIndex returns -1, so isDateCountdownEnabled is false
     * and getFirstDeadlineString returns "".
     */
    static final Calendar[] TARGET_DATES =
    {
    };

    static final String[] TARGET_STRINGS =
    {
    };

    private static boolean ms_dateCountdownInitialized = false;
    private static boolean ms_dateCountdownEnabled = false;

    Calendar m_targetDate; // The date we count down to

    //
    //  Constructor

    public DateCountdown( Calendar targetDate )
    {
        // To get the right information, we need to make sure we set date
        // of the object to something in the future.
        Calendar today = Calendar.getInstance();
        // A past target is clamped to now, so both counts come out as 0 rather than negative.
        if ( targetDate.before( today) )
        {
            m_targetDate = today;
        }
        else
        {
            m_targetDate = targetDate;
        }
    }

    //
    // returns the number of work days (in the future) until the target date
    //
    public int businessDaysLeft()
    {
        // start with tomorrow
        Calendar day = Calendar.getInstance();
        // Neither today nor the target day is counted, and times of day are compared. E.g. target
        // Friday 00:00 and now Monday 10:00: Tuesday, Wednesday and Thursday are counted, giving
        // 3.
        day.add(Calendar.DAY_OF_MONTH, 1);
        // start counter at zero
        int daysLeft = 0;
        // loop over days until the target day
        while ( day.before(m_targetDate) )
        {
            // check for holidays
            boolean bIsHoliday = false;
            for (int holidayNum = 0; holidayNum < HOLIDAYS.length; holidayNum++)
            {
                // Holidays match on year, month and day only, ignoring time of day.
                if ( (!bIsHoliday) &&
                     (day.get(Calendar.YEAR) == HOLIDAYS[holidayNum].get(Calendar.YEAR))
                     && (day.get(Calendar.MONTH) == HOLIDAYS[holidayNum].get(Calendar.MONTH)) && (day.get(Calendar.DAY_OF_MONTH) == HOLIDAYS[holidayNum].get(Calendar.DAY_OF_MONTH)) )
                {
                    bIsHoliday = true;
                }
            }
            // get day of week
            int dayOfWeek = day.get(Calendar.DAY_OF_WEEK);
            // if it not weekend, and isn't a holiday, count it
            if ( (!bIsHoliday) && (dayOfWeek != Calendar.SATURDAY) && (dayOfWeek != Calendar.SUNDAY) )
            {
                daysLeft++;
            }
            // go to next day
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        // return answer
        return daysLeft;
    }

    //
    // method returns the total number of days (in the future) until the target date
    //
    public int totalDaysLeft()
    {
        Calendar today = Calendar.getInstance();
        // Integer division truncates, e.g. 36 hours left gives 1.
        long diffDays = ( m_targetDate.getTime().getTime() - today.getTime().getTime() ) / (24 * 60 * 60 * 1000);
        return (int)diffDays;
    }


    //
    // Check IP address to determine if we should count down
    //
    public static void init()
    {
        // Both config values must be non-null here. The countdown is enabled only for an address
        // starting with one of these prefixes and a showdeadline value other than exactly "False".
        boolean validIPAddress = false;
        // get the IP address
        String ipaddress = ConfigurationManager.getInstance().getConfigVar("ipaddress");
        // check address range
        if ( ipaddress.startsWith("203.0.113.10") ||
             ipaddress.startsWith("203.0.113.11") ||
             ipaddress.startsWith("203.0.113.12") ||
             ipaddress.startsWith("203.0.113.13") )
        {
            // it is a valid internal IP address
            validIPAddress = true;
        }
        // check config_var
        String showDeadlineStr = ConfigurationManager.getInstance().getConfigVar("showdeadline");
        // set boolean
        if ( (validIPAddress) && (!showDeadlineStr.equals("False")) )
        {
            ms_dateCountdownEnabled = true;
        }
        else
        {
            ms_dateCountdownEnabled = false;
        }
        // done
        ms_dateCountdownInitialized = true;
    }

    //
    // is date countdown enabled?
    //
    public static boolean isDateCountdownEnabled()
    {
        if ( !ms_dateCountdownInitialized )
        {
            // Initialised lazily on the first query.
            init();
        }
        return ( ms_dateCountdownEnabled && (getFirstDeadlineIndex() != -1) );
    }

    //
    // enable/disable date countdown
    //
    public static void enableDateCountdown( boolean enable)
    {
            // Sets the flag without marking it initialised, so an init run on a later first query
            // recomputes it from the address and config.
            ms_dateCountdownEnabled = enable;
            if ( enable )
            {
                ConfigurationManager.getInstance().setConfigVar("showdeadline", "True", false);
            }
            else
            {
                ConfigurationManager.getInstance().setConfigVar("showdeadline", "False", false);
            }

    }

    //
    // return the index of the first upcoming deadline
    //
    private static int getFirstDeadlineIndex()
    {
        Calendar today = Calendar.getInstance();
        int index = 0;
        while ( (index < TARGET_DATES.length) && (TARGET_DATES[index].before(today)) )
        {
            index++;
        }
        if ( index >= TARGET_DATES.length )
        {
            return -1;
        }
        else
        {
            return index;
        }
    }

    //
    // return the first countdown string
    //
    public static String getFirstDeadlineString()
    {
        int deadlineIndex = getFirstDeadlineIndex();
        String text = "";

        if ( deadlineIndex >= 0 )
        {
            // create date countdown
            DateCountdown targetDate = new DateCountdown( TARGET_DATES[deadlineIndex] );
            int daysLeft = targetDate.businessDaysLeft();
            text = daysLeft + " work days until " + TARGET_STRINGS[deadlineIndex];
        }
        return text;
    }

    //
    // return the next deadline
    //
    public static String getSecondDeadlineString()
    {
        int deadlineIndex = getFirstDeadlineIndex();
        deadlineIndex++;
        String text = null;

        // Returns null when no entry follows the first.
        if ( (deadlineIndex >= 0) && (deadlineIndex < TARGET_DATES.length) )
        {
            // create date countdown
            DateCountdown targetDate = new DateCountdown( TARGET_DATES[deadlineIndex] );
            int daysLeft = targetDate.businessDaysLeft();
            // When the next date has 0 work days left, the first deadline's text is shown instead.
            if ( daysLeft == 0 )
            {
                // if this is the last countdown day, display first deadline
                text = getFirstDeadlineString();
            }
            else
            {
                text = daysLeft + " work days until " + TARGET_STRINGS[deadlineIndex];
            }
        }
        return text;
    }
}// end public final class DateCountdown
