package rallavex.presentation.display;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.Vector;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.PresentationConstants;
import rallavex.control.ImageManager;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.nativeaccess.WorkerEvent;
import rallavex.presentation.display.device.DisplayDevice;
import rallavex.presentation.display.device.MainMonitorDevice;
import rallavex.presentation.display.device.Monitor2Device;
import rallavex.presentation.display.device.Monitor4Device;
import rallavex.presentation.display.device.VCRMonitorDevice;
import rallavex.util.ITimerListener;
import rallavex.util.ThreadTimer;
import rallavex.util.trace.Trace;

/**
 * Owns the monitor outputs and the video sources (near, far, continuous presence, content,
 * splash) and decides which source each monitor panel shows. A change of sources, speaker,
 * swaps or monitors re-routes the panels: the firmware is told with "videoframeremove
 * &lt;display&gt; &lt;stream&gt;" and "videoframeadd &lt;display&gt; &lt;stream&gt; x y w h"; a content-only
 * monitor without content shows the content splash instead.
 * Routing waits while the display is frozen, changes are suspended or video commands are being
 * tracked, and runs once they end.
 */
public class DisplayManager implements IMessageListener, ITimerListener
{
	private static DisplayManager ms_theInstance = null;

	private static final int NO_STREAM = PresentationConstants.EMPTY_STREAM_ID;

	/** Main monitor, monitor 2, VCR monitor (3), monitor 4. */
	private DisplayDevice[] m_devices = { new MainMonitorDevice(), new Monitor2Device(),
			new VCRMonitorDevice(), new Monitor4Device() };

	/** The monitor device of each panel that is routed; panel numbers as in PresentationConstants. */
	private static final int[] PANEL_DEVICE = { 0, -1, 1, 0, -1, 3, -1, 2 };

	private VideoSourceContainer m_sources = new VideoSourceContainer();
	private int[] m_panelSourceType = new int[PresentationConstants.MAX_NUM_PANELS];
	private VideoSource[] m_panelSource = new VideoSource[PresentationConstants.MAX_NUM_PANELS];
	private int[] m_panelStreamID = new int[PresentationConstants.MAX_NUM_PANELS];
	private VideoPanel[] m_videoPanels = new VideoPanel[PresentationConstants.MAX_NUM_PANELS];

	private boolean[] m_bInSleep = new boolean[4];
	private boolean m_bSleepOverride = false;
	private boolean m_bFrozen = false;
	private boolean m_bSuspended = false;
	private boolean m_bMon2Suspended = false;
	private boolean m_bTracking = false;
	private int m_trackingTimerID = -1;
	private boolean m_bNearFarVideoSwap = false;
	private boolean m_bNearFarContentSwap = false;
	private boolean m_bForceNearOnMon2 = false;
	/** Far decoder picked to be seen instead of the speaker; -1 for none. */
	private int m_selectedDecoderID = -1;
	private int m_remoteVideoSourceStreamID = NO_STREAM;

	public static synchronized DisplayManager getInstance()
	{
		if (ms_theInstance == null)
		{
			ms_theInstance = new DisplayManager();
			ms_theInstance.init();
		}
		return ms_theInstance;
	}

	private DisplayManager()
	{
		for (int i = 0; i < PresentationConstants.MAX_NUM_PANELS; i++)
		{
			m_panelStreamID[i] = NO_STREAM;
		}
	}

	/**
	 * Allocates the main monitor and each other monitor that is not switched off. It runs once
	 * the instance is set: the main monitor asks it for the sleep override on some system types.
	 */
	private void init()
	{
		for (int i = 0; i < m_devices.length; i++)
		{
			if (i == 0 || !isMonitorOff(i))
			{
				m_devices[i].setDeviceAvailable(true);
			}
			MessageRegistrar.getInstance().subscribeConfigUpdate("monitor" + (i + 1) + "display", this);
		}
	}

	private static boolean isMonitorOff(int device)
	{
		return "Off".equals(ConfigurationManager.getInstance().getConfigVar("monitor" + (device + 1) + "display"));
	}

	private static boolean getConfigBoolean(String var)
	{
		return ConfigurationManager.getInstance().getConfigVarBoolean(var);
	}

