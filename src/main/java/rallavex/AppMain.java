/*
 * Boots the application. main prepares custom colors and builds AppMain, whose constructor sets
 * the default locale, prepares native access and the embedded cursor, then calls startRallavex.
 * startRallavex creates the main frame and hands it, with a background panel, to startUpSystem,
 * which brings up subsystem singletons one after another in a fixed order. Afterwards it lays out
 * the frame, posts a splashscreen message and routes window closing to stopSystem. Most failing
 * startup steps go to exceptionWasThrown, which traces and ends the process. Configuration loading
 * and directory setup only log their failures.
 */
package rallavex;

import ceej.cwt.Desktop;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Locale;

import rallavex.api.APIManager;
import rallavex.conference.CallHandler;
import rallavex.conference.ConferenceStats;
import rallavex.conference.LocalCDRManager;
import rallavex.conference.LocalCallLogManager;
import rallavex.conference.util.NetworkStatsUpdater;
import rallavex.configuration.ConfigurationManager;
import rallavex.configuration.USBSoftupdate;
import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.ScreenSetting;
import rallavex.constants.SystemConstraint;
import rallavex.control.ImageManager;
import rallavex.control.PFrame;
import rallavex.control.PopupFrame;
import rallavex.device.DeviceManager;
import rallavex.directory.DirectoryServiceManager;
import rallavex.framework.BackgroundDBPanel;
import rallavex.gms.GMSAgent;
import rallavex.gms.Scheduler;
import rallavex.locale.ChineseSimplified;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.nativeaccess.XCOMConnection;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.camera.WeathermanManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.screens.ScreenManager;
import rallavex.screens.SystemSetup;
import rallavex.screens.gms.AccountCodeValidator;
import rallavex.screens.networkstatus.SystemStatusUpdater;
import rallavex.screens.outofbox.OOBBaseContentPanel;
import rallavex.snmp.SNMPAgent;
import rallavex.stats.SystemStatusDataManager;
import rallavex.util.BigBadMama;
import rallavex.util.FileAccess;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;
import rallavex.webagents.WebAgentMgr;

/**
 * Main application entry point.
 */
public class AppMain
{
	private static final boolean NEW_STATS_ON = false;

	protected static final Point m_pointFrameUpperLeft =
		new Point(50, 50);
	/**
	 * The content origin and size come from the NTSC-safe screen constants.
	 */
	protected static final Point m_pointComponent =
		ScreenSetting.CONTENT_POINT_NTSC_SAFE;
	protected static final Dimension d_dimComponent =
		ScreenSetting.CONTENT_DIM_NTSC_SAFE;

	/**
	 * Script lines that alternate screen requests with pause entries: first the home screen, then
	 * the screensaver.
	 */
	static final String[] ms_messageToSendScreenSaver = {
			"screen request home",
			"pause 1",
			"screen request screensaver",
			"pause 1" };

	/**
	 * Alternates two date-time screen requests with pauses.
	 */
	static final String[] ms_messageToSendScreenChangerSendMessages = {
			"screen request datetime",
			"pause 1",
			"screen request datetime2",
			"pause 1" };

	/**
	 * Two setup screen requests followed by a single pause.
	 */
	static final String[] ms_messageToSendScreenChangerNoSendMessages = {
			"screen request generalsetup",
			"screen request globalservices",
			"pause 1" };

