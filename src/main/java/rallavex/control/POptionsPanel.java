/*
 * Builds a popup list of option buttons, stacks them vertically and runs the option the user
 * picks. The constructor chooses a start position and spacing from the video screen format, then
 * init creates the buttons in a fixed order, skipping those whose feature is absent, and records
 * each button's option code in a parallel array. Key messages arrive through update(Message):
 * select runs the option of the focused button, a digit key from 1 to 7 runs the option in that
 * slot, and some other key functions close the popup. Running an option posts or sends a message,
 * changes a setting or starts an update, and four of the seven options then hide the popup through
 * done.
 */
package rallavex.control;

import java.awt.Graphics;
import java.awt.Image;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemSetting;
import rallavex.interfaces.IConfigManager;
import rallavex.interfaces.ISystemStatusUpdater;
import rallavex.interfaces.IUSBSoftupdate;
import rallavex.interfaces.IWeathermanManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.BigBadMama;
import rallavex.util.trace.Trace;

/**
 * Options panel allowing quick access to calendar, call history, system information and other options.
 */
public class POptionsPanel
 extends PImagePanel
 implements IMessageListener
{
    private static final String BACKGROUND_IMAGE = "Messagepad_SM.png";

    /**
     * When true, done, update, onButtonPress and processOptionIcons write debug traces on every
     * call.
     */
    private static final boolean DEBUG_OUTPUT = true;

    /**
     * Option codes stored per button in m_OptionButtonsFunc; they start at 1, so the zero an int
     * array starts with marks an empty slot in processOptionIcons.
     */
    private static final int OPTION_WEATHERMAN = 1;
    private static final int OPTION_CALENDAR = 2;
    private static final int OPTION_RECENTCALLS = 3;
    private static final int OPTION_SYSINFO = 4;
    private static final int OPTION_DTMF = 5;
    private static final int OPTION_SOFTUPDATE = 6;
    private static final int OPTION_CAM_TRACKING = 7;
    
    /**
     * Digits a user can press; digit n selects slot n-1, so these count slots, not option codes.
     */
    public static final int OPTION_SELECTION_1 = 1;
    public static final int OPTION_SELECTION_2 = 2;
    public static final int OPTION_SELECTION_3 = 3;
    public static final int OPTION_SELECTION_4 = 4;
    public static final int OPTION_SELECTION_5 = 5;
    public static final int OPTION_SELECTION_6 = 6;
    public static final int OPTION_SELECTION_7 = 7;

    /**
     * setupOptionsforVideoScreen makes at most seven addOptionButton calls, so the arrays hold
     * every button even when all optional features are present.
     */
    private static final int MAX_OPTION_BUTTONS = 7;

    // Buttons to be displayed by the options menu.
    private int m_numOptionButtons = 0;
    /**
     * Parallel arrays indexed by slot: a button and the option code it runs share an index, and
     * only the first m_numOptionButtons entries are filled.
     */
    private PButton[] m_OptionButtons;
    private int[] m_OptionButtonsFunc;

    // Interfaces.
    private ISystemStatusUpdater m_statsUpdaterInterface =
            (ISystemStatusUpdater) InterfaceStore.getInstance().get("ISystemStatusUpdater");
    /**
     * Field initializers run before the constructor body, so this is already set when init reads
     * the camera tracking mode during construction.
     */
    private IConfigManager m_configMgrInterface =
            (IConfigManager) InterfaceStore.getInstance().get("IConfigManager");
    
    // Background images.
    private Image m_backgroundImage;
    private Image m_backgroundImageFocus;
    /**
     * Layout cursor: xLocation is the column for every button and yLocation the top of the next
     * button, advanced by yIncrement as each one is added.
     */
    private int xLocation = 0;
    private int yLocation = 0;
    private int yIncrement = 0;
    
    
    /**
     * Creates the options panel and lays out its buttons for the current video screen format.
     */
    public POptionsPanel()
    {
        super(BACKGROUND_IMAGE);

        // Standard panel stuff.
        setFont(GUIFont.getFontLarge());
        setLayout(null);
        setEnabled(true);
        // These values must be set before init, which places the buttons as it creates them.
        // Example: in the default case the first three buttons get tops of 10, 55 and 100.
        switch (ScreenSetting.getCurrentVideoScreenFormat())
        {
            case 3:
                xLocation = 10;
                yLocation = 0;
                yIncrement = 40;
            	break;
            case 4:
            case 6:
            case 9:
                xLocation = 20;
                yLocation = 35;
                yIncrement = 60;
            	break;  
            default:
                xLocation = 60;
                yLocation = 10;
                yIncrement = 45;
                break;
        }
        init();
        setDoNotRepaintParent(false);
        // Show the panel.
        setVisible(true);
    }

    /**
     * Initialize the options panel.
     */
    public void init()
    {
        // addOptionButton sizes every button from the unfocused image, so both images are loaded
        // before setup runs.
        m_backgroundImage = ImageManager.getImage("Navigation_Nofocus.png", this);
        m_backgroundImageFocus = ImageManager.getImage("Navigation_focus.png", this);
        m_OptionButtons = new PButton[MAX_OPTION_BUTTONS];
        m_OptionButtonsFunc = new int[MAX_OPTION_BUTTONS];
        setupOptionsforVideoScreen();
    }

    /**
     * Utility routine to add an option button to the options list.
     */
    private   void addOptionButton( String tag, int option )
    {
        // Set width and height of button from background image.
        int height = m_backgroundImage.getHeight(this);
        int width = m_backgroundImage.getWidth(this);
        
        // Each call fills the next free slot, given by m_numOptionButtons, then advances the
        // count; callers must keep the number of calls within MAX_OPTION_BUTTONS, as the index is
        // not checked.
        m_OptionButtons[m_numOptionButtons] = new PButton();
        m_OptionButtons[m_numOptionButtons].setImage(m_backgroundImage, m_backgroundImageFocus);
        m_OptionButtons[m_numOptionButtons].setSize(width, height);
        // Set button text from tag.
        m_OptionButtons[m_numOptionButtons].setText(LanguageBuilder.translateTag(tag));
        m_OptionButtons[m_numOptionButtons].setForeground(GUIColor.asConstant("TitleText"));
        m_OptionButtons[m_numOptionButtons].setLocation( xLocation, yLocation );
        m_OptionButtons[m_numOptionButtons].setEnabled(true);
        m_OptionButtons[m_numOptionButtons].setFocusTraversabled( true );
        m_OptionButtons[m_numOptionButtons].setDoNotRepaintParent(false);
        // The stored code is what select and the matching digit key later run for this slot.
        m_OptionButtonsFunc[m_numOptionButtons] = option;
        add( m_OptionButtons[m_numOptionButtons] );

        m_numOptionButtons++;
        // Moves the cursor down so the next button is stacked below this one; with a start of 10
        // and an increment of 45, the fourth button sits at 145.
        yLocation += yIncrement;
        return;
    }

    /**
     * Sets up the buttons for video screen options.
     *
     * Looks to see if the related setting is configured, and if so then
     * adds the button for it.
     */
    private void setupOptionsforVideoScreen()
    {
        // Buttons are appended in this order, so the digit for an option depends on which optional
        // features exist: with weatherman absent, calendar takes slot 0 and digit 1 opens it.
        IWeathermanManager iWeathermanManager = (IWeathermanManager)
		InterfaceStore.getInstance().get("IWeathermanManager");
        if (iWeathermanManager.isWeathermanOptionInstalled())
        {
            addOptionButton("WEATHERMAN_TITLE", OPTION_WEATHERMAN);
        }

        // These four are added unconditionally, so slot 0 is always filled when focus is requested
        // below.
        addOptionButton("CALENDAR", OPTION_CALENDAR);

        addOptionButton("CALLHISTORY_TITLE", OPTION_RECENTCALLS);

        addOptionButton("SYSINFMN", OPTION_SYSINFO);

        addOptionButton("TOUCH_TONES", OPTION_DTMF);

        // Soft update is offered only when the interface is registered and reports a local update
        // available.
        IUSBSoftupdate softupdate =
                (IUSBSoftupdate)InterfaceStore.getInstance().get("IUSBSoftupdate");
        if (softupdate != null)
        {
            if (softupdate.isLocalAvailable())
            {
                addOptionButton("SWU_SOFTUPDATE", OPTION_SOFTUPDATE );
            }
        }

        // Any mode other than "off", in any letter case, adds the tracking button; the same
        // configured mode is later used as the value to start tracking with.
        String cameraTrackingMode = m_configMgrInterface.getConfigVar("cameratrackingmode");
        if( !cameraTrackingMode.equalsIgnoreCase("off") )
        {
            addOptionButton("CAMERA_TRACKING", OPTION_CAM_TRACKING );
        }

        // Gives the first button focus so a select press has a target as soon as the panel shows.
        m_OptionButtons[0].requestFocus();
    }
    
    public void  removeAll( )
    {
        super.removeAll();
    }
    
    public void  update( Graphics g )
    {
        super.update( g);
    }
    
    /**
     * Done with options panel, hide it.
     */
    protected void done()
    {
    	if (DEBUG_OUTPUT)
    	{
    	    StringBuffer buf = new StringBuffer(512);
    	    buf.append("POptionsPanel:done entered");
    	    Trace.traceDebug(true, buf.toString());
    	}
        // Closes the whole popup through the shared PopupFrame instance rather than hiding only
        // this panel.
        PopupFrame.getInstance().hide(true);
    }

    /**
     * Set the focus back to base state when entering popup.
     */
    public void setInitialFocus()
    {
    	// Slot 0 always holds a button, since four options are added unconditionally.
    	m_OptionButtons[0].requestFocus();
    }

    /**
     * Select button was pressed, so find the focused option button and process it.
     */
    private void onButtonPressedSelect ()
    {
        // Scans only the filled slots and runs the option of each button that has focus; if none
        // has focus, nothing happens.
        for (int i=0;i<m_numOptionButtons;i++)
        {
            if( m_OptionButtons[i] != null )
            {
                if( m_OptionButtons[i].hasFocus() )
                {
                    // Process it.
                    ProcessOption( m_OptionButtonsFunc[i] );
                }
            }
        }
        return;
    }

    /**
     * Process the given option.
     */
    private boolean ProcessOption(int command)
    {
        // rc stays true on every path, so the return value carries no result.
        boolean rc = true;

        switch (command)
        {
            // Toggles the weatherman feature against its current enabled state, then closes the
            // popup.
            case OPTION_WEATHERMAN:
                {
                    IWeathermanManager iWeathermanManager = (IWeathermanManager)InterfaceStore.getInstance().get("IWeathermanManager");
                    if (iWeathermanManager.isWeathermanEnabled())
                    {
                        iWeathermanManager.DisableWeatherman();
                    }
                    else
                    {
                        iWeathermanManager.EnableWeatherman(true);
                    }
                    done();
		}
		break;
            // Calendar, call history and system information each post a message naming the screen
            // to show and leave the popup open; they differ only in the name passed.
            case OPTION_CALENDAR:
		{
                    Message msg = MessageFactory.getInstance().getMessage( 8, 39, "calendar");
                    MessageRegistrar.getInstance().post( msg );
                }
		break;
            case OPTION_RECENTCALLS:
		{
                    Message msg = MessageFactory.getInstance().getMessage( 8, 39, "callhistory");
                    MessageRegistrar.getInstance().post( msg );
                }
		break;
            case OPTION_SYSINFO:
		{
                    // Show system information.
                    Message msg = MessageFactory.getInstance().getMessage( 8, 39, "systeminformation");
                    MessageRegistrar.getInstance().post( msg );
                }
		break;
            case OPTION_DTMF:
		{
                    // Show buttons for DTMF.
                    String variableName = "";
                    variableName = "DTMFKeypad:show";
                    // Unlike the screen requests above, this one is sent rather than posted, and
                    // the popup is closed afterwards.
                    Message msg = MessageFactory.getInstance().getMessage(2, 9, variableName);
                    MessageRegistrar.getInstance().send(msg);
                    done();
                }
                break;
            case OPTION_SOFTUPDATE:
		{
                    IUSBSoftupdate softupdate =
                            (IUSBSoftupdate)InterfaceStore.getInstance().get("IUSBSoftupdate");
                    // Availability is rechecked when the option is chosen; if it is no longer
                    // available, no update starts but the popup still closes.
                    if (softupdate != null)
                    {
                        if (softupdate.isLocalAvailable())
                        {
                            Trace.traceDebug(true, this, "process OPTION_SOFTUPDATE");
                            // The update starts in an asynchronous event that waits 200 ms before
                            // calling onAvailable, while done below closes the popup straight
                            // away; the event looks the interface up again for its own field.
                            new AsyncEvent(this)
                            {
                                private IUSBSoftupdate softupdate =
                                        (IUSBSoftupdate)InterfaceStore.getInstance().get("IUSBSoftupdate");
                                @Override
                                public void processAsynchEvent()
                                {
                                    BigBadMama.sleep(200);
                                    softupdate.onAvailable();
                                }
                            };
                        }
                    }
                    done();
                }
                break;
            // Toggles tracking: when it is running it is switched off; otherwise it starts with
            // the configured mode, but only if that mode is non-empty and the status updater
            // exists. Either way the popup closes.
            case OPTION_CAM_TRACKING:
                // Toggle camera tracking state.
                if( SystemSetting.getCameraTrackingStarted() == true )
                {
                    m_statsUpdaterInterface.setCameraTracking( "near", "off", true, false, false );
                }
                else
                {
                    String cameraTrackingMode = m_configMgrInterface.getConfigVar("cameratrackingmode");
                    if( cameraTrackingMode != null && cameraTrackingMode.length() > 0)
                    {
                        if( m_statsUpdaterInterface != null )
                        {
                            m_statsUpdaterInterface.setCameraTracking( "near", cameraTrackingMode, true, false, false );
                        }
                    }
                }
                done();
                break;
                default:
                    break;
                }
                return (rc);
            } //boolean ProcessOption(int command)


    /**
     * Main dispatcher for message objects.
     */
    public void update(Message msg)
    {
        // Null messages are logged and ignored.
        if (msg == null )
        {
            Trace.traceDebug(this, "POptionsPanel:  update : msg = null.");
            return;
        }

        if( DEBUG_OUTPUT )
        {
            Trace.traceDebug(true,
                new StringBuffer().append("POptionsPanel: update : msg = ").append(msg.toString()).toString());
        }

        String[] para = msg.getParameters();
        // The payload is cast before the message type is checked, so every message reaching this
        // listener must carry a ButtonPressed payload or none; any other payload type raises a
        // ClassCastException here.
        ButtonPressed button = (ButtonPressed)msg.getPayload();
        if (button ==null)
        {
            Trace.traceDebug(this,
		"POptionsPanel: update: msg.getPayload() failed to return a valid ButtonPressed object.");
            return;
        }

        // Has to be a keypress message.
        if( msg.isMatch(9, 43) )
        {
            // Only messages matching type 9 and 43 reach the key handling; others are dropped
            // after the payload check.
            onButtonPress( button, para );
        }
    }

    /**
     * Process a button pressed event.
     */
    protected void onButtonPress( ButtonPressed button, String[] para )
    {
	if (DEBUG_OUTPUT)
	{
	    StringBuffer buf = new StringBuffer(512);
	    buf.append("POptionsPanel:onButtonPressed entered");
	    Trace.traceDebug(true, buf.toString());
	}

        // Validate the button object.
        if( button != null && button.isValid() )
        {
            // Function 0 runs the focused option, functions 1 to 4 are ignored so the popup stays
            // open, ASCII keys select by digit, and any other function closes the popup.
            switch( button.getButtonFunction() )
            {
                case 0:
                    onButtonPressedSelect();
                    break;

                case 1:
                case 2:
                case 3:
                case 4:
                    break;

                case ButtonPressed.ASCII_KEY:
                    onButtonPressedAsciikey( button, para );
                    break;

                default:
                    done();
                    break;
            } // switch( button.getButtonFunction() )
        } // if( button != null && button.isValid() )
     }

    /**
     * Called when an ASCII key is pressed.  Passes digit keys on for processing.
     */
    private void onButtonPressedAsciikey( ButtonPressed button, String[] para )
    {
        // Only the first byte of the first parameter is read; for "3" that byte is 51, and 51
        // minus '0' (48) gives 3. Bytes outside '0' to '9' are dropped.
        byte[] no = para[0].getBytes();
        if (no[0] >= '0' && no[0] <= '9')
        {
            processAsciiKey(no[0] - '0', button);
        }
    }

    /**
     * Processes digit keys that select an option.
     */
    private void processAsciiKey(int key, ButtonPressed button)
    {
        // Process digit keys
        if (key > 0 && key <= MAX_OPTION_BUTTONS )
        {
            // Zero is excluded and the upper bound is seven, so only digits 1 to 7 reach
            // processOptionIcons; 0, 8 and 9 do nothing.
            processOptionIcons(key);
        }
        return;
    }

    /**
     * Processes digit keys assigned to buttons.
     */
    private boolean processOptionIcons(int key)
    {
	if (DEBUG_OUTPUT)
	{
	    StringBuffer buf = new StringBuffer(512);
	    buf.append("processSourceIcons: key = ").append(key);
	    Trace.traceDebug(true, buf.toString());
	}

        boolean rc = true;

        // Digit n reads slot n-1, and a zero code means no button was added there: with five
        // buttons, digits 6 and 7 do nothing. rc becomes false only for keys outside 1 to 7, which
        // processAsciiKey never passes.
        switch (key)
        {
            case OPTION_SELECTION_1:
                if( m_OptionButtonsFunc[0] > 0 )
                {
                    ProcessOption( m_OptionButtonsFunc[0] );
                }
		break;
            case OPTION_SELECTION_2:
                if( m_OptionButtonsFunc[1] > 0 )
                {
                    ProcessOption( m_OptionButtonsFunc[1] );
                }
		break;
            case OPTION_SELECTION_3:
                if( m_OptionButtonsFunc[2] > 0 )
            	{
                    ProcessOption( m_OptionButtonsFunc[2] );
            	}
		break;
            case OPTION_SELECTION_4:
                if( m_OptionButtonsFunc[3] > 0 )
            	{
                    ProcessOption( m_OptionButtonsFunc[3] );
            	}
		break;
            case OPTION_SELECTION_5:
                if( m_OptionButtonsFunc[4] > 0 )
            	{
                    ProcessOption( m_OptionButtonsFunc[4] );
            	}
		break;
            case OPTION_SELECTION_6:
                if( m_OptionButtonsFunc[5] > 0 )
            	{
                    ProcessOption( m_OptionButtonsFunc[5] );
            	}
		break;
            case OPTION_SELECTION_7:
                if( m_OptionButtonsFunc[6] > 0 )
            	{
                    ProcessOption( m_OptionButtonsFunc[6] );
            	}
		break;
            default:
                rc = false;
		break;
        }

        return (rc);
    }
 }
