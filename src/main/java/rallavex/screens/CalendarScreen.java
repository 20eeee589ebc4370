package rallavex.screens;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Calendar;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.gms.ScheduleInfo;
import rallavex.gms.Scheduler;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.screens.utility.SchedulerEdit;
import rallavex.util.BigBadMama;
import rallavex.util.ITimerListener;
import rallavex.util.PCalendar;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;

/**
 ********************************************************************************************************
 * CalendarScreen
 * The CalendarScreen graphically displays the system calendar information
 ********************************************************************************************************
 * the screen is made of these logical parts
 *  - days of the week line - the labels named in DAY_LABELS
 *  - buttons with the numeric days - the buttons named in DATE_LABELS
 *  - days that don't belong to the displayed month are grayed out
 *  - scroll buttons - member variables
 * updateControls actually populates the UI
 ********************************************************************************************************
 *
 */
public final class CalendarScreen extends ContentPanel implements IMessageListener, ActionListener, ITimerListener {
    /**
     * Also serves as the marker for other-month cells when scheduled icons are placed.
     */
    private static final Color NOT_CURRENT_MONTH_COLOR = new Color(150, 150, 150);
    private static final boolean DEBUG_OUTPUT = false;
    
    private static final String CALENDAR_SCHEDULED_DATE_IMAGE = "calendar_Stored.png";
    
    //names of days
    private static final String[] DAY_LABELS = { "DayLabel1", "DayLabel2", "DayLabel3", "DayLabel4", "DayLabel5",
            "DayLabel6", "DayLabel7" };

    //names of date buttons
    private static final String[] DATE_LABELS = { "DateLabel1", "DateLabel2", "DateLabel3", "DateLabel4", "DateLabel5",
            "DateLabel6", "DateLabel7", "DateLabel8", "DateLabel9", "DateLabel10", "DateLabel11", "DateLabel12",
            "DateLabel13", "DateLabel14", "DateLabel15", "DateLabel16", "DateLabel17", "DateLabel18", "DateLabel19",
            "DateLabel20", "DateLabel21", "DateLabel22", "DateLabel23", "DateLabel24", "DateLabel25", "DateLabel26",
            "DateLabel27", "DateLabel28", "DateLabel29", "DateLabel30", "DateLabel31", "DateLabel32", "DateLabel33",
            "DateLabel34", "DateLabel35", "DateLabel36", "DateLabel37", "DateLabel38", "DateLabel39", "DateLabel40",
            "DateLabel41", "DateLabel42" };

    //define constant for decrement and increment months button names
    private static final String DECREMENT_MONTH = "DecrementMonthBtn";
    private static final String INCREMENT_MONTH = "IncrementMonthBtn";

    //define constants for screen labels
    private static final String YEAR_LABEL = "YearLabel";
    private static final String MONTH_LABEL = "MonthLabel";
    private static final String TODAY_IS_LABEL = "TodayIsLabel";

    //define constant for time as a label
    private static final String TIME_IS_LABEL = "TimeIs";

    //define constant for custom panel
    private static final String CUSTOM_CALENDAR_PANEL = "CustomCalendarPanel";
    private static final String CALENDAR_IMAGE = "calendarBG.png";

    //define general variables
    private static String ms_strTodaysDate = null;
    private static String[] ms_abbrvDayList = null;
    /**
     * -1 until setFrom is called; 2 is the date-choosing mode.
     */
    private static int ms_iSetFromWhichScreen = -1;
    
    private String[] ms_dayList = new String[7];
    private String[] m_monthLabels = new String[12];

    // buttons
    private PButton m_incrementMonthBtn = null; //main
    private PButton m_decrementMonthBtn = null;

    // labels
    private PLabel m_currentYearLabel = null; //main
    private PLabel m_currentMonthLabel = null; //main

    // calendar objects
    private Calendar m_calendar = null;

    //date variables
    private int m_todaysDate = PCalendar.getCalendar().get(Calendar.DAY_OF_MONTH);
    /**
     * Today's fields and the displayed month and year start equal. MONTH values are 0-based, with
     * January as 0.
     */
    private int m_todaysMonth = PCalendar.getCalendar().get(Calendar.MONTH);
    private int m_todaysYear = PCalendar.getCalendar().get(Calendar.YEAR);
    private int m_currentMonth = PCalendar.getCalendar().get(Calendar.MONTH);
    private int m_currentYear = PCalendar.getCalendar().get(Calendar.YEAR);
    /**
     * -1 until setDateButtons finds today in the displayed month.
     */
    private int m_iTodaysDateButtonIndex = -1;

    //timer constants - one minute
    private static final int TIME_UPDATE_TIMER = 60000;
    /**
     * -1 until doSubscribe stores the timer index.
     */
    private int m_updateTime = -1;

    /**
     * getCustomControl
     * This is a notification that a specific WidgetVariable is about to be split horizontally or
     * vertically and a custom canvas should be inserted before doing so.
     *
     * @param variable - the name of the widget variable that we're looking up
     * @param loc - the origin (top, left point) of the widget
     * @return - a Component to insert directly as a widget of the specified variable.
     */
    public ICustom getCustomControl(String variable, Point loc) {
        ICustom rc = null;

        if (CUSTOM_CALENDAR_PANEL.equals(variable)) {
            PImagePanel calendarPanel = new PImagePanel(CALENDAR_IMAGE);
            calendarPanel.setDoNotRepaintParent(true);

            rc = new CustomAdapter(calendarPanel);
        } else {
            rc = null;
        }

        return rc;
    }

    /**
     * doSubscribe
     * initialize what message constants we're subscribing to
     */
    private void doSubscribe() {
        // The returned index identifies this subscription; update(int) and doUnsubscribe both
        // depend on it.
        m_updateTime = ThreadTimer.getInstance().subscribe(this, TIME_UPDATE_TIMER, true);

        // Identifier 19 is the one update(Message) handles. The same pair must be passed to
        // unsubscribe.
        MessageRegistrar.getInstance().subscribe(4, 19, this);
    }

    /**
     * doUnsubscribe
     * initialize what message constants we're unsubscribing to
     */
    private void doUnsubscribe() {
        ThreadTimer.getInstance().unsubscribe(this, m_updateTime);

        MessageRegistrar.getInstance().unsubscribe(4, 19, this);
    }

    /**
     * init
     * The base class is in charge of reading the markup and creating the layout
     */
    public void init() {
        // The base class builds the widgets from the markup, and every findWidgetVariable call
        // below depends on that.
        super.init();

        Calendar cal = PCalendar.getCalendar();

        // getMonth reads m_monthLabels, and updateControls calls it, so the labels must be filled
        // first.
        setMonthLabels();

        //clone todays calendar
        m_calendar = (Calendar) cal.clone();

        doSubscribe();

        updateControls();

    }