	/**
	 * Scripted COMM and VID status lines. They take connection 0 through allocating, dialing and
	 * connecting calls 0 to 7, bonding and H.221 alignment, up to rate 512. Audio, video and fecc
	 * channels are then added and opened, and far cameras are added. Pause entries separate the
	 * phases.
	 */
	static final String[] ms_messageToSendISDN512Connecting= {
	  "COMM connection encrypt 0 auto dh-512 0001020304050607",
	  "COMM conference connAdded 0 0 h320",
	  "Screen request Callprogress",
	  "COMM connection mediaLoopback 19 none",
	  "COMM connection mediaLoopback 18 none",
	  "COMM connection mediaLoopback 21 none",
	  "COMM call state 0 allocated",
	  "COMM connection callAdded 0 0 isdn",
	  "COMM call state 0 offHook",
	  "COMM connection state 0 connecting",
	  "COMM call state 0 dialing",
	  "COMM call state 0 connected",
	  "COMM call address 0 \"\" \"95550100\" \"\"",
	  "pause 1",
	  "COMM call state 0 bondedStartSession",
	  "COMM call state 0 bondedFrameSync",
	  "COMM call state 1 allocated",
	  "COMM connection callAdded 0 1 isdn",
	  "COMM call state 1 offHook",
	  "COMM call state 2 allocated",
	  "COMM connection callAdded 0 2 isdn",
	  "COMM call state 2 offHook",
	  "COMM call state 3 allocated",
	  "COMM connection callAdded 0 3 isdn",
	  "COMM call state 3 offHook",
	  "COMM call state 4 allocated",
	  "COMM connection callAdded 0 4 isdn",
	  "COMM call state 4 offHook",
	  "COMM call state 5 allocated",
	  "COMM connection callAdded 0 5 isdn",
	  "COMM call state 5 offHook",
	  "COMM call state 6 allocated",
	  "COMM connection callAdded 0 6 isdn",
	  "COMM call state 6 offHook",
	  "COMM call state 7 allocated",
	  "COMM connection callAdded 0 7 isdn",
	  "COMM call state 7 offHook",
	  "COMM call state 0 bondedNumExchange",
	  "COMM call state 6 dialing",
	  "COMM call state 4 dialing",
	  "COMM call state 2 dialing",
	  "COMM call state 1 dialing",
	  "COMM call state 7 dialing",
	  "COMM call state 5 dialing",
	  "COMM call state 3 dialing",
	  "COMM call state 7 ringingOut",
	  "COMM call address 7 \"\" \"95550103\" \"\"",
	  "COMM call state 6 ringingOut",
	  "COMM call address 6 \"\" \"95550103\" \"\"",
	  "COMM call state 1 connected",
	  "COMM call address 1 \"\" \"95550100\" \"\"",
	  "COMM call state 2 connected",
	  "COMM call address 2 \"\" \"95550101\" \"\"",
	  "COMM call state 3 connected",
	  "COMM call address 3 \"\" \"95550101\" \"\"",
	  "COMM call state 4 connected",
	  "COMM call address 4 \"\" \"95550102\" \"\"",
	  "COMM call state 5 connected",
	  "COMM call address 5 \"\" \"95550102\" \"\"",
	  "COMM call state 7 connected",
	  "COMM call address 7 \"\" \"95550103\" \"\"",
	  "COMM call state 6 connected",
	  "COMM call address 6 \"\" \"95550103\" \"\"",
	  "pause 1",
	  "COMM call state 0 bondedMode1",
	  "pause 1",
	  "COMM call state 0 h221SingleFrameAlign",
	  "COMM call state 0 h221SingleFrameAlign",
	  "COMM call state 0 h221MultiFrameAlign",
	  "pause 1",
	  "COMM connection commChanAdded 0 18 audioRx \"\" \"\"",
	  "COMM connection commChanDeleted 0 18",
	  "COMM connection commChanAdded 0 18 audioRx \"\" \"\"",
	  "COMM connection rate 0 512",
	  "COMM connection state 0 connected",	    
	  "COMM connection commChanAdded 0 22 audioTx \"\" \"\"",
	  "COMM commChannel state 22 opening -1 G.722.1",
	  "COMM commChannel state 22 opened -1 G.722.1",
	  "COMM connection commChanAdded 0 23 videoTx \"\" \"\"",
	  "COMM commChannel state 23 opening 2098 H.263",
	  "COMM commChannel state 23 opened 2098 H.263",
	  "COMM commChannel state 18 opening -1 G.722.1",
	  "COMM commChannel state 18 opened -1 G.722.1",
	  "COMM connection commChanAdded 0 25 feccTx \"\" \"\"",
	  "COMM connection commChanAdded 0 19 videoRx \"\" \"\"",
	  "COMM commChannel state 19 opening 2100 H.263",
	  "COMM commChannel state 19 opened 2100 H.263",
	  "COMM connection commChanAdded 0 21 feccRx \"\" \"\"",
	  "COMM commChannel state 21 opening -1 H.224",
	  "COMM commChannel state 21 opened -1 H.224",
	  "VID camera near trackingoff",
	  "VID camera far indicatePresets 0",
	  "COMM connection msg 0 \"FarSiteCallerID Oasis 1.555.5550100 1.555.5550100",
	  "VID camera far added 7 1 \"MPTZ\" 0",
	  "VID camera far source 7 1 0",
	  "VID camera far added 8 2 \"MPTZ\" 0",
	  "VID camera far added 9 3 \"M\" 0",
	  "VID camera far added 11 5 \"M\" 0",
	  "VID camera far source 7 1 0"
	};

