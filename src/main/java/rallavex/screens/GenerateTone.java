package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.control.PButton;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.widget.Widget;
import rallavex.widget.WidgetLabel;

/*
 * Represents the generate tone screen.
 */
public class GenerateTone extends ContentPanel
        implements ActionListener {

    /**
     * Indexed like m_sButtonNames: 0 left, 1 middle, 2 right. Frame files are the base name plus
     * the frame number plus ".png", e.g. "AudioLeft0.png" to "AudioLeft5.png".
     */
    private static final String[] AUDIO_BASE_NAMES = { "AudioLeft", "AudioBoth", "AudioRight" };
    /**
     * Last frame number, inclusive: 5 gives six frames, 0 to 5.
     */
    private static final int[] AUDIO_ANIMATION_MAX_INDEXES = { 5, 5, 5 };

    /**
     * A slot stays null when its widget is missing or not of type 3. Every loop over this array
     * checks for null.
     */
    private PAnimButton[] m_animButtons = new PAnimButton[3];

    /**
     * The middle button gets focus first.
     */
    private static final int DEFAULT_FOCUS_INDEX = 1;

    private String[] m_sButtonNames = { "generatetoneleft", "GenerateToneButton", "generatetoneright" };
    /**
     * Start and stop commands are sent to NativeAccess by index, in parallel with m_sButtonNames.
     */
    private String[] m_sStartCmds = { "tone on left", "tone on","tone on right" };
    private String[] m_sStopCmds = { "tone off left", "tone off", "tone off right" };

    private int m_nMasterButtonIndex = -1;

    public void init() {

        super.init();

        // get the previous screen
        String prevScreen = ScreenManager.getInstance().getBackScreen(false);

        // check the page label
        WidgetLabel pageLabelWidget = (WidgetLabel)findWidgetVariable("pagelabel");
        // Hides the page label when the screen was reached from "audiodiagnostics"; otherwise the
        // label is shown.
        if (pageLabelWidget != null && prevScreen != null && prevScreen.equals("audiodiagnostics")){
            // remove the page label
            pageLabelWidget.setVisible(false);
        }
        else if (pageLabelWidget != null){
            // make it is visible
            pageLabelWidget.setVisible(true);
        }


        // Cycle through the names creating the maps and also adding
        // our action listener

        if (null != m_sButtonNames) {

            int nSize = m_sButtonNames.length;

            for (int i = 0; i < nSize; i++) {

                Widget w = findWidgetVariable(m_sButtonNames[i]);

                if ((w != null) && (w.getType() == 3)) {

                    // get the button
                    PButton btnCurrent = (PButton)w.getComponent();

                    // default to the index name
                    String sBaseName = AUDIO_BASE_NAMES[i];
                    int nMaxFrame = AUDIO_ANIMATION_MAX_INDEXES[i];
                    // if this is the middle
                    if(i == 1 && m_animButtons[0] == null){
                        sBaseName = AUDIO_BASE_NAMES[1];
                        nMaxFrame = AUDIO_ANIMATION_MAX_INDEXES[1];
                    }
                    // create the animation button
                    m_animButtons[i] = new PAnimButton(btnCurrent, sBaseName, 0, nMaxFrame, 500);

                    // make sure we got a valid button
                    if (btnCurrent != null) {
                        // add listener
                        btnCurrent.addActionListener(this);
                        // make sure traversable
                        btnCurrent.setFocusTraversabled(true);
                    }
                }
                else{
                    m_animButtons[i] = null;
                }
            }
            // subscribe to button pressed messages
            subscribe(9, 43);
        }

    }

    public boolean setSelected(int nSelectedIndex){

        boolean bSelected = false;

        // Default to the middle button
        if (m_animButtons[ DEFAULT_FOCUS_INDEX ] != null ){

            m_animButtons[ DEFAULT_FOCUS_INDEX ].getButton().requestFocus();
            bSelected = true;
        }

        // Cycle through the animation buttons, setting to the first
        // non-null one we come to
        for (short i = 0; !bSelected && i < m_animButtons.length; i++)
        {
            if (null != m_animButtons[i])
            {
                PButton btnTemp = m_animButtons[i].getButton();

                if (null != btnTemp)
                {
                    btnTemp.requestFocus();
                    bSelected = true;
                }
            }
        }

        // if we didn't get selected, select set the default
        if (!bSelected) {
            bSelected = super.setSelected(nSelectedIndex);
        }

        return bSelected;
    }



    /**
     * Stops all tones when any button other than the ignored ones is pressed.
     *
     * @param aMessage the message we want to update
     */
    public void update(Message aMessage) {
        // Any button function except 6, 13, 19, 22, 24 and 25 stops all tones.
        if(aMessage.isMatch(9, 43, 1)){

            // get the button pressed
            ButtonPressed button = (ButtonPressed)aMessage.getPayload();


            switch(button.getButtonFunction())
            {
                // These are all keys we do nothing on
                case 6:
                case 13:
                case 19:
                case 22:
                case 24:
                case 25:
                    break;

                default:
                    stopAll();
            }
        }
    }

    /**
     * Stops the generate tone.
     */
    public void stopAll() {
        // The stop command is sent only for buttons whose animation is running, so idle buttons
        // send nothing.
        for (short i = 0; i < m_animButtons.length; i++) {
            if ((null != m_animButtons[i]) && (m_animButtons[i].isPlaying() == true)) {
                m_animButtons[i].stopAnim();
                NativeAccess.getInstance().sendMessage(m_sStopCmds[i]);
            }
        }
    }

    public boolean allowScreenChange(String newScreen) {
        boolean rc = super.allowScreenChange(newScreen);
        // Tones are stopped only when the change is allowed; a refused change leaves them playing.
        if (rc == true) {
            stopAll();
        }
        return rc;
    }

    /**
     * This method is invoked when one of the Generate Tone buttons is pressed.
     *
     * @param e The associated event
     */
    public void actionPerformed(ActionEvent e) {
        // get the source responsible for the event
        Object objSource = e.getSource();
        if (objSource instanceof PButton) {
            PAnimButton btnAnimation = null;

            boolean bIsMiddleBtn = false;

            // Stop any tone before toggling the pressed one
            NativeAccess.getInstance().sendMessage("tone off");

            for (int i = 0; i < m_animButtons.length; i++) {
                if (m_animButtons[i] != null && m_animButtons[i].getButton() == (PButton)objSource) {
                    // stop the other animations
                    toggleAnimation(i, false);

                    // Checked after the others are stopped, so this tests only the pressed
                    // button's state.
                    if (m_animButtons[i].isPlaying() == true) {
                        // Toggle the animation for the specified index
                        m_animButtons[i].stopAnim();
                    }
                    else {
                        m_animButtons[i].startAnim();
                        NativeAccess.getInstance().sendMessage(m_sStartCmds[i]);
                    }
                }
            }
        }
    }

    protected void toggleAnimation(int nIgnoredBtn, boolean bStartAnimation) {
        // Toggle only the buttons we were instructed to
        for (int i = 0; i < m_animButtons.length; i++) {
            if (i != nIgnoredBtn && m_animButtons[i] != null) {
                // start it
                if(bStartAnimation){
                    m_animButtons[i].startAnim();
                }
                // stop it
                else{
                    m_animButtons[i].stopAnim();
                }
            }
        }
    }

    /**
     * Utility class to simulate an animated button. Takes a base filename which
     * is appended with an ever increasing number using a timer. The animation
     * loops until it is stopped.
     */
    public class PAnimButton implements ITimerListener {

        /** Whether the frames are set as the button image instead of its icon */
        private boolean m_changeImage = false;

        /** ID of the current timer subscription */
        private int m_threadTimerID = -1;

        /** Starting frame of the animation (inclusive) */
        private int m_startIndex = 0;

        /** Ending frame of the animation (inclusive) */
        private int m_endIndex = 0;

        /** The index we are currently processing */
        private int m_currentIndex = 0;

        /** The number of millisecond to wait between animation frames */
        private int m_interval = 0;

        /** Whether or not the tone is playing */
        private boolean m_bPlaying = false;

        private PButton m_button = null;
        private String m_baseFileName = null;

        public PAnimButton(PButton button, String baseFileName, int startIndex, int endIndex, int interval){
            m_button = button;
            m_baseFileName = baseFileName;
            m_startIndex = startIndex;
            m_endIndex = endIndex;
            m_currentIndex = m_startIndex;
            m_interval = interval;
        }

        /**
         * Starts the animation with the stored settings.
         */
        public void startAnim() {
            // Replays with the settings from the constructor or from the last explicit start.
            startAnim( m_baseFileName, m_startIndex, m_endIndex, m_interval);
        }

        /**
         * stopAnim comes first so that ticks from the previous subscription no longer match
         * m_threadTimerID.
         */
        public void startAnim(String baseFileName, int startIndex, int endIndex, int interval) {

            // Make sure we are stopped
            stopAnim();

            // Remember the base name, start and end indexes
            m_baseFileName = baseFileName;
            m_startIndex = startIndex;
            m_endIndex = endIndex;
            // Restarts from the first frame. That frame is shown at once and again on the first
            // tick.
            m_currentIndex = m_startIndex;

            // Do the first frame
            nextImage();

            // start spinning the timer
            m_threadTimerID = ThreadTimer.getInstance().subscribe(this, interval, true);

            // Thinks its starting to play
            m_bPlaying = true;
        }

        /**
         * Stops the current animation, reseting it to the starting index (i.e.
         * 0)
         */
        public void stopAnim() {
            // Forget the timer id so further ticks are ignored
            m_threadTimerID = -1;

            // revert the image back to 0
            nextImage(m_startIndex);

            m_bPlaying = false;
        }

        /**
         * Sets the image to a new filename constructed by appending the current
         * index onto the base filename with .png appended to the end.
         */
        public void nextImage() {
            nextImage(m_currentIndex);
        }

        /**
         * Sets the image to a particular index.
         *
         * @param index the index
         */
        public void nextImage(int index) {
            // For base "AudioBoth" and index 3 this is "AudioBoth3.png".
            String imageName = (new StringBuffer()).append(m_baseFileName).append(index).append(".png").toString();
            // m_changeImage is never set to true, so frames always go to the icon.
            if(m_changeImage){
                m_button.setImage(imageName);
            }
            else{
                m_button.setIcon(imageName);
            }
            m_button.repaint();
        }

        /**
         * Whenever an animation fires off, we need to increment the counter or
         * reset to the beginning. For example, we are just looping.
         *
         * @param id identifier
         */
        public boolean update(int id) {

            // Don't know if it fired
            boolean rc = false;

            // Determine if its us
            if (id == m_threadTimerID) {
                // set the next image
                nextImage(m_currentIndex);

                // Have we reached the end of the animation yet?
                if (m_currentIndex < m_endIndex) {
                    // No, increment to next image
                    m_currentIndex++;
                }
                else {
                    // Yes, reset back to the beginning
                    m_currentIndex = m_startIndex;
                }

                // It fired
                rc = true;
            }
            // Returns true only for ticks of the current subscription. With frames 0 to 5, after
            // the start frame 0 the ticks show 0, 1, 2, 3, 4, 5, 0, and so on.
            return rc;
        }

        /**
         * Determines if the tone is playing.
         *
         * @return whether the tone is playing
         */
        public boolean isPlaying() {
            // Set after the timer subscription and cleared by stopAnim. It reflects the animation,
            // not any reply to the tone command.
            return m_bPlaying;
        }
        /**
         * Gets the wrapped button.
         * @return the wrapped button
         */
        public PButton getButton(){
            return m_button;
        }
    }

}
