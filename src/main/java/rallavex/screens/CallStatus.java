package rallavex.screens;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;

import rallavex.conference.Call;
import rallavex.conference.CallStats;
import rallavex.conference.ConferenceStats;
import rallavex.conference.ConnectionStats;
import rallavex.configuration.ConfigurationManager;
import rallavex.constants.ConnectionType;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SIPRegistrarStatus;
import rallavex.constants.SystemConstraint;
import rallavex.constants.SystemSetting;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PComponent;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.PVector;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetLabel;

/**
 * This class contains controls that will show the call status information (call
 * progress).
 * 
 */
public final class CallStatus extends ContentPanel implements ActionListener
{
    /**
     * Screen definition for call status only SBRI version
     */
    private static final String SCREEN_DEF_SBRI = "callstatussbrionly";
    /**
     * Screen definition for call status only BRI version
     */
    private static final String SCREEN_DEF_BRI = "callstatusbrionly";
    /**
     * Screen definition for call status only PRI version
     */
    private static final String SCREEN_DEF_PRI = "callstatusprionly";
    /**
     * Screen defination for V35 call
     */
    private static final String SCREEN_DEF_V35 = "callstatusv35only";
    /**
     * Screen definition for callstatus with IP
     */
    private static final String SCREEN_DEF_H323 = "callstatush323";
    /**
     * Screen definition for h323 only call status screen
     */
    private static final String SCREEN_DEF_H323ONLY = "callstatush323only";
    /**
     * Ball name base
     */
    public static final String H320_BALL_BASE = "CallStatusBall";
    /**
     * Ball name base
     */
    public static final String H323_BALL_BASE = "CallStatusBallIP";
    /**
     * Label which contains information about number that is dialed
     */
    public static final String STATUS_NUMBER = "CallStatusNumberDialed";
    /**
     * Label which contain numerical info about call progress
     */
    public static final String STATUS_CODE = "CallStatusStatusCode";
    /**
     * Label which contain textual info about call progress
     */
    public static final String STATUS_TEXT = "CallStatusStatusText";
    /**
     * background image
     */
    public static final String IMAGE_BACKGROUND = "CallStatusImageBackground";
    /**
     * back button definition
     */
    public static final String BACK_BUTTON_DEF = ",ActionBtn,6x10,backButton,Back.png,SCREEN Request back,null,Down,ButtonText,null,1,_,12,False,null,";
    /**
     * network stats button definition
     */
    public static final String ACTIONBTN_DEF_GOTO_NETWORK_STAT = ",ActionBtn,6x10,page2Button,Next.png,SCREEN Request networkstats,null,Down,ButtonText,null,1,_,12,False,null,";
    /**
     * call summary button definition
     */
    public static final String ACTIONBTN_DEF_GOTO_CALL_SUMMARY = ",ActionBtn,6x10,page2Button,Next.png,SCREEN Request callsummarypage5,null,Down,ButtonText,null,1,_,12,False,null,";
    /**
     * Total number of connections
     */
    private final int m_connectionCount = ConferenceStats.getInstance().amIConference();

    /**
     * CallStats data for H320 balls
     */
    private CallStats m_callStatsH320[] = null;
    /**
     * CallStats data holder for IP balls
     */
    private CallStats m_callStatsH323[] = null;
    /**
     * Array of ball components for H320 calls
     */
    private PButton[] m_ballComponentH320 = null;
    /**
     * Array of ball components for IP calls
     */
    private PButton m_ballComponentH323[] = null;
    /**
     * Label for numbers
     */
    private WidgetLabel m_labelNumber = null;
    /**
     * Label for number content code
     */
    private WidgetLabel m_labelCode = null;
    /**
     * Label for text information
     */
    private WidgetLabel m_labelText = null;
    /**
     * Pointer to current component type being processed
     */
    private PComponent[] m_currentBalls = null;
    /**
     * Current ball index
     */
    private int m_currentBallIndex = 0;
    /**
     * Slot number associated with this screen
     */
    private int m_slotNumber = 0;
    /**
     * indicate we will always get the top left corner ball when unhighlight
     */
    private boolean m_overideFocus = false;

    /**
     * Constructor
     * 
     * @param slotNumber
     * @param overRideFocus
     */
    public CallStatus(int slotNumber, boolean overRideFocus) {
        // The constructor only stores its arguments. Balls, labels and subscriptions are set up
        // later, in init().
        super();

        // Keeps this panel's repaints from also repainting its parent. add() turns this off again
        // on each captured ball.
        setDoNotRepaintParent(true);
        m_slotNumber = slotNumber;
        m_overideFocus = overRideFocus;
    }