	/**
	 * Undoes the connecting script. It closes and deletes each channel that script added, removes
	 * the far cameras 7, 8, 9 and 11, and disconnects calls 0 to 7. It then deletes connection 0
	 * and ends with a pause of 30.
	 */
	static final String[] ms_messageToSendISDN512DisConnecting= {
	  "COMM commChannel state 18 closing -1 G.722.1",
	  "COMM commChannel state 18 closed -1 G.722.1",
	  "COMM connection commChanDeleted 0 18",
	  "COMM commChannel state 19 closing 2100 H.263",
	  "COMM commChannel state 19 closed 2100 H.263",
	  "COMM connection commChanDeleted 0 19",
	  "COMM commChannel state 21 closing -1 H.224",
	  "COMM commChannel state 21 closed -1 H.224",
	  "COMM connection commChanDeleted 0 21",
	  "VID camera far deleted 7 1 0",
	  "VID camera far deleted 8 2 0",
	  "VID camera far deleted 9 3 0",
	  "VID camera far deleted 11 5 0",
	  "COMM commChannel state 22 closing -1 G.722.1",
	  "COMM commChannel state 22 closed -1 G.722.1",
	  "COMM connection commChanDeleted 0 22",
	  "COMM commChannel state 23 closing 2098 H.263",
	  "COMM commChannel state 23 closed 2098 H.263",
	  "COMM connection commChanDeleted 0 23",
	  "COMM commChannel state 25 closing -1 H.224",
	  "COMM commChannel state 25 closed -1 H.224",
	  "COMM connection commChanDeleted 0 25",
	  "COMM call state 0 disconnecting",
	  "COMM call state 0 bondedDownspeeding",
	  "COMM call state 1 disconnecting",
	  "COMM call state 2 disconnecting",
	  "COMM call state 3 disconnecting",
	  "COMM call state 4 disconnecting",
	  "COMM call state 5 disconnecting",
	  "COMM call state 6 disconnecting",
	  "COMM call state 7 disconnecting",
	  "COMM call state 0 disconnecting",
	  "COMM connection state 0 disconnecting",
	  "COMM call state 0 disconnected 0",
	  "COMM call state 6 disconnected 0",
	  "COMM call state 2 disconnected 0",
	  "COMM call state 4 disconnected 0",
	  "COMM call state 1 disconnected 0",
	  "COMM call state 7 disconnected 0",
	  "COMM call state 5 disconnected 0",
	  "COMM call state 3 disconnected 0",
	  "COMM connection callDeleted 0 0",
	  "COMM connection state 0 disconnected 0",
	  "COMM conference connDeleted 0 0",
	  "pause 30"
	};
	

	/**
	 * Any Throwable from native setup or startup, Errors included, ends the process through
	 * exceptionWasThrown.
	 */
	public AppMain()
	{
		try
		{
			// change default locale
			Locale.setDefault(new Locale("en",""));
			
			// Native access is set up before the Desktop cursor calls and before startRallavex,
			// which later registers the frame with it.
			NativeAccess.getInstance();
			// on embedded systems enable the mouse with a hidden cursor at the origin
			if(SystemConstraint.checkRunningEmbedded())
			{
				Desktop.getDesktop().setMouseEnabled(true);
				Desktop.getDesktop().setCursorLocation(0,0);
				Desktop.getDesktop().setCursorVisible(false);
			}
			// Returns only after the frame is built and every startup step has run.
			startRallavex();
			
			// show the cursor at the frame location when configured visible
			if (ConfigurationManager.getInstance().getConfigVarBoolean("mousevisible") && 
					SystemConstraint.checkRunningEmbedded()){
				// mousevisible is read only after startRallavex, because the startup configuration
				// is loaded inside startUpSystem.
				Point p = ScreenSetting.getFrameLocation();
				Desktop.getDesktop().setCursorLocation(p.x, p.y);
				Desktop.getDesktop().setCursorVisible(true);
			} 
		}
		catch (Throwable e)
		{
			exceptionWasThrown(e);
		}
	}

	/**
	 * Main entry into this entire application.
	 * 
	 * @param args
	 *			user arguments - ignored
	 */
	public static void main(String[] args)
	{
		// Colors are prepared before the constructor creates any frame. startUpSystem repeats the
		// call under its own error handling.
		GUIColor.setupCustomColor();
		new AppMain();
	}

