/*
 * Drives the loopback test screen. For a near loopback, init does one of two things: if a call is
 * up, it leaves with a back navigation and a timed popup; if not, it starts a loopback through the
 * call handler and keeps the returned connection ID. Remote-control button messages and
 * screen-change requests end the test, either by a native "off" command or by a hangup. Each of
 * these paths can also post a back navigation. Near-camera PTZ is enabled in init and disabled in
 * removeAll; componentShown and componentHidden toggle it off and on while the screen is
 * registered with the popup frame.
 */
package rallavex.screens;

import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import rallavex.conference.CallHandler;
import rallavex.conference.ConferenceStats;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.constants.ScreenSetting;
import rallavex.control.ICustom;
import rallavex.control.PopupFrame;
import rallavex.framework.VideoScreenPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.nativeaccess.NativeAccess;
import rallavex.presentation.camera.CameraManager;
import rallavex.presentation.director.ContentDirector;
import rallavex.util.PVector;
import rallavex.widget.Widget;

/**
 * Controller for active loopback testing.
 */
public class LoopbackScreen 
	extends VideoScreenPanel 
	implements IMessageListener,
        ComponentListener
{
	/**
	 * Loopback kinds; loadDefination picks one from its second argument, and only the near kind
	 * starts, turns off or hangs up a loopback in this class.
	 */
	private static final int NEAR_LOOPBACK = 0;
	private static final int FAR_LOOPBACK  = 1;
	
	/**
	 * Widget variable of the full-screen video; getCustomControl builds a VideoWindow for it and
	 * init disables that widget.
	 */
	private static final String VIDEO_FULL = "VideoScreenFull";

	/**
	 * Defaults to near, so init starts a near loopback if loadDefination has not set a type.
	 */
	private int m_loopbackType = LoopbackScreen.NEAR_LOOPBACK;
	/**
	 * Connection ID returned by CallHandler.loopback(); null until a loopback starts and reset to
	 * null after the near "off" command in stopLoopback.
	 */
	private String m_loopbackConnID = null;
	/**
	 * Selects the path in stopLoopback and allowScreenChange: native "off" command plus back
	 * navigation when true, conference-membership check and hangup when false.
	 */
	private boolean m_bLoopbackInACall = false;
	/**
	 * Makes loadDefination load the widget definition once; later calls only update the loopback
	 * type and return null.
	 */
	private boolean m_loaded = false;
	
 	public ICustom getCustomControl(String strVariable,
	                                Point gridLocation)
	{
		ICustom comp = null;

		// Any other variable falls through to the base panel's control factory.
		if ( strVariable.equals(LoopbackScreen.VIDEO_FULL) )
		{
		    VideoWindow video = new VideoWindow();

		    video.setDescription( LoopbackScreen.VIDEO_FULL );
		    comp = video;
		}
		else
		{
		    comp = super.getCustomControl( strVariable, gridLocation );
		}

		return comp;
	}
	
	public void init()
	{
		super.init();

		// Null when the definition lacks the video variable, and then nothing is disabled.
		Widget widget = findWidgetVariable(LoopbackScreen.VIDEO_FULL);		   
	   
		if (widget != null)
	    	widget.getComponent().setEnabled(false);

	    // Far loopback skips the call check and starts nothing here.
	    if (m_loopbackType == LoopbackScreen.NEAR_LOOPBACK)
	    {
	    	ConferenceStats confStats = ConferenceStats.getInstance();
	    	// Above zero means a call is up and the test is refused; exactly zero starts it; a
	    	// negative value does neither.
	    	int connectionCount = confStats.amIConference();
    		if (connectionCount > 0)
    		{
    			// Navigates back first, then posts the popup that explains the test is unavailable
    			// during a call.
    			MessageRegistrar.getInstance().post(
    					MessageFactory.getInstance().getMessage(8, 
    							39,
    							"back"));
    			
    			String errorText = LanguageBuilder.translateTag("NOT_AVAIL_INACALL");
    			String[] popupMessage = {"showpopup",errorText};

				PopupScreenData data = new PopupScreenData();
				data.setButtonText(new String[] {LanguageBuilder.translateTag("OK_PROMPT")});
				// The popup carries one translated OK button and a timeout of 10000.
				data.setTimeout(10000);
    			Message msg = MessageFactory.getInstance().getMessage(8, 
    	    			39, 
    	    			popupMessage);
    			msg.setPayload(data);
    			MessageRegistrar.getInstance().post(msg);
   			
    		}
    		else if (connectionCount == 0)
    			m_loopbackConnID = CallHandler.getInstance().loopback();		    	    
	    }
	    
		// After the content director's video panels are cleared, the screen subscribes to messages
		// and remote-control input; update acts on button message 43.
		ContentDirector.getInstance().removeVideoPanels();
	    subscribe(9);
	    subscribeRemoteControl(0);
	    
	    // Paired with disableCameraPTZ in removeAll.
	    CameraManager.getInstance().enableCameraPTZ("near");
	    PopupFrame.getInstance().addListener(this);
	 }

	public void setSize(Dimension dim)
	{
		// Ignores the requested size; the screen always takes ScreenSetting's full-screen size.
		super.setSize(ScreenSetting.getFullScreenSize() );
	}

	public void setLocation( Point point )
	{
		// Ignores the requested point and pins the screen to the top-left corner, so together with
		// setSize it covers the whole display.
		super.setLocation(new Point(0,0) );
	}
	
	public void removeAll()
	{
		super.removeAll();
		// Undoes init: near-camera PTZ off and popup-frame listener removed.
		CameraManager.getInstance().disableCameraPTZ("near");
        PopupFrame.getInstance().removeListener(this);
	}

	public void removeAllThread()
	{
		// Runs this class's cleanup before the base thread teardown.
		removeAll();
		super.removeAllThread();
	}

	public void update(Message aMessage)
	{
		switch ( aMessage.getIdentifier() )
		{
		case 43:
			aMessage.getParameters();
			ButtonPressed button = (ButtonPressed)aMessage.getPayload();

			// Null payloads and auto-repeat events are skipped, so holding a key stops the
			// loopback once rather than on every repeat.
			if (button == null)
				break;
			if ( button.isRepeated() )
			     break;
			// Each listed button function ends the loopback; any other function is ignored.
			switch ( button.getButtonFunction() )
			{
                case 0:
                case 6:
		        case 7:
                case 8:
		        case 9:
		        case 10:
		        case 11:
		        case 12:
		        case 13:
		        case 14:
		        case 18:
		        case 21:
		        case 23:
                case 28:
		        case 29:
		        	stopLoopback();  
			}

			break;

		}
	}
	
	
	/**
	 * In call mode, a near loopback with a known ID gets "loopback near <id> off", the ID is
	 * cleared, and back is posted even when there was no ID. Otherwise a near loopback is hung up
	 * and a far one is left alone.
	 */
	private void stopLoopback()
	{
		if (m_bLoopbackInACall)
		{
			if (m_loopbackConnID != null)
		    {
		       	if (m_loopbackType == LoopbackScreen.NEAR_LOOPBACK)
		    	{
		    		final String nearLoopbackMsg = "loopback near " + m_loopbackConnID + " off"; 
		    		NativeAccess.sendMessage(nearLoopbackMsg);
		    		// Clearing the ID means a second stop sends no further off command.
		    		m_loopbackConnID = null;
		    	}
		    }
		   
			MessageRegistrar.getInstance().post(
					MessageFactory.getInstance().getMessage(8, 
							39,
							"back"));		   
		}
		
		else if (m_loopbackType == LoopbackScreen.NEAR_LOOPBACK)
		{
			// Hangs up with the ID from CallHandler.loopback(), which is null if init refused or
			// skipped the start.
			CallHandler.getInstance().hangup(m_loopbackConnID);
		}
	}

    /***********************************************
	 * Loads the definition and sets m_loopbackType
	 ***********************************************/
	public PVector loadDefination(
			String parent,
			String nearFar
	)
	{
		PVector vectorWidgets = null;
		// nearFar must not be null; any value other than "nearloopback", such as "farloopback",
		// selects FAR_LOOPBACK.
		m_loopbackType = nearFar.equals("nearloopback")? LoopbackScreen.NEAR_LOOPBACK : LoopbackScreen.FAR_LOOPBACK;

		if (!m_loaded)
		{
			// Delegates to the one-argument base loader.
			vectorWidgets = loadDefination(parent);
			m_loaded = true;
		}
		
		return vectorWidgets;
	}    
    
    /**
     * Only a "back" request can return true; any other target posts back and returns false.
     * Outside call mode, if the stored ID is one of the active conference's connections, the
     * change is refused, and a "back" request first calls stopLoopback.
     */
    public boolean allowScreenChange(String strNewScreen)
    {
    	boolean bAllowScreenChange = true;
    	
 		if (m_bLoopbackInACall)
 		{		    		    
	    	if (m_loopbackConnID != null)
	    	{
	    		// Sends the native off command but keeps the ID, and does not by itself refuse the
	    		// change.
	    		final String nearLoopbackMsg = "loopback near " + m_loopbackConnID + " off"; 
	    		NativeAccess.sendMessage(nearLoopbackMsg);
	    	}
	    	
 		}
 		else
 		{
	 		ConferenceStats confStats = ConferenceStats.getInstance();                                                                           

	    	String activeConfID = confStats.getActiveConference();                                   
	    	String[] conferenceMembers = confStats.getAllConnectionIDs(activeConfID);

	    	if (conferenceMembers != null)
	    	{
	        	for ( int index = 0; index < conferenceMembers.length; index++ )                         
	        	{                                                                                        
	        	    
	        	    // equals is called on the member, so a null stored ID matches nothing and the
	        	    // change stays allowed.
	        	    if (conferenceMembers[index].equals(m_loopbackConnID))
	        	    {
	        	    	if (strNewScreen.equals("back"))
	        	    	    stopLoopback();
	        	    	
	        	    	bAllowScreenChange = false;
	        	    			        	    	
	        	    }
	        	}                                                                                        
	    	}
 		}
 	               
        // Example: a request for "main" with no matching loopback connection posts back and
        // returns false; the same case with "back" returns true.
        if (bAllowScreenChange && !strNewScreen.equals("back"))
        {
        	MessageRegistrar.getInstance().post(
					MessageFactory.getInstance().getMessage(8, 
							39,
							"back"));
        	bAllowScreenChange = false;
        }
        
    	return bAllowScreenChange;
    }

	public void componentShown(ComponentEvent e)
    {
        // Popup frame shown: camera PTZ is turned off.
        CameraManager.getInstance().disableCameraPTZ("near");
    }

    public void componentHidden(ComponentEvent e)
    {
        // Popup frame hidden: camera PTZ is turned back on.
        CameraManager.getInstance().enableCameraPTZ("near");
    }

    public void componentMoved(ComponentEvent e)
    {
    }

    public void componentResized(ComponentEvent e)
    {
    }		    	

}
