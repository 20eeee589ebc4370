/*
 * Shows an AWT Window in the widget tree as a themed window whose content is an AWTWidget wrapping
 * that same Window. Moves and resizes of the widget are copied onto the AWT window. Key input is
 * re-posted as KeyEvents on the window's system event queue. A close request is posted as
 * WINDOW_CLOSING, so the AWT side decides whether to close. A mouse press raises the window unless
 * the current front window is a modal Dialog, and a modal Dialog makes the widget modal at
 * construction.
 */
package ceej.awt;

import ceej.cwt.Desktop;
import ceej.cwt.Graphics;
import ceej.cwt.IntRect;
import ceej.cwt.OffscreenWidget;
import ceej.cwt.Widget;
import ceej.cwt.WindowWidget;
import ceej.cwt.theme.WindowTheme;
import ceej.lang.VMSupport;

import java.awt.Color;
import java.awt.Dialog;
import java.awt.EventQueue;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;

public class AWTWindow extends WindowWidget
{
    static IntRect updateRect = new IntRect();

    Window awtWindow;

    ////////////////////////////////////////////////////////////////////////////////

    public AWTWindow(
        WindowTheme oTheme,
        int left, int top, int width, int height,
        String titleName,
        Window oOwnerWindow)
    {
        // With CWT_CONTENT_UNDER_TITLEBAR set, the content covers the full bounds and gets the
        // theme's insets as exposed content insets; otherwise it is built from the plain bounds.
        // The last argument is false only for a window whose class name ends in "swing.JFrame".
        super(oTheme, left, top, width, height, titleName,
                (Desktop.CWT_CONTENT_UNDER_TITLEBAR
                ? new AWTWidget(left, top, width, height,
                        oTheme.windowInsetLeft,
                        oTheme.windowInsetTop,
                        oTheme.windowInsetRight,
                        oTheme.windowInsetBottom,
                        oOwnerWindow)
                : new AWTWidget(left, top, width, height, oOwnerWindow))
            , !oOwnerWindow.getClass().getName().endsWith("swing.JFrame"));

        awtWindow = oOwnerWindow;

        if (oOwnerWindow instanceof Dialog)
        {
            final Dialog od = (Dialog) oOwnerWindow;
            // The Dialog's modality is read only once, here, so later changes to it are not
            // reflected.
            if (od.isModal())
                setModal(true);
        }
    }

    public AWTWindow(
        OffscreenWidget oParentWidget,
        WindowTheme oTheme,
        int left, int top, int width, int height,
        String titleName,
        Window oOwnerWindow)
    {
        // Builds the window the same way as the constructor above, but under a parent offscreen
        // widget.
        super(oParentWidget, oTheme, left, top, width, height, titleName,
                (Desktop.CWT_CONTENT_UNDER_TITLEBAR
                ? new AWTWidget(left, top, width, height,
                        oTheme.windowInsetLeft,
                        oTheme.windowInsetTop,
                        oTheme.windowInsetRight,
                        oTheme.windowInsetBottom,
                        oOwnerWindow)
                : new AWTWidget(left, top, width, height, oOwnerWindow))
            , !oOwnerWindow.getClass().getName().endsWith("swing.JFrame"));

        awtWindow = oOwnerWindow;

        if (oOwnerWindow instanceof Dialog)
        {
            final Dialog od = (Dialog) oOwnerWindow;
            if (od.isModal())
                setModal(true);
        }
    }

    public void dispose()
    {
        awtWindow = null;
        super.dispose();
    }

    public void update(Graphics g)
    {
        Color c = awtWindow.getBackground();
        c = c != null ? c : Color.white;
        VMSupport.ensureObjectRestored(theme);
        // The theme draws the whole frame from 0,0 across the widget's full width and height.
        theme.drawWindow(g, 0, 0, width, height, title, active, false, 0, icon, resizeable); 
    }

    ////////////////////////////////////////////////////////////////////////////////

    public void list(int s)
    {
        for (int ss = 0; ss < s; ++ss)
            System.out.print(" ");
        System.out.println(awtWindow);

        Widget ww = getFrontmostChild();
        while (ww != null)
        {
            ((AWTWidget) ww).list(s+1);
            ww = ww.getHindSibling();
        }
    }

    public boolean handleKeyEvent(int oEventTypeID, int oKeyChar, int oKeyCode, int oKeyLocation, long oMods)
    {
        final char achar = (char)oKeyChar;
        final Toolkit toolkit = awtWindow.getToolkit();
        final EventQueue systemEventQueue = toolkit.getSystemEventQueue();

        final KeyEventFilter kDemuxer = KeyEventFilter.getInstance();
        // The event's source is the AWT window itself, so it is dispatched through that window.
        java.awt.event.KeyEvent osevent = new java.awt.event.KeyEvent(awtWindow, oEventTypeID, oMods, oKeyLocation, oKeyCode, achar);
        if (null != kDemuxer)
        {
            // The filter may replace the event or return null to swallow it. A swallowed key still
            // counts as handled.
            osevent = kDemuxer.filterKey(osevent);
            if (null == osevent)
                return true;
        }
        systemEventQueue.postEvent(osevent);

        // Every key counts as handled, so none falls through to other handlers.
        return true;
    }

    public void dragWidget(int left, int top, int w, int h)
    {
        super.dragWidget(left, top, w, h);

        if (!Desktop.CWT_CONTENT_UNDER_TITLEBAR)
            awtWindow.setLocation(left+theme.windowInsetLeft, top+theme.windowInsetTop);
        else
            awtWindow.setLocation(left, top);
    }

    public void setBoundsInternal(int left, int top, int w, int h, boolean forceInvalidate)
    {
        super.setBoundsInternal(left, top, w, h, forceInvalidate);

        if (!Desktop.CWT_CONTENT_UNDER_TITLEBAR)
            awtWindow.setBounds(left+theme.windowInsetLeft, top+theme.windowInsetTop,
                w-(theme.windowInsetLeft+theme.windowInsetRight), h-(theme.windowInsetTop+theme.windowInsetBottom));
        else
            awtWindow.setBounds(left, top, w, h);
    }

    public void closeRequested()
    {
        final EventQueue q = awtWindow.getToolkit().getSystemEventQueue();
        // Closing is left to the AWT window's own listeners, which react to the posted
        // WINDOW_CLOSING.
        q.postEvent(new WindowEvent(awtWindow, WindowEvent.WINDOW_CLOSING));
    }

    public Window getAWTWindow()
    {
        return awtWindow;
    }

        public boolean handleMouseEvent(
            int oEventTypeID,
            int oButtonNum,
            int oX,
            int oY,
            long oMods)
        {
            if (oEventTypeID == MouseEvent.MOUSE_PRESSED)
            {
                final Window focused = CEEJToolkit.getFrontWindow();

                // Can't select a non-modal Window on top of some
                // modal Window.
                if (focused != awtWindow)
                {
                    // The press is refused when the front window is a modal Dialog other than this
                    // one. Otherwise this window is brought to the front before the base handling
                    // runs.
                    final boolean isModal = (focused instanceof Dialog) && ((Dialog) focused).isModal();
                    if (isModal)
                        return false;
                    awtWindow.toFront();
                }
            }

            return super.handleMouseEvent(oEventTypeID, oButtonNum, oX, oY, oMods);
        }
}
