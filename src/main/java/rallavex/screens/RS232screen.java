/*
 * Shows, on two pages, which camera number and model each of two RS232 serial-port camera settings
 * names, and lets the user start camera detection. init binds the named widgets, hooks up the
 * detect buttons and fills the labels from the configuration variables rs232cameracontrol2 (page
 * 1) and rs232cameracontrol3 (page 2). After that, update routes messages: identifier 19 changes
 * to those two variables refresh the matching page, and identifier 0 camera messages show a
 * detecting text and then the detected model. The detection handlers write to page 1 when its
 * model label is valid and to page 2 only otherwise. All handlers share the six widget fields,
 * which stay null for any widget init did not find valid.
 */
package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.CameraControl;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemType;
import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.presentation.camera.CamUtil;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

public class RS232screen extends ContentPanel implements ActionListener {

    /**
     * Resolved once when the class is initialized and reused for every detecting message on either
     * page.
     */
    private static final String DETECT_MSG = LanguageBuilder.translateTag("DETECTING_CAMERA");
    
    /**
     * Widget variable names looked up in init; the PAGE1 names pair with rs232cameracontrol2 and
     * the PAGE2 names with rs232cameracontrol3.
     */
    private static final String DETECT_CAM_BUTTON_PAGE1 = "RS232DetectCamButtonPage1";
    private static final String MODEL_CAM_PAGE1         = "CamModelLabelPage1";
    private static final String LABEL_CAM_PAGE1         = "CamLabelPage1";

    private static final String DETECT_CAM_BUTTON_PAGE2 = "RS232DetectCamButtonPage2";
    private static final String MODEL_CAM_PAGE2         = "CamModelLabelPage2";
    private static final String LABEL_CAM_PAGE2         = "CamLabelPage2";
    
    /**
     * Bound in init only when the named widget exists and is valid, otherwise left null, which is
     * why the later handlers check the labels before writing.
     */
    private PButton m_detectCamButton_Page1 = null; 
    private PLabel m_camModelLabel_Page1    = null;
    private PLabel m_camLabel_Page1         = null;

    private PButton m_detectCamButton_Page2 = null;
    private PLabel m_camModelLabel_Page2    = null;
    private PLabel m_camLabel_Page2         = null;

    /**
     * Shared instance used both for the camera-control variables and for the model values stored
     * under a model file name.
     */
    private static ConfigurationManager ms_configMgr = ConfigurationManager.getInstance();