    private void setMonthLabels() {
        m_monthLabels[0] = LanguageBuilder.translateTag("MCAPS_JANUARY");
        m_monthLabels[1] = LanguageBuilder.translateTag("MCAPS_FEBRUARY");
        m_monthLabels[2] = LanguageBuilder.translateTag("MCAPS_MARCH");
        m_monthLabels[3] = LanguageBuilder.translateTag("MCAPS_APRIL");
        m_monthLabels[4] = LanguageBuilder.translateTag("MCAPS_MAY");
        m_monthLabels[5] = LanguageBuilder.translateTag("MCAPS_JUNE");
        m_monthLabels[6] = LanguageBuilder.translateTag("MCAPS_JULY");
        m_monthLabels[7] = LanguageBuilder.translateTag("MCAPS_AUGUST");
        m_monthLabels[8] = LanguageBuilder.translateTag("MCAPS_SEPTEMBER");
        m_monthLabels[9] = LanguageBuilder.translateTag("MCAPS_OCTOBER");
        m_monthLabels[10] = LanguageBuilder.translateTag("MCAPS_NOVEMBER");
        m_monthLabels[11] = LanguageBuilder.translateTag("MCAPS_DECEMBER");
    }

    /**
     * removeAll
     * this is where the back pointers are purged so that memory doesn't leak
     */
    public void removeAll() {
        // Unsubscribed before the base class removes the widgets, so no timer tick or message
        // reaches this screen after that.
        doUnsubscribe();

        super.removeAll();
    }

    /**
     * setSelected
     * overriding super class method - this has to do with where the highlighting cursor goes when you reach the screen
     * 
     * @param nSelectedIndex
     * @return whether or not there was selection
     */
    public boolean setSelected(int nSelectedIndex) {
    	// When opened for choosing a date (mode 2) and setDateButtons has found today in the
    	// displayed month, focus starts on today's button.
    	if(ms_iSetFromWhichScreen == 2 && m_iTodaysDateButtonIndex != -1) { //date button index is today's
    		Widget w = findWidgetVariable(DATE_LABELS[m_iTodaysDateButtonIndex]);
			if(w != null && w.getType() == 3) { //get the button
            	PButton dateBtn = (PButton) w.getComponent();
                if (dateBtn != null) {
                    dateBtn.requestFocus();
                    
                    return true;
                }
            }
    	}

        if (m_incrementMonthBtn != null) { //if there's an increment month the highlighting starts there
            m_incrementMonthBtn.requestFocus();
        } else { //otherwise lets just look at the list that this screen was constructed with
            super.setSelected(nSelectedIndex);
        }

        return true;
    }
    
    /**
     * updateControls
     * This goes through all of the widgets and sets the text/image information for each widget
     *
     */
    private void updateControls() {
        Widget w = null;

        //label for year
        w = findWidgetVariable(YEAR_LABEL);
        if (w != null && w.getType() == 1) {

            m_currentYearLabel = (PLabel) w.getComponent();
            m_currentYearLabel.setFocusTraversabled(false);

            //start out with the calendar's current year
            m_currentYearLabel.setText(String.valueOf(getYear()));
        }

        //label for month
        w = findWidgetVariable(MONTH_LABEL);
        if (w != null && w.getType() == 1) {

            m_currentMonthLabel = (PLabel) w.getComponent();
            m_currentMonthLabel.setFocusTraversabled(false);

            //start out with the calendar's current month
            m_currentMonthLabel.setText(getMonth(true));

        }

        //button
        w = findWidgetVariable(DECREMENT_MONTH);
        if (w != null && w.getType() == 3) {

            m_decrementMonthBtn = (PButton) w.getComponent();
            m_decrementMonthBtn.setFocusTraversabled(true);
            m_decrementMonthBtn.addActionListener(this);
        }

        //button
        w = findWidgetVariable(INCREMENT_MONTH);
        if (w != null && w.getType() == 3) {

            m_incrementMonthBtn = (PButton) w.getComponent();
            m_incrementMonthBtn.setFocusTraversabled(true);
            m_incrementMonthBtn.addActionListener(this);
        }

        //label
        w = findWidgetVariable(TODAY_IS_LABEL);
        if (w != null && w.getType() == 1) {

            PLabel todayLabel = (PLabel) w.getComponent();
            todayLabel.setFocusTraversabled(false);

            //formatted string w/todays date
            todayLabel.setText(getTodaysInfo());
            todayLabel.setVisible(false);

        }

        //label
        w = findWidgetVariable(TIME_IS_LABEL);
        if (w != null && w.getType() == 1) {

            PLabel timeLabel = (PLabel) w.getComponent();
            timeLabel.setFocusTraversabled(false);

            // Set text to the formatted text of the time
            timeLabel.setText(getDisplayTimeString(PCalendar.getCalendar()));
        }

        //first day of the week - if modified we need to update the day labels
        String text = (getConfigVar("firstdayofweek")).toUpperCase();

        //the day labels for the top of the UI, starting with the configured first day of the week
        setDayLayout(text);

        //lay out the date buttons for the displayed month
        setDateButtons();

    }

