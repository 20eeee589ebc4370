package ceej.awt;

import ceej.cwt.OffscreenWidget;

import java.awt.Frame;
import java.awt.Window;

/**
 * A Window owned by the given frame that takes its offscreen widget once the Window itself is
 * built.
 */
public class CEEJOffscreenWindow extends Window
{
    /**
     *Constructor for the CEEJOffscreenWindow object
     *
     *@param  parent    The owner frame
     *@param  oswidget  The offscreen widget
     */
    public CEEJOffscreenWindow(Frame parent, OffscreenWidget oswidget)
    {
        super(parent);
        // Setup the offscreen widget
        setOffscreenWidget_skel(oswidget);
    }
}
