package rallavex.gms;

import java.util.Calendar;
import java.util.StringTokenizer;

import rallavex.constants.Constant;
import rallavex.message.Message;
import rallavex.message.MessageConstants;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.BigBadMama;
import rallavex.util.PCalendar;
import rallavex.util.PVector;

/**
 * Schedule Info contains a single message object, information regarding
 * when and how often it runs
 * 
 */
public class ScheduleInfo {

    private static final boolean DEBUG_OUTPUT = false;

    public static final int REPEAT_NO = 0;
    public static final int REPEAT_DAY = 1;
    public static final int REPEAT_WEEK = 2;
    public static final int REPEAT_MONTH = 3;
    public static final int REPEAT_YEAR = 4;
    public static final int REPEAT_HOUR = 5;
    public static final int REPEAT_10MIN = 6;
    
    /** String array containing a text verison of the constants above. */
    public static final String REPEATSTRING[] = { "never", "daily", "weekly",
            "monthly", "yearly", "hourly", "10min" };

    /** String name for the entry. */
    private String m_name;

    /** Message to execute at the time trigger. */
    private Message m_message;

    /** Time trigger at which to execute. */
    private Calendar m_timeTrigger;

    /** How often the entry repeats, one of the REPEAT_ constants. */
    private int m_repeat;

    /** Number of times that the event script has run. */
    private int m_count;

    /** Duration of the event. */
    private int m_duration;

    public ScheduleInfo(String name, Message msg, Calendar timeTrigger,
            int repeat, int duration) {
        m_repeat = 0;
        m_count = 0;
        m_duration = 0;
        m_name = name;
        m_message = msg;
        m_duration = duration;
        // The trigger is cloned because updateForRepeat moves it in place, so the caller's
        // Calendar is never shifted by this entry.
        m_timeTrigger = (Calendar) timeTrigger.clone();
        // Repeat is clamped into 0..6, so -1 becomes REPEAT_NO and 9 becomes REPEAT_10MIN.
        // REPEATSTRING can then be indexed without a range check.
        m_repeat = Math.max(0, repeat); // min
        m_repeat = Math.min(REPEATSTRING.length - 1, m_repeat); // max
        // A null or empty name is replaced by the repeat word, a space and the formatted trigger
        // time.
        if (m_name == null || m_name.length() == 0) {
            m_name = new StringBuffer().append(REPEATSTRING[m_repeat]).append(
                    " ").append(PCalendar.getFormatString(m_timeTrigger))
                    .toString();
        }
    }

    public static final int repeatToInt(String value) {
        int rc = Constant.get(REPEATSTRING, value);
        // A negative lookup result becomes 0, so an unknown repeat word reads as "never".
        rc = Math.max(0, rc);
        return rc;
    }

    /**
     * Checks if the event is <= 30sec from triggering
     * 
     * @param current
     * @return true if we shoud run this executed
     */
    public boolean trigger(Calendar current) {
        long currentMillis = current.getTime().getTime();
        long infoMills = m_timeTrigger.getTime().getTime();
        // A positive diff means the trigger is still ahead. Any past trigger fires, as does one up
        // to 30 s ahead: 15000 ms ahead fires, 60000 ms ahead does not.
        long diff = infoMills - currentMillis;
        boolean rc = false;
        // a single trigger time has passed
        if (diff > 30000L) {
        } else {
            rc = true;
        }
        return rc;
    }

    // Access Functions //

    public String getName() {
        return m_name;
    }

    public Message getMessage() {
        return m_message;
    }

    public Calendar getTimeTrigger() {
        return m_timeTrigger;
    }

    public int getRepeat() {
        return m_repeat;
    }

    public int getCount() {
        return m_count;
    }

    public int getDuration() {
        return m_duration;
    }

    // Actions //

    /**
     * Posts the message and increments the count
     * 
     * @return true if this has more action to preform
     */
    protected boolean preformAction() {
        // The count is raised before posting. The return value tells the caller whether to keep
        // the entry. A dial request hands the call its duration (minutes) as the payload.
        m_count++;
        if (m_message.isMatch(10, 45))
            m_message.setPayload(new Integer(m_duration));
        MessageRegistrar.getInstance().post(m_message);
        return updateForRepeat();
    }

