/*
 * Shows one bold, centered text message on an image-backed panel that sits at the top or bottom of
 * the video screen. The constructor starts with the bottom image and builds the label through
 * updateInfoBar. setPanelLocation swaps the background image and then repositions the label.
 * setWidgetLocations picks a fixed label size and offset from the current screen format and the
 * bar location, and setInfoMsg only replaces the label text.
 */
package rallavex.screens.videoscreen;

import java.awt.Font;

import rallavex.constants.GUIColor;
import rallavex.constants.GUIFont;
import rallavex.constants.ScreenSetting;
import rallavex.control.PImagePanel;
import rallavex.control.PLabel;

/**
 * Bar showing a single centered info message, at the top or bottom of the video screen.
 */
public class InfoBar extends PImagePanel {


    private static final boolean DEBUG_OUTPUT = false;

    private static final String BACKGROUND_IMAGE = "FeetDownBar2.png"; //$NON-NLS-1$
    private static final String BACKGROUND_IMAGE_TOP = "FeetDownBar2_Top.png"; //$NON-NLS-1$

    private PLabel m_InfoTextLabel = null;
    private VideoScreenManager m_videoScreen = null;
    /**
     * Starts at 0, which setWidgetLocations treats as the bottom position and which matches the
     * bottom image passed to super.
     */
    private int m_InfoBarLocation = 0;

    public InfoBar(VideoScreenManager parent){
        super(BACKGROUND_IMAGE);

        m_videoScreen = parent;

        updateInfoBar();

        setEnabled(false);
    }

    /**
     * Location 1 places the bar at the top, anything else at the bottom.
     */
    public void setPanelLocation(int panelLocation){
        // Skips both the image swap and the relayout when the value is unchanged, so calling it
        // with 0 on a new bar does nothing.
        if (panelLocation != m_InfoBarLocation) {
            m_InfoBarLocation = panelLocation;

            if (m_InfoBarLocation == 1) {
                super.setImage(BACKGROUND_IMAGE_TOP);
            } else {
                super.setImage(BACKGROUND_IMAGE);
            }
            // Needs a non-null label, so after removeAll this must not run before updateInfoBar
            // has rebuilt the label.
            setWidgetLocations();
        }
    }

    public int getStatusPanelLocation() {
       return m_InfoBarLocation;
    }

    public void updateInfoBar(){
        removeAll();
        // A null layout leaves the label at the absolute bounds set by setWidgetLocations, without
        // any layout manager moving it.
        setLayout(null);
        getPreferredSize();

        m_InfoTextLabel = new PLabel();
        m_InfoTextLabel.setForeground(GUIColor.asConstant("SelectedLabelText"));
        m_InfoTextLabel.setAlignment(1/*Label.CENTER*/);
        m_InfoTextLabel.setFont(GUIFont.getFont(
                                    GUIFont.getBaselineSize() + 1, 
                                    Font.BOLD));

        // Runs after the label is created, since setWidgetLocations calls methods on it.
        setWidgetLocations();

        add(m_InfoTextLabel);
    }

    public void setInfoMsg(String Msgtext){
        // Throws if removeAll has cleared the label and updateInfoBar has not rebuilt it.
        m_InfoTextLabel.setText(Msgtext);
        m_InfoTextLabel.repaint();
    }
    
    /**
     * Sizes and positions the label for the current screen format and bar location.
     */
    private void setWidgetLocations(){
        if (m_InfoBarLocation == 1) {
            // Screen formats without a case, such as 2 or 5, leave the label's size and location
            // as they were.
            switch (ScreenSetting.getCurrentScreenFormat()) {
                case 0:
                case 1:
                case 7:
                case 8:
                    m_InfoTextLabel.setSize(704, 30);
                    m_InfoTextLabel.setLocation(0,0);
                    break;
                case 3:
                    m_InfoTextLabel.setSize(600, 30);
                    m_InfoTextLabel.setLocation(50,4);
                    break;
                case 4:
                    m_InfoTextLabel.setSize(1024, 30);
                    m_InfoTextLabel.setLocation(0,20);
                    break;
                case 6:
                    m_InfoTextLabel.setSize(1280, 40);
                    m_InfoTextLabel.setLocation(0,15);
                    break;
                case 9:
                    m_InfoTextLabel.setSize(1680, 40);
                    m_InfoTextLabel.setLocation(0,15);
                    break;
            }
        }
        else  // Bottom
        {
            switch (ScreenSetting.getCurrentScreenFormat()) {
                case 0:
                case 7:
                    m_InfoTextLabel.setSize(704, 30);
                    m_InfoTextLabel.setLocation(0,25);
                    break;

                case 1:
                case 8:
                    m_InfoTextLabel.setSize(704, 30);
                    m_InfoTextLabel.setLocation(0,15);
                    break;
                case 3:
                    m_InfoTextLabel.setSize(600, 30);
                    m_InfoTextLabel.setLocation(50,4);
                    break;
                // For example, format 4 at the bottom gives a label 1024 by 30 at (0, 60), while
                // at the top it sits at (0, 20).
                case 4:
                    m_InfoTextLabel.setSize(1024, 30);
                    m_InfoTextLabel.setLocation(0,60);
                    break;
                case 6:
                    m_InfoTextLabel.setSize(1280, 40);
                    m_InfoTextLabel.setLocation(0,50);
                    break;
                case 9:
                    m_InfoTextLabel.setSize(1680, 40);
                    m_InfoTextLabel.setLocation(0,50);
                    break;
            }
        }
    }

    public void removeAll() {
        // Clears both fields before removing the children, so updateInfoBar must run again before
        // the label is used.
        m_InfoTextLabel = null;
        m_videoScreen = null;
        super.removeAll();  
    }
}