    /**
     * Binds the widgets and shows the current configuration; the handlers below only write to
     * widgets bound here.
     */
    public final void init() {
        super.init();

        subscribe(0, 0);

        // These subscriptions name exactly the two variables that processConfigurationUpdate
        // accepts.
        MessageRegistrar msgRegistrar = MessageRegistrar.getInstance();

        msgRegistrar.subscribeConfigUpdate("rs232cameracontrol2", this);
        msgRegistrar.subscribeConfigUpdate("rs232cameracontrol3", this);

        Widget w;
        
        //Page1 widget
        String modelFileName           = null;
        String cameraNumbering         = null;
        String rs232CameraControlValue = null;
        String modelValue              = null;
        w = findWidgetVariable(DETECT_CAM_BUTTON_PAGE1);
        if (w != null && w.isValid()) {
            m_detectCamButton_Page1 = (PButton)w.getComponent();
            m_detectCamButton_Page1.addActionListener(this);
        }

        w = findWidgetVariable(MODEL_CAM_PAGE1);
        if (w != null && w.isValid()) {
            m_camModelLabel_Page1 = (PLabel)w.getComponent();
        
	        // The model file name is derived from this port's control value; a null result leaves
	        // both page 1 labels as they are.
	        modelFileName = CamUtil.getCameraModelFileBasedRS232Config(
	                ms_configMgr.getConfigVar("rs232cameracontrol2"));
            if (modelFileName != null) {
                modelValue = getModelValue(modelFileName);
                m_camModelLabel_Page1.setText(modelValue);
                m_camModelLabel_Page1.repaint();
            }
        }

        // The camera label reuses modelFileName from the model label step, so it is filled only
        // when the model label widget was also found.
        w = findWidgetVariable(LABEL_CAM_PAGE1);
        if (w != null && w.isValid()) {
            m_camLabel_Page1 = (PLabel)w.getComponent();
            if (modelFileName != null) {
                cameraNumbering = CamUtil.getCameraNumberingFromModelFileName(modelFileName);
                m_camLabel_Page1.setText(getCameraNumberingTranslatedString(cameraNumbering));
                m_camLabel_Page1.repaint();
            }
        }
   
        //Page2 widget
        modelFileName = null;
        w = findWidgetVariable(DETECT_CAM_BUTTON_PAGE2);
        if (w != null && w.isValid()) {
            m_detectCamButton_Page2 = (PButton)w.getComponent();
            m_detectCamButton_Page2.addActionListener(this);
        }

        w = findWidgetVariable(MODEL_CAM_PAGE2);
        if (w != null && w.isValid()) {
            m_camModelLabel_Page2 = (PLabel)w.getComponent();

	        modelFileName = CamUtil.getCameraModelFileBasedRS232Config(
	                ms_configMgr.getConfigVar("rs232cameracontrol3"));
	        
            if (modelFileName != null) {
		        modelValue = getModelValue(modelFileName);
	            m_camModelLabel_Page2.setText(modelValue);
                m_camModelLabel_Page2.repaint();
            }
        }

        w = findWidgetVariable(LABEL_CAM_PAGE2);
        if (w != null && w.isValid()) {
            m_camLabel_Page2 = (PLabel)w.getComponent();
            if (modelFileName != null) {
	            cameraNumbering = CamUtil.getCameraNumberingFromModelFileName(modelFileName);
	            m_camLabel_Page2.setText(getCameraNumberingTranslatedString(cameraNumbering));
	            m_camLabel_Page2.repaint();
            }
        }
    }

    /**
     * Returns the configuration value stored under the model file name; a null lookup is returned
     * unchanged, and any value containing UNKNOWN anywhere, e.g. "X_UNKNOWN", is replaced by the
     * translated UNKNOWN tag.
     */
    private String getModelValue(String modelFileName)
    {
        String modelValue  = null;
        
        //If modelFileName is NOT reported UNKNOWN, translation not needed.
        modelValue = ms_configMgr.getConfigVar(modelFileName);
        if(modelValue != null && modelValue.indexOf("UNKNOWN") >= 0)
        {
            //Any value containing UNKNOWN shows the translated UNKNOWN tag
            modelValue = LanguageBuilder.translateTag("UNKNOWN");
        }

        return( modelValue );
    }
    
    /**
     * Dispatches on the message identifier: 0 goes to camera detection handling, 19 to
     * configuration updates, and every other identifier is ignored.
     */
    public void update(Message aMessage) {

        int identifier = aMessage.getIdentifier();

        switch (identifier) {

        case 0:
            processCameraUpdate(aMessage);
            break;

        case 19:
            processConfigurationUpdate(aMessage);
            break;
        default:
            break;
        }
    }

    private void processConfigurationUpdate(Message aMessage) {
        // At least two parameters are needed because the handler reads the variable name and its
        // new value at positions 0 and 1.
        if ( aMessage.parameterCount() >= 2 )
        {
            String strVariable = aMessage.parameterAt(0);
            if ( strVariable == null ) return;

            if ( strVariable.equals("rs232cameracontrol2") ||
                 strVariable.equals("rs232cameracontrol3") )
            {
                handleRS232SerialPortCameraControl(aMessage);
            }
        }
    }

