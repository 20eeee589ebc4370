/*
 * Turns scheduler entries into display strings and matches task fields entered by the user against
 * the tasks Scheduler already holds. getRawSchedulerViewData and getFormattedSchedulerViewData
 * form two steps: ScheduleInfo objects become string arrays, then each array becomes one line.
 * removeScheduledTask rebuilds each scheduled task as an eleven-field list via
 * getScheduledTaskInfo and compares it field by field with the caller's list, which must use the
 * same order. isAlreadyScheduled relies on ScheduleInfo.isEqual instead. getInstance hands out one
 * shared instance, though the constructor is public.
 */
package rallavex.screens.utility;

import java.util.Calendar;

import rallavex.gms.ScheduleInfo;
import rallavex.gms.Scheduler;
import rallavex.util.BigBadMama;
import rallavex.util.PCalendar;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;

/**
 *
 * this class formats data for SchedulerView and SchedulerListView
 *
 */
public class ScheduledDataFormatter {

    private static final boolean DEBUG_OUTPUT = false;
    /**
     * Created lazily by getInstance, whose synchronization keeps two threads from each creating
     * one.
     */
    private static ScheduledDataFormatter ms_instance = null;

    /**
     * Index 0 holds January, so a 1-based month number m maps to m_abbrMonths[m - 1].
     */
    private String[] m_abbrMonths = new String[12];

    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     *  Constructor
     */
    public ScheduledDataFormatter() {
    	setAbbrMonths();        
    }

