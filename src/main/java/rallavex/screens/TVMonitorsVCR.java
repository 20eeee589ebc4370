/*
 * Sets up the TV monitors VCR/DVD screen by hiding, showing and moving its layout widgets after
 * the base panel has built them. init picks one of three layout routines from the VCR output
 * state, but only for a fixed set of system types; on any other type the layout stays as the base
 * init produced it. Each routine looks widgets up by variable name and skips names the layout
 * lacks, so one routine works with layouts that omit some controls.
 */
package rallavex.screens;

import java.awt.Point;

import rallavex.configuration.ConfigSet;
import rallavex.constants.LanguageBuilder;
import rallavex.constants.SystemType;
import rallavex.control.PLabel;
import rallavex.framework.ContentPanel;
import rallavex.widget.Widget;

public class TVMonitorsVCR extends ContentPanel {

    /**
     * Replaced by the recording source widget's own label whenever a layout routine finds that
     * widget. That widget's component must be a PLabel, or the cast throws ClassCastException.
     */
    private PLabel m_recordingSrcLabel = null;

    public TVMonitorsVCR() {
        
       m_recordingSrcLabel = new PLabel();
    }

    public void init() {
        // Runs first because the widgets searched below exist only after the base panel has laid
        // out the screen.
        super.init();

        // the VCR/DVD screen layout depends on the system type and the VCR output state
        if (SystemType.getType() == 20 ||
            SystemType.getType() == 22 ||
            SystemType.getType() == 24 ||
            SystemType.getType() == 25 ||
            SystemType.getType() == 26) {

            int vcrCap = ConfigSet.getVCROutputStates();

            // State 0 selects the full layout and 4 the disabled one; every other value, including
            // negative ones, falls to the partial layout.
            if (vcrCap == 0)
                createVCROutScreenWithFullFunction();
            else if (vcrCap == 4)
                createVCROutScreenWithDisabledVCR();
            else
                createVCROutScreenWithPartialFunction();
        }
    }

    private void createVCROutScreenWithFullFunction() {

        // Hides the disabled-state labels and the two copy combos, leaving the other controls as
        // the layout placed them.
        String[] labelVarArray = {"disabledmsgvar", "disabledvar"};
        for (int i = 0; i < labelVarArray.length; i++) {
            Widget w = findWidgetVariable(labelVarArray[i]);
            if (w != null) {
                w.setVisible(false);
            }
        }

        String[] comboVarArray = {"savercombocopyvar", "monitor3copycombovar"};
        for (int i = 0; i < comboVarArray.length; i++) {
            Widget w = findWidgetVariable(comboVarArray[i]);
            if (w != null) {
                w.setVisible(false);
            }
        }


        // Shows the recording source label with the VCRRECSOURCE1 text; the partial layout labels
        // the same widget from a different tag.
        Widget w =  findWidgetVariable("recordingsrcvar");
        if (w != null) {
            m_recordingSrcLabel = (PLabel) w.getComponent();
            m_recordingSrcLabel.setText(LanguageBuilder.translateTag("VCRRECSOURCE1"));
            w.setVisible(true);
        }
    }

    // Hides all VCR output controls.
    private void createVCROutScreenWithDisabledVCR() {

        String[] labelVarArray = {"formatvar", "recordingsrcvar", "nearvar", "farvar", "contentvar", "savervar"};
        for (int i = 0; i < labelVarArray.length; i++) {
            Widget w = findWidgetVariable(labelVarArray[i]);
            if (w != null) {
                w.setVisible(false);
            }
        }

        // With the label and checkbox arrays this hides every listed VCR output widget.
        // disabledmsgvar and disabledvar are not in any list, so they keep whatever visibility the
        // layout gave them.
        String[] comboVarArray = {"displaycombovar", "signalcombovar", "monitor3copycombovar", "savercombovar", "savercombocopyvar"};
        for (int i = 0; i < comboVarArray.length; i++) {
            Widget w = findWidgetVariable(comboVarArray[i]);
            if (w != null) {
                 w.setVisible(false);
            }
        }

        String[] checkboxVarArray = {"nearcheckboxvar", "farcheckboxvar", "contentcheckboxvar"};
        for (int i = 0; i < checkboxVarArray.length; i++) {
            Widget w = findWidgetVariable(checkboxVarArray[i]);
            if (w != null) {
                w.setVisible(false);
            }
        }
    }

    // Shows only the screen saver and recording source controls.
    private void createVCROutScreenWithPartialFunction() {

        String[] labelVarArray = {"nearvar", "farvar", "contentvar", "disabledmsgvar", "disabledvar"};
        for (int i = 0; i < labelVarArray.length; i++) {
            Widget w = findWidgetVariable(labelVarArray[i]);
            if (w != null) {
                w.setVisible(false);
            }
        }

        // Only the display combo and the primary saver combo are hidden here; savercombocopyvar is
        // repositioned and shown below.
        String[] comboVarArray = {"displaycombovar", "savercombovar"};
        for (int i = 0; i < comboVarArray.length; i++) {
            Widget w = findWidgetVariable(comboVarArray[i]);
            if (w != null) {
                w.setVisible(false);
            }
        }

        String[] checkboxVarArray = {"nearcheckboxvar", "farcheckboxvar", "contentcheckboxvar"};
        for (int i = 0; i < checkboxVarArray.length; i++) {
            Widget w = findWidgetVariable(checkboxVarArray[i]);
            if (w != null) {
                w.setVisible(false);
            }
        }

        // The saver label and its copy combo are moved to fixed positions, the label at (8, 32)
        // and the combo at (52, 33), then made visible.
        Widget w = findWidgetVariable("savervar");
        if (w != null) {
            w.setLocation(new Point(8, 32));
            w.setVisible(true);
       }

        w = findWidgetVariable("savercombocopyvar");
        if (w != null) {
            w.setLocation(new Point(52, 33));
            w.setVisible(true);
        }

        // Same widget as in the full layout, but labelled from the VCRDVD_RECSOURCE tag.
        w = findWidgetVariable("recordingsrcvar");
        if (w != null) {
            m_recordingSrcLabel = (PLabel) w.getComponent();
            m_recordingSrcLabel.setText(LanguageBuilder.translateTag("VCRDVD_RECSOURCE"));
            w.setVisible(true);
        }
    }

    public boolean allowScreenChange(String newScreen) {

        return super.allowScreenChange(newScreen);
    }

    public void removeAll() {
        super.removeAll();
    }
}