    /**
     * Refreshes the page tied to the changed variable from the new value carried in the message
     * instead of rereading the configuration; the model text itself still comes from the
     * configuration through getModelValue. A null model file name leaves the page unchanged, and
     * each label is skipped if init did not bind it.
     */
    private void handleRS232SerialPortCameraControl(Message aMessage) {

        String strVariable = aMessage.parameterAt(0);
        String strNewValue = aMessage.parameterAt(1);
       
        String modelFileName   = null;
        String cameraNumbering = null;
        String modelValue      = null;
        if ( strVariable.equals("rs232cameracontrol2") )
        {
            modelFileName = CamUtil.getCameraModelFileBasedRS232Config(strNewValue);
            if ( modelFileName != null )
            {
                cameraNumbering = CamUtil.getCameraNumberingFromModelFileName(modelFileName);
                if ( m_camLabel_Page1 != null )
                {
                    m_camLabel_Page1.setText(getCameraNumberingTranslatedString(cameraNumbering));
                    m_camLabel_Page1.repaint();
                }

                modelValue = getModelValue(modelFileName);
                if ( m_camModelLabel_Page1 != null )
                {
                    m_camModelLabel_Page1.setText(modelValue);
                    m_camModelLabel_Page1.repaint();
                }
            }
        }
        else if ( strVariable.equals("rs232cameracontrol3") )
        {
            modelFileName = CamUtil.getCameraModelFileBasedRS232Config(strNewValue);
            if ( modelFileName != null )
            {
                cameraNumbering = CamUtil.getCameraNumberingFromModelFileName(modelFileName);
                if ( m_camLabel_Page2 != null )
                {
                    m_camLabel_Page2.setText(getCameraNumberingTranslatedString(cameraNumbering));
                    m_camLabel_Page2.repaint();
                }
          
                modelValue = getModelValue(modelFileName);
                if ( m_camModelLabel_Page2 != null )
                {
                    m_camModelLabel_Page2.setText(modelValue);
                    m_camModelLabel_Page2.repaint();
                }
            }
        }
    }

    /**
     * A detecting message has three parameters (info, detecting, camera number) and a detected
     * message has two (info, detected); any other count or text is ignored. The first two
     * parameters are read before the count is checked.
     */
    protected void processCameraUpdate(Message aMessage) {

        String strFirstCmd = aMessage.parameterAt(0);
        String strSubCommand = aMessage.parameterAt(1);

        if (aMessage.parameterCount() == 3) {
            if (strFirstCmd.equals("info")
                    && strSubCommand.equals("detecting")) {
                handleVidCameraDetectingMsg(aMessage);
            }
        } else if (aMessage.parameterCount() == 2) {
            if (strFirstCmd.equals("info")
                    && strSubCommand.equals("detected")) {
                handleVidCameraDetectedMsg(aMessage);
            }
        }
    }