    /**
     * Return ScheduledDataFormatter instance.
     * @return
     */
    public synchronized static ScheduledDataFormatter getInstance() {

        if (ms_instance == null) {
            ms_instance = new ScheduledDataFormatter();
        }
        return ms_instance;
    }

    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Set Abbreviated Month Strings
     */
    private void setAbbrMonths() {
        m_abbrMonths[0] = "Jan";
        m_abbrMonths[1] = "Feb";
        m_abbrMonths[2] = "Mar";
        m_abbrMonths[3] = "Apr";
        m_abbrMonths[4] = "May";
        m_abbrMonths[5] = "Jun";
        m_abbrMonths[6] = "Jul";
        m_abbrMonths[7] = "Aug";
        m_abbrMonths[8] = "Sep";
        m_abbrMonths[9] = "Oct";
        m_abbrMonths[10] = "Nov";
        m_abbrMonths[11] = "Dec";
    }

    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Parse raw data wrapped in ScheduleInfo object into array of Strings.
     * @param tempRawScheduleInfo
     * @return
     */
    public PVector getRawSchedulerViewData(PVector tempRawScheduleInfo) {

        PVector   rawData = new PVector();

        // Null or empty input yields null, not an empty vector, so callers must check for null.
        if ((tempRawScheduleInfo == null) || (tempRawScheduleInfo.size() == 0)) {
            return null;
        }

        ScheduleInfo info = null;
        for (int index = 0; index < tempRawScheduleInfo.size(); index++) {
            info = (ScheduleInfo) tempRawScheduleInfo.get(index);
            // Null entries and arrays with fewer than six fields are skipped, so the result may be
            // shorter than the input, or even empty.
            if (info != null) {
                String[] parsedInfo = info.toStringArray();
                if ((parsedInfo != null) && (parsedInfo.length >= 6)) {
                    rawData.addElement(parsedInfo);
                }
            }
        }
        return rawData;
    }

    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * Format raw data of type PVector into PVector already formatted for DisplayList
     * @param tempRawScheduleViewListData
     * @return
     */
    public PVector getFormattedSchedulerViewData(PVector tempRawScheduleViewListData) {

        PVector comboScheduleViewListData = new PVector();

        // Null or empty input yields null, as in getRawSchedulerViewData.
        if ((tempRawScheduleViewListData == null)
        || (tempRawScheduleViewListData.size() == 0)) {
            return null;
        }

        for (int index = 0; index < tempRawScheduleViewListData.size(); index++) {

            String[] rawEntryArray = (String[]) tempRawScheduleViewListData.get(index);

            // Arrays with fewer than six fields are skipped, matching the filter in
            // getRawSchedulerViewData.
            if ((rawEntryArray == null) || (rawEntryArray.length < 6)) {
                continue;
            }

            // Field order taken as: 0 site name, 1 repeat frequency, 2 date, 3 time, 4 site to
            // dial, 5 duration in minutes.
            String siteName = rawEntryArray[0];
            String repeatFrequency = rawEntryArray[1];
            String date = rawEntryArray[2];
            String time = rawEntryArray[3];
            String siteToDial = rawEntryArray[4];
            int duration = rallavex.util.Math.atoi(rawEntryArray[5]);

            //formatt the duration
            String callDuration = formatDuration(duration);

            // The line holds date, site name, time and duration, separated by single spaces, each
            // passed through BigBadMama.nullCheck with "---" as the fallback.
            String newFormattedEntry = "";
            newFormattedEntry += BigBadMama.nullCheck(date, "---", true) + " ";
            newFormattedEntry += BigBadMama.nullCheck(siteName, "---", true) + " ";
            newFormattedEntry += BigBadMama.nullCheck(time, "---", true) + " ";
            newFormattedEntry += BigBadMama.nullCheck(callDuration, "---", true);

            comboScheduleViewListData.addElement(newFormattedEntry);
        }

        return comboScheduleViewListData;
    }

    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * format the call duration duration String
     * @param duration
     * @return
     */
    public String formatDuration(int duration) {

        int dHour = 0;
        int dMinute = 0;
        String strDuration = "";

        // Example: 75 splits into 1 hour and 15 minutes, giving 1:15; 5 gives 0:05 and 600 gives
        // 10:00. Only the minutes are padded.
        if (duration >= 60)  {
            dHour = duration/60;
            dMinute = duration - (dHour * 60);
        } else {
            dMinute = duration;
        }

        if (dMinute < 10) {
            strDuration = String.valueOf(dHour) + ":" + '0' + String.valueOf(dMinute);
        } else {
            strDuration = String.valueOf(dHour) + ":" + String.valueOf(dMinute);
        }
        return strDuration;
    }

    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * This method is required to find the already scheduled task and if it matches with
     * the task passed by parameter, removes it.
     * @param scheduledTask
     */
    public void removeScheduledTask(PVector scheduledTask) {
        
    	// A null task is ignored.
    	if (scheduledTask == null) {
    		return;
    	}

        boolean    bIdentical = true;
        boolean    bCompare = true;
        String     scheduledStr = null;
        String     existingScheduledStr = null;
        PVector    existingScheduledTask = null;
        ScheduleInfo  scheduledInfo = null;

        // At most the first matching task is removed; with no scheduler list, nothing is removed.
        PVector rawSchedulerListData = Scheduler.getInstance().getSchedulerTask();

        if (rawSchedulerListData != null) {
        	// iterate through to see if the scheduledTask exists
            for (int i = 0; i < rawSchedulerListData.size(); i++) {
                bIdentical = true;
                scheduledInfo = (ScheduleInfo) rawSchedulerListData.get(i);
                if (scheduledInfo != null) {
                    //prepare the list from scheduledInfo
                    existingScheduledTask = getScheduledTaskInfo(scheduledInfo);
                    // Lists of different lengths never match. The caller's list must follow
                    // getScheduledTaskInfo's order: name, day, month abbreviation, year, hour,
                    // minute, AM/PM, duration hours, duration minutes, frequency, site.
                    if ((existingScheduledTask != null) && (existingScheduledTask.size() == scheduledTask.size())) {
                        //now compare each string
                        //if any is not identical get out of the compare loop
                        //otherwise  remove it
                        for (int j = 0; j < existingScheduledTask.size(); j++) {
                            // bCompare set to false leaves the current field out of the
                            // comparison, while bIdentical records whether every field so far has
                            // matched.
                            bCompare = true;
                            scheduledStr = (String) scheduledTask.get(j);
                            existingScheduledStr = (String) existingScheduledTask.get(j);
                            // Trim leading and trailing whitespace, if any.
                            if (scheduledStr.length() > 0) {
                            	scheduledStr = scheduledStr.trim();
                            }
                            if (existingScheduledStr.length() > 0) {
                            	existingScheduledStr = existingScheduledStr.trim();
                            }

                            switch (j) {
                            // Each hour is converted using the AM/PM value from its own list,
                            // field 6, so both sides are compared in the same form; example: "3"
                            // with "PM" becomes "15".
                            case 4: // Hour
                            	// Convert both 12 hr format hours to 24 hr format
                            	// before comparing
                            	scheduledStr = convert12HourFormatTo24Hour(scheduledStr, (String)scheduledTask.get(6));
                            	existingScheduledStr = convert12HourFormatTo24Hour(existingScheduledStr, (String)existingScheduledTask.get(6));
                            	break;
                            case 6: // For AM/PM
                            	// If only one side has an AM/PM value, the field is left out of
                            	// the comparison, so a task entered without it can still match one
                            	// that has it.
                            	if ((existingScheduledStr.length() == 0) && (scheduledStr.length() > 0)) {
                            		bCompare = false;
                            	} else if ((existingScheduledStr.length() > 0) && (scheduledStr.length() == 0)) {
                            		bCompare = false;
                            	}
                            	break;
                            }

                            // This is to handle where piece of string like date, min, hours
                            // might contain zero before the actual value.
                            //For e.g 05/14/2004 10:00PM
                            //day month year could have zero in front if value is below 10
                            //so here we try to making day and month to equal
                            if (scheduledStr.length() > 1 && scheduledStr.charAt(0) == '0') {
                            	// Only one leading zero is dropped, so "05" becomes "5" and "00"
                            	// becomes "0", while a lone "0" stays. This also lets a padded
                            	// duration minute such as "05" match the unpadded value from
                            	// getScheduledTaskInfo.
                            	scheduledStr = scheduledStr.substring(1, scheduledStr.length());
                            }
                            if (existingScheduledStr.length() > 1 && existingScheduledStr.charAt(0) == '0') {
                            	existingScheduledStr = existingScheduledStr.substring(1, existingScheduledStr.length());
                            }
                            Trace.traceDebug(this, "removeScheduledTask():scheduledStr = " + scheduledStr + " existingScheduledStr = " + existingScheduledStr);
                            if (bCompare && !existingScheduledStr.equals(scheduledStr)) {
                                bIdentical = false;
                                break;
                            }
                        }

                        // Every field matched, so this task is removed from Scheduler and the
                        // search stops.
                        if (bIdentical) {
                            //remove the scheduledInfo from scheduledTask
                            Scheduler.getInstance().remove(scheduledInfo);
                            break;
                        }
                    }
                }
            }
        }
    }

    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * This method is required convert 12 hr format hour to 24 hr format
     * @param hour
     * @param ampm
     * @return hour in 24 hr format
     */
    private String convert12HourFormatTo24Hour(String hour, String ampm) {
    	
    	String rtrnString = null;
    	// A null or empty hour gives null; with no AM/PM, or any value other than PM, the hour
    	// comes back as given.
    	if (hour != null && hour.length() > 0) {
    		if (ampm != null && ampm.length() > 0) {
    			if (ampm.equalsIgnoreCase("PM")) {
    				// Integer.valueOf throws NumberFormatException for hour text that is not a
    				// number; a PM hour gains 12, so 3 becomes 15.
    				int iHour = (Integer.valueOf(hour)).intValue();
    				iHour += 12;
    				hour = String.valueOf(iHour);
    			}
    		}
    		rtrnString = hour;
    	}
    	return rtrnString;
    }
    