	/**
	 * A monitor switched on or off, or its aspect ratio changed.
	 */
	public void update(Message msg)
	{
		if (msg != null && msg.getIdentifier() == 19 && msg.parameterCount() > 1)
		{
			String var = msg.parameterAt(0);
			for (int i = 0; i < m_devices.length; i++)
			{
				if (var.equalsIgnoreCase("monitor" + (i + 1) + "display"))
				{
					if (msg.parameterAt(1).equals("Off") && i > 0)
					{
						disableDisplayDevice(i, false);
					}
					else
					{
						m_devices[i].updateAspectRatio();
						enableDisplayDevice(i);
					}
					if (i == 0)
					{
						// the UI graphics follow the main monitor's aspect ratio
						new WorkerEvent(this)
						{
							public void processWorkerEvent()
							{
								ImageManager.clearPreLoadImage();
								ImageManager.preLoadImage(null, true);
							}
						};
					}
				}
			}
		}
	}

	/**
	 * Timer of startTrackingVideoCommands(delay).
	 */
	public boolean update(int nTimerID)
	{
		if (nTimerID == m_trackingTimerID)
		{
			m_trackingTimerID = -1;
			stopTrackingVideoCommands();
		}
		return true;
	}

	// ---------------------------------------------------------------- video sources

	public synchronized VideoSource addVideoSource(int sourceType, int streamID, int aspectRatio)
	{
		VideoSource videoSource = m_sources.addVideoSource(sourceType);
		if (videoSource != null)
		{
			videoSource.setVideoStreamID(streamID);
			videoSource.setAspectRatio(aspectRatio);
		}
		route();
		return videoSource;
	}

	public VideoSource addVideoSource(int sourceType, int streamID)
	{
		return addVideoSource(sourceType, streamID, VideoSource.ASPECT_RATIO_4X3);
	}

	public synchronized boolean removeVideoSource(int sourceType)
	{
		boolean bRC = m_sources.removeVideoSource(sourceType);
		route();
		return bRC;
	}

	public synchronized boolean removeVideoSource(int sourceType, int streamID)
	{
		boolean bRC = m_sources.removeVideoSource(sourceType, streamID);
		route();
		return bRC;
	}

	public VideoSource getVideoSource(int sourceType)
	{
		return m_sources.getVideoSource(sourceType);
	}

	public VideoSource getVideoSource(int sourceType, int streamID)
	{
		return m_sources.getVideoSource(sourceType, streamID);
	}

	public Vector getAllFarVideoSources()
	{
		return m_sources.getAllFarVideoSources();
	}

	public int getFarVideoCount()
	{
		return m_sources.getNumFarVideoSources();
	}

	/**
	 * The camera of a source changed: its new stream is shown where the old one was.
	 */
	public synchronized void addNewStreamIDForSource(int sourceType, int streamID, int aspectRatio)
	{
		VideoSource videoSource = m_sources.getVideoSource(sourceType);
		if (videoSource != null)
		{
			videoSource.setVideoStreamID(streamID);
			videoSource.setAspectRatio(aspectRatio);
		}
		route();
	}

	public synchronized void removeOldStreamIDFromSource(int sourceType)
	{
		VideoSource videoSource = m_sources.getVideoSource(sourceType);
		if (videoSource != null)
		{
			videoSource.setVideoStreamID(NO_STREAM);
		}
		route();
	}

	public void updateAspectRatio(VideoSource videoSource, int aspectRatio)
	{
		if (videoSource != null)
		{
			videoSource.setAspectRatio(aspectRatio);
		}
	}

	public void updateAspectRatio(int sourceType, int aspectRatio)
	{
		updateAspectRatio(m_sources.getVideoSource(sourceType), aspectRatio);
	}

	public void updateAspectRatio(int sourceType, int streamID, int aspectRatio)
	{
		updateAspectRatio(m_sources.getVideoSource(sourceType, streamID), aspectRatio);
	}

	// ---------------------------------------------------------------- speakers and MP

	public synchronized void newSpeaker(int newSpeakerID, int lastSpeakerID)
	{
		m_sources.newSpeaker(newSpeakerID, lastSpeakerID);
		route();
	}

	public VideoSource getSpeakerVideoSource()
	{
		return m_sources.getCurrentVideoSpeaker();
	}

	public int getSpeakerStreamID()
	{
		VideoSource speaker = m_sources.getCurrentVideoSpeaker();
		return (speaker != null) ? speaker.getVideoStreamID() : NO_STREAM;
	}

	public int getFarSpeakerStreamID()
	{
		VideoSource speaker = m_sources.getFarVideoSpeaker();
		return (speaker != null) ? speaker.getVideoStreamID() : NO_STREAM;
	}

	public synchronized void updateMPDisplayMode(int newMode)
	{
		m_sources.updateMPDisplayMode(newMode);
		route();
	}

	public int getMPDisplayMode()
	{
		return m_sources.getMPDisplayMode();
	}