    //****************************************************************//

    // @javadoc (section = "ICustomControl implementation")
    /**
     * Create next/back button
     * 
     * @param strVariable
     * @param gridLocation
     */
    public ICustom getCustomControl(String strVariable, Point gridLocation) {
        // Stays null for the two button variables. createWidget places those buttons itself, so
        // only other variables get a control from the base class.
        ICustom comp = null;

        if ("NEXT_BUTTON".equals(strVariable)) {
            // A count of 0 is treated as a single connection, which gets the network stats button.
            // A conference gets the call summary button instead.
            if (m_connectionCount == 0) {
                createWidget(gridLocation, ACTIONBTN_DEF_GOTO_NETWORK_STAT); // A "net" button
            } else {
                createWidget(gridLocation, ACTIONBTN_DEF_GOTO_CALL_SUMMARY); // "Call Sum" button
            }
        } else if ("BACK_BUTTON".equals(strVariable)) {
            createWidget(gridLocation, BACK_BUTTON_DEF);
        } else {
            comp = super.getCustomControl(strVariable, gridLocation);
        }
        return comp;
    }

    //****************************************************************//
    // Creation (section = "Creation")
    //****************************************************************//

    /**
     * Initializes the screen, builds the balls and subscribes to remote messages.
     */
    public void init() {
        //
        // Inheriaor first
        super.init();
        //
        // Init thread
        initThread();
        //
        // Register update messages
        // for screen events
        MessageRegistrar.getInstance().subscribeRemote(30, this);
        // These two ids are the same values as the button functions that onButtonPressed acts on.
        MessageRegistrar.getInstance().subscribeRemote(7, this);
    }

    /**
     * Override base setSelected so we will select up left button when call status
     * screen is popup from features screen
     * 
     */
    public boolean setSelected(int nSelectedIndex) {
        // Without m_overideFocus, the requested index is used as given. With it, or when the
        // index names no widget (-1: none saved yet), the top left ball is chosen.
        Widget focusW = getWidget(nSelectedIndex);
        if (m_overideFocus || focusW == null) {
            focusW = null;
            if (m_ballComponentH320 != null && m_ballComponentH320.length > 0
                    && m_ballComponentH320[0] != null) {
                // select 0,0 button for H320 balls
                focusW = getWidget(m_ballComponentH320[0]);
                // A first ball that is not focus traversable is skipped. updateBall is what makes
                // a ball with call data traversable.
                if (focusW != null && !((PComponent) focusW.getComponent()).isFocusTraversable()) {
                    focusW = null;
                }
            }
            // The first IP ball is the fallback only when no usable H320 ball was found. If
            // neither is usable, null is passed to the base class.
            if (focusW == null && m_ballComponentH323 != null && m_ballComponentH323.length > 0
                    && m_ballComponentH323[0] != null) {
                // select 0,0 button for 323 balls
                focusW = getWidget(m_ballComponentH323[0]);
                if (focusW != null && !((PComponent) focusW.getComponent()).isFocusTraversable()) {
                    focusW = null;
                }
            }
        }

        // this will always grab the top left corner ball of this
        return super.setSelected(focusW);
    }

    /**
     * Listen to until dynamic objects been added to store ball components
     * 
     */
    public boolean add(Widget w) {
        // While buildBalls is loading a screen definition, m_currentBalls is set. Each type 3
        // widget added then is captured in the order the definition lists it, and that order
        // becomes the ball index.
        boolean rc = super.add(w);
        //
        // If ball initilization is going on
        if (m_currentBalls != null && rc == true) {
            // Extract control from widget as this are dynamic object
            // that will not be found any other way
            // Keep reference to it so we can update image on them
            if (w.getType() == 3) {
                // if Displaying Ball (true),
                if (m_currentBalls.length > m_currentBallIndex) {
                    // m_currentBalls is really a PButton array. Storing a component that is not a
                    // PButton therefore throws ArrayStoreException.
                    m_currentBalls[m_currentBallIndex] =
                            (PComponent) (w.getComponent());
                    m_currentBalls[m_currentBallIndex].setDoNotRepaintParent(false);
                    m_currentBalls[m_currentBallIndex].addActionListener(this);
                    m_currentBallIndex++;
                } else {
                    // Hiding Ball.

                    ((PComponent) (w.getComponent())).setVisible(false);
                }
            }
        }
        return rc;
    }