    //
    ///////////////////////////////////////////////////////////////////////////
    /**
     * This method is required to prepare the already scheduled task list
     * given ScheduleInfo
     * @param scheduledInfo
     */
    private PVector getScheduledTaskInfo(ScheduleInfo scheduledInfo) {

        PVector    rtrnVector = null;

        // A null info returns null, which removeScheduledTask treats as no match.
        if (scheduledInfo != null) {
        	
        	 String strDate = "";
        	 String strMonth = "";
        	 String strYear = "";
        	 String strHour = "";
        	 String strMinute = "";
        	 String strDurationHour = "";
        	 String strDurationMinute = "";
        	 String strAmPm = "";
        	 String strDateTime = "";
        	 String strFrequency = "";
        	
        	//Date format example , 5/30/24 12:38 pm
        	strDateTime = PCalendar.getFormatString(scheduledInfo.getTimeTrigger());

            // Prepare the date information
            if (strDateTime != null && strDateTime.length() > 0) {
            	// Fields stay empty strings when the formatted time is missing or does not split
            	// as expected. Splitting on "/" gives month, day and a remainder holding year,
            	// time and AM/PM; with the example above, month token 5 becomes m_abbrMonths[4],
            	// "May", and the day is 30.
            	String strDateMonthYear[] = BigBadMama.getTokens(strDateTime, "/");
            	if (strDateMonthYear != null && strDateMonthYear.length > 2) {
            		strMonth = strDateMonthYear[0].trim();
            		int month = (Integer.valueOf(strMonth)).intValue();
            		strMonth = m_abbrMonths[month - 1];
            		strDate = strDateMonthYear[1].trim();
            		strYear = strDateMonthYear[2];
            		// The remainder splits on spaces into the two-digit year, hour:minute and, if
            		// present, AM/PM.
            		String strYearTime[] = BigBadMama.getTokens(strYear, " ");
            		if (strYearTime != null && strYearTime.length > 1) {
            			strYear = strYearTime[0].trim();
                  	   Calendar  cal = PCalendar.getCalendar();
                  	   int year = cal.get(Calendar.YEAR);
                  	   // The first two digits of the current calendar year are put in front,
                  	   // turning a two-digit year into four digits.
                  	   strYear = String.valueOf(year).substring(0,2) + strYear;
            			String strHourMinute[] = BigBadMama.getTokens(strYearTime[1], ":");
            			if (strHourMinute != null && strHourMinute.length > 1) {
            				strHour = strHourMinute[0].trim();
            				strMinute = strHourMinute[1].trim();
            				if (strYearTime.length > 2) {
            					strAmPm = strYearTime[2].trim();
            				}
            			}
            		}
            	}
            }

            // Prepare the duration
            int dHour = 0;
            int dMinute = 0;
            // Minutes are split as in formatDuration, so 90 gives "1" and "30", but the minutes
            // are not zero-padded here.
            int duration = scheduledInfo.getDuration();
            if (duration >= 60)  {
                dHour = duration/60;
                dMinute = duration - (dHour * 60);
            } else {
                dMinute = duration;
            }
            
            strDurationHour = String.valueOf(dHour);
            strDurationMinute = String.valueOf(dMinute);

            // getRepeat is used directly as an index into ScheduleInfo.REPEATSTRING.
            strFrequency = ScheduleInfo.REPEATSTRING[scheduledInfo.getRepeat()];

            String[] msgParam = scheduledInfo.getMessage().getParameters();

            // Prepare element to compare the already scheduled task
            rtrnVector = new PVector();
            rtrnVector.add(scheduledInfo.getName());
            rtrnVector.add(strDate); //date
            rtrnVector.add(strMonth);
            rtrnVector.add(strYear);
            rtrnVector.add(strHour); //hour
            rtrnVector.add(strMinute); //minute
            rtrnVector.add(strAmPm);
            rtrnVector.add(strDurationHour); //duration hour
            rtrnVector.add(strDurationMinute); //duration minute
            rtrnVector.add(strFrequency);

            // The site to dial is the first message parameter, or "---" when there are none.
            if (msgParam != null) {
               if (msgParam.length > 0) {
                  // Site name to dial now
                  rtrnVector.add(msgParam[0]);
               } else {
               	rtrnVector.add("---");
               }
            } else {
            	rtrnVector.add("---");
            }
        }
        return rtrnVector;
    }
    
    /**
     * Check if passed in taskObj is already scheduled task
     * @param taskObj
     * @return
     */
    public boolean isAlreadyScheduled(ScheduleInfo taskObj) {
    	
    	boolean bExists = false;
    	
		// A null task is never reported as scheduled.
		if (taskObj == null) {
			return bExists;
		}    	
    	ScheduleInfo    scheduledInfo = null;
        PVector rawSchedulerListData = Scheduler.getInstance().getSchedulerTask();
    	
		// Equality is left to ScheduleInfo.isEqual, and the loop stops at the first match.
		for (int i = 0; i < rawSchedulerListData.size(); i++) {
			scheduledInfo = (ScheduleInfo) rawSchedulerListData.get(i);
			if (scheduledInfo.isEqual(taskObj)) {
				bExists = true;
				break;
			}
		}
		return bExists;
    }
}
