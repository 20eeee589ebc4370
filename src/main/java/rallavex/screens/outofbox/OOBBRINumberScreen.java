package rallavex.screens.outofbox;

import java.awt.Component;
import java.awt.event.FocusEvent;

import rallavex.control.PTextField;
import rallavex.screens.BRINumberHandler;
import rallavex.util.PVector;
import rallavex.widget.Widget;
import rallavex.widget.WidgetEditBox;

/**
 * The View Class that provides the functionality for the OOB BRI Number Page.
 */
public class OOBBRINumberScreen extends OOBBaseContentPanel
{

	/**
	 * Each screen instance keeps its own handler.
	 */
	private BRINumberHandler m_numHandler = new BRINumberHandler();


	public void init()
	{
		// The base init runs first so the widget vector is filled before the loop.
		super.init();

		// set all of the fields to auto not add periods
		PVector vecWidgets = getWidgetVector();
		int nSize = vecWidgets.size();
		for ( int i = 0; i < nSize; i++ )
		{
			Widget ctrlCurrent = (Widget)vecWidgets.elementAt( i );
			if( ctrlCurrent instanceof WidgetEditBox )
			{
				PTextField txtField = (PTextField)((WidgetEditBox)ctrlCurrent).getComponent();
				// This applies to every edit box on the screen.
				txtField.autoAddPeriod( false );
			}
		}// end for

	}// end method


	/**
	 * focusGained
	 */
	public void focusGained( java.awt.event.FocusEvent e )
	{
		super.focusGained( e );

		// The base class still receives temporary focus changes, but the handler sees only
		// permanent moves between fields.
		if ( e.isTemporary() )
		{
			return;
		}

        Component comp = (Component)e.getSource();
        if ( null != comp )
        {
        	// Only components that map to a widget of this screen reach the handler.
        	Widget fieldEntered = getWidget( comp );
			if ( null != fieldEntered )
			{
				m_numHandler.focusGained( fieldEntered );
			}
        } // end if

	}// end method


	/**
	 * focusLost
	 */
	public void focusLost( java.awt.event.FocusEvent e )
	{
		super.focusLost( e );

		if ( e.isTemporary() )
		{
			return;
		}

        Component comp = (Component)e.getSource();
        if ( null != comp )
        {
        	Widget fieldLeft = getWidget( comp );
        	if( null != fieldLeft )
        	{
        		m_numHandler.focusLost( fieldLeft );
        	}
        } // end if

	}// end method


}// end class