    private void handleVidCameraDetectingMsg(Message aMessage) {
        Trace.traceDebug(this,"handleVidCameraDetectingMsg: aMessage = " + aMessage);

        int cameraNumber = rallavex.util.Math.atoi(aMessage.parameterAt(2));

	    // On system types 24, 25 and 26 map camera ids 3 and 4 down to 2 and 3
	    if(SystemType.getType() == 24 ||
	       SystemType.getType() == 25 ||
	       SystemType.getType() == 26)
	    {
            if(cameraNumber == 3)
            	cameraNumber = 2;
            else if(cameraNumber == 4)
            	cameraNumber = 3;
	    }
        // The possibly remapped number is compared with the CameraControl ids, e.g. on system type
        // 25 an incoming 4 becomes 3 before the comparison. Main and doc cameras are only traced;
        // the VCR, AUX and AUX2 cases update a page.
        if ( cameraNumber == 1 )
        {
            Trace.traceDebug(this,"detecting main camera");
        }
        else if ( cameraNumber == CameraControl.getDOC_CAMERA() )
        {
            Trace.traceDebug(this,"detecting doc camera");
        }
        else if ( cameraNumber == CameraControl.getVCR_CAMERA() )
        {
            Trace.traceDebug(this,"detecting VCR camera");
            // Page 1 is used when its model label is valid; page 2 is used only otherwise.
            if ( m_camModelLabel_Page1 != null && m_camModelLabel_Page1.isValid() )
            {
		        // Same shift as the CAMERA3A case of getCameraNumberingTranslatedString: CAMERA2
		        // on types 24 to 26, otherwise CAMERA3; the page 2 branch below always shows
		        // CAMERA3.
		        if(SystemType.getType() == 24 ||
		           SystemType.getType() == 25 ||
		           SystemType.getType() == 26)
		        {
		            m_camLabel_Page1.setText(LanguageBuilder.translateTag("CAMERA2"));
		        }
		        else
		        {
                    m_camLabel_Page1.setText(LanguageBuilder.translateTag("CAMERA3"));
		        }

                m_camLabel_Page1.repaint();

                // The model label shows the detecting text until a detected message replaces it
                // with the model.
                m_camModelLabel_Page1.setText(DETECT_MSG);
                m_camModelLabel_Page1.repaint();
            }
            else if ( m_camModelLabel_Page2 != null && m_camModelLabel_Page2.isValid() )
            {
                m_camLabel_Page2.setText(LanguageBuilder.translateTag("CAMERA3"));
                m_camLabel_Page2.repaint();

                m_camModelLabel_Page2.setText(DETECT_MSG);
                m_camModelLabel_Page2.repaint();
            }
        }
        else if ( cameraNumber == CameraControl.getAUX_CAMERA() )
        {
            Trace.traceDebug(this,"detecting AUX1 camera");
            if ( m_camModelLabel_Page1 != null && m_camModelLabel_Page1.isValid() )
            {
		        // Matches the CAMERA4A case: CAMERA3 on types 24 to 26, otherwise CAMERA4; the
		        // page 2 branch always shows CAMERA4.
		        if(SystemType.getType() == 24 ||
		           SystemType.getType() == 25 ||
		           SystemType.getType() == 26)
		        {
                    m_camLabel_Page1.setText(LanguageBuilder.translateTag("CAMERA3"));
		        }
		        else
		        {
	                m_camLabel_Page1.setText(LanguageBuilder.translateTag("CAMERA4"));
		        }
                m_camLabel_Page1.repaint();

                m_camModelLabel_Page1.setText(DETECT_MSG);
                m_camModelLabel_Page1.repaint();
            }
            else if ( m_camModelLabel_Page2 != null && m_camModelLabel_Page2.isValid() )
            {
                m_camLabel_Page2.setText(LanguageBuilder.translateTag("CAMERA4"));
                m_camLabel_Page2.repaint();

                m_camModelLabel_Page2.setText(DETECT_MSG);
                m_camModelLabel_Page2.repaint();
            }
        }
        else if ( cameraNumber == CameraControl.getAUX_CAMERA2() )
        {
            Trace.traceDebug(this,"detecting AUX2 camera");
            if ( m_camModelLabel_Page1 != null && m_camModelLabel_Page1.isValid() )
            {
                m_camLabel_Page1.setText(LanguageBuilder.translateTag("CAMERA5"));
                m_camLabel_Page1.repaint();

                m_camModelLabel_Page1.setText(DETECT_MSG);
                m_camModelLabel_Page1.repaint();
            }
            else if ( m_camModelLabel_Page2 != null && m_camModelLabel_Page2.isValid() )
            {
                m_camLabel_Page2.setText(LanguageBuilder.translateTag("CAMERA5"));
                m_camLabel_Page2.repaint();

                m_camModelLabel_Page2.setText(DETECT_MSG);
                m_camModelLabel_Page2.repaint();
            }
        }
    }

    /**
     * Rereads the stored control value for the chosen page's port (page 1 first when its model
     * label is valid) and shows its model; the camera label keeps whatever the detecting step set.
     */
    private void handleVidCameraDetectedMsg(Message aMessage) {
        Trace.traceDebug(this,"handleVidCameraDetectedMsg: aMessage = " + aMessage);

        String cameraControlValue = null;
        String modelFileName      = null;
        String modelValue         = null;
        
        if ( m_camModelLabel_Page1 != null && m_camModelLabel_Page1.isValid() )
        {
            cameraControlValue = ms_configMgr.getConfigVar
                                        ("rs232cameracontrol2");
            modelFileName = CamUtil.getCameraModelFileBasedRS232Config(cameraControlValue);
            modelValue = getModelValue(modelFileName);
            m_camModelLabel_Page1.setText(modelValue);
            m_camModelLabel_Page1.repaint();
        }
        else if ( m_camModelLabel_Page2 != null && m_camModelLabel_Page2.isValid() )
        {
            cameraControlValue = ms_configMgr.getConfigVar
                                        ("rs232cameracontrol3");
            modelFileName = CamUtil.getCameraModelFileBasedRS232Config(cameraControlValue);
            modelValue = getModelValue(modelFileName);
            m_camModelLabel_Page2.setText(modelValue);
            m_camModelLabel_Page2.repaint();
        }
    }
        