	/**
	 * Setup default frame parameters.
	 */
	public static void setupFrame(Frame frame)
	{
		String[] fonts = null;

		if (fonts != null && fonts.length > 0)
		{
			int index = 0;

			for (index = 0; index < fonts.length; index++)
			{

			}
		}
		// Font, position, size and the VideoBleed background all come from shared constants, so
		// every frame passed here gets the same geometry.
		frame.setFont(GUIFont.getFontMedium());
		frame.setLocation(ScreenSetting.getFrameLocation());
		frame.setSize(ScreenSetting.getFrameSize());
		
		frame.setBackground(GUIColor.asConstant("VideoBleed"));
	}

	/**
	 * Start up the entire rallavex product.
	 */
	public static void startRallavex()
	{
		Frame				frame			= new PFrame("Rallavex");
		BackgroundDBPanel	panelBackground	= new BackgroundDBPanel();

		setupFrame(frame);

		// The frame is shown before startUpSystem runs, so it already exists when ContentDirector,
		// PopupFrame and the worker events receive it.
		frame.setVisible(true);

		startUpSystem(frame, panelBackground);

		// Applies the frame defaults again once startUpSystem has run the startup configuration.
		setupFrame(frame);
		// With BorderLayout, a plain add puts the background panel in the center, so it fills the
		// frame.
		frame.setLayout(new BorderLayout());

		frame.add(panelBackground);

		panelBackground.updateBackgroundPanelLocation();

		// Posted only after the panel is in the frame, so the splashscreen request goes through
		// the registrar that startUpSystem created.
		Message msg = MessageFactory.getInstance().getMessage(8, 39, "splashscreen");
		MessageRegistrar.getInstance().post(msg);

		// Shown again and focused once the background panel is laid out.
		frame.setVisible(true);
		frame.requestFocus();
				
		// register close callback
		frame.addWindowListener(new WindowAdapter()
		{
			// Closing the window only runs stopSystem. Nothing here exits the process.
			public void windowClosing(WindowEvent e)
			{
				stopSystem();
			}
		});

		NativeAccess.setMainFrame(frame);
	}

	/**
	 * The fatal path for startup. It traces at critical level, prints the stack trace, waits two
	 * seconds and exits with status 1, so it never returns normally.
	 */
	public static final void exceptionWasThrown(Throwable e)
	{
		Trace.traceCritical("Startup exception: " + e.toString());

		e.printStackTrace();

		// give the trace output time to catch up before exiting
		BigBadMama.sleep(2000);

		System.exit(1);
	}

