package rallavex.gms;

import java.util.Calendar;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemSetting;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.util.ITimerListener;
import rallavex.util.PCalendar;
import rallavex.util.PVector;
import rallavex.util.ThreadTimer;

/**
 * Holds the scheduled entries and posts their messages when their trigger
 * times are reached.
 * 
 */
public class Scheduler implements IMessageListener, ITimerListener {
    private static final boolean DEBUG_OUTPUT = false;

    /**
     * add refuses new entries once this many are held.
     */
    private static final int MAX_NUMBER_TASK = 8;

    /**
     * The list is checked once a minute. With the 30 s window in trigger, an entry fires on the
     * first tick from 30 s before its time onward.
     */
    private static final long THREAD_TIMER_UPDATE = 60000L;

    /** Singleton instance for the Scheduler */
    private static Scheduler ms_instance = null;

    /** Keep the timer updates */
    private int m_timerUpdateID;

    /** Vector containing all of the scheduler info. */
    private PVector m_info;

    /** Flag indicating if the timer is active. */
    private boolean m_active;

    // ---------------------//
    // General Operations //
    // ---------------------//
    private Scheduler() {
        m_timerUpdateID = -1;
        m_info = new PVector();
        m_active = false;
    }

    /**
     * The instance method for the Scheduler Singleton.
     * 
     * @return returns the singleton instance of the Scheduler
     */
    public synchronized static Scheduler getInstance() {
        if (ms_instance == null) {
            ms_instance = new Scheduler();
            // init runs only once, when the instance is first created, so the category-2
            // subscription is made once.
            ms_instance.init();
        }
        return ms_instance;
    }

    /**
     * Initializes the message listeners
     */
    public void init() {
        MessageRegistrar.getInstance().subscribe(2, this);
    }

    private void test() {
        // test the video call event
        String[] commandDial = { "128", "h323", "203.0.113.10" };

        // screen part test, shows the output from the scheduler
        String[] commandScreen = { "near" };

        Calendar cal = PCalendar.getCalendar();
        cal.add(Calendar.MINUTE, 1);

        ScheduleInfo info = new ScheduleInfo("Test ScreenChange", MessageFactory
                .getInstance().getMessage(8, 39, commandScreen),
                cal, 0, 10);

        this.add(info);

        cal = PCalendar.getCalendar();
        cal.add(Calendar.MINUTE, -5);
        info = new ScheduleInfo("Test VideoCall", MessageFactory.getInstance()
                .getMessage(10, 45, commandDial), cal,
                ScheduleInfo.REPEAT_10MIN, 10);

        this.add(info);

        updateAllTimes();
        dumpStats("");
    }

    // -----------------------//
    // Small Update Routines //
    // -----------------------//

    /**
     * Advances the repeating scheduler tasks past the current time and removes
     * the non-repeating tasks that have triggered from the Scheduler list
     * (m_info vector).
     */
    public synchronized void updateAllTimes() {
        boolean removeIt = false;
        for (int index = 0; index < m_info.size(); index++) {
            removeIt = false;
            ScheduleInfo info = (ScheduleInfo) m_info.get(index);
            if (info != null) {
                if (info.getRepeat() == ScheduleInfo.REPEAT_NO) {
                    // A non-repeating entry is dropped once it falls within its trigger window,
                    // without its message being posted.
                    removeIt = info.trigger(PCalendar.getCalendar());
                } else {
                    // repeating entries are kept and moved to their next time
                    updateAllTimes(info);
                }
            } else {
                removeIt = true;
            }
            if (removeIt) {
                m_info.removeElementAt(index);
                // Stepping back makes the element shifted into this slot get checked too.
                index--;
            }
        }
    }

    /**
     * The entry must repeat. For REPEAT_NO updateForRepeat leaves the time unchanged, so this loop
     * would not end.
     */
    public synchronized void updateAllTimes(ScheduleInfo info) {
        while (info.trigger(PCalendar.getCalendar())) {
            info.updateForRepeat();
        }
    }

    // --------------------//
    // Main Info Calcualtion
    // --------------------//

    public void start() {
        if (m_active) {
            // Stopping first releases any earlier timer subscription before a new one is made.
            stop();
        }

        // load the stored events
        loadStoredEvents();

        // turn on monitoring
        m_active = true;
        m_timerUpdateID = ThreadTimer.getInstance().subscribe(this,
                THREAD_TIMER_UPDATE, true);
    }

    protected synchronized void loadStoredEvents() {
        // load the types from the stored file
        PVector eventsVector = ConfigurationManager.getInstance()
                .getMultiConfigVar("schedulertask");

        // parse the info
        if (eventsVector != null) {
            ScheduleInfo info = null;
            String rawString = null;
            m_info = new PVector();
            for (int index = 0; index < eventsVector.size(); index++) {
                rawString = eventsVector.toString(index);
                info = ScheduleInfo.fromStringFile(rawString);
                if (info != null) {
                    // Loading passes false so that add neither saves nor starts the timer once per
                    // entry. Entries that are not in the future or exceed the cap are rejected.
                    add(info, false);
                }
            }
            // The list is saved once after loading so the advanced times replace the stored lines.
            saveStoredEvents();
        }
    }

