/*
 * Runs a trace route to an address typed by the user and lists one row per hop, newest hop at the
 * top. getCustomControl builds the list control over the m_traceData vector, init fills the
 * address field from the dialnumber configuration value and subscribes to messages, and the start
 * button validates the address, clears the list and starts the trace. Progress arrives through
 * update as messages with identifier 15, which are fed to the TraceRoute instance; a row is added
 * only when its reported hop equals the next hop this screen expects. removeAll shuts the trace
 * down and drops the TraceRoute reference, after which trace messages are ignored.
 */
package rallavex.screens;

import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.control.CustomAdapter;
import rallavex.control.ICustom;
import rallavex.control.PButton;
import rallavex.control.PListCtrl;
import rallavex.control.PTextField;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.util.PVector;
import rallavex.util.net.TraceRoute;
import rallavex.widget.Widget;

public final class TraceRouteScreen extends ContentPanel implements ActionListener {

    static final boolean DEBUG_OUTPUT = false;

    private static final String TRACE_LIST_BOX = "TraceList";
    private static final String TRACE_ADDRESS = "TraceAddress";
    private static final String START_BUTTON = "TraceStartButton";

    public static final int NO_BORDER_IMAGE = 1;
    public static final Color NO_BACKGROUND_COLOR = GUIColor.asConstant("null");
    private static Color ms_unselectedListEntryColor = GUIColor.asConstant("LabelText");
    private static Color ms_selectedListEntryColor = GUIColor.asConstant("NoVideoBleed");

    public static final int TOTAL_VISIBLE_ROWS = 6;
    public static final int TOTAL_VISIBLE_COLS = 4;
    /**
     * Column widths are passed to the list control in getCustomControl in the order hop, host, IP,
     * time.
     */
    private static final int HOP_COL_RIGHT_MARGIN = 200;
    private static final int HOST_COL_RIGHT_MARGIN = 620;
    private static final int IP_COL_RIGHT_MARGIN = 920;
    private static final int TIME_COL_RIGHT_MARGIN = 900;

    private PTextField m_traceAddress = null;
    private PButton m_startButton = null;
    private PListCtrl m_resultListCtrl = null;

    /**
     * Instance returned by TraceRoute.getInstance; removeAll sets it to null, and
     * onTraceDataUpdate checks for null before using it.
     */
    private TraceRoute m_traceRoute = TraceRoute.getInstance();
    /**
     * Next hop number expected from TraceRoute. It is reset to 1 on each start and advanced by one
     * each time a row is added.
     */
    private int m_currentHopNumber = 1;         // start search with hop 1
    /**
     * Backing list of formatted rows shown by the list control; new rows are inserted at index 0.
     */
    private PVector m_traceData = new PVector();

    public ICustom getCustomControl(String strVariable, Point point) {

        ICustom rc = null;
        // Only the TraceList variable gets the custom list; all other variables use the base
        // panel's controls.
        boolean bTest = TRACE_LIST_BOX .equals(strVariable);
        if (bTest) {
            int[] columnWidths = {HOP_COL_RIGHT_MARGIN, HOST_COL_RIGHT_MARGIN, IP_COL_RIGHT_MARGIN, TIME_COL_RIGHT_MARGIN};
            m_resultListCtrl = new PListCtrl(TOTAL_VISIBLE_ROWS,
                                             TOTAL_VISIBLE_COLS,
                                             columnWidths,
                                             NO_BORDER_IMAGE,
                                             NO_BACKGROUND_COLOR,
                                             ms_unselectedListEntryColor,
                                             ms_selectedListEntryColor,
                                             -1);
            m_resultListCtrl.setCurrentPanel(this);
            m_resultListCtrl.setFont(GUIFont.getFontSmall());
            m_resultListCtrl.setList(m_traceData);
            m_resultListCtrl.setDoNotRepaintParent(true);

            rc = new CustomAdapter(m_resultListCtrl);
        }
        else {
            rc = super.getCustomControl(strVariable, point);
        }
        return rc;
    }

    public void init() {

        String currentTraceIP = ConfigurationManager.getInstance().getConfigVar("dialnumber");

        super.init();

        Widget w = findWidgetVariable(TRACE_ADDRESS);
        if (w != null && w.isValid()) {
            m_traceAddress = (PTextField) w.getComponent();
            m_traceAddress.setText(currentTraceIP);
        }

        w = findWidgetVariable(START_BUTTON);
        if (w != null && w.isValid()) {
            m_startButton = (PButton) w.getComponent();
            m_startButton.setFocusTraversabled(true);
            m_startButton.addActionListener(this);
        }

        MessageRegistrar.getInstance().subscribe(3, 15, this);
        MessageRegistrar.getInstance().subscribeRemote(0, this);
    }

