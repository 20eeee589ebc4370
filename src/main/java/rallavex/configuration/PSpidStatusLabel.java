package rallavex.configuration;

import rallavex.control.PLabel;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;

/**
 * PSpidStatusLabel displays a working indicator. It uses ThreadTimer to switch its
 * text between 4 states, which illustrate an almost rotating image (see WORKING_STRING_ARRAY).
 */
final class PSpidStatusLabel extends PLabel implements ITimerListener {
    /**
     * Static, so it is shared by all labels; removeAll on one clears it for every instance.
     */
    private static boolean ms_active = true;
    public static final String[] WORKING_STRING_ARRAY =
            {"|", "/", "-", "\\"};

    //---------------------------------------------------------------------[ Internal Class members ]-----
    private int m_workingIndex = 0;
    /**
     * -1 means no timer; after removeAll, callbacks with the old id are ignored and return false.
     */
    private int m_timerId = -1;

    //-------------------------------------------------------------------------[ Public Methods ]-----
    //--- Public Accessors ---
    /**
     * Constructor, invokes superclass label constructor, then sets up
     * a ThreadTimer to call this every 0.5 seconds
     */
    public PSpidStatusLabel() {
        //sets the label text to the data at 0 of the array
        super(WORKING_STRING_ARRAY[0], 1, 0);

        //initial state
        ms_active = true;

        //set thread timer interval
        m_timerId = ThreadTimer.getInstance().subscribe(this, 500, true);
    }


    /**
     * Implementation for ITimerListener interface/
     *
     * @param id timerID
     */
    public boolean update(int id) {
        boolean rc = false;
        // The first tick shows index 0, the same text as the constructor, so the visible change
        // starts on the second tick; one full cycle of 4 ticks takes 2 s.
        if (id == m_timerId) {
            //Change the text
            setText(WORKING_STRING_ARRAY[m_workingIndex]);

            //Force a repaint
            repaint();

            //Move to next character
            m_workingIndex++;

            //If you are at the end
            if (m_workingIndex >= WORKING_STRING_ARRAY.length) {
                //start over...
                m_workingIndex = 0;
            }

            rc = true;
        }

        return rc;
    }


    /**
     * Override to reset the timer state
     */
    public void removeAll() {
        m_timerId = -1;
        ms_active = false;
        super.removeAll();
    }
}
