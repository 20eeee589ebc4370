/*
 * Shows a color bars button; pressing it posts a message with identifier (8, 39) and the single
 * text ColorBars.
 */
package rallavex.screens;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;

import rallavex.control.PButton;
import rallavex.framework.ContentPanel;
import rallavex.message.MessageFactory;
import rallavex.message.MessageRegistrar;
import rallavex.widget.Widget;

public class ViewColorBars extends ContentPanel implements FocusListener {

    private static final String COLOR_BARS = "Color Bars";
    private static final String BUTTON_COLOR_BARS = "colorBarsButton";
    /**
     * Static, so every instance shares it, and it holds the button from the last init that found
     * one. setSelected needs it set by an earlier init.
     */
    private static PButton ms_barsButton = null;


    public void init() {
        super.init();
        updateControls();
        findWidgetVariable(BUTTON_COLOR_BARS);
    }

    /**
     * Moves focus to the button and reports success without calling the base setSelected.
     */
    public boolean setSelected(int nSelectedIndex) {
        ms_barsButton.requestFocus();
        return true;
    }

    protected void updateControls() {
        Widget w = findWidgetVariable(BUTTON_COLOR_BARS);
        // Only a widget of type 3 is treated as a button and cast to PButton.
        if (w != null && w.getType() == 3) {
            ms_barsButton = (PButton) w.getComponent();

            ms_barsButton.setFocusTraversabled(true);
            ms_barsButton.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                onNewButton(e);
              }
            });
        }
    }

    public void onNewButton(ActionEvent e) {
        String[] messageContents = new String[1];

        messageContents[0] = "ColorBars";
        MessageRegistrar.getInstance().post(MessageFactory.getInstance().getMessage(8, 39, messageContents));
    }
}
