package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.control.PButton;
import rallavex.control.PLabel;
import rallavex.framework.ContentPanel;
import rallavex.message.IMessageListener;
import rallavex.message.Message;
import rallavex.message.MessageRegistrar;
import rallavex.nativeaccess.NativeAccess;
import rallavex.widget.Widget;

/**
 *************************************************************************
 * BluetoothAudioAddIn is responsible for handling BluetoothAudioAddIn
 * widgets. This screen allows a Bluetooth Audio device to be added
 * into the conference.
 *************************************************************************
 */
public class BluetoothAudioAddIn extends ContentPanel implements IMessageListener
{
    /**
     * Register the buttons.
     * 
     * @see rallavex.framework.ContentPanel#init()
     */
    public void init()
    {
        super.init();
       
        Widget widget = findWidgetVariable("TitleLabel");
		// The title is set only when the widget has type 8, and the prompt below only when it has
		// type 1. A widget of any other type keeps its text.
		if (widget != null && widget.getType() == 8) {
			PLabel title = (PLabel) widget.getComponent();
			title.setText("Bluetooth Audio Add In");   //need language file entry
		}
		
        widget = findWidgetVariable("TextPrompt");
		if (widget != null && widget.getType() == 1) {
			PLabel textPrompt = (PLabel) widget.getComponent();
			textPrompt.setText("Select a Bluetooth audio device to join the conference:");   //need language file entry
		}
		               
        // get the button and register the actionperformed to listen to the event
        widget = findWidgetVariable(AUDIO_ADD_IN_BUTTON);
        if (widget != null && widget.getType() == 7)
        {
            ms_audioAddInButton = (PButton) widget.getComponent();

            // The button shows the current "btphone" value. update() replaces that text whenever
            // the value changes.
            ms_audioAddInButton.setText( getConfigVar("btphone") );

            ms_audioAddInButton.setFocusTraversabled(true);

            ms_audioAddInButton.addActionListener(new ActionListener()
            {
                public void actionPerformed(ActionEvent e)
                {
                    onAudioAddInButton(e);
                }
            });
        }
        // The subscription is made even when no button widget was found. In that case later
        // updates find no button and change nothing.
        MessageRegistrar.getInstance().subscribeConfigUpdate("btphone", this);      
    }
    

    /**
     * When the audio add-in button is selected send the bluetooth headset string to the
     * adapter.
     * @param e the button press
     */
    public void onAudioAddInButton(ActionEvent e)
    {
    	// if there are no bluetooth devices configured, do nothing and beep
    	if( !getConfigVar( "btphone" ).equals( "None" ) )
    	{
    		// The command is sent for any "btphone" value other than exactly "None". The
    		// comparison is case-sensitive, so "none" still sends it.
    		String bluetoothCmd = "bluetooth headset";

    		// Ask API to switch headset.
    		NativeAccess.sendMessage(bluetoothCmd);
    	}
    	else
    		NativeAccess.playUserAlertTone();
    }
    
    /**
     * update the message
     * 
     * @param aMessage
     *        the message containing the message.
     */
    public void update(Message aMessage)
    {
        if (aMessage == null)
        {
            return;
        }

        switch (aMessage.getIdentifier())
        {
            case 19:
                // Parameter 0 names the changed variable, which is matched ignoring case.
                // Parameter 1 holds its new value.
                String strVariable = aMessage.parameterAt(0);
                String strNewValue = aMessage.parameterAt(1);
                
                if (strVariable.equalsIgnoreCase("btphone"))
                {
                    Widget widget = findWidgetVariable("ms_audioAddInButton");
                    if (widget != null && widget.getType() == 7)
                    {
                    	ms_audioAddInButton = (PButton) widget.getComponent();
                    	 ms_audioAddInButton.setText(strNewValue);
                    	ms_audioAddInButton.repaint();
                    }
                }
                
                break;

            default:
                break;
        }
    }
    
    // the button
    private static final String AUDIO_ADD_IN_BUTTON = "ms_audioAddInButton";

    /**
     * Static, so every instance shares it. init and update overwrite it with the button found on
     * the current screen.
     */
    private static PButton ms_audioAddInButton = null;
}
