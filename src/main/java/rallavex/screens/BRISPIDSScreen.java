package rallavex.screens;

import java.awt.Component;
import java.awt.event.FocusEvent;

import rallavex.control.PTextField;
import rallavex.framework.ContentPanel;
import rallavex.util.PVector;
import rallavex.widget.Widget;
import rallavex.widget.WidgetEditBox;

/**
 *   Handles BRI SPID Screen
 *  <P>
 *  @see  ContentPanel
 * <p>
 */

public final class BRISPIDSScreen extends ContentPanel
{
	// object used to handle the number mgmt. logic
	private BRISPIDSHandler m_numHandler = null;
	
/*****************************************************************************/
	public BRISPIDSScreen()
	{
		super();
		// One handler per screen keeps the last-entered SPID index between focus moves.
		m_numHandler = new BRISPIDSHandler();
	}

/*****************************************************************************/
	/**
	 * <br>
	 * set auto period to false
	 */
	public void init()
	{
		super.init();
		
		//turn off auto period
		PVector vecWidgets = getWidgetVector();
		int nSize = vecWidgets.size();

		for (int i = 0; i < nSize; i++)
		{
			Widget ctrlCurrent = (Widget)vecWidgets.elementAt(i);
			if (ctrlCurrent instanceof WidgetEditBox)
			{
				// Every edit box on this screen is expected to hold a PTextField.
				PTextField txtField = 
						(PTextField)((WidgetEditBox) ctrlCurrent).getComponent();
				txtField.autoAddPeriod(false);
			}
		}
	}
/*****************************************************************************/
	/**
	 * <br>
	 * Passes a non-temporary focus gain on a field to the SPID handler. <br>
	 * 
	 * @param e
	 *            FocusEvent needed to know the source of the focus change
	 */
	public void focusGained(FocusEvent e)
	{
		// The base class sees every focus event, temporary or not.
		super.focusGained(e);
		
		// Temporary focus changes are not passed on, so leaving and returning to the window does
		// not count as entering a field.
		if ( e.isTemporary())
		{
			return;
		}
		
		Component comp = (Component)e.getSource();
		
		if (null != comp)
		{
			Widget fieldEntered = getWidget(comp);
			if (null != fieldEntered)
			{
				m_numHandler.focusGained(fieldEntered);
			}
		}
	}
/*****************************************************************************/
	public void focusLost(FocusEvent e)
	{
		super.focusLost(e);
		
		if ( e.isTemporary())
		{
			return;
		}
		
		Component comp = (Component)e.getSource();
		
		if (null != comp)
		{
			Widget fieldLeft = getWidget(comp);
			if (null != fieldLeft)
			{
				// The handler's focusLost does nothing; it is forwarded to match focusGained.
				m_numHandler.focusLost(fieldLeft);
			}
		}
	}

}