    public boolean setSelected(int nSelectedIndex) {
        try {
            // The screen is unlocked in finally, so a failing repaint cannot leave it locked
            // before selection passes to the base panel.
            lockScreen(true);
            repaint();
        } finally {
            lockScreen(false);
        }

        return super.setSelected(nSelectedIndex);
    }

    /*!
     * Ensure that this panel can be safely shut down (i.e. shut down Trace Route)
     */
    public void removeAll() {
	
        // Stops any running trace before the panel's children are removed. Nulling the field
        // afterwards makes onTraceDataUpdate drop later trace messages.
        if (m_traceRoute != null)
            m_traceRoute.shutdown();

        super.removeAll();
      	m_traceRoute = null; 
    }

    /*!
     * Event dispatcher
     * 
     * @param e
     */
    public void actionPerformed(ActionEvent e) {
        if (e.getSource() == m_startButton) {
            onStartButton(e);
        } else if (e.getSource() == m_resultListCtrl) {
            onResultList(e);
        }
    }

    public void onResultList(ActionEvent e) {

        m_resultListCtrl.getText();
    }

    /*!
     * This event occurs when the Trace Route is initiated by clicking the start button from the UI
     * 
     * @param e
     */
    public void onStartButton(ActionEvent e) {

        if (m_traceAddress != null) {
            PButton button = (PButton) e.getSource();
            // Focus is dropped while the start request is handled and restored afterwards, in both
            // branches.
            button.focusLost(null);

            // A second start while the current trace has not completed only plays the alert tone;
            // the list and hop counter are left unchanged.
            if (m_traceRoute != null && m_traceRoute.getTraceRouteCompleteStatus() != true) { // Do not start Trace
                                                                        // Route if one is in
                                                                        // progress...
                NativeAccess.playUserAlertTone();
            } else {
                // When setAddress returns false the text was rejected, so nothing is cleared and
                // the error popup is shown instead.
                if (m_traceRoute.setAddress(m_traceAddress.getText())) {
                    m_traceData.removeAllElements();
                    m_resultListCtrl.setList(m_traceData);
                    m_resultListCtrl.repaint();
                    // Reset before doTraceRoute so that the first reply, for hop 1, matches and is
                    // listed.
                    m_currentHopNumber = 1;
                    m_traceRoute.doTraceRoute();
                }
                else {
                    // Invalid IP to begin with.
                    PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("CAUSE153SHORT"));
                }
	    }
            button.focusGained(null);
        }
    }

    public void update(Message msg) {
        if (null != msg) {
            switch (msg.getIdentifier()) {
            // Identifier 15 carries trace progress and 43 carries a ButtonPressed payload; other
            // identifiers are ignored, as is a null message.
            case 15:
                onTraceDataUpdate(msg);
                break;

            case 43:
                onButtonPressed(msg);
                break;

            default:
                break;
            }
        }
    }

    private void onButtonPressed(Message msg) {
        ButtonPressed button = (ButtonPressed) msg.getPayload();
        if (button != null && button.isValid()) {
            switch (button.getButtonFunction()) {
            default:
                break;
            }
        }
    }

    private void onTraceDataUpdate(Message aMessage) {
        // Messages that arrive after completion or after removeAll are dropped, so a late reply
        // cannot add rows to a finished trace.
        if (aMessage != null && m_traceRoute != null && m_traceRoute.getTraceRouteCompleteStatus() != true) {

            m_traceRoute.update(aMessage);

            // Reaching the maximum hop count ends the trace with a failure popup and adds no row
            // for this message.
            if (m_traceRoute.getMaximumHopReached()) {
                // We're not making it...
                PopupFrame.getInstance().showMessageBox(LanguageBuilder.translateTag("TRACE_ROUTE_FAIL"));
                m_traceRoute.shutdown();
            }
            else {

                int newHopNumber = m_traceRoute.getCurrentHopNumber();

                // Repeated updates for a hop already listed do not match. After hop 2 is added the
                // expected number is 3, so another update that still reports hop 2 adds nothing.
                if (newHopNumber == m_currentHopNumber)     // only add lines for new hop numbers
                {
                	if (m_traceData != null)            // trace route info exists!!!
                	{
                		String line = null;
                		TraceRoute.TraceRouteData traceData = m_traceRoute.getCurrentTraceRouteEntry();
                		// Each row is the hop number followed by the host name, IP and hop time,
                		// each in double quotes, for example 2 "host" "ip" "time".
                		line = new StringBuffer().append(traceData.hopNumber()).append(" \"").append(traceData.hostName()).append("\" \"").append(traceData.ip()).append("\" \"").append(traceData.hopTime())
                				.append("\"").toString();
                		m_traceData.insertElementAt(line, 0);
                		m_resultListCtrl.setList(m_traceData);
                	}
                	m_currentHopNumber++;
                }

                m_resultListCtrl.displayArrows();    		
                m_resultListCtrl.setVisible(true);
       }}
    }
}