    protected void saveStoredEvents() {
        // save the types
        if (m_info != null && m_info.size() > 0) {
            PVector tasks = new PVector(m_info.size());
            for (int i = 0; i < m_info.size(); i++) {
                tasks.add(m_info.elementAt(i).toString());
            }
            ConfigurationManager.getInstance().setMultiConfigVar(
                    "schedulertask", tasks);
        }
    }

    public void stop() {
        if (m_timerUpdateID != -1) {
            ThreadTimer.getInstance().unsubscribe(this, m_timerUpdateID);
            m_timerUpdateID = -1;
        }

        m_active = false;
    }

    // -----------------------//
    // Scheduler Operations //
    // -----------------------//

    /**
     * Adds a new ScheduleInfo object to the scheduler
     * 
     * @param info
     *            Data to add to the Scheduler
     * @return true if the information was added to the scheuler.
     */
    public synchronized boolean add(ScheduleInfo info) {
        return add(info, true);
    }

    public synchronized boolean add(ScheduleInfo info, boolean saveFile) {
        boolean rc = false;
        // start the timer if not active and scheduled information is added;
        // starting loads the stored entries, so it comes before the add
        if (saveFile && !m_active) {
            start();
        }
        // Only entries strictly in the future are accepted.
        if (PCalendar.getCalendar().before(info.getTimeTrigger())) {
            // A full list returns false without changing anything.
            if (m_info.size() < MAX_NUMBER_TASK) {
                m_info.add(info);
                if (saveFile) {
                    saveStoredEvents();
                }

                rc = true;
            } else {
                rc = false;
            }
        }
        return rc;
    }

    /**
     * Remove a ScheduleInfo object form the scheduler
     * 
     * @param info
     *            ScheduleInfo to remove
     */
    public synchronized void remove(ScheduleInfo info) {
        if (m_info.contains(info)) {
            m_info.removeAll(info);
            // The stored variable is deleted first because saveStoredEvents writes nothing once
            // the list is empty. Without this step the last entry would stay in the store.
            ConfigurationManager.getInstance().deleteConfigVar(
                    "schedulertask");
            saveStoredEvents();
        }
    }

    /**
     * Returns a copy of the information currently in the Scheduler
     * 
     * @return PVector of ScheduleInfo objects
     */
    public PVector getSchedulerTask() {
        return (PVector) m_info.clone();
    }

    // -------------------------------//
    // Message Handler Function //
    // -------------------------------//

    /**
     * Reloads the stored events when the scheduler configuration changes.
     */
    public void update(Message aMessage) {
        switch (aMessage.getIdentifier()) {
        // Identifier 9 reloads stored events only when its first parameter is "UPDATE_SCHEDULER".
        case 9:
            String messageType = aMessage.parameterAt(0);
            if (messageType != null
                    && messageType
                            .equals("UPDATE_SCHEDULER")) {
                loadStoredEvents();
            }
            break;
        default:
            break;
        }
    }

    public boolean update(int nTimerID) {
        boolean rc = false;
        if (!SystemSetting.isUIReady()) {
            // No entries are checked before the UI is ready, but true is still returned, as in the
            // active case.
            return true;
        }

        if (m_active) {
            checkInfo();
            rc = true;
        } else {
            // When inactive, the ID is cleared and false is returned.
            m_timerUpdateID = -1;
            rc = false;
        }

        return rc;
    }

    // -------------------//
    // Timer Utilities //
    // -------------------//
    /**
     * Checks all of the information to run on the scheduler. If an item
     * triggers the message listeners are posted. If a scheduled item is not
     * scheduled again it is removed.
     */
    private final synchronized void checkInfo() {
        if (m_info.size() > 0) {
            // loop through all the entries and fire off the event if needed
            // if the event is triggered and is not re-executable than remove
            // it from the list
            // if the event has more potential actions than reexecute
            for (int index = 0; index < m_info.size(); index++) {
                ScheduleInfo info = (ScheduleInfo) m_info.get(index);
                if (info != null) {
                    if (info.trigger(PCalendar.getCalendar())) {
                        boolean anotherAction = info.preformAction();
                        // Saving after each action stores the new trigger time before the next
                        // entry is handled.
                        saveStoredEvents(); // write new trigger time to the
                        // configmgr
                        if (!anotherAction) {
                            m_info.removeElementAt(index);
                            // Stepping back keeps the element shifted into this slot from being
                            // skipped.
                            index--;
                        }
                    }
                } else {
                    // kill dead items if they exist in the list
                    m_info.removeElementAt(index);
                    index--;
                }
            }
        }
    }

    // -------------------//
    // Visual Utilities //
    // -------------------//

    public void dumpStats(String pad) {
        for (int index = 0; index < m_info.size(); index++) {
            ScheduleInfo info = (ScheduleInfo) m_info.get(index);
        }
    }
}