    public void actionPerformed(ActionEvent e) {
        if (e != null) {
            Object source = e.getSource();
            if (source != null && source instanceof PButton) {
                //treat the button as if it had focus
                PButton button = (PButton) source;
                button.focusLost(null);
                lockScreen(true);

                // Month changes run with the screen locked and the pressed button's focus dropped,
                // then restored afterwards.
                if (m_decrementMonthBtn.equals(source)) { //decrement a month if its a left arrow
                    decrementMonth();
                } else if (m_incrementMonthBtn.equals(source)) { //increment
                    incrementMonth();
                }

                button.focusGained(null);
                lockScreen(false);
                
                //when opened for choosing a date, go to scheduler edit w/the selected day populated
                if(ms_iSetFromWhichScreen == 2) {
                	PButton buttonDate = (PButton)source;
                	String dateText = buttonDate.getText();
					if(dateText != null && dateText.length() > 0) {
						//set the SchedulerEdit to step through the process
						Calendar cal = PCalendar.getCalendar();
	                	int date = rallavex.util.Math.atoi(buttonDate.getText());
	                	int month = m_currentMonth;
	                	int year = getYear();
	                	
	                	// m_currentMonth is 0-based, matching what Calendar.set expects.
	                	cal.set(year, month, date);
	                	// When SchedulerEdit refuses the date, a message box with the
	                	// CHOOSE_TIMEFUTURE text is shown and the view returns to the current
	                	// month. On success mode 2 is kept and the scheduleredit screen is
	                	// requested.
	                	if (SchedulerEdit.setSelectedDate(cal)) {
	                		setFrom(2);
	                		Message msg = MessageFactory.getInstance().getMessage(8, 39, "scheduleredit");
	                		post(msg);
	                	} else {
	                        PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("CHOOSE_TIMEFUTURE"));
	                        setCurrentMonthDateYear();
	                	}
					}
                }
            }
        }
    }

    /**
     * setDayLabels
     * puts the abbreviated day names, in their current order, on the day labels
     */
    private void setDayLabels() {
        Widget w = null;
        PLabel dayLabel = null;

        String[] list = getAbbrvDayList();
        // Once set the list always holds seven entries; a null list leaves the labels untouched.
        if (null != list && list.length > 0) {
            for (int i = 0; i < DAY_LABELS.length; i++) {
                //the labels are in the same order as the day list
                w = findWidgetVariable(DAY_LABELS[i]);
                if (w != null && w.getType() == 1) {
                    dayLabel = (PLabel) w.getComponent();
                    dayLabel.setFocusTraversabled(false);
                    dayLabel.setText(list[i]);
                    dayLabel.repaint();

                }
            }
        }
    }

    /**
     * getFirstDayOfMonth
     * based on the current month - look at day 1 of the month, and that would be the starting placement
     * 
     * @return day of the week of the 1st
     */
    private int getFirstDayOfMonth() {

        int rtrnVal = -1;

        // Works on a copy, so setting the day does not move the displayed calendar.
        Calendar cal = (Calendar) m_calendar.clone();

        //set calendar to 1st day of month
        cal.set(Calendar.DAY_OF_MONTH, 1);

        //int value for day of the week - e.g. 1 == SUNDAY; 2 == MONDAY
        rtrnVal = cal.get(Calendar.DAY_OF_WEEK);

        return rtrnVal;
    }

    /**
     * getDayOfMonth
     * based on the current month and passed in date - get the day of the week of that date
     * 
     * @return day of the week
     */
    private int getDayOfMonth(int date) {

        int rtrnVal = -1;

        // Works on a copy, so setting the day does not move the displayed calendar.
        Calendar cal = (Calendar) m_calendar.clone();

        //set calendar to the given day of month
        cal.set(Calendar.DAY_OF_MONTH, date);

        //int value for day of the week - e.g. 1 == SUNDAY; 2 == MONDAY
        rtrnVal = cal.get(Calendar.DAY_OF_WEEK);

        return rtrnVal;
    }

    /**
     * setDateButtons
     * handles where the dates go and also how the dates (by color and navigation) are handled
     */
    private void setDateButtons() {
        // Reads ms_abbrvDayList through whichColumn and isSameDay, so setDayLayout must have run
        // first. With that list null no cell matches the 1st's weekday.
        m_iTodaysDateButtonIndex = -1;
        int date = 1; //first date of the displayed month
        Widget w = null;
        int daysInNextMonth = 1; //at 1 for the beginning of the next month
        boolean bStart = false; //this tells whether we started the displayed month or not

        PButton dateBtn = null;

        // get the first of the month
        int firstDayOfMonth = getFirstDayOfMonth();

        //which column (1-based) the 1st lines up with - used for the days shown from the previous month
        int cnt = whichColumn(firstDayOfMonth);

        //get max number of days within a month
        int days = BigBadMama.getMaxDay(m_calendar.get(Calendar.MONTH) + 1, m_calendar.get(Calendar.YEAR));

        //this gets the number of days in the previous month to add it in
        int previousMonth = m_calendar.get(Calendar.MONTH);
        // Calendar.MONTH is 0-based while getMaxDay takes a 1-based month (hence the + 1 above),
        // so the raw value already names the previous month. March is 2, and getMaxDay(2, year)
        // gives February's length.
        int previousYear = m_calendar.get(Calendar.YEAR);

        //here is where it's decremented and the year reset
        if (previousMonth == 0) {
            // January (0) has no 1-based predecessor, so it becomes December (12) of the year
            // before.
            previousMonth = 12;
            previousYear--;
        }

        //get max number of days for the previous month
        int daysInPreviousMonth = BigBadMama.getMaxDay(previousMonth, previousYear);

        //get the scheduled date vector
        PVector scheduledTaskDate = scheduledTasks();

        // The 42 cells form six rows of seven. In order they hold the tail of the previous month,
        // days 1 to the month's last day, then the start of the next month.
        for (int i = 0; i < DATE_LABELS.length; i++) {
            w = findWidgetVariable(DATE_LABELS[i]);
            if (w != null && w.getType() == 3) {
                dateBtn = (PButton) w.getComponent();

                dateBtn.setDoNotRepaintParent(false);

                if (2 == ms_iSetFromWhichScreen) { //add listeners only when opened for choosing a date
                    dateBtn.setFocusTraversabled(true);
                    dateBtn.setEnabled(true);
                    dateBtn.addActionListener(this); //react when the user presses a date

                    setPreferredNav(dateBtn, i); //set the preferred navigation
                } else {
                    dateBtn.setFocusTraversabled(false);
                }

                dateBtn.setFont(GUIFont.getFontLarge());

                // before the 1st of the month or beyond the last day of the month
                if ((!isSameDay(firstDayOfMonth, i) && !bStart) || (date > days)) {
                    //gray out days of other months
                    dateBtn.setForeground(NOT_CURRENT_MONTH_COLOR);

                    //FOCUS TRAVERSABLE SET TO FALSE
                    dateBtn.setFocusTraversabled(false);
                    // A cell is gray while bStart is false and its column differs from the 1st's
                    // weekday, or once date has passed the month's last day. Gray cells cannot be
                    // pressed in any mode.
                    dateBtn.setEnabled(false);

                    //this is the actual day of the month of the FORMER month
                    if (!bStart) {
                        // Previous-month cells count up to the end of that month from the column
                        // of the 1st. If the 1st sits in column 4 and the previous month has 30
                        // days, cells 0, 1 and 2 get 30 - 4 + 2 = 28, then 29, then 30, with cnt
                        // dropping by one each time.
                        dateBtn.setText(String.valueOf(daysInPreviousMonth - cnt + 2)); //cnt is the 1-based column of the 1st
                        cnt--;
                    }

                    //this is the number of days into the FORTHCOMING month
                    else {
                        // Cells after the last day number the next month from 1 upward. With the
                        // 1st in column 4 of a 30-day month, day 30 lands in cell 32 and cells 33
                        // to 41 show 1 to 9.
                        dateBtn.setText(String.valueOf(daysInNextMonth++));
                    }
                }

                //inline and not beyond our list of days
                else {
                    // if today's date is in here and the month is today's month and the year is today's year
                    if (date == m_todaysDate && m_todaysMonth == m_calendar.get(Calendar.MONTH) && m_todaysYear == m_calendar
                            .get(Calendar.YEAR)) {

                        dateBtn.setForeground(GUIColor.asConstant("SelectedLabelText"));

                        //today is set to this index
                        m_iTodaysDateButtonIndex = i;
                    }

                    //if it's not today
                    else {
                        dateBtn.setForeground(GUIColor.asConstant("TitleText"));
                    }

                    //from here on all of the buttons start filling in with the real dates
                    bStart = true;
                    // Once the 1st is placed bStart stays true, so every later cell takes the next
                    // date until date passes days.
                    dateBtn.setText(String.valueOf(date));

                    date++;
                }

                dateBtn.setIcon((String) null);
                //this will put the graphic in its place
                if (scheduledTaskDate != null && scheduledTaskDate.size() > 0) {
                    int value = -1;
                    // Every cell was given numeric text above, so this parse holds for gray cells
                    // too.
                    int btnDate = Integer.valueOf(dateBtn.getText()).intValue();
                    for (int index = 0; index < scheduledTaskDate.size(); index++) {
                        value = ((Integer) scheduledTaskDate.get(index)).intValue();
                        // Gray cells belong to other months and are compared against the
                        // NOT_CURRENT_MONTH_COLOR instance set above. This way a scheduled day
                        // number repeated in a gray cell gets no icon.
                        if (value == btnDate && dateBtn.getForeground() != NOT_CURRENT_MONTH_COLOR) {
                            dateBtn.setIcon(CALENDAR_SCHEDULED_DATE_IMAGE);
                        }
                    }
                }

                dateBtn.repaint();
            }
        }
    }

    /**
     * setCurrentMonth
     * the current month is set when the screen mutates
     * 
     */
    private void setCurrentMonth() {

        if (null != m_calendar) {
            m_currentMonth = m_calendar.get(Calendar.MONTH);
        }

    }

    /**
     * setCurrentYear
     * the current year is set when the screen mutates
     * 
     */
    private void setCurrentYear() {

        if (null != m_calendar) {
            m_currentYear = m_calendar.get(Calendar.YEAR);
        }

    }

    private void setCurrentMonthDateYear() {
        Calendar cal = PCalendar.getCalendar();
        m_calendar = (Calendar) cal.clone();

        setCurrentMonth();
        setCurrentYear();

        if (null != m_currentYearLabel) {
            m_currentYearLabel.setText(String.valueOf(getYear()));
            m_currentYearLabel.repaint();
        }

        if (null != m_currentMonthLabel) {
            m_currentMonthLabel.setText(getMonth(true));
            m_currentMonthLabel.repaint();
        }

        setDateButtons();
    }

    /**
     * scheduledTasks
     * This will return the dates of the displayed month on which a scheduled task happens
     * 
     */
    private PVector scheduledTasks() {

        // Matches against the text of the year and month labels, not against m_calendar. The month
        // label holds the m_monthLabels entry unchanged (getMonth(true)), which is also what
        // getScheduledTaskDate stores, so the two strings agree. Returns an empty vector, never
        // null.
        PVector rtrnVal = new PVector();
        ScheduledTaskDate scheduledTask = null;
        String scheduledTaskDate = null;
        String scheduledTaskMonth = null;
        String scheduledTaskyear = null;

        PVector vscheduledTaskDate = getScheduledTaskDate();
        if (vscheduledTaskDate != null && vscheduledTaskDate.size() > 0) {

            for (int i = 0; i < vscheduledTaskDate.size(); i++) {

                scheduledTask = (ScheduledTaskDate) vscheduledTaskDate.get(i);

                scheduledTaskDate = scheduledTask.m_strDate;
                scheduledTaskMonth = scheduledTask.m_strMonth;
                scheduledTaskyear = scheduledTask.m_strYear;

                if (null != m_currentYearLabel) {
                    String year = m_currentYearLabel.getText().trim();
                    if (year != null && year.length() > 0) {
                        if (year.equals(scheduledTaskyear)) {
                            String month = m_currentMonthLabel.getText().trim();
                            if (month.equals(scheduledTaskMonth)) {
                                // Integer.valueOf throws NumberFormatException if the stored date
                                // text is not a plain decimal number.
                                rtrnVal.add(Integer.valueOf(scheduledTaskDate));
                            }
                        }
                    }
                }
            }
        }

        return rtrnVal;
    }

    /**
     * getScheduledTaskDate
     * 
     * @return the dates of the time triggered scheduled tasks
     *
     */
    @SuppressWarnings("deprecation")
    private PVector getScheduledTaskDate() {
        // Returns null when the scheduler returns null. Otherwise it holds one entry per task
        // whose time trigger formats into at least three parts split on '/'.
        String strDate = null;
        String strMonth = null;
        String strYear = null;
        String strHour = null;
        String strMinute = null;
        String strDateTime = null;
        PVector rtrnVector = null;
        ScheduleInfo scheduledInfo = null;
        Calendar cal = PCalendar.getCalendar();
        int month = cal.get(Calendar.MONTH);
        int year = cal.get(Calendar.YEAR);

        PVector rawSchedulerListData = Scheduler.getInstance().getSchedulerTask();
        if (null != rawSchedulerListData) {
            rtrnVector = new PVector(rawSchedulerListData.size());

            for (int i = 0; i < rawSchedulerListData.size(); i++) {
                scheduledInfo = (ScheduleInfo) rawSchedulerListData.get(i);

                // time schedule
                if (scheduledInfo.getTimeTrigger() != null) {
                    strDateTime = PCalendar.getFormatString(scheduledInfo.getTimeTrigger());

                    //format is MonthNum/Date/Year followed by the time
                    if (strDateTime != null && strDateTime.length() > 0) {
                        String[] strDateMonthYear = BigBadMama.getTokens(strDateTime, "/");
                        if (strDateMonthYear != null && strDateMonthYear.length > 2) {
                            //month
                            strMonth = strDateMonthYear[0].trim();
                            month = Integer.valueOf(strMonth).intValue();
                            // The month number is 1-based while m_monthLabels is 0-based, so 1
                            // maps to index 0.
                            strMonth = m_monthLabels[month - 1];

                            //date
                            strDate = strDateMonthYear[1].trim();

                            //year - must get rid of the time
                            strYear = strDateMonthYear[2];
                            // The third token still carries the time after a space; only the part
                            // before it is kept.
                            String[] strYearTime = BigBadMama.getTokens(strYear, " ");
                            if (strYearTime != null && strYearTime.length > 0) {
                                strYear = strYearTime[0].trim();
                            }
                            // The year token is taken as two digits, and the first two digits of
                            // the current year are put in front of it. This gives a four-digit
                            // string comparable with the year label.
                            strYear = String.valueOf(year).substring(0, 2) + strYear; //prefix the century of the current year

                            //add to vector
                            rtrnVector.add(new ScheduledTaskDate(strDate, strMonth, strYear));
                        }
                    }
                }
            }
        }

        return rtrnVector;
    }

    /**
     * Only left and right are linked. Neighbours are taken by index alone, so the last cell of a
     * row points to the first cell of the next row.
     */
    private void setPreferredNav(PButton button, int index) {
        if (button != null && index >= 0 && index < DATE_LABELS.length) {
            Widget w = null;
            PButton sideButton = null;

            if (index - 1 >= 0) {
                w = findWidgetVariable(DATE_LABELS[index - 1]);
                if (w != null && w.getType() == 3) {
                    sideButton = (PButton) w.getComponent();
                    button.setPreferredNavigation(java.awt.event.KeyEvent.VK_LEFT, sideButton);
                }
            }

            if (index + 1 < DATE_LABELS.length) {
                w = findWidgetVariable(DATE_LABELS[index + 1]);
                if (w != null && w.getType() == 3) {
                    sideButton = (PButton) w.getComponent();
                    button.setPreferredNavigation(java.awt.event.KeyEvent.VK_RIGHT, sideButton);
                }
            }
        }
    }

    /**
     * getTodaysInfo
     * This builds the today string, e.g. TODAY IS: Day, Month date, year
     * 
     * @return
     */
    private String getTodaysInfo() {
        String sCurrentLanguage = new String();
        Calendar cal = PCalendar.getCalendar();

        // Build date
        String strDate = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
        String[] list = getDayList();
        String strDay = list[cal.get(Calendar.DAY_OF_WEEK) - 1]; //DAY_OF_WEEK is 1-based
        String strMonth = m_monthLabels[cal.get(Calendar.MONTH)];
        //make first letter uppercase
        strMonth = strMonth.toLowerCase();
        strMonth = Character.toTitleCase(strMonth.charAt(0)) + strMonth.substring(1);
        String strYear = String.valueOf(cal.get(Calendar.YEAR));

        //un-highlight the old "today" - if there is one
        if (m_iTodaysDateButtonIndex != -1 && (m_todaysDate != cal.get(Calendar.DAY_OF_MONTH) || m_todaysMonth != cal.get(Calendar.MONTH) || m_todaysYear != cal
                .get(Calendar.YEAR))) {
            // Reached only when today's button is shown and the stored day, month or year differs
            // from the clock. The button at the index recorded by setDateButtons goes back to the
            // plain title color.
            Widget w = findWidgetVariable(DATE_LABELS[m_iTodaysDateButtonIndex]);
            if (w != null && w.getType() == 3) {
                PButton dateBtn = (PButton) w.getComponent();
                dateBtn.setForeground(GUIColor.asConstant("TitleText"));
                dateBtn.repaint();
            }

        }

        // Stored after the comparison above, so the next call compares against these values.
        m_todaysDate = cal.get(Calendar.DAY_OF_MONTH);
        m_todaysMonth = cal.get(Calendar.MONTH);
        m_todaysYear = cal.get(Calendar.YEAR);

        // French and Arabic get their own field order; Arabic runs year first and ends with the
        // TODAYIS text. Every other language puts TODAYIS first.
        sCurrentLanguage = ConfigurationManager.getInstance().getConfigVar("language");
        if (sCurrentLanguage.equalsIgnoreCase("french")) {
            ms_strTodaysDate = strDay + ", " + strMonth + " " + strDate + ", " + m_todaysYear;
        } else if (sCurrentLanguage.equalsIgnoreCase("arabic")) {
            ms_strTodaysDate = m_todaysYear + " ," + strMonth + " " + strDate + " ," + strDay + " "
                    + LanguageBuilder.translateTag("TODAYIS");
        } else {
            ms_strTodaysDate = LanguageBuilder.translateTag("TODAYIS") + " " + strDay + ", " + strMonth + " " + strDate
                    + ", " + m_todaysYear;
        }

        return ms_strTodaysDate;
    }

    private void setTodaysInfo(String configVar, int value) {
        String sCurrentLanguage = new String();

        //get this language
        sCurrentLanguage = ConfigurationManager.getInstance().getConfigVar("language");

        if (configVar != null && configVar.length() > 0) {
            //day
            if (configVar.equals("day")) {
                // Day values outside 1 to 31 are ignored.
                if (value > 0 && value < 32) { //valid days 1 - 31
                    m_todaysDate = value;
                    String[] list = getDayList();
                    String strDay = "";
                    int day = getDayOfMonth(m_todaysDate);
                    if ((day - 1) >= 0) { //DAY_OF_WEEK is 1-based
                        strDay = list[day - 1];
                    }
                    if (sCurrentLanguage.equalsIgnoreCase("french")) {
                        ms_strTodaysDate = strDay + "," + " " + getMonth(false) + " " + m_todaysDate + "," + " "
                                + m_todaysYear;
                    } else if (sCurrentLanguage.equalsIgnoreCase("arabic")) {
                        ms_strTodaysDate = m_todaysYear + " " + "," + getMonth(false) + " " + m_todaysDate + " " + ","
                                + strDay + " " + LanguageBuilder.translateTag("TODAYIS");
                    } else {
                        ms_strTodaysDate = LanguageBuilder.translateTag("TODAYIS") + " " + strDay + "," + " "
                                + getMonth(false) + " " + m_todaysDate + "," + " " + m_todaysYear;
                    }

                    //redo the buttons
                    setDateButtons();

                    // updateTodaysInfoWidget rebuilds the label from getTodaysInfo. That method
                    // takes its values from PCalendar and stores them in ms_strTodaysDate and the
                    // m_todays fields.
                    updateTodaysInfoWidget();
                }
            }
            //month
            else if (configVar.equals("month")) {
                // The month is 0-based here, 0 to 11. Only the day branch redraws the date
                // buttons.
                if (value >= 0 && value < 12) { //valid month (0-11)
                    m_todaysMonth = value;
                    String strMonth = m_monthLabels[m_todaysMonth];

                    if (sCurrentLanguage.equalsIgnoreCase("french")) {
                        ms_strTodaysDate = getDay() + "," + " " + strMonth + " " + m_todaysDate + "," + " "
                                + m_todaysYear;
                    } else if (sCurrentLanguage.equalsIgnoreCase("arabic")) {
                        ms_strTodaysDate = m_todaysYear + " " + "," + strMonth + " " + m_todaysDate + " " + ","
                                + getDay() + " " + LanguageBuilder.translateTag("TODAYIS");
                    } else {
                        ms_strTodaysDate = LanguageBuilder.translateTag("TODAYIS") + " " + getDay() + "," + " " + strMonth
                                + " " + m_todaysDate + "," + " " + m_todaysYear;
                    }

                    updateTodaysInfoWidget();
                }
            }
            //year
            else if (configVar.equals("year")) {
                // Any positive year is accepted.
                if (value > 0) {
                    m_todaysYear = value;
                    //now redo the today label text
                    if (sCurrentLanguage.equalsIgnoreCase("french")) {
                        ms_strTodaysDate = getDay() + "," + " " + getMonth(false) + " " + m_todaysDate + "," + " "
                                + m_todaysYear;
                    } else if (sCurrentLanguage.equalsIgnoreCase("arabic")) {
                        ms_strTodaysDate = m_todaysYear + " " + "," + getMonth(false) + " " + m_todaysDate + " " + ","
                                + getDay() + " " + LanguageBuilder.translateTag("TODAYIS");
                    } else {
                        ms_strTodaysDate = LanguageBuilder.translateTag("TODAYIS") + " " + getDay() + "," + " "
                                + getMonth(false) + " " + m_todaysDate + "," + " " + m_todaysYear;
                    }

                    updateTodaysInfoWidget();
                }
            }
        }
    }

    /**
     * updateTodaysInfoWidget
     * If any values to today change, for day, month or year, we will call this and it will update the text of the widget
     * 
     */
    private void updateTodaysInfoWidget() {
        Widget w = findWidgetVariable(TODAY_IS_LABEL);
        if (w != null && w.getType() == 1) {

            PLabel todayLabel = (PLabel) w.getComponent();
            todayLabel.setFocusTraversabled(false);

            //formatted string w/todays date
            todayLabel.setText(getTodaysInfo());
            todayLabel.setVisible(false);

        }
    }

    /**
     * onFirstDayOfWeekChange
     * resets everything
     * this gets called when the first day of the week config changes
     * 
     * @param firstDay this value is a string, like Sunday, Monday, etc
     */
    private void onFirstDayOfWeekChange(String firstDay) {
        //something has changed
        setDayLayout(firstDay);
        //lay out the date buttons again for the new day order
        setDateButtons();
    }

    /**
     * setDayLayout
     * change the values of the label array to start with the given day while maintaining the order
     * 
     * @param day - this is the first day of the week thru the option menu
     */
    private void setDayLayout(String day) {
        // Null or one-character values leave the day order as it was, but the labels are still
        // redrawn. An unknown name falls back to Sunday, and case does not matter.
        if (day != null && day.length() > 1) {
            if (day.equalsIgnoreCase("Sunday")) { //sun, mon, tue, wed, thu, fri, sat
                setAbbrvDayList(Calendar.SUNDAY);
            } else if (day.equalsIgnoreCase("Monday")) { //mon, tue, wed, thu, fri, sat, sun
                setAbbrvDayList(Calendar.MONDAY);
            } else if (day.equalsIgnoreCase("Tuesday")) { //tue, wed, thu, fri, sat, sun, mon
                setAbbrvDayList(Calendar.TUESDAY);
            } else if (day.equalsIgnoreCase("Wednesday")) { //wed, thu, fri, sat, sun, mon, tue
                setAbbrvDayList(Calendar.WEDNESDAY);
            } else if (day.equalsIgnoreCase("Thursday")) { //thu, fri, sat, sun, mon, tue, wed
                setAbbrvDayList(Calendar.THURSDAY);
            } else if (day.equalsIgnoreCase("Friday")) { //fri, sat, sun, mon, tue, wed, thu
                setAbbrvDayList(Calendar.FRIDAY);
            } else if (day.equalsIgnoreCase("Saturday")) { //sat, sun, mon, tue, wed, thu, fri
                setAbbrvDayList(Calendar.SATURDAY);
            } else {
                //default to Sunday
                setAbbrvDayList(Calendar.SUNDAY);
            }
        }

        setDayLabels();

    }

    /**
     * whichColumn
     * goes thru the list and returns the column for where the day starts
     * 
     * @param day
     * @return 1-based column, 0 if not found
     */
    private int whichColumn(int day) {

        int rtrnVal = -1;

        // Scans the whole list and the last match wins. A day outside 1 to 7, a null list or no
        // match leaves rtrnVal at -1 and so returns 0.
        if (day > 0 && day < 8 && ms_abbrvDayList != null) {
            for (int i = 0; i < ms_abbrvDayList.length; i++) {
                switch (day) {
                    case 1:
                        // Matches by translated text, so ms_abbrvDayList must have been built
                        // under the same translation that LanguageBuilder returns now.
                        if (ms_abbrvDayList[i].equals(LanguageBuilder.translateTag("D_SUN"))) {
                            rtrnVal = i;
                        }
                        break;

                    case 2:
                        if (ms_abbrvDayList[i].equals(LanguageBuilder.translateTag("D_MON"))) {
                            rtrnVal = i;
                        }
                        break;

                    case 3:
                        if (ms_abbrvDayList[i].equals(LanguageBuilder.translateTag("D_TUE"))) {
                            rtrnVal = i;
                        }
                        break;

                    case 4:
                        if (ms_abbrvDayList[i].equals(LanguageBuilder.translateTag("D_WED"))) {
                            rtrnVal = i;
                        }
                        break;

                    case 5:
                        if (ms_abbrvDayList[i].equals(LanguageBuilder.translateTag("D_THU"))) {
                            rtrnVal = i;
                        }
                        break;

                    case 6:
                        if (ms_abbrvDayList[i].equals(LanguageBuilder.translateTag("D_FRI"))) {
                            rtrnVal = i;
                        }
                        break;

                    case 7:
                        if (ms_abbrvDayList[i].equals(LanguageBuilder.translateTag("D_SAT"))) {
                            rtrnVal = i;
                        }
                        break;

                    default:
                        break;
                }

            }

        }

        return rtrnVal + 1; //1-based column
    }

    /**
     * isSameDay
     * returns true if the given day of the week is the one at the index value of the list
     * works in concert with whichColumn
     * @param day
     * @return
     */
    private boolean isSameDay(int day, int index) {

        boolean rtrnVal = false;

        // Only indexes 0 to 6 can match, so the 1st of the month is always placed in the first
        // row. For every later cell this returns false and bStart alone decides.
        if (day > 0 && day < 8 && index >= 0 && index < 7 && ms_abbrvDayList != null && ms_abbrvDayList.length >= index) {
            switch (day) {
                case 1:
                    if (ms_abbrvDayList[index].equals(LanguageBuilder.translateTag("D_SUN"))) {
                        rtrnVal = true;
                    }
                    break;

                case 2:
                    if (ms_abbrvDayList[index].equals(LanguageBuilder.translateTag("D_MON"))) {
                        rtrnVal = true;
                    }
                    break;

                case 3:
                    if (ms_abbrvDayList[index].equals(LanguageBuilder.translateTag("D_TUE"))) {
                        rtrnVal = true;
                    }
                    break;

                case 4:
                    if (ms_abbrvDayList[index].equals(LanguageBuilder.translateTag("D_WED"))) {
                        rtrnVal = true;
                    }
                    break;

                case 5:
                    if (ms_abbrvDayList[index].equals(LanguageBuilder.translateTag("D_THU"))) {
                        rtrnVal = true;
                    }
                    break;

                case 6:
                    if (ms_abbrvDayList[index].equals(LanguageBuilder.translateTag("D_FRI"))) {
                        rtrnVal = true;
                    }
                    break;

                case 7:
                    if (ms_abbrvDayList[index].equals(LanguageBuilder.translateTag("D_SAT"))) {
                        rtrnVal = true;
                    }
                    break;

                default:
                    break;
            }
        }

        return rtrnVal;
    }

    /**
     * getDay
     * returns string defining day (e.g. SUNDAY)
     * based on the calendar value that is tied to this screen
     * 
     * @return
     */
    private String getDay() {

        String[] list = getDayList();
        String strDay = list[m_calendar.get(Calendar.DAY_OF_WEEK) - 1]; //DAY_OF_WEEK is 1-based

        return strDay;
    }

    /**
     * getMonth
     * returns string defining month (e.g. MAY)
     * based on the calendar value that is tied to this screen
     * 
     * @return
     */
    private String getMonth(boolean bAllCaps) {

        String strMonth = null;

        // An m_currentMonth outside 0 to 11 falls back to the calendar's month.
        if (m_currentMonth >= 0 && m_currentMonth < 12) {
            strMonth = m_monthLabels[m_currentMonth];
        } else {
            strMonth = m_monthLabels[m_calendar.get(Calendar.MONTH)];
        }

        //make first letter uppercase and the rest lowercase
        if (!bAllCaps) {
            strMonth = strMonth.toLowerCase();
            strMonth = Character.toTitleCase(strMonth.charAt(0)) + strMonth.substring(1);
        }

        return strMonth;
    }

    /**
     * getYear
     * returns the displayed year
     * based on the calendar value for the set date/month/year that is tied to this screen
     * 
     * @return
     */
    private int getYear() {

        int year = m_calendar.get(Calendar.YEAR);
        // m_currentYear is used only within 0 to 2049. Any other value is replaced by the
        // calendar's year, and that year is returned.
        if (m_currentYear >= 0 && m_currentYear < 2050) {
            year = m_currentYear;
        } else {
            m_currentYear = m_calendar.get(Calendar.YEAR);
        }

        return year;
    }

    /**
     * getDayList
     * a list of the full mnemonics for days
     * 
     * @return
     */
    private String[] getDayList() {

        // Rebuilt on each call so the names follow the current translation. Index it by
        // DAY_OF_WEEK - 1, Sunday first, whatever the configured first day.
        ms_dayList[0] = LanguageBuilder.translateTag("D_SUNDAY");
        ms_dayList[1] = LanguageBuilder.translateTag("D_MONDAY");
        ms_dayList[2] = LanguageBuilder.translateTag("D_TUESDAY");
        ms_dayList[3] = LanguageBuilder.translateTag("D_WEDNESDAY");
        ms_dayList[4] = LanguageBuilder.translateTag("D_THURSDAY");
        ms_dayList[5] = LanguageBuilder.translateTag("D_FRIDAY");
        ms_dayList[6] = LanguageBuilder.translateTag("D_SATURDAY");

        return ms_dayList;
    }

    /**
     * getAbbrvDayList
     * a list of the abbreviated mnemonics for days
     * 
     * @return
     */
    private String[] getAbbrvDayList() {
        return ms_abbrvDayList;
    }

    /**
     * setAbbrvDayList
     * sets the abbreviated mnemonics for days
     * 
     * 1 - Sunday, 2 - Monday, 3 - Tuesday, 4 - Wednesday, 5 - Thursday, 6 - Friday, 7 - Saturday
     * 
     * @param day this is an int value for the day that you want to begin with
     */
    private void setAbbrvDayList(int day) {
        // A fresh array each time. The list is static, so every instance sees the latest order.
        ms_abbrvDayList = null;
        ms_abbrvDayList = new String[7];

        switch (day) {
            //MON - SUN
            case Calendar.MONDAY: {
                ms_abbrvDayList[0] = LanguageBuilder.translateTag("D_MON");
                ms_abbrvDayList[1] = LanguageBuilder.translateTag("D_TUE");
                ms_abbrvDayList[2] = LanguageBuilder.translateTag("D_WED");
                ms_abbrvDayList[3] = LanguageBuilder.translateTag("D_THU");
                ms_abbrvDayList[4] = LanguageBuilder.translateTag("D_FRI");
                ms_abbrvDayList[5] = LanguageBuilder.translateTag("D_SAT");
                ms_abbrvDayList[6] = LanguageBuilder.translateTag("D_SUN");

            }
                break;

            //TUE - MON
            case Calendar.TUESDAY: {
                ms_abbrvDayList[0] = LanguageBuilder.translateTag("D_TUE");
                ms_abbrvDayList[1] = LanguageBuilder.translateTag("D_WED");
                ms_abbrvDayList[2] = LanguageBuilder.translateTag("D_THU");
                ms_abbrvDayList[3] = LanguageBuilder.translateTag("D_FRI");
                ms_abbrvDayList[4] = LanguageBuilder.translateTag("D_SAT");
                ms_abbrvDayList[5] = LanguageBuilder.translateTag("D_SUN");
                ms_abbrvDayList[6] = LanguageBuilder.translateTag("D_MON");
            }
                break;

            //WED - TUE
            case Calendar.WEDNESDAY: {
                ms_abbrvDayList[0] = LanguageBuilder.translateTag("D_WED");
                ms_abbrvDayList[1] = LanguageBuilder.translateTag("D_THU");
                ms_abbrvDayList[2] = LanguageBuilder.translateTag("D_FRI");
                ms_abbrvDayList[3] = LanguageBuilder.translateTag("D_SAT");
                ms_abbrvDayList[4] = LanguageBuilder.translateTag("D_SUN");
                ms_abbrvDayList[5] = LanguageBuilder.translateTag("D_MON");
                ms_abbrvDayList[6] = LanguageBuilder.translateTag("D_TUE");
            }
                break;

            //THU - WED
            case Calendar.THURSDAY: {
                ms_abbrvDayList[0] = LanguageBuilder.translateTag("D_THU");
                ms_abbrvDayList[1] = LanguageBuilder.translateTag("D_FRI");
                ms_abbrvDayList[2] = LanguageBuilder.translateTag("D_SAT");
                ms_abbrvDayList[3] = LanguageBuilder.translateTag("D_SUN");
                ms_abbrvDayList[4] = LanguageBuilder.translateTag("D_MON");
                ms_abbrvDayList[5] = LanguageBuilder.translateTag("D_TUE");
                ms_abbrvDayList[6] = LanguageBuilder.translateTag("D_WED");
            }
                break;

            //FRI - THU
            case Calendar.FRIDAY: {
                ms_abbrvDayList[0] = LanguageBuilder.translateTag("D_FRI");
                ms_abbrvDayList[1] = LanguageBuilder.translateTag("D_SAT");
                ms_abbrvDayList[2] = LanguageBuilder.translateTag("D_SUN");
                ms_abbrvDayList[3] = LanguageBuilder.translateTag("D_MON");
                ms_abbrvDayList[4] = LanguageBuilder.translateTag("D_TUE");
                ms_abbrvDayList[5] = LanguageBuilder.translateTag("D_WED");
                ms_abbrvDayList[6] = LanguageBuilder.translateTag("D_THU");
            }
                break;

            //SAT - FRI
            case Calendar.SATURDAY: {
                ms_abbrvDayList[0] = LanguageBuilder.translateTag("D_SAT");
                ms_abbrvDayList[1] = LanguageBuilder.translateTag("D_SUN");
                ms_abbrvDayList[2] = LanguageBuilder.translateTag("D_MON");
                ms_abbrvDayList[3] = LanguageBuilder.translateTag("D_TUE");
                ms_abbrvDayList[4] = LanguageBuilder.translateTag("D_WED");
                ms_abbrvDayList[5] = LanguageBuilder.translateTag("D_THU");
                ms_abbrvDayList[6] = LanguageBuilder.translateTag("D_FRI");
            }
                break;

            //DEFAULT TO SUN - SAT
            default: {
                ms_abbrvDayList[0] = LanguageBuilder.translateTag("D_SUN");
                ms_abbrvDayList[1] = LanguageBuilder.translateTag("D_MON");
                ms_abbrvDayList[2] = LanguageBuilder.translateTag("D_TUE");
                ms_abbrvDayList[3] = LanguageBuilder.translateTag("D_WED");
                ms_abbrvDayList[4] = LanguageBuilder.translateTag("D_THU");
                ms_abbrvDayList[5] = LanguageBuilder.translateTag("D_FRI");
                ms_abbrvDayList[6] = LanguageBuilder.translateTag("D_SAT");
            }
                break;

        }

    }
    
    /**
     * incrementMonth
     * every time we press the button it moves a count up and resets the pointer to the calendar
     * after DECEMBER the year is incremented and counting starts again with JANUARY
     * 
     */
    private void incrementMonth() {
        // An m_currentMonth of -1 means no month was picked yet, so the next one is taken from the
        // calendar.
        if (-1 != m_currentMonth) {
            if (m_currentMonth < Calendar.DECEMBER) {
                m_currentMonth++;
            } else {
                // After December the year goes up by one and is set on the calendar before the
                // month is.
                m_currentYear = getYear() + 1;
                m_calendar.set(Calendar.YEAR, m_currentYear);
                m_currentMonth = Calendar.JANUARY;
            }
        } else {
            m_currentMonth = m_calendar.get(Calendar.MONTH) + 1;
        }

        // The calendar follows the displayed month so that setDateButtons lays out the right days.
        m_calendar.set(Calendar.DAY_OF_MONTH, 1);
        m_calendar.set(Calendar.MONTH, m_currentMonth);

        if (m_currentMonth < 12 && null != m_currentMonthLabel) {
            m_currentMonthLabel.setText(getMonth(true));
            m_currentMonthLabel.repaint();

            //and the year in case
            m_currentYearLabel.setText(String.valueOf(m_currentYear));
            m_currentYearLabel.repaint();

            setDateButtons();

        }

    }
    
    /**
     * decrementMonth
     * every time we press the button it moves a count down and resets the pointer to the calendar
     * once we have hit JANUARY (0) the year is decremented and counting starts backwards with DECEMBER
     */
    private void decrementMonth() {
        // January moves to December of the year before, with the year set on the calendar first.
        if (-1 != m_currentMonth) {
            if (m_currentMonth > Calendar.JANUARY) {
                m_currentMonth--;
            } else if (m_currentMonth == Calendar.JANUARY) {
                m_currentYear = getYear() - 1;
                m_calendar.set(Calendar.YEAR, m_currentYear);
                m_currentMonth = Calendar.DECEMBER;
            }
        } else {
            // With no month picked yet, the calendar's month is the starting point.
            m_currentMonth = m_calendar.get(Calendar.MONTH);
            if (m_currentMonth == Calendar.JANUARY) {
                m_currentMonth = Calendar.DECEMBER;
                m_currentYear = getYear() - 1;
                m_calendar.set(Calendar.YEAR, m_currentYear);
            } else {
                m_currentMonth--;
            }
        }

        m_calendar.set(Calendar.DAY_OF_MONTH, 1);
        m_calendar.set(Calendar.MONTH, m_currentMonth);

        if (m_currentMonth >= 0 && null != m_currentMonthLabel) {
            m_currentMonthLabel.setText(getMonth(true));
            m_currentMonthLabel.repaint();

            //and the year in case
            m_currentYearLabel.setText(String.valueOf(m_currentYear));
            m_currentYearLabel.repaint();

            setDateButtons();
        }

    }

    /**
     * update
     * this implements the ITimerListener interface
     * called every minute to refresh the time label and, if the date changed, the today label
     * 
     * @param nIndex
     * @return
     */
    public boolean update(int nIndex) {

        // The timer passes back the index it handed out at subscribe time; other indexes are
        // ignored.
        if (nIndex == m_updateTime) {
            //label
            Widget w = findWidgetVariable(TIME_IS_LABEL);
            if (w != null && w.getType() == 1) {

                PLabel timeLabel = (PLabel) w.getComponent();
                timeLabel.setFocusTraversabled(false);

                // Set text to the formatted text of the time
                timeLabel.setText(getDisplayTimeString(PCalendar.getCalendar()));
                timeLabel.repaint();

            }

            //today label
            w = findWidgetVariable(TODAY_IS_LABEL);
            if (w != null && w.getType() == 1) {

                PLabel todayLabel = (PLabel) w.getComponent();
                todayLabel.setFocusTraversabled(false);

                // getTodaysInfo also refreshes m_todaysDate, m_todaysMonth and m_todaysYear. When
                // the clock has moved to a new day it recolors the previous today's button as
                // well. So this first call does that work, and the second one finds nothing
                // changed.
                if (!getTodaysInfo().equals(todayLabel.getText())) {

                    // Set text to the formatted text of today's date
                    todayLabel.setText(getTodaysInfo());
                    todayLabel.repaint();
                    todayLabel.setVisible(false);

                }
            }

        }

        return true;
    }

    /**
     * getDisplayTimeString
     * returns the formatted time of the given calendar
     * 
     * @param cal
     * @return
     */
    final String getDisplayTimeString(Calendar cal) {
        return PCalendar.getCalenderTime(cal);
    }

    /**
     * Invoked whenever a subscribed message is received.
     * Handles the config changes for the first day of the week and today's day, month and year.
     * 
     * @param msg - the Message to handle.
     */
    public void update(Message msg) {
        String messageType = null;
        String messageParam1 = null;
        String messageParam2 = null;

        // is there a new message?
        if (null != msg) {
            switch (msg.getIdentifier()) {

                // config updates
                case 19: {
                    // One to three parameters fill the type and up to two values. Any other count
                    // leaves the type null, and the message is ignored.
                    switch (msg.parameterCount()) {
                        case 1:
                            messageType = msg.parameterAt(0);
                            break;
                        case 2:
                            messageType = msg.parameterAt(0);
                            messageParam1 = msg.parameterAt(1);
                            break;
                        case 3:
                            messageType = msg.parameterAt(0);
                            messageParam1 = msg.parameterAt(1);
                            messageParam2 = msg.parameterAt(2);
                            break;
                        default:
                            break;
                    }

                    if (messageType != null) {

                        //first day of the week
                        if (messageType.equalsIgnoreCase("firstdayofweek")) {
                            if (messageParam1 != null) {
                                //change day layout thru string
                                onFirstDayOfWeekChange(messageParam1);
                            }
                        }
                        //the current date is reset
                        else if (messageType.equalsIgnoreCase("day") || messageType.equalsIgnoreCase("month")
                                || messageType.equalsIgnoreCase("year")) {

                            if (messageParam1 != null) {
                                // The value must be a decimal integer, or Integer.valueOf throws
                                // NumberFormatException. Negative values are dropped here, and
                                // setTodaysInfo applies tighter ranges.
                                int todaysInfo = (Integer.valueOf(messageParam1)).intValue();
                                if (todaysInfo >= 0) {
                                    setTodaysInfo(messageType, todaysInfo);
                                }
                            }
                        }

                    }
                }
                    break;

                // do nothing
                default:
                    break;
            }

        }
        return;
    }

    /**
     * ScheduledTaskDate
     * internal class to keep track of scheduled task dates
     *
     */
    private class ScheduledTaskDate
    {
        /**
         * Date and year are kept as text and the month as the translated m_monthLabels entry, so
         * scheduledTasks can compare them with the label text directly.
         */
        private String m_strDate = null;
        private String m_strMonth = null;
        private String m_strYear = null;
    
        public ScheduledTaskDate(String date, String month, String year) {
            m_strDate = date;
            m_strMonth = month;
            m_strYear = year;
        }

    }

    /**
     * Static and shared by every instance. Set it before init, since setDateButtons reads it to
     * decide whether date buttons take focus and listen for presses.
     */
    public static void setFrom(int screenVal) {
        ms_iSetFromWhichScreen = screenVal;
    }

    public static int getFromWhichScreen() {
        return ms_iSetFromWhichScreen;
    }
}
