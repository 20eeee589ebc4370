package rallavex.presentation.content;

import rallavex.configuration.ConfigurationManager;
import rallavex.constants.SystemType;
import rallavex.interfaces.IScreenManager;
import rallavex.interfaces.IWeathermanManager;
import rallavex.interfaces.InterfaceStore;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.presentation.camera.CamUtil;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.trace.Trace;

/**
 * Description: This Helper class is for content play/stop requests from
 * commstreams.callout.
 */
public class ContentCommConferenceHelper
{
	private static final boolean DEBUG_OUTPUT = false;
	/**
	 * These are captured once when the class is initialized. Two places below call
	 * ContentManager.getInstance() directly instead.
	 */
	private static ContentManager ms_contentMgr = ContentManager.getInstance();
	private static ContentDirector ms_contentDir = ContentDirector.getInstance();

	private static CameraManager ms_cameraMgr = CameraManager.getInstance();
	private static ConfigurationManager ms_configMgr = ConfigurationManager.getInstance();

	protected ContentCommConferenceHelper() {
	}

	/**
	 * Dispatches content and connAdded conference messages
	 */
	protected static void processCommConferenceMsg(Message aMessage)
	{
		if (aMessage.parameterAt(0).equals("content") && 
			(aMessage.parameterCount() >= 4))
		{
			// Routing needs only 4 parameters, but the far handler needs 5 and the near handler 7.
			// Shorter messages pass routing here and are then ignored.
			if (aMessage.parameterAt(1).equals("far"))
			{
				processCommConferenceContentFarMsg(aMessage);
			}
			else
			{
				// we put this else under all circumstances so that
				// no return messages from the framework are ever ignored
				processCommConferenceContentNearMsg(aMessage);
			} 
		}
		else if (aMessage.parameterAt(0).equals("connAdded") && 
			(aMessage.parameterCount() >= 3))
		{
			processCommConferenceConnAddedMsg(aMessage);
		}
	}


	/**
	 * This routine gets called whenever we receive an event from
         * commstreams.callout for content messages received/sent to/from far-site
	 *
	 * @param aMessage
	 *           message received from content media manager. Format: content far
	 *           play/stop codecStreamID
	 */
	protected static void processCommConferenceContentFarMsg(Message aMessage)
	{
		// Index 4 holds the codec stream ID. Any value at index 3 other than "play" is handled as
		// a stop.
		if (aMessage.parameterCount() >= 5)
		{
			if( aMessage.parameterAt( 3 ).equals("play") )
			{
				// Waking up the content monitors if they're sleeping
				if( ms_contentDir.isMon2ForContentDisplayOnly() )
				{
					if( ms_contentDir.isMon2InSleep() )
					{
						ms_contentDir.systemSleep( 1, false );
					}
				}

				if( ms_contentDir.isMon4InSleep() )
				{
					ms_contentDir.systemSleep( 3, false );
				}

				// parseInt throws on a non-numeric ID, and by then the monitors have already been
				// woken.
				int codecStreamID = Integer.parseInt( aMessage.parameterAt( 4 ) );

				// The ID is recorded before farAdditionalStreamStarted so that the director
				// already holds it. The stop branch resets it to -1.
				ms_contentDir.setPeopleEncoderContentStreamID( codecStreamID );

				ms_contentDir.farAdditionalStreamStarted( codecStreamID );
				
				if (ms_configMgr.getConfigVarBoolean("monitorvgacontent")||
					(ms_configMgr.getConfigVarBoolean("visualconcertcontent")))
				{
					ms_contentMgr.setShowContentPreview(false);
				}

				ms_contentMgr.notifyVideoScreen("receivingcontent");
			}
			else
			{
				ms_contentDir.setPeopleEncoderContentStreamID( -1  );
				ms_contentDir.farAdditionalStreamStopped();
			}
		}
	}