    //****************************************************************//
    // Implementation (section = "Implementation")
    //****************************************************************//

    //****************************************************************//
    // Helpers
    //****************************************************************//

    /**
     * Does all the work of loading appropriate null screen and filling it with
     * dynamically created widgets.
     */
    protected void buildBalls() {
        String screenDefName = null;
        // SIP is checked separately, so a SIP-only system still gets IP balls.
        boolean buildH320 = SystemSetting.canDialH320Natively();
        boolean buildH323 = SystemSetting.canDialH323();
        boolean buildSIP = SIPRegistrarStatus.isSIPEnabled();
        //
        if (!SystemConstraint.getRunningEmbedded()) {
            // When not running embedded, the configured H320 setting replaces the native dialing
            // check.
            buildH320 = SystemSetting.isH320Enabled();
        }
        if (buildH320) {
            int h320Ball = 0;
            //
            // Check system configuration
            if (SystemSetting.getInterfaceEnum(m_slotNumber) == 105) {
                // V35 slot, two balls only 
                h320Ball = 2;
            } else {
                // There is one ball per 64 units of the slot's H320 maximum. For example, 512
                // gives 8 balls and 128 gives 2.
                h320Ball = SystemSetting.getMaxH320Natively(m_slotNumber) / 64;
                // The fixed per-interface counts are used only when the maximum gives 0 and the
                // system is not embedded. Any other interface keeps 0 balls.
                if (h320Ball == 0 && !SystemConstraint.getRunningEmbedded()) {
                    switch (SystemSetting.getInterfaceEnum(m_slotNumber)) {
                    case 102:
                        h320Ball = 8;
                        break;
                    case 103:
                        h320Ball = 30;
                        break;
                    case 104:
                        h320Ball = 27;
                        break;
                    case 106:
                        h320Ball = 2;
                        break;
                    default:
                        break;
                    }
                }
            }
            // Both arrays have the same length, so a ball index is also the index of its
            // CallStats.
            m_ballComponentH320 = new PButton[h320Ball];
            m_callStatsH320 = new CallStats[h320Ball];
            // This must be set before the definition is loaded, because add() fills this array
            // while the load runs.
            m_currentBalls = m_ballComponentH320;
            m_currentBallIndex = 0;
            //
            // Choose screen
            if (SystemSetting.getInterfaceEnum(m_slotNumber) == 105) {
                // V35 slot, two balls only
                screenDefName = SCREEN_DEF_V35;
            } else {
                // Fewer than 3 balls gives the SBRI screen, 3 to 8 gives BRI, and 9 or more gives
                // PRI. For example, 8 balls load BRI and 30 load PRI.
                if (h320Ball < 3) {
                    screenDefName = SCREEN_DEF_SBRI;
                } else if (h320Ball < 9) {
                    screenDefName = SCREEN_DEF_BRI;
                } else {
                    screenDefName = SCREEN_DEF_PRI;
                }
            }
            //
            // Load defination file
            if (screenDefName != null) {
                loadScreenDefination(ScreenBuilder.getFullPath(screenDefName));
            }
            screenDefName = null;
        }
        //
        // Build h323 balls contol
        if (buildH323 || buildSIP) {
            // 3 IP balls when MP is enabled, otherwise 1.
            int h323Ball = ConfigurationManager.getInstance().isMPEnabled() ? 3 : 1;
            //
            // Choose screen
            screenDefName = buildH320 ? SCREEN_DEF_H323 : SCREEN_DEF_H323ONLY;
            //
            // Create balls representation, current one and hold them till release
            m_ballComponentH323 = new PButton[h323Ball];
            m_callStatsH323 = new CallStats[h323Ball];
            m_currentBalls = m_ballComponentH323;
            m_currentBallIndex = 0;
            //
            // Load defination file			
            Trace.traceInfo("Loading " +
                            screenDefName +
                            " defination for " +
                            h323Ball +
                            " h323 channels");
            loadScreenDefination(ScreenBuilder.getFullPath(screenDefName));
            screenDefName = null;
        }

        // This case is only traced; the screen is still built.
        if (!buildH320 && !buildH323) {
            Trace.traceError(this, "What am I doing!!!!");
            Trace.traceError(this, "buildH320 == " + buildH320);
            Trace.traceError(this, "buildH323 == " + buildH323);
        }

        //
        // Ball creation is complete
        m_currentBalls = null;
        m_currentBallIndex = 0;
        //
        // Bring background to background
        Widget w = findWidgetVariable(IMAGE_BACKGROUND);
        // Navigation links are set only when the background widget exists.
        if (w != null) {
            bringToBackground(w);
            //
            // Set navigation char
            setPreferredNavigation();
        }
    }