    /**
     * Sources are compared by identity with the bound buttons, so events from any other component,
     * or arriving before init binds a button, do nothing.
     */
    public void actionPerformed(ActionEvent e) {

        if (e.getSource() == m_detectCamButton_Page1)
        {
            onDetectCamButtonOnPage1(e);
        }
        else if (e.getSource() == m_detectCamButton_Page2)
        {
            onDetectCamButtonOnPage2(e);
        }
    }

    /**
     * Sends a detection command only when rs232controlpass2 equals CAMERA_PTZ and
     * rs232cameracontrol2 is not empty; focus is dropped before and restored after the whole step.
     */
    public void onDetectCamButtonOnPage1(ActionEvent e) {
        PButton button = (PButton) e.getSource();
        button.focusLost(null);
        Trace.traceDebug(this,"onDetectCamButtonOnPage1");
        String camera = "";
        if(ms_configMgr.getConfigVar("rs232controlpass2").equals("CAMERA_PTZ"))
        {
            camera = ms_configMgr.getConfigVar("rs232cameracontrol2");
            if(!"".equals(camera))
                CamUtil.sendCmdToDetectCamera(camera);
        }
        button.focusGained(null);
    }

    /**
     * Same steps as page 1, but reads rs232controlpass3 and rs232cameracontrol3.
     */
    public void onDetectCamButtonOnPage2(ActionEvent e) {
        PButton button = (PButton) e.getSource();
        button.focusLost(null);
        Trace.traceDebug(this,"onDetectCamButtonOnPage2");
        String camera = "";
        
        if(ms_configMgr.getConfigVar("rs232controlpass3").equals("CAMERA_PTZ"))
        {
            camera = ms_configMgr.getConfigVar("rs232cameracontrol3");
            if(!"".equals(camera))
                CamUtil.sendCmdToDetectCamera(camera);
        }
        button.focusGained(null);
    }

    /**
     * Maps a CAMERAnA numbering to the translated CAMERAn tag, with CAMERA3A and CAMERA4A shifted
     * down one on system types 24 to 26, e.g. CAMERA4A becomes CAMERA3 there. Any unrecognized
     * value returns null.
     */
    private String getCameraNumberingTranslatedString(String cameraNumbering) {

        String strRC = null;
        if ( cameraNumbering.equals("CAMERA1A") ) {
            strRC = LanguageBuilder.translateTag("CAMERA1"); 
        }
        else if ( cameraNumbering.equals("CAMERA2A") ) {
            strRC = LanguageBuilder.translateTag("CAMERA2");
        }
        else if ( cameraNumbering.equals("CAMERA3A") ) {
            if(SystemType.getType() == 24 ||
               SystemType.getType() == 25 ||
               SystemType.getType() == 26)
            {
                strRC = LanguageBuilder.translateTag("CAMERA2");
            }
            else
            {
                strRC = LanguageBuilder.translateTag("CAMERA3");
            }
        }
        else if ( cameraNumbering.equals("CAMERA4A") ) {
            if(SystemType.getType() == 24 ||
               SystemType.getType() == 25 ||
               SystemType.getType() == 26)
            {
                strRC = LanguageBuilder.translateTag("CAMERA3");
            }
            else
            {
                strRC = LanguageBuilder.translateTag("CAMERA4");
            }
        }
        else if ( cameraNumbering.equals("CAMERA5A") ) {
            strRC = LanguageBuilder.translateTag("CAMERA5");
        }
        return ( strRC );
    }
}
