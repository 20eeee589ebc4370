package rallavex.framework;

import java.awt.Button;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import rallavex.control.ImageManager;
import rallavex.control.PComponent;
import rallavex.control.PImage;
import rallavex.control.PopupFrame;
import rallavex.message.RemoteControlManager;
import rallavex.nativeaccess.AsyncEvent;
import rallavex.nativeaccess.ButtonPressed;
import rallavex.util.trace.Trace;
import rallavex.widget.Widget;

/**
 * Hooks up the "more" button of the screen and shows the touch UI panel when it is pressed.
 */
public class ToolButtons
{
	/**
	 * fields for the more button
	 */
	public Button	btnMore	= new Button();				//$NON-NLS-1$
	public PImage	imgMore	= new PImage( "Invisible.png" );	//$NON-NLS-1$
	public boolean	use_awt_button = false;

	// my parent
	ContentPanel m_panel;

	private static final String transpImage = "Messagepad_tp_md.png";	//$NON-NLS-1$
	private static final String solidImage = "Messagepad_tp_sd.png";	//$NON-NLS-1$
	/**
	 * Shared by every instance. It starts as the solid image, and init switches it to the
	 * transparent one once an existing more button has been hooked up.
	 */
	private static String backgroundImage = solidImage;
	

	public ToolButtons( ContentPanel _panel )
	{
		m_panel = _panel;
	}

	/**
	 * look for an existing more button and hook up its listener
	 */
	public void init()
	{
		boolean foundExistingButton = false;
		
		// look for existing button objects
		Widget widgetMore = m_panel.findWidgetVariable( "touchUiMore" );	// $NON-NLS-1$
		// Only a valid widget of type 3 is hooked up; the cast below relies on that type.
		// Otherwise no listener is added and the flag stays false.
		if( widgetMore != null && widgetMore.getType() == 3 && widgetMore.isValid() )
		{
			PComponent comp = ( PComponent )widgetMore.getComponent();
			comp.setEnabled( true );
			comp.setVisible( true );
			comp.addActionListener(new ActionListener()
			{
		    public void actionPerformed(ActionEvent e)
		    {
		    	btnMoreActionPerformed(e);
		    }	
			} );
			
			foundExistingButton = true;
			backgroundImage = transpImage;
		}
	}

	/**
	 * trigger an asynchronous reaction to the more button click.
	 */
	public void btnMoreActionPerformed(ActionEvent e)
	{
		// The reference is not kept. The popup work runs later in processAsynchEvent, so this
		// listener returns at once.
		moreButtonsThread t = new moreButtonsThread( this, this );
	}
		
	public void doMoreButtons()
	{
		// Indexed by the panel's button index: 0..10 map to pip..hangup. The exit button (index
		// 11) lies outside this array and sends nothing.
		String[] actions = { "pip", "preset", "camera", "back", "far", 
			                 "home", "mute", "near", "volume-", "call", "hangup" }; //$NON-NLS-1$ //$NON-NLS-11$
		TouchUIPanel msgPanel = null;
		
		msgPanel = new TouchUIPanel();
                msgPanel.setImage(ImageManager.convertImageName(backgroundImage));
		Dimension dim = msgPanel.getPreferredSize();
		Point loc = TouchUIPanel.getPreferredLocation( dim );
		PopupFrame.getInstance().showPopup( msgPanel, loc, dim, true, 10000L );
		// The selection is read after showPopup returns. With -1 (nothing chosen) or the exit
		// index, no button press is sent.
		if (msgPanel.getSelectedButtonIndex() >= 0 &&
				msgPanel.getSelectedButtonIndex() < actions.length )
		{
			// get the button object and fake a button press event on it.
			ButtonPressed btnPressed = RemoteControlManager.getInstance().getButtonPressed( actions[msgPanel.getSelectedButtonIndex()] );
			// initiate the asynch message
			RemoteControlManager.getInstance().onButtonPressed( btnPressed );
		}
	}

	/**
	 * just create one instance and then actually do the button request asynchronously
	 */
	private static class moreButtonsThread extends AsyncEvent
	{
		private ToolButtons m_parent = null;
		protected moreButtonsThread( ToolButtons source, ToolButtons eventTarget )
		{
			super(eventTarget, false);
			m_parent = eventTarget;
			queue();
		}

		/**
		 * public method where the actual button handler code lives
		 */
		public void processAsynchEvent()
		{
			try
			{
				m_parent.doMoreButtons();
			}
			catch( Exception e )
			{
				// Logged and swallowed so that a failure does not leave the async handler.
				Trace.traceError( this, "moreButtonsThread Exception " + e.toString() ); //$NON-NLS-1$
			}
		}
	}
}