    /**
     * Do work on thread, populate pointers to ball data Populate table of pointers
     * to ball components Populate label components
     */
    private void initThread() {
        ConferenceStats stats = ConferenceStats.getInstance();
        PVector confernceStatis;
        // Load APPROPRIATE screen and build  balls
        buildBalls();
        // Extract the data, then clear the vector afterwards
        if (m_connectionCount > 0) {
            confernceStatis = stats.getConferenceStateData();
        } else // single connection case
        {
            // The single connection case asks for the data under the id "-1".
            confernceStatis = stats.getConferenceStateData("-1");
        }
        //
        // Extract data individually
        if (confernceStatis != null) {
            // Loop over vector
            int count = confernceStatis.size();
            for (int index = 0; index < count; index++) {
                ConnectionStats tempCxnStats = (ConnectionStats)confernceStatis.get(index);
                if (tempCxnStats != null) {
                    int type = ConnectionType.asConstant(tempCxnStats.getType());
                    Trace.traceInfo(this, "#### initThread() : tempCxnStats.getType() = " + tempCxnStats.getType() + ", type = " + type);
                    // Serial and H320 connection types feed the H320 arrays, IP types feed the IP
                    // arrays, and any other type is ignored. A family whose arrays were never
                    // built is skipped inside updateBallInfo.
                    switch (type) {
                        case 105:
                        case 109:
                        case 110: {
                            // Process H320 balls, serial interface balls			
                            updateBallInfo(m_callStatsH320, m_ballComponentH320, tempCxnStats.getCallStatsVector(), H320_BALL_BASE);
                        }
                        break;
                        //
                        // IP balls
                        case 107:
                        case 108:
                        case 111: {
                            updateBallInfo(m_callStatsH323, m_ballComponentH323, tempCxnStats.getCallStatsVector(), H323_BALL_BASE);
                        }
                        break;
                        default:
                            break;
                    }
                }
            }
            //
            // Delete it
            confernceStatis.removeAllElements();
        }
        // IP balls after the first are hidden when they have no data or a ball state of 0. The
        // first IP ball is always left visible.
        if (m_callStatsH323 != null && m_callStatsH323.length > 0) {
            // hide uneeded balls (all except the first)
            int count = m_callStatsH323.length;
            for (int index = 1; index < count; index++) {
                // uncall balls should be hidden
                int percent = m_callStatsH323[index] == null ? 0 : rallavex.util.Math.atoi(m_callStatsH323[index].getBallState());
                if (percent == 0) {
                    m_ballComponentH323[index].setVisible(false);
                    m_ballComponentH323[index].repaint();
                }
            }
        }
        //
        // Keep reference to Labels
        Widget widget = findWidgetVariable(STATUS_NUMBER);
        // Each label is kept only if its widget is type 1. updateStatusText later uses all three
        // labels without checking for null.
        if (widget != null && widget.getType() == 1) {
            m_labelNumber = (WidgetLabel)widget;
        }
        //
        // Status code label
        widget = findWidgetVariable(STATUS_CODE);
        if (widget != null && widget.getType() == 1) {
            m_labelCode = (WidgetLabel)widget;
        }
        //
        // Text status lable
        widget = findWidgetVariable(STATUS_TEXT);
        if (widget != null && widget.getType() == 1) {
            m_labelText = (WidgetLabel)widget;
        }
    }