	/**
	 * This routine gets called whenever we receive an event from
         * commstreams.callout for messages received from near-site
	 * 
	 * @param aMessage
	 *           message received from content media manager. Format: content
	 *           near play/stop codecStreamID
	 */
	protected static void processCommConferenceContentNearMsg(Message aMessage)
	{
		// Index 6, the decoder ID, must exist. Any value at index 3 other than "play" or "preview"
		// is treated as a stop.
		if (aMessage.parameterCount() >= 7)
		{
			if (aMessage.parameterAt(3).equals("play") || aMessage.parameterAt(3).equals("preview"))
			{
				processCommConferenceContentNearPlayOrPreviewMsg(aMessage);
			}
			else
			{
				processCommConferenceContentNearStopMsg(aMessage);
			} 
		}
	}
	
	private static void processCommConferenceContentNearPlayOrPreviewMsg(Message aMessage)
	{
		Trace.traceDebug("processCommConferenceContentNearPlayOrPreviewMsg: entered");
		
		// as soon as we're about to start content play/preview in a dual stream config, we need to make sure
		// the layout of PIP windows in the DME display 2 is restored to the user's preference
		if (SystemType.getType() == 23 || SystemType.getType() == 21)
		{
			if (ContentManager.getInstance().getState() == ContentManager.VIEW_TO_SEND)
			{
				ContentManager.getInstance().restoreDME2PipsLayout();
			}
		}
		
		// Expected form: content near <play|preview> <granted|other> encoderID decoderID. Index 5
		// is the encoder and index 6 the decoder.
		if (aMessage.parameterAt(4).equals("granted")) {
			int decoderID = Integer.parseInt(aMessage.parameterAt(6));
			int encoderID = Integer.parseInt(aMessage.parameterAt(5));

			// call this to set the m_sendDualStream variable before we start the preview
			ContentSource source = ms_contentMgr.getPlayRequestedSource();
			// A granted preview changes none of these flags. Only "play" turns on dual streams,
			// hides the preview and sets the source state.
			if((source!=null) && aMessage.parameterAt(3).equals("play")){
				// set this here so if the preview window is up, it will know the send dual
				// stream status
				ms_contentMgr.setSendDualStreams(true);
				ms_contentMgr.setShowContentPreview(false);
				source.setState(ContentSource.PLAYING);
				ms_contentMgr.notifyVideoScreen("sendingpc");
			}

			// This return comes before the monitors are woken and before the screensaver check, so
			// a grant with no requested source has no visible effect.
			if (source == null)
			{
				Trace
						.traceDebug("processCommConferenceContentNearPlayOrPreviewMsg: no content play was requested");
				// CONTENT_TODO: something went wrong. maybe we need to compensate
				return;
			}
	
			
			String srcName = source.getSourceName();
			int cameraCode = CamUtil.convertContentSourceNameToNumber(srcName); 

			// Waking up the content monitors if they're sleeping
			if( ms_contentDir.isMon2ForContentDisplayOnly() )
			{
				if( ms_contentDir.isMon2InSleep() )
				{
					ms_contentDir.systemSleep( 1, false );
				}
			}
			
			if( ms_contentDir.isMon4InSleep() )
			{
				ms_contentDir.systemSleep( 3, false );
			}

			// Any code other than 1 is opened as a camera input. Code 1 takes the decoder-ID path
			// below.
			if (cameraCode != 1)
			{
				// it is a camera content stream, open a camera->encoder stream
				int cameraStreamID = -1;
				
				// enable audio input for content on these system types
				if (SystemType.getType() == 21 || SystemType.getType() == 23){
					ms_cameraMgr.enableSharingContentAudioInput(true);
					ms_cameraMgr.enableContentAudioInput(true);
				}
				
				cameraStreamID = ms_contentDir.openVideoInput( cameraCode );
				// The aspect ratio is read even when the open has failed.
				int aspectRatio = ms_cameraMgr.getNearCameraAspectRatio(cameraCode);

				// Returning here skips the screensaver exit, and the audio inputs enabled above
				// stay enabled.
				if (cameraStreamID == -1)
				{
					Trace.traceDebug("VOC: content near play granted: open camera io streamID = -1");
					return;
				}

				// CONTENT_TODO: set it independent of contentstreamd EO
				ms_contentDir.setCameraContentStreamID(cameraStreamID);
				
				ms_contentMgr.setContentStreamID(cameraStreamID);
				ms_contentDir.setPeopleEncoderContentStreamID(cameraStreamID);

				// Both branches start the near stream. Only a grant with real IDs also attaches
				// the encoder, and a failed attach is only traced.
				if( (decoderID == -1) && (encoderID == -1) )
				{
					Trace.traceDebug( "Content near play granted with -1 -1, which is graphics display on monitor, for VOC" );
					Trace.traceDebug( "UI needs to place the camera content in the right place" );

					// This only applies to the case where content is playing on the
					// local monitor.
					ms_contentDir.nearAdditionalStreamStarted( cameraStreamID, aspectRatio);
				}
				else
				{
					ms_contentDir.nearAdditionalStreamStarted( cameraStreamID, aspectRatio );

					boolean bRC = ms_contentDir.attachContentStreamToContentEncoder( encoderID );
					if( !bRC )
					{
						Trace.traceDebug("VOC: content near play granted: attach camera IO to encoder failed");
					}
					else
					{
						Trace.traceDebug("VOC: content near play granted: streamID attached to proper display device");
					}
				}
			}
			else
			{
				// not a camera source
				ms_contentMgr.setContentStreamID(decoderID);
				ms_contentDir.setPeopleEncoderContentStreamID( decoderID );
				ms_contentDir.nearAdditionalStreamStarted( decoderID );
			}
			
			// The screensaver is left for both camera and non-camera sources, but only if no early
			// return happened above.
			IScreenManager iScreenManager = (IScreenManager) InterfaceStore.getInstance().get("IScreenManager");
			
			if ((iScreenManager != null) && (iScreenManager.currentScreen().equalsIgnoreCase("screensaver")))
			{
				Message msg = MessageFactory.getInstance().getMessage (8,
                        39, "home");
				MessageRegistrar.getInstance().post(msg);
			}
		} 
		else
		{
			// On denial the stream ID is reset to -1 and the requested source goes back to state
			// 0. The parsed IDs are not used.
			ContentSource source = ms_contentMgr.getPlayRequestedSource();
			if( source != null )
			{
				
				ms_contentMgr.setContentStreamID(-1);
				
				// when play request denied, set the state back to VIE idle.
				ms_contentMgr.setSendDualStreams(false);
				ms_contentMgr.setShowContentPreview(false);
				source.setState(ContentSource.CONNECTED_OR_STOPPING);
			}
		}
	}
	