    /**
     * Adds the appropriate time for how often the message is to run.
     * 
     * @return true if another action is needed
     */
    protected boolean updateForRepeat() {
        boolean rc = true;

        // add time based on
        switch (m_repeat) {
        case REPEAT_NO:
            rc = false;
            break;
        case REPEAT_DAY:
            // This adds one calendar date, keeping the wall-clock time. Weekly works the same way
            // with seven dates.
            m_timeTrigger.add(Calendar.DATE, 1);
            break;
        case REPEAT_WEEK:
            m_timeTrigger.add(Calendar.DATE, 7);
            break;
        case REPEAT_MONTH:
            // Calendar.add clamps the day of month, so the 31st moves to the last day of a shorter
            // month.
            m_timeTrigger.add(Calendar.MONTH, 1);
            break;
        case REPEAT_YEAR:
            m_timeTrigger.add(Calendar.YEAR, 1);
            break;
        case REPEAT_HOUR:
            m_timeTrigger.add(Calendar.HOUR, 1);
            break;
        case REPEAT_10MIN:
            m_timeTrigger.add(Calendar.MINUTE, 10);
            break;
        // This is not reached for clamped repeat values but still ends the entry.
        default:
            rc = false;
            break;
        }

        return rc;
    }

    /**
     * Updates the timeTrigger based on the repeat value until it is in the
     * future if the Schedule entry should not be deleted.
     * 
     * @return false if information is bad
     */
    public boolean makeValid() {
        Calendar current = PCalendar.getCalendar();
        boolean rc = true;
        int count = 0;

        // The loop stops after 100 steps. That is about 16 h 40 min for 10-minute entries or 100 h
        // for hourly ones, so an entry more out of date than that returns false.
        while (rc && current.after(m_timeTrigger) && count < 100) {
            rc = updateForRepeat();
            count++;
        }

        // validate the new time
        if (rc == true) {
            // A non-repeating past entry is already false here. A future entry skips the loop and
            // must still lie strictly after now.
            rc = current.before(m_timeTrigger);
        }

        return rc;
    }

    final String getTimeString() {
        return getTimeString(m_timeTrigger);
    }

    final String getTimeString(Calendar cal) {
        String rc = new String();
        // MONTH is zero-based and HOUR runs 0..11, so the result reads "month day year hour minute
        // AM|PM" with January as 0.
        rc = new StringBuffer().append(rc).append(cal.get(Calendar.MONTH))
                .append(" ").append(cal.get(Calendar.DATE)).append(" ")
                .append(cal.get(Calendar.YEAR)).toString();
        rc = new StringBuffer().append(rc).append(" ").append(
                cal.get(Calendar.HOUR)).append(" ").append(
                cal.get(Calendar.MINUTE)).append(" ").toString();
        rc = new StringBuffer().append(rc).append(
                (cal.get(Calendar.AM_PM) == Calendar.PM) ? "PM" : "AM")
                .toString();
        return rc;
    }

    final String getDisplayDateString(Calendar cal) {
        return PCalendar.getCalenderDate(cal, 1);
    }

    final String getDisplayTimeString(Calendar cal) {
        return PCalendar.getCalenderTime(cal, 1);
    }

    public String toStringFile() {
        String[] msgParam = null;
        msgParam = m_message.getParameters();
        // The fields are name, repeat word, formatted time, duration, category, identifier, then
        // the parameters. The name must not contain '~', which separates the fields.
        String rc = new StringBuffer().append(m_name).append("~").toString();
        rc = new StringBuffer().append(rc).append(REPEATSTRING[m_repeat])
                .append("~").toString();
        rc = new StringBuffer().append(rc).append(
                PCalendar.getFormatString(m_timeTrigger)).append("~")
                .toString();
        rc = new StringBuffer().append(rc).append(m_duration).append("~")
                .toString();
        rc = new StringBuffer().append(rc).append(
                MessageConstants.getCategoryString(m_message.getCategory()))
                .append("~").toString();
        rc = new StringBuffer().append(rc).append(
                MessageConstants.getIdentifierString(m_message.getIdentifier()))
                .append("~").toString();

        // handle the parameters
        if (msgParam != null && msgParam.length > 0) {
            rc = new StringBuffer().append(rc).append(msgParam[0]).toString();
            for (int i = 1; i < msgParam.length; i++)
                rc = new StringBuffer().append(rc).append("~").append(msgParam[i]).toString();
        } else {
            // With no parameters a "~" is written instead of a parameter.
            rc = new StringBuffer().append(rc).append("~").toString();
        }

        return rc;
    }