	/**
	 * Shows the far site of this decoder instead of the speaker; -1 goes back to the speaker.
	 */
	public synchronized void showVideoFromDecoderID(int decoderID)
	{
		m_selectedDecoderID = decoderID;
		route();
	}

	public int getRemoteVideoSourceStreamIDOnDisplay()
	{
		int type = m_panelSourceType[PresentationConstants.MAIN_MONITOR_PANEL];
		return (type == VideoSource.FAR || type == VideoSource.CONT_PRESENCE)
				? m_panelStreamID[PresentationConstants.MAIN_MONITOR_PANEL] : NO_STREAM;
	}

	public void setRemoteVideoSourceStreamID(int streamID)
	{
		m_remoteVideoSourceStreamID = streamID;
	}

	// ---------------------------------------------------------------- snapshots

	public synchronized void onSnapshotRxStart(int decoderID)
	{
		VideoSource videoSource = m_sources.getVideoSource(VideoSource.FAR, decoderID);
		if (videoSource != null)
		{
			videoSource.onReceiveSnapshotStart();
		}
	}

	public void postSnapshotRxStart()
	{
		route();
	}

	public synchronized void onSnapshotRxEnd(int decoderID)
	{
		VideoSource videoSource = m_sources.getVideoSource(VideoSource.FAR, decoderID);
		if (videoSource == null)
		{
			videoSource = m_sources.findFarVideoSourceReceivingASnapshot();
		}
		if (videoSource != null)
		{
			videoSource.onReceiveSnapshotEnd();
		}
		route();
	}

	public synchronized void onSnapshotRxCancel()
	{
		VideoSource videoSource = m_sources.findFarVideoSourceReceivingASnapshot();
		if (videoSource != null)
		{
			videoSource.onReceiveSnapshotEnd();
		}
		route();
	}

	public void onSnapshotClear()
	{
		route();
	}

	// ---------------------------------------------------------------- swaps

	public synchronized void setNearFarVideoSwap(boolean bSwap)
	{
		m_bNearFarVideoSwap = bSwap;
		route();
	}

	public boolean getNearFarVideoSwap()
	{
		return m_bNearFarVideoSwap;
	}

	public synchronized void setNearFarContentSwap(boolean bSwap)
	{
		m_bNearFarContentSwap = bSwap;
		route();
	}

	public boolean getNearFarContentSwap()
	{
		return m_bNearFarContentSwap;
	}

	public synchronized void forceNearVideoOnMonitor2()
	{
		m_bForceNearOnMon2 = true;
		route();
	}

	// ---------------------------------------------------------------- deferring changes

	public synchronized void freezeVideoDisplayNew(boolean bFreeze)
	{
		m_bFrozen = bFreeze;
		route();
	}

	public synchronized void suspendDisplayChanges(boolean bSuspend)
	{
		m_bSuspended = bSuspend;
		route();
	}

	public boolean areDisplayChangesSuspended()
	{
		return m_bSuspended;
	}

	/**
	 * While set, monitor 2 keeps what it shows.
	 */
	public synchronized void suspendMon2Changes(boolean bSuspend)
	{
		m_bMon2Suspended = bSuspend;
		route();
	}

	public synchronized void startTrackingVideoCommands()
	{
		m_bTracking = true;
	}

	/**
	 * Defers routing for at most delay ms.
	 */
	public synchronized void startTrackingVideoCommands(int delay)
	{
		m_bTracking = true;
		if (m_trackingTimerID != -1)
		{
			ThreadTimer.getInstance().unsubscribe(this, m_trackingTimerID);
		}
		m_trackingTimerID = ThreadTimer.getInstance().subscribe(this, delay, false);
	}

	public synchronized void stopTrackingVideoCommands()
	{
		m_bTracking = false;
		route();
	}

	// ---------------------------------------------------------------- monitors

	public DisplayDevice getDisplayDevice(int device)
	{
		return m_devices[device];
	}

	public synchronized void enableDisplayDevice(int device)
	{
		m_devices[device].setDeviceAvailable(true);
		route();
	}

	public synchronized void disableDisplayDevice(int device, boolean bSleep)
	{
		m_devices[device].setDeviceAvailable(false, bSleep);
		forgetPanelsOf(device);
	}

	/**
	 * Puts monitor device 0..3 to sleep (black or no signal, as configured) or wakes it.
	 */
	public synchronized void systemSleep(int device, boolean bSleep)
	{
		m_bInSleep[device] = bSleep;
		if (bSleep)
		{
			disableDisplayDevice(device, true);
		}
		else
		{
			enableDisplayDevice(device);
		}
	}

	public boolean getSleepOverride()
	{
		return m_bSleepOverride;
	}

