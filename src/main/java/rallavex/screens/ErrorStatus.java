/*
 * Shows whether the main camera is detected, and reboots the system after the user asks for help
 * on a camera that is not up. init subscribes to messages, fills in the title and the camera
 * label, hides the camera icon, and asks the system status updater for a refresh. update routes
 * three kinds of message. A button press with function 14 posts a help request naming the focused
 * widget. A remote "systemstatusupdater"/"errors" result stores the message and sets the icon's
 * arrow from the status it carries. A help request for the camera label, when the stored status is
 * not "up", shows a modal popup and then reboots. removeAll unsubscribes from the updater.
 */
package rallavex.screens;

import java.awt.Component;
import java.awt.GridLayout;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.control.PPanel;
import rallavex.control.PTitle;
import rallavex.control.PopupFrame;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.screens.networkstatus.SystemStatusUpdater;
import rallavex.util.PVector;
import rallavex.widget.Widget;
import rallavex.widget.WidgetActionButton;
import rallavex.widget.WidgetTitle;

/*
 * Screen showing the error status of the system, currently the main camera
 * detection status.
 */
public class ErrorStatus extends ContentPanel {

    protected static final boolean DEBUG_OUTPUT = false;

    // Source of the system status updates
    private final SystemStatusUpdater m_sysStatsUpdater = SystemStatusUpdater.getInstance();

    // Used to post help messages
    private final MessageRegistrar m_registrar = MessageRegistrar.getInstance();

    /**
     * Component that setSelected gives focus to; setFocusToFirstDownArrow fills it in just before
     * setSelected reads it, so it is null until the first selection.
     */
    private Component m_defaultFocusComp = null;

    /**
     * Last "errors" result from the status updater, kept so processMainCameraStatus can read the
     * status from its parameters.
     */
    private Message m_currentMessage = null;

    // keeps status of main Camera(up or down)
    private String m_currentMainCameraStatus = "---";

    /**
     * Subscribes to button and remote messages, initializes all the widgets
     * and requests the current system status.
     */
    public void init() {
        super.init();
        // Subscribe class to the registrar for button and remote messages
        subscribe(2);
        // Remote messages of type 14 are the ones update matches as (14, 62, 1) to receive system
        // status results.
        MessageRegistrar.getInstance().subscribeRemote(14, this);

        // initialize global setting widgets
        initAllWidgets();

        // Register for any updates from the system status updater
        // Also request system status from the updater
        m_sysStatsUpdater.subscribe(this);
        // The refresh is requested only after subscribing, so the updater's reply is delivered to
        // this screen's update.
        m_sysStatsUpdater.refreshSystemStatus(0);
    }

    /**
     * Handles button presses, system status updates and help requests.
     *
     * @param aMessage the received message
     */
    public void update(Message aMessage) {

        // special case
        if (aMessage == null) {
            // A null message is ignored before any isMatch call.
            return;
        }

        // Process any button presses
        if (aMessage.isMatch(9, 43, 1)) {
            onButtonPressed(aMessage);
        }
        // Process any remote messages
        else if (aMessage.isMatch(14, 62, 1)) {
            // Parameters are lower-cased before comparing, so "SystemStatusUpdater" and
            // "systemstatusupdater" both match.
            String messageType = aMessage.parameterAt(0).toLowerCase();
            if(messageType.equals("systemstatusupdater")){
                String messageSubType = aMessage.parameterAt(1).toLowerCase();
                if(messageSubType.equals("errors")){
                    // The message must be stored before the call, because processMainCameraStatus
                    // reads the status from this field rather than from a parameter.
                    m_currentMessage = aMessage;
                    processMainCameraStatus();
                }
            }
        }
        // Process any help requests
        else if (aMessage.isMatch(2, 9, 1)) {
            // The first parameter is the widget variable name posted by handleEntryHelpSelection;
            // both sides are lower-cased, so "mainCameraLabel" matches "maincameralabel".
            String messageType = aMessage.parameterAt(0).toLowerCase();
            PVector displayInfo = new PVector();
            if(messageType.equals("mainCameraLabel".toLowerCase())){
                //show popup to indicate the detection status
                if(!m_currentMainCameraStatus.equals("up")){
                    displayInfo.add(LanguageBuilder.translateTag("CAMERANOTDETECTED"));
                }
            }
            // With status "up" nothing is added, so the help request shows no popup at all.
            if( displayInfo.size() > 0){
                if(messageType.equals("mainCameraLabel".toLowerCase())){
                    showModalRebootPopupMessage(displayInfo);
                }
                else{
                    showPopupMessage(displayInfo);
                }
            }
        }
    }