    // --------------------------------------------------//
    // Scheduler display to contort into vector for GUI //
    // --------------------------------------------------//

    public String[] toStringArray() {
        String[] msgParam = m_message.getParameters();
        String[] rc = new String[6];
        rc[0] = BigBadMama.nullCheck(m_name);
        rc[1] = BigBadMama.nullCheck(REPEATSTRING[m_repeat]);
        rc[2] = BigBadMama.nullCheck(getDisplayDateString(m_timeTrigger));
        rc[3] = BigBadMama.nullCheck(getDisplayTimeString(m_timeTrigger));
        // The message must have at least one parameter.
        rc[4] = BigBadMama.nullCheck(msgParam[0]);
        rc[5] = String.valueOf(m_duration);

        return rc;
    }

    /**
     * Determines if this event contains the same information as another event.
     * 
     * @param obj
     *            The event to be compared against.
     * @return True if the two events are equal, false if they are not.
     */
    public boolean isEqual(ScheduleInfo obj) {
        boolean equal = true;
        // Only the six display columns are compared, so the run count and the message's category
        // and identifier are ignored.
        String InfoA[] = this.toStringArray();
        String InfoB[] = obj.toStringArray();

        for (int index = 0; index < InfoA.length; index++) {
            if (InfoA[index].equals(InfoB[index]) == false) {
                equal = false;
            }
        }
        return equal;
    }

    public String toString() {
        return toStringFile();
    }

    public static final ScheduleInfo fromStringFile(String rawData) {
        ScheduleInfo rc = null;
        String stringToken = null;
        PVector vector = new PVector();
        try {
            // StringTokenizer drops empty fields, so "a~~b" yields two tokens and the later
            // indexes shift.
            StringTokenizer tokens = new StringTokenizer(rawData, "~");
            while (tokens.hasMoreTokens()) {
                stringToken = tokens.nextToken();
                vector.add(stringToken);
            }
        } catch (Exception e) {
        }

        // At least nine tokens are needed. Token 5 (the identifier) tells a dial request from a
        // directory dial entry; token 4 (the category) is skipped on reading.
        if (vector != null && vector.size() > 8) {
            String name = vector.toString(0);
            String repeat = vector.toString(1);
            Calendar trigger = PCalendar.getCalendar(vector.toString(2));
            int duration = rallavex.util.Math.atoi(vector.toString(3));

            // handle the message
            String msgText = "";
            Message msg = null;
            if (MessageConstants.getIdentifier(vector.toString(5)) == 45) {
                // a dial request: speed, call type and number(s), one parameter a token
                String[] msgData = new String[vector.size() - 6];
                for (int i = 0; i < msgData.length; i++)
                    msgData[i] = vector.toString(6 + i);
                msg = MessageFactory.getInstance().getMessage(10, 45, msgData);
            } else if (vector.size() > 9) {
                // A dial entry needs tokens 6..9, so such a line with exactly nine tokens gives no
                // entry. Each token is rejoined with a trailing '~' into one parameter, and tokens
                // past index 10 are dropped.
                msgText = new StringBuffer().append(vector.toString(6)).append(
                        "~").append(vector.toString(7)).append("~").append(
                        vector.toString(8)).append("~").append(
                        vector.toString(9)).append("~").toString();

                if (vector.size() > 10) {
                    msgText = new StringBuffer().append(msgText).append(
                            vector.toString(10)).append("~").toString();
                }
                String[] msgData = { msgText };
                msg = MessageFactory.getInstance().getMessage(7, 35, msgData);
            }

            if (msg != null && name != null && repeat != null) {
                rc = new ScheduleInfo(name, msg, trigger, repeatToInt(repeat),
                        duration);

                // validate the time
                if (rc != null && !rc.makeValid()) {
                    rc = null;
                }
            }
        }
        return rc;
    }

    public static final void test() {
        Message msgA = MessageFactory.getInstance().getMessage(8, 39,
                new String[] { "near", "camera" });
        Calendar calA = PCalendar.getCalendar();
        calA.add(Calendar.HOUR, 1);
        // This builds a daily entry due in one hour and passes it through one write and read.
        ScheduleInfo A = new ScheduleInfo("Monday Meeting", msgA, calA, 1, 10);
        fromStringFile(A.toStringFile());
    }
}