	public void setSleepOverride(boolean bOverride)
	{
		m_bSleepOverride = bOverride;
	}

	public boolean isMon2InSleep()
	{
		return m_bInSleep[1];
	}

	public boolean isMon3InSleep()
	{
		return m_bInSleep[2];
	}

	public boolean isMon4InSleep()
	{
		return m_bInSleep[3];
	}

	/**
	 * Monitor 2 is set to show content and no people video.
	 */
	public boolean isMon2ForContentDisplayOnly()
	{
		return getConfigBoolean("monitor2content") && !getConfigBoolean("monitor2near")
				&& !getConfigBoolean("monitor2far");
	}

	/**
	 * The graphics output changed: the UI images are loaded again and the panels re-routed.
	 */
	public void handleGraphicsDisplayChange()
	{
		new WorkerEvent(this)
		{
			public void processWorkerEvent()
			{
				ImageManager.clearPreLoadImage();
				ImageManager.preLoadImage(null, true);
			}
		};
		route();
	}

	// ---------------------------------------------------------------- panels

	/**
	 * The source type shown on a panel; NONE if the panel shows nothing.
	 */
	public int getVideoSourceType(int nPanelName)
	{
		return (nPanelName >= 0 && nPanelName < m_panelSourceType.length) ? m_panelSourceType[nPanelName]
				: VideoSource.NONE;
	}

	/**
	 * The first panel showing the source type, or MAX_NUM_PANELS if none does.
	 */
	public int getPanelNameForSourceType(int nSourceType)
	{
		for (int panel = 0; panel < m_panelSourceType.length; panel++)
		{
			if (nSourceType != VideoSource.NONE && m_panelSourceType[panel] == nSourceType)
				return panel;
		}
		return PresentationConstants.MAX_NUM_PANELS;
	}

	/**
	 * Takes every source off the monitors.
	 */
	public synchronized void removeVideoPanels()
	{
		for (int panel = 0; panel < m_panelSourceType.length; panel++)
		{
			show(panel, VideoSource.NONE, null);
		}
	}

	private void forgetPanelsOf(int device)
	{
		for (int panel = 0; panel < PANEL_DEVICE.length; panel++)
		{
			if (PANEL_DEVICE[panel] == device)
			{
				if (m_panelSource[panel] != null)
					m_panelSource[panel].removeVideoPanel(m_videoPanels[panel]);
				if (m_panelSource[panel] != null && m_panelSource[panel].getSourceType() == VideoSource.CONTENT_SPLASH)
				{
					ContentSplashManager.getInstance().removeSplash(rallavex.util.Math.atoi(m_devices[device].getDisplayID()), m_panelStreamID[panel]);
					postSplashState(ContentSplashManager.SPLASH_END);
				}
				m_panelSource[panel] = null;
				m_panelSourceType[panel] = VideoSource.NONE;
				m_panelStreamID[panel] = NO_STREAM;
			}
		}
	}

	/**
	 * Works out which source each panel shows now and tells the firmware about each change.
	 */
	private synchronized void route()
	{
		if (m_bFrozen || m_bSuspended || m_bTracking)
		{
			return;
		}
		boolean bFar = getFarVideoCount() > 0;
		boolean bMon2 = m_devices[1].isDeviceAvailable() && m_devices[1].isDeviceAllocated();

		int contentType = VideoSource.NONE;
		if (m_sources.getVideoSource(VideoSource.CONTENT).isEnabledForDisplay())
			contentType = VideoSource.CONTENT;
		else if (m_sources.getVideoSource(VideoSource.CONTENT_PREVIEW).isEnabledForDisplay())
			contentType = VideoSource.CONTENT_PREVIEW;

		// the people picture of the main monitor
		int people = VideoSource.NEAR;
		if (bFar && !m_bNearFarVideoSwap)
		{
			people = m_sources.getVideoSource(VideoSource.CONT_PRESENCE).isEnabledForDisplay()
					? VideoSource.CONT_PRESENCE : VideoSource.FAR;
		}
		int otherPeople = (people == VideoSource.NEAR) ? (bFar ? VideoSource.FAR : VideoSource.NONE)
				: VideoSource.NEAR;

		boolean bContentOnMon2 = contentType != VideoSource.NONE && bMon2 && !m_bNearFarContentSwap
				&& getConfigBoolean("monitor2content");
		int main = (contentType != VideoSource.NONE && !bContentOnMon2) ? contentType : people;
		int pip = VideoSource.NONE;
		if (main == contentType)
			pip = people;
		else if (!bMon2)
			pip = otherPeople;

		int mon2;
		if (bContentOnMon2)
			mon2 = contentType;
		else if (isMon2ForContentDisplayOnly())
			mon2 = m_sources.getVideoSource(VideoSource.CONTENT_SPLASH).isEnabledForDisplay()
					? VideoSource.CONTENT_SPLASH : VideoSource.NONE;
		else if (main == contentType)
			mon2 = otherPeople;
		else if (m_bForceNearOnMon2 || getConfigBoolean("monitor2near"))
			mon2 = (otherPeople != VideoSource.NONE) ? otherPeople : VideoSource.NEAR;
		else
			mon2 = main;

		show(PresentationConstants.MAIN_MONITOR_PANEL, main, sourceOf(main));
		show(PresentationConstants.MAIN_PIP_PANEL, pip, sourceOf(pip));
		if (!m_bMon2Suspended)
			show(PresentationConstants.MONITOR_2_PANEL, mon2, sourceOf(mon2));
		show(PresentationConstants.MONITOR_3_PANEL, main, sourceOf(main));
		show(PresentationConstants.MONITOR_4_PANEL, VideoSource.NEAR, sourceOf(VideoSource.NEAR));
	}