    /**
     * A null payload or one that reports itself invalid is ignored; of the valid presses, only
     * function 14 does anything.
     */
    public void onButtonPressed(Message msg) {
        // get the button
        ButtonPressed button = (ButtonPressed) msg.getPayload();
        if (button != null && button.isValid() == true) {
            // get the function
            switch (button.getButtonFunction()) {
                case 14:
                    handleEntryHelpSelection();
                    break;

                default:
                    break;
            }
        }
    }

    private void handleEntryHelpSelection(){
        Widget w = getCurrentWidget();
        // Help is posted only when a widget has focus and its type is 3; its variable name becomes
        // the parameter that update's help branch compares against the camera label.
        if (w != null && w.getType() == 3) {
            String currentWidgetName = w.getVariable();
            Message helpMessage = MessageFactory.getInstance().getMessage(2, 9, currentWidgetName);
            // The help message is built with the same first two codes, 2 and 9, that update's help
            // branch matches.
            m_registrar.post(helpMessage);
        }
    }

    private void processMainCameraStatus(){
        // The status is the third parameter (index 2), after the "systemstatusupdater" and
        // "errors" tags.
        String status = m_currentMessage.parameterAt(2);
        // A null status leaves the status, the icon image and its visibility as they were.
        if(status == null){
            return;
        }
        // Any non-null string is stored. The comparison with "up" below is case-sensitive, so a
        // status of "UP" shows the down arrow and later triggers the reboot popup.
        m_currentMainCameraStatus = status;
        WidgetActionButton mainCameraIconWidget = (WidgetActionButton)findWidgetVariable("mainCameraIcon");
        String currentImage = mainCameraIconWidget.getImageStr();
        if(m_currentMainCameraStatus.equals("up")){
            // The image is set only when it differs from the current one, so repeated identical
            // results leave the icon untouched.
            if(currentImage == null || !currentImage.equals("StatusArrow_Up.png")){
                mainCameraIconWidget.setImage("StatusArrow_Up.png");
            }
        }
        else{
            if(currentImage == null || !currentImage.equals("StatusArrow_Down.png")){
                mainCameraIconWidget.setImage("StatusArrow_Down.png");
            }
        }
        // The icon, hidden by initAllWidgets, first becomes visible here once a non-null status
        // has arrived.
        mainCameraIconWidget.getComponent().setVisible(true);
    }

    /**
     * Each cast assumes the named widget exists with that type; a missing widget fails here with
     * an exception during init.
     */
    private void initAllWidgets(){
        //set title
        WidgetTitle titleBarWidget = (WidgetTitle)findWidgetVariable("titleBar");
        String titleText = LanguageBuilder.translateTag("ERROR_STATUS");
        PTitle titleControl = (PTitle)titleBarWidget.getComponent();
        titleControl.setText(titleText);
        titleControl.repaint();

        // Init main camera label
        WidgetActionButton mainCamLabelWidget = (WidgetActionButton)findWidgetVariable("mainCameraLabel");
        ((PButton)mainCamLabelWidget.getComponent()).setTextJustification(0);
        ((PButton)mainCamLabelWidget.getComponent()).setDropShadow(false);
        mainCamLabelWidget.setLabel(LanguageBuilder.translateTag("CAMERA_MAIN"));

        // Init main camera icon
        WidgetActionButton mainCamIconWidget = (WidgetActionButton)findWidgetVariable("mainCameraIcon");
        // The up image is preloaded, but the icon stays hidden, so no arrow appears until a real
        // status arrives.
        mainCamIconWidget.setImage("StatusArrow_Up.png");

        mainCamIconWidget.getComponent().setVisible(false);
        //main camera icon should not be enabled
        mainCamIconWidget.getComponent().setEnabled(false);
    }

    /**
     * Sets focus to the default focus component chosen by
     * setFocusToFirstDownArrow.
     */
    public boolean setSelected( int nSelectedIndex){
        // The focus target is chosen again on every selection, from the icon image as it is at
        // that moment.
        setFocusToFirstDownArrow();
        Component comp = m_defaultFocusComp;
        // If the label component cannot take focus, selection falls back to the default handling
        // in ContentPanel.
        if (comp.isValid() && comp.isFocusTraversable() == true) {
            comp.requestFocus();
            return true;
        }
        return super.setSelected(nSelectedIndex);
    }