	/**
	 * Start up the entire system rallavex product.
	 */
	public static final void startUpSystem(Frame frame, BackgroundDBPanel panelDB)
	{
		// Each step has its own try, so a failure is traced with its own stack trace before the
		// process exits. The order matters: colors first, the FileAccess parent before any image
		// lookup, the registrar and factory before messages are posted, and the configuration
		// before any config value is read.
		try
		{
			GUIColor.setupCustomColor();  // must be done early
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			// pass parent into FileAccess so images can be found
			FileAccess.getInstance().setParent(panelDB);
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			MessageRegistrar.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		// create the message factory singleton
		try
		{
			MessageFactory.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		// The timer thread is started here:
		try
		{
			ThreadTimer.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			// Failures here are only logged. Startup continues, and the later config reads use
			// whatever configuration was loaded.
			ConfigurationManager.getInstance().doStartupConfig();
		}
		catch (Throwable e)
		{
			Trace.traceError("Exception during start configuration: " + e.getMessage());
			e.printStackTrace();
		}

		// Message tracing follows the uimsgtrace config value, which can only be read after
		// doStartupConfig.
		XCOMConnection.enableMessageTrace(ConfigurationManager.getInstance().getConfigVarBoolean("uimsgtrace"));

		try
		{
			RemoteControlManager.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		NativeAccess.playSound("splash.wav");

		// Sets when directory initialization runs. With the buddy list as home screen, it runs in
		// a worker event queued here. Otherwise it runs in the worker event at the end, together
		// with image preloading.
		boolean	bHomeScreenIsBuddyList	= ConfigurationManager.getInstance().getConfigVarBoolean("buddylistashomescreen");

		if(bHomeScreenIsBuddyList == true)
		{
			// the buddy list is the home screen, so initialize the directory right away
			new WorkerEvent(frame)
			{
				public void processWorkerEvent()
				{
					try
					{
						String currentCategory = null;

						// When getInstance returns null, initialization is skipped.
						if (DirectoryServiceManager.getInstance() != null)
						{
							DirectoryServiceManager.getInstance().initialize();
						}
					}
					catch (Throwable e)
					{
						Trace.traceError("Exception during startup with dir initialization: " + e.getMessage());
						e.printStackTrace();
					}
				}
			};
		}

		// This call has no try, unlike its neighbours. An exception from it reaches the
		// constructor's catch, which also ends the process.
		APIManager.InitializeSubsystem();
		
		try
		{
			ConferenceStats.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}
		
		try
		{
			// the call handler asks this validator for account codes
			CallHandler.getInstance().setAccountCodeValidator(AccountCodeValidator.getInstance());
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}		
		
		try
		{
			DeviceManager.getInstance();
			// Both managers share one try, so a failure in either ends startup.
			USBSoftupdate.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			// The content director and, further down, the popup frame both receive the main frame.
			ContentDirector.getInstance().setFrame(frame);
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			ChineseSimplified.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			// ScreenManager gets the background panel that startRallavex adds to the frame after
			// this method returns.
			ScreenManager.getInstance().start(panelDB);
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			NetworkStatsUpdater.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			SystemStatusDataManager.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		// So that System Status is updated.
		try
		{
			SystemStatusUpdater.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			PopupFrame.getInstance().setFrame(frame);
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			WeathermanManager.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		// Near-camera PTZ is disabled outside any try, so a failure here also reaches the
		// constructor's catch.
		CameraManager.getInstance().disableCameraPTZ("near");

		// out of the box
		OOBBaseContentPanel.setOutOfBox();


		try
		{
			WebAgentMgr.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			LocalCallLogManager.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			LocalCDRManager.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			GMSAgent.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}

		try
		{
			SNMPAgent.getInstance();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}
		
		try
		{
			Scheduler.getInstance().start();
		}
		catch (Exception e)
		{
			exceptionWasThrown(e);
		}
		
		// Notifications are allowed only after every subsystem above has been created.
		NativeAccess.allowNotifications();

		//
		// The only work left to do is to preload images and init the directory.
		//
		if(bHomeScreenIsBuddyList == false)
		{
			new WorkerEvent(frame)
			{
				public void processWorkerEvent()
				{
					try
					{
						// The event source is cast back to the frame handed to the WorkerEvent.
						Frame frameLocal = (Frame) getSource();

						ImageManager.preLoadImage(frameLocal, true);

						String currentCategory = null;

						if (DirectoryServiceManager.getInstance() != null)
						{
							// Initialization must come before reading the current category. That
							// category's entries are then loaded with false as the second
							// argument.
							DirectoryServiceManager.getInstance().initialize();

							// Pre populate the top of a category list.
							currentCategory = DirectoryServiceManager.getInstance().getCurrentCategoryStr();

							DirectoryServiceManager.getInstance().populateEntryList(currentCategory, false);
						}
					}
					catch (Throwable e)
					{
						// Throwable is caught, so errors from image or directory loading are
						// traced and printed without ending the process.
						Trace.traceError("Exception during startup with dir initialization: " + e.getMessage());
						e.printStackTrace();
					}
				}
			};
		}
		else
		{
			// Buddy list is the home screen and the directory is already initialized; only preload images.
			new WorkerEvent(frame)
			{
				public void processWorkerEvent()
				{
					try
					{
						Frame		frameLocal	= (Frame) getSource();
						boolean		bCache		= true;

						ImageManager.preLoadImage(frameLocal, bCache);
					}
					catch (Exception e)
					{
						// This branch catches only Exception and prints it to standard output.
						System.out.println(e.toString());
					}
				}
			};
		}
	}

	/**
	 * The system is shutting down.
	 */
	public static final void stopSystem()
	{
		// Shuts down in this order: screens, network stats, content director, devices, images. An
		// exception from one skips those after it and is printed to standard error.
		try
		{
			// tells subsystems to shutdown
			SystemSetup.dumpStatus();

			ScreenManager.getInstance().shutdown();
			NetworkStatsUpdater.getInstance().shutdown();
			ContentDirector.getInstance().shutdown();
			DeviceManager.getInstance().shutdown();
			ImageManager.shutDown();
		}
		catch (Exception e)
		{
			System.err.println(e.toString());
		}
	}

	/**
	 * Creates and shows a Frame that is used to test native access.
	 */
	private void startNativeAccessFrame()
	{
		// Builds a native access test frame with the standard frame defaults and shows it.
		Frame frame = new NativeAccessTestFrame();

		setupFrame(frame);

		frame.setVisible(true);
	}

	private void startVideoWindowTest()
	{
		// Builds the video test frame with the standard frame defaults and shows it.
		VideoTestFrame frame = new VideoTestFrame();

		setupFrame(frame);

		frame.setVisible(true);
	}
}