    /**
     * Depending on ball family we will update ball status
     * 
     * @param ballInfo
     * @param compBall
     * @param callInfoVector
     * @param variableBase
     */
    private void updateBallInfo(CallStats[] ballInfo, PButton[] compBall, PVector callInfoVector, String variableBase) {
        // Nothing happens unless both arrays exist and data was supplied.
        if (ballInfo != null && compBall != null && callInfoVector != null) {
            String imageName;
            int precent;
            // Ball data available			
            int length = callInfoVector.size();
            int ballIndoIndex;
            //
            // Find free 
            for (ballIndoIndex = 0; ballIndoIndex < ballInfo.length && ballInfo[ballIndoIndex] != null; ballIndoIndex++) {
                ;
            }
            //
            // Free location found?
            for (int index = 0; index < length && ballIndoIndex < ballInfo.length; ballIndoIndex++, index++) {
                //
                // Extract data from vector
                ballInfo[ballIndoIndex] =
                        (CallStats)callInfoVector.get(index);
                //
                // Update current control
                if (compBall[ballIndoIndex] != null) {
                    precent =
                            rallavex.util.Math.atoi(ballInfo[ballIndoIndex].getBallState());
                    //
                    // Define image name
                    imageName = "cpfill_sm";
                    // Each quarter step of the percentage picks an image. For example, 60 / 25 = 2
                    // gives cpfill_sm2.png. Values 0–24, 125 and above, and negatives all fall to
                    // image 1.
                    switch (precent / 25) {
                    case 1:
                        imageName = imageName + "1.png";
                        break;
                    case 2:
                        imageName = imageName + "2.png";
                        break;
                    case 3:
                        imageName = imageName + "3.png";
                        break;
                    case 4:
                        imageName = imageName + "4.png";
                        break;
                    default:
                        imageName = imageName + "1.png";
                        break;
                    }
                    // Update image on component
                    updateBall(compBall[ballIndoIndex],
                            imageName, ballInfo[ballIndoIndex].getCauseCodeText());
                }
            }
        }
    }

    /**
     * Update single component with supplied image
     * 
     * @param button
     * @param image
     * @param causeCode
     */
    private void updateBall(PButton button, String image, String causeCode) {
        WidgetActionButton widget = (WidgetActionButton) getWidget(button);
        // Update causeCode if necessary
        if (widget != null) {
            // An empty or null cause code leaves the existing help tag in place. The image is set
            // either way.
            if (causeCode != null && causeCode.length() > 0) {
                widget.setHelpLanguageTag(causeCode);
            }
        }
        // update image?
        button.setImage(image);
        // From here on, setSelected can land on this ball.
        button.setFocusTraversabled(true);
        button.setFocusRect(true);
        button.repaint();
        return;
    }

    //****************************************************************//
    // LISTENERS #EVENT_SOURCES
    //****************************************************************//

    /**
     * This will inform user with informational message about source of real trouble
     * 
     * @param e
     *        ActionEvent thrown by ball buttons
     * @see ActionListener#actionPerformed(ActionEvent)
     */
    public void actionPerformed(ActionEvent e) {
        // The source is only ever a ball here, because add() registers this listener on captured
        // balls.
        Component focus = (Component)e.getSource();
        String causeCodeNumber = null;
        if (focus != null) {
            String[] data = new String[] {"showpopup", null};
            CallStats stats = findCallStatus(focus);
            if (stats != null) {
                // A null cause code counts as a connected call.
                if ((stats.getCauseCode() == null)) {
                    // connected
                    data[1] = LanguageBuilder.translateTag("CALL") + " " + LanguageBuilder.translateTag("CONNECTED");
                } else {
                    data[1] = stats.getCauseCodeText();
                }
            } else {
                // A source that maps to no stats falls back to the code currently shown in the
                // status label.
                if (m_labelCode != null) {
                    causeCodeNumber = m_labelCode.getText();
                    data[1] = Call.getCauseCodeText(causeCodeNumber);
                }
            }
            // If there is still no text, cause code 127 is shown so that the popup always has a
            // message.
            if (data[1] == null) {
                // otherwise no response error
                data[1] = Call.getCauseCodeText("127");
            }
            post(MessageFactory.getInstance().getMessage(8, 39, data));
        }
    }

    //****************************************************************//
    // Navigation
    //****************************************************************//

    /**
     * Updates the status labels for the ball receiving focus
     * 
     * @param e
     */
    public void focusGained(FocusEvent e) {
        Component comp = e.getComponent();
        // The base class handles focus first. The labels change only when the component is a ball
        // that has stats.
        super.focusGained(e);
        //
        // Update statusc string
        // get it from call status array
        CallStats stats = findCallStatus(comp);
        if (stats != null) {
            updateStatusText(stats);
        }
    }

