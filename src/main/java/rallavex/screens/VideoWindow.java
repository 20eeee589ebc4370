package rallavex.screens;

import java.awt.Component;
import java.awt.Dimension;

import rallavex.control.ICustom;
import rallavex.control.PVideoComponent;
import rallavex.message.Message;

/**
 * VideoWindow is a control containing a video image.
 *
 */
public class VideoWindow extends PVideoComponent implements ICustom {

    /**
     * The default constructor.
     */
    public VideoWindow() {
    }

    /**
     * Constructor used for creating a new video window.
     *
     * @param panelType video panel type
     */
    public VideoWindow(int panelType) {
        super(panelType);
    }

    /**
     * Constructor used for creating a new video window.
     *
     * @param panelType video panel type
     * @param sourceType video source type
     */
    public VideoWindow(int panelType, int sourceType) {
        super(panelType, sourceType);
    }

    /**
     * Get the size as a Dimension preferred by the component.
     *
     * @return Component size.
     */
    public Dimension getComponentSize() {
        // The size reported through ICustom is always the preferred size.
        return this.getPreferredSize();
    }

    /**
     * Returns false always.
     *
     * @return False always.
     */
    public boolean isFocusAble() {
        // A video window never takes focus.
        return false;
    }

    /**
     * Returns this as the Component instance.
     *
     * @return This.
     */
    public Component getComponent() {
        return this;
    }

    public void removeAll() {
        super.removeAll();
    }

    /**
     * update() must be implemented for this to work.  It is
     * empty, since there is no message received to this object.
     *
     * NOTE: do not remove!
     *
     * @param message The message to process.
     */
    public void update(Message message) {
    }

    /**
     * The background image is ignored.
     */
    public void setBackgroundString(String image) {
    }
}