	private static void processCommConferenceContentNearStopMsg(Message aMessage)
	{
		// Only a granted stop clears this and stops the near stream; a denied stop leaves them
		// running while its source is set back to state 2.
		if( aMessage.parameterAt( 4 ).equals("granted") )
		{
			ms_contentDir.setPeopleEncoderContentStreamID( -1 );
			
			// now that a content stops, switch the DME display 2 PIPs back to full screen
			if (SystemType.getType() == 23 || SystemType.getType() == 21){
				ContentManager.getInstance().forceDME2PipsFullScreen(ContentManager.SEND_TO_VIEW);
			}
			
			ms_contentDir.nearAdditionalStreamStopped();

            // Sources are tried in order: stop-requested, then active, then play-requested. Only
            // the first non-null one is set to state 0 and announced.
            ContentSource source = ms_contentMgr.getStopRequestedSource();
			if(source !=null){
				// set the source to idle. Otherwise, the permission resultMsg
				// will continue to be called back and the source which previously
				// started content preview will end up with wrong var settings
				source.setState(ContentSource.CONNECTED_OR_STOPPING);
				ms_contentMgr.notifyVideoScreen("sendpcstopped");
			}else{
				source = ms_contentMgr.getActiveSource();
				if (source !=null){
					source.setState(ContentSource.CONNECTED_OR_STOPPING);
					ms_contentMgr.notifyVideoScreen("sendpcstopped");
				} else {
					source = ms_contentMgr.getPlayRequestedSource();
					if (source != null){
						source.setState(ContentSource.CONNECTED_OR_STOPPING);
						ms_contentMgr.notifyVideoScreen("sendpcstopped");
					}
				}
			}
	
			// Only doc, vcr, aux1 and aux2 count as camera sources whose input must be closed.
			// aux2 closes the input but changes no audio input.
			if( (source != null) && (source.getSourceName().equals("doc") ||
				source.getSourceName().equals("vcr") || source.getSourceName().equals("aux1") 
					 || source.getSourceName().equals("aux2")))
			{
				// it is one of the camera streams that was used for content, need to stop it 
		
				Trace.traceDebug("VOC: content near stop granted: content source is camera");
		
				int decoderStreamID = Integer.parseInt(aMessage.parameterAt(6));
				// The detach uses the encoder stream ID from index 5. The close below uses the
				// stored camera content stream ID, not a message value.
				int encoderStreamID = Integer.parseInt(aMessage.parameterAt(5));
				int encoderID = ms_contentDir.getCurrentCameraStreamID();
	
				boolean bRC = ms_contentDir.detachContentStreamFromContentEncoder( encoderStreamID );
				if( bRC )
					Trace.traceDebug("VOC: content near stop granted: detach camera IO from encoder successful");
	
				Trace.traceDebug("VOC: content near stop granted: close camera io as content");
				ms_contentDir.closeVideoInput( ms_contentDir.getCameraContentStreamID() );

				if (source.getSourceName().equals("vcr")){
					ms_cameraMgr.enableVCRAudioInput(false);
				} else if ( source.getSourceName().equals("aux1") ){
					ms_cameraMgr.enableContentAudioInput(false);
				}else if ( source.getSourceName().equals("doc") ){
					if (SystemType.getType() == 21 || SystemType.getType() == 23){
						ms_cameraMgr.enableContentAudioInput(false);		// need to disable ContentInput for Mon 1
						ms_cameraMgr.enableSharingContentAudioInput(false);	// as well as Mon 2/UUI
					}
				}
			}
			
			// when near/far site dualStreamToSingleStream, both near and far
			// stop send content have been granted; call onVCPlay() to play the default video source
			if (ms_contentMgr.isStopToPlay()){
				// The flag is cleared after onVCPlay so the default source is played only once per
				// stop-to-play request.
				ms_contentMgr.onVCPlay();
				ms_contentMgr.setStopToPlay(false);
			}

			// notify weatherman, in case we just entered a power-on or low-power state 
			IWeathermanManager iWeathermanManager = (IWeathermanManager)InterfaceStore.getInstance().
			get("IWeathermanManager");
			if (iWeathermanManager.isWeathermanDelayedStart()){
				iWeathermanManager.EnableWeatherman(true);
			}
			
		}
		else
		{
			Trace.traceInfo("near STOP request denied");
			ContentSource source = ms_contentMgr.getStopRequestedSource();
			if( source != null )
			{
				source.setState ( 2 );
				ms_contentMgr.notifyVideoScreen("sendingpc");
			}
		}
	}
	
	private static void processCommConferenceConnAddedMsg(Message aMessage)
	{
		// far site disconnect
		if (aMessage.parameterCount()>=2&&"0".equals(aMessage.parameterAt(1))){
			ContentSource activeSource = ms_contentMgr.getActiveSource();
			if(activeSource!= null){
				activeSource.stop();
			}
		}

	}
	
}