    /**
     * Extract appropriate call status data from component Data is used to extrac
     * number dialed and cause code text or status from field
     * 
     * @param comp
     */
    private CallStats findCallStatus(Component comp) {
        // IP balls are searched before H320 balls. The stats come from the same index as the
        // matching ball and may be null if no data arrived for it.
        if (comp != null) {
            // IP balls
            if (m_ballComponentH323 != null) {
                for (int index = 0; index < m_ballComponentH323.length; index++) {
                    if (m_ballComponentH323[index] != null &&
                            comp.equals(m_ballComponentH323[index])) {
                        return m_callStatsH323[index];
                    }
                }
            }
            // H.320 balls
            if (m_ballComponentH320 != null) {
                for (int index = 0; index < m_ballComponentH320.length; index++) {
                    if (m_ballComponentH320[index] != null &&
                            comp.equals(m_ballComponentH320[index])) {
                        return m_callStatsH320[index];
                    }
                }
            }
        }
        // NotFound
        return null;
    }

    /**
     * Update local status text
     * 
     * @param stats
     */
    private void updateStatusText(CallStats stats) {
        String text = "";
        String number = "";
        // extract cause code text , there is fixed mapping between it
        String causeCodeText = stats.getCauseCode();
        // The code label shows the parsed number rather than the raw string. A code of 0 shows the
        // text "connected".
        int causeCode = rallavex.util.Math.atoi(causeCodeText);
        causeCodeText = causeCode + "";

        // Convert ths code to text
        if (causeCode == 0) {
            text = "connected";
        } else {
            text = stats.getCauseCodeTextShort();
        }


        // If the far site address is empty or null, the local site address is shown instead.
        number = stats.getFarSiteAddress();
        if (number == null || number.length() == 0) {
            // probably waiting for remote site
            number = stats.getLocalSiteAddress();
            if (number != null && number.length() == 0) {
            }
        }

        m_labelNumber.setText(number);
        m_labelCode.setText(causeCodeText);
        m_labelText.setText(text);
    }

    //-------------------------------------

    /**
     * Free memory, release objects
     */
    public void removeAll() {
        super.removeAll();
    }

    /**
     * Handles button pressed messages
     * 
     * @param aMessage
     */
    public void update(Message aMessage) {
        // Only message id 43 is handled; all others are ignored.
        if (aMessage != null) {
            switch (aMessage.getIdentifier()) {
            case 43:
                onButtonPressed(aMessage);
                break;
            default:
                break;
            }
        }
    }

    /**
     * On a single connection, dials the far site of the selected ball and returns
     * home; otherwise the message is posted back so that it can be processed.
     * 
     * @param msg
     *        - Message that is passed
     */
    protected void onButtonPressed(Message msg) {
        ButtonPressed button =
                (ButtonPressed)(msg.getPayload());
        if (button != null) {
            switch (button.getButtonFunction()) {
            case 7: // clone
            case 30: {
                // For now we will try to dial if it is single connection ?
                if (m_connectionCount == 0) {
                    // Find component that we want to dial
                    CallStats stats = findCallStatus(getCurrentComponent());
                    // if there is far site validate
                    if (stats != null && stats.getFarSiteAddress().length() > 0) {
                        // Send dial message
                        String[] data = new String[] {"dialnumber", stats.getFarSiteAddress()};
                        post(MessageFactory.getInstance().getMessage(4, 18, data));
                        // Go to the home screen
                        post(MessageFactory.getInstance().getMessage(8, 39, "home"));
                        // Leaves the switch, so a message that led to a dial is not posted again.
                        break;
                    }
                }
                // Every other case hands the message back by posting it again.
                post(msg);
            }
            break;
            default:
                break;
            }
        }
    }

    /**
     * Utility to properly mark up components from callstatus class so that they have
     * correct navigation paths set.
     */
    private void setPreferredNavigation() {
        // Only H320 balls get links. Right goes to index + 2 and left to index − 2. For example,
        // with 8 balls the chain 1→3→5→7 forms, and balls 6 and 7 have no right link.
        if (m_ballComponentH320 != null) {
            for (int index = 0; index < m_ballComponentH320.length; index++) {
                // Link balls two positions apart
                if (index + 2 < m_ballComponentH320.length) {
                    // Right
                    m_ballComponentH320[index].setPreferredNavigation(
                            KeyEvent.VK_RIGHT,
                            m_ballComponentH320[index + 2]);
                }
                if (index - 2 >= 0) {
                    // Left 
                    m_ballComponentH320[index].setPreferredNavigation(
                            KeyEvent.VK_LEFT,
                            m_ballComponentH320[index - 2]);
                }
            }
        }
    }
}
