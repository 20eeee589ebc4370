/*
 * Network diagnostics menu whose near-end loop button starts a near loopback test. A press checks
 * allowNearLoopback. With no call up, it posts a navigation carrying "nearloopback"; otherwise it
 * posts a timed popup saying the test is unavailable during a call.
 */
package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.conference.ConferenceStats;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.PopupScreenData;
import rallavex.control.PButton;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.widget.Widget;

public class NetworkDiagnostics extends ContentPanel
{
	private static final String NEAR_END_LOOP_BUTTON 	= "nearEndLoopButton";

	/**
	 * Static, so it is shared by all instances and overwritten by each init.
	 */
	private static PButton ms_nearLoopButton = null;
	
	/**
	 * initializes the controls.
	 */
	public void init()
	{
		super.init(); 

		Widget widget = null;
		
		widget = findWidgetVariable(NetworkDiagnostics.NEAR_END_LOOP_BUTTON);
		// This button widget must be type 7 to be configured.
		if(widget != null && widget.getType() == 7)
		{
			NetworkDiagnostics.ms_nearLoopButton = (PButton)widget.getComponent();

			NetworkDiagnostics.ms_nearLoopButton.setFocusTraversabled(true);
			
    		NetworkDiagnostics.ms_nearLoopButton.addActionListener(new ActionListener()
             {
                 public void actionPerformed( ActionEvent e )
                 {
                	 NetworkDiagnostics.this.onNearEndLoopButton(e);
                 }
             });
		}
	}
	

	public void onNearEndLoopButton(ActionEvent e)
	{
		if ( NetworkDiagnostics.allowNearLoopback() )
		{
		   // Navigation message 8/39 carrying "nearloopback".
		   String[] messageContents = {"nearloopback"};
           MessageRegistrar.getInstance().post(MessageFactory.getInstance().getMessage(8, 39, messageContents));
		}
		else
		{
			 String errorText = LanguageBuilder.translateTag("NOT_AVAIL_INACALL");
   			 String[] popupMessage = {"showpopup",errorText};

			 PopupScreenData data = new PopupScreenData();
			 data.setButtonText(new String[] {LanguageBuilder.translateTag("OK_PROMPT")});
			 // Same popup LoopbackScreen.init posts during a call: one translated OK button and a
			 // timeout of 10000.
			 data.setTimeout(10000);
			 Message msg = MessageFactory.getInstance().getMessage(8, 
    	    			39, 
    	    			popupMessage);
    		 msg.setPayload(data);
    		 MessageRegistrar.getInstance().post(msg);
		}	    		                                		
	}
	
	/**
	 * Static so it can be asked without an instance; true only when amIConference returns exactly
	 * 0, so any other count, negative included, refuses.
	 */
	public static boolean allowNearLoopback()
	{
		ConferenceStats confStats = ConferenceStats.getInstance();

		//Near end loopback is only allowed outside a call.
		return confStats.amIConference() == 0;	
	}	
}
