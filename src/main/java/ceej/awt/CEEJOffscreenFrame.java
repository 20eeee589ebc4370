package ceej.awt;

import ceej.cwt.OffscreenWidget;

import java.awt.Frame;

/**
 * A Frame that takes an offscreen widget when it is constructed.
 */
public class CEEJOffscreenFrame extends Frame
{
    /**
     *Constructor for the CEEJOffscreenFrame object
     *
     *@param  oswidget  The offscreen widget
     */
    public CEEJOffscreenFrame(OffscreenWidget oswidget)
    {
        // The widget is handed over only after the Frame is built. This constructor uses an empty
        // title.
        super("");
        // Setup the offscreen widget
        setOffscreenWidget_skel(oswidget);
    }


    /**
     *Constructor for the CEEJOffscreenFrame object
     *
     *@param  title     The frame title
     *@param  oswidget  The offscreen widget
     */
    public CEEJOffscreenFrame(String title, OffscreenWidget oswidget)
    {
        super(title);
        // Setup the offscreen widget
        setOffscreenWidget_skel(oswidget);
    }

}
