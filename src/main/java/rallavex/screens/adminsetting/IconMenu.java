package rallavex.screens.adminsetting;

import java.awt.event.FocusEvent;

import rallavex.constants.LanguageBuilder;
import rallavex.control.PLabel;
import rallavex.framework.ContentPanel;
import rallavex.widget.Widget;

/**
 * Container class for icon menu.
 */
public class IconMenu extends ContentPanel
{
	/** The variable needed to update the help text label*/
	private final static String VAR_HELP_TEXT = "VarIconMenuHelpText";
	
	/** Label for help text*/
	private PLabel m_helpLabel = null;
	
	/**
	 * Keeps a reference to the help label if the screen defines one.
	 */
	public final void init()
	{
		super.init();
		Widget helpWidget = findWidgetVariable(VAR_HELP_TEXT);
		if (helpWidget != null)
		{
			if (helpWidget.getType() == 1)
			{
				m_helpLabel = (PLabel)helpWidget.getComponent();
			}
		}
	}

	/**
     * Override method from parent class ContentPanel
     */
    public void focusGained(FocusEvent e)
    {
        super.focusGained(e);

		// Update the status message of focused button
		Widget w = getCurrentWidget();
		// Stays null when no widget has focus or the widget has no variable.
		String helpText = null;
		if (w != null)
		{
			String languageTag = w.getVariable();
			if (languageTag != null)
			{
				// The focused widget's variable doubles as the language tag of its help text. An
				// unknown translation is shown as an empty label.
				helpText = LanguageBuilder.translateTag(languageTag);
				if (!LanguageBuilder.isValidText(helpText))
				{
					// meaning that text is unknown
					helpText = ""; 
				}
			}
		}

		if (m_helpLabel != null)
		{
			m_helpLabel.setText(helpText);
			m_helpLabel.repaint(1);
		}
    }
}