	private static void postSplashState(String state)
	{
		MessageRegistrar.getInstance().post(MessageFactory.getInstance().getMessage(2, 9, state));
	}

	private VideoSource sourceOf(int sourceType)
	{
		VideoSource videoSource = null;
		if (sourceType == VideoSource.FAR && m_selectedDecoderID > 0)
			videoSource = m_sources.getVideoSource(VideoSource.FAR, m_selectedDecoderID);
		if (videoSource == null && sourceType != VideoSource.NONE)
			videoSource = m_sources.getVideoSource(sourceType);
		return (videoSource != null && videoSource.isSourceActive()) ? videoSource : null;
	}

	/**
	 * Puts the source on the panel, replacing what it showed.
	 */
	private void show(int panel, int sourceType, VideoSource videoSource)
	{
		int device = PANEL_DEVICE[panel];
		if (device < 0)
			return;
		DisplayDevice display = m_devices[device];
		if (!display.isDeviceAvailable() || !display.isDeviceAllocated())
		{
			videoSource = null;
			sourceType = VideoSource.NONE;
		}
		int streamID = (videoSource != null) ? videoSource.getVideoStreamID() : NO_STREAM;
		if (streamID < 0)
			sourceType = VideoSource.NONE;
		if (streamID == m_panelStreamID[panel] && videoSource == m_panelSource[panel])
		{
			m_panelSourceType[panel] = sourceType;
			return;
		}
		if (m_panelSource[panel] != null)
			m_panelSource[panel].removeVideoPanel(m_videoPanels[panel]);
		if (m_panelSource[panel] != null && m_panelSource[panel].getSourceType() == VideoSource.CONTENT_SPLASH)
		{
			ContentSplashManager.getInstance().removeSplash(rallavex.util.Math.atoi(display.getDisplayID()), m_panelStreamID[panel]);
			postSplashState(ContentSplashManager.SPLASH_END);
		}
		else if (m_panelStreamID[panel] >= 0)
		{
			NativeAccess.sendMessage("videoframeremove " + display.getDisplayID() + " " + m_panelStreamID[panel]);
		}
		m_panelSource[panel] = (streamID >= 0) ? videoSource : null;
		m_panelSourceType[panel] = sourceType;
		m_panelStreamID[panel] = streamID;
		if (streamID >= 0)
		{
			Dimension size = display.getDisplaySize();
			Rectangle bounds = (panel == PresentationConstants.MAIN_PIP_PANEL)
					? new Rectangle(size.width * 2 / 3, size.height * 2 / 3, size.width / 4, size.height / 4)
					: new Rectangle(0, 0, size.width, size.height);
			m_videoPanels[panel] = new VideoPanel(panel, display, bounds);
			videoSource.addVideoPanel(m_videoPanels[panel]);
			if (sourceType == VideoSource.CONTENT_SPLASH)
			{
				// the splash joins the monitor's picture; the monitor sleeps if no content follows
				ContentSplashManager.getInstance().addSplash(rallavex.util.Math.atoi(display.getDisplayID()), streamID);
				postSplashState(ContentSplashManager.SPLASH_START);
			}
			else
			{
				NativeAccess.sendMessage("videoframeadd " + display.getDisplayID() + " " + streamID + " "
						+ bounds.x + " " + bounds.y + " " + bounds.width + " " + bounds.height);
			}
		}
		Trace.traceDebug(this, "show() : panel " + panel + " shows " + VideoSource.getSourceName(sourceType));
	}
}