    // Chooses the main camera status label as the default focus component
    private void setFocusToFirstDownArrow(){
        //Set focus to the main camera label field
        WidgetActionButton mainCamIconWidget = (WidgetActionButton)findWidgetVariable("mainCameraIcon");
        String mainCamImage = mainCamIconWidget.getImageStr();
        if(mainCamImage != null && mainCamImage.equals("StatusArrow_Down.png")){
            WidgetActionButton mainCamLabelWidget = (WidgetActionButton)findWidgetVariable("mainCameraLabel");
            m_defaultFocusComp = mainCamLabelWidget.getComponent();
        }
        else{
            WidgetActionButton mainCamLabelWidget = (WidgetActionButton)findWidgetVariable("mainCameraLabel");
            m_defaultFocusComp = mainCamLabelWidget.getComponent();
        }
    }

    /**
     * Unsubscribing happens before the widgets are removed, so no status result reaches
     * processMainCameraStatus after the camera icon is gone.
     */
    public void removeAll() {
        // stop network messages
        m_sysStatsUpdater.unsubscribe(this);
        super.removeAll();
    }

    /**
     * This method pops up a box giving the status information to the
     * user.
     *
     * @param displayInfo the lines (strings) to show
     */
    private void showPopupMessage(PVector displayInfo) {
        String[] popupMessage = null;
        if (displayInfo != null && displayInfo.size() > 0) {
            if (displayInfo.size() == 1) {
                String text = (String) displayInfo.elementAt(0);
                popupMessage = new String[2];
                popupMessage[0] = "showpopup";
                popupMessage[1] = text;
                PopupScreenData data = new PopupScreenData();
                data.setButtonText(new String[] {LanguageBuilder.translateTag("OK_PROMPT")});
                data.setTimeout(PopupFrame.getInstance().getDefaultTimeout());
                Message msg = MessageFactory.getInstance().getMessage(8, 39, popupMessage);
                msg.setPayload(data);
                MessageRegistrar.getInstance().post(msg);
            } else {
                PPanel panel = new PPanel();
                panel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 1));
                panel.setLayout(new GridLayout(displayInfo.size(), 1));
                for (int index = 0; index < displayInfo.size(); index++) {
                    String line = (String) displayInfo.get(index);
                    PLabel tempLabel = new PLabel(line.trim());
                    tempLabel.setForeground(GUIColor.asConstant("LabelText"));
                    panel.add(tempLabel);
                }
                String[] buttonText = new String[1];
                buttonText[0] = LanguageBuilder.translateTag("OK_PROMPT");
                PopupFrame.getInstance().showMessageBox(panel, buttonText, null, PopupFrame.getInstance().getDefaultTimeout());
            }
        } else {
            PPanel panel = new PPanel();
            panel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 1));
            panel.setLayout(new GridLayout(1, 1));
            panel.add(new PLabel("---"));
            String[] buttonText = new String[1];
            buttonText[0] = LanguageBuilder.translateTag("OK_PROMPT");
            PopupFrame.getInstance().showMessageBox(panel, buttonText, null, PopupFrame.getInstance().getDefaultTimeout());
        }
    }

    /**
     * Builds one trimmed label per line in a single-column grid; a null or empty list shows "---"
     * instead.
     */
    private void showModalRebootPopupMessage(PVector displayInfo){
        PPanel panel = new PPanel();
        if (displayInfo != null && displayInfo.size() > 0) {
            panel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 1));
            panel.setLayout(new GridLayout(displayInfo.size(), 1));
            for (int index = 0; index < displayInfo.size(); index++) {
                String line = (String) displayInfo.get(index);
                PLabel tempLabel = new PLabel(line.trim());
                tempLabel.setForeground(GUIColor.asConstant("LabelText"));
                panel.add(tempLabel);
            }
        }else{
            panel.setFont(GUIFont.getFont(GUIFont.getBaselineSize() + 1));
            panel.setLayout(new GridLayout(1, 1));
            panel.add(new PLabel("---"));
        }
        String[] buttonText = new String[1];
        buttonText[0] = LanguageBuilder.translateTag("OK_PROMPT");
        PopupFrame.getInstance().showModalMessageBox(panel, buttonText, PopupFrame.getInstance().getDefaultTimeout());
        // The reboot runs right after showModalMessageBox returns. Nothing here checks which
        // button was chosen, so every call to this method ends in a reboot.
        ConfigurationManager.rebootSystem();
    }
}
