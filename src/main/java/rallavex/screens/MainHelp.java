/*
 * Help prompt screen with yes and no buttons. init looks up both widgets, and when both are type 3
 * it links left/right navigation between them and routes presses to the handlers. onNoButton posts
 * a "back" navigation and onYesButton posts a "userAssist" request. setSelected puts the initial
 * focus on the no button.
 */
package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import rallavex.control.PButton;
import rallavex.framework.ContentPanel;
import rallavex.message.Message;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.widget.Widget;

public class MainHelp extends ContentPanel
{
	private static final String BUTTON_BACK = "backButton";
	private static final String YES_BUTTON = "yesButton";
	private static final String NO_BUTTON = "noButton";

	/**
	 * Static, so the buttons stored by the most recent updateControls are shared across instances;
	 * setSelected needs them set first.
	 */
	private static PButton ms_yesButton = null;
	private static PButton ms_noButton = null;

	/**
	 * initializes the controls.
	 */
	public void init()
	{
		super.init();
		updateControls();

	}

    /**************************************
     * Reviews the definition and if the
     * controls exists will configure them.
     **************************************/

    protected void updateControls()
    {
		Widget noWidget = findWidgetVariable( MainHelp.NO_BUTTON );
		Widget yesWidget = findWidgetVariable( MainHelp.YES_BUTTON );

    	// Both widgets must exist and be type 3; if either check fails, neither button is
    	// configured.
    	if ( noWidget != null && noWidget.getType() == 3
    		 && yesWidget != null && yesWidget.getType() == 3)
        {
    		MainHelp.ms_noButton = (PButton)noWidget.getComponent();
    		MainHelp.ms_yesButton = (PButton)yesWidget.getComponent();
    		
    		MainHelp.ms_noButton.setFocusTraversabled(true);
    		// Left from no moves to yes, and right from yes returns to no.
    		MainHelp.ms_noButton.setPreferredNavigation(KeyEvent.VK_LEFT, MainHelp.ms_yesButton);
    		MainHelp.ms_noButton.addActionListener(new ActionListener()
            {
                public void actionPerformed( ActionEvent e )
                {
                	MainHelp.this.onNoButton(e);
                }
            });
    		MainHelp.ms_yesButton.setFocusTraversabled(true);
    		MainHelp.ms_yesButton.setPreferredNavigation(KeyEvent.VK_RIGHT, MainHelp.ms_noButton);
    		MainHelp.ms_yesButton.addActionListener(new ActionListener()
           {
               public void actionPerformed( ActionEvent e )
               {
               	MainHelp.this.onYesButton(e);
               }
           });
          
        
        }

    }
    
    public boolean setSelected( int nSelectedIndex )
    {
    	// Ignores the index and always returns true; focus starts on the no button.
    	ms_noButton.requestFocus();
        return true;
    }
	
	/**************************************
	 * Called when user presses no button
	 * on main help screen.
	 * Goes back to the previous screen
	 **************************************/
	public void onNoButton(ActionEvent e)
	{
		String [] messageContents = new String[1];
		messageContents[0] = "back";
		MessageRegistrar.getInstance().post(
			MessageFactory.getInstance().getMessage(
					8,
					39,
					messageContents));
	}
	
	/**************************************
	 * Called when user presses yes button
	 * on main help screen.
	 * Shows the user assistance help
	 **************************************/
	public void onYesButton(ActionEvent e)
	{
		String[] helpMsg = new String[1];
		helpMsg[0] = "userAssist";
		// Posted with 12 and 50 rather than the 8/39 pair that carries "back" in onNoButton.
		Message msg=MessageFactory.getInstance().getMessage(12, 50, helpMsg);
		MessageRegistrar.getInstance().post(msg);
	}
}
