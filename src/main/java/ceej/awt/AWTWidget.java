/*
 * Places an AWT Component in the widget tree: paints its background and forwards input and paint
 * requests to AWT. A mouse event that the base widget does not handle becomes a java.awt
 * MouseEvent dispatched straight to the component. Painting fills the dirty area with the
 * component's background colour, then posts a PaintEvent to the system event queue so the
 * component draws itself when the queue dispatches it. If the component's name starts with "swf:",
 * an animation named by the rest of the name is loaded. All instances share the static background
 * attribute, scratch rectangle and event queue.
 */
package ceej.awt;

import ceej.cwt.AnimateEventListener;
import ceej.cwt.Attribute;
import ceej.cwt.Graphics;
import ceej.cwt.IntRect;
import ceej.cwt.Widget;
import ceej.lang.VMSupport;

import java.awt.Color;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.MouseEvent;
import java.awt.event.PaintEvent;

public class AWTWidget extends Widget
{
    /**
     * Every update call overwrites this attribute's colour and mode before filling, so it holds no
     * per-widget state.
     */
    static Attribute bgAttr = new Attribute();

    static
    {
        bgAttr
            .setFlags(0
                | 2
                | 8);
        bgAttr.setFrameSize(1.0F);
    }

    /**
     * Scratch rectangle reused by every update call to receive the update region's bounds.
     */
    static IntRect updateRect = new IntRect();

    Component awtComponent;

    static EventQueue systemEventQueue;
    static
    {
        systemEventQueue = Toolkit.getDefaultToolkit().getSystemEventQueue();
    }

    ////////////////////////////////////////////////////////////////////////////////

    public AWTWidget(
        AWTWidget parent,
        int left,
        int top,
        int width,
        int height,
        int exposedContentInsetLeft,
        int exposedContentInsetTop,
        int exposedContentInsetRight,
        int exposedContentInsetBottom,
        Component awtComponent)
    {
        super(parent, left, top, width, height, OPAQUE,
            exposedContentInsetLeft, exposedContentInsetTop, exposedContentInsetRight, exposedContentInsetBottom);

        this.awtComponent = awtComponent;
        // This call must follow the assignment of awtComponent, because the animation lookup reads
        // the component's name.
        loadAssociatedAnimation();
        setVisible(true);
    }

    public AWTWidget(
        AWTWidget parent,
        int left,
        int top,
        int width,
        int height,
        Component awtComponent)
    {
        super(parent, left, top, width, height, OPAQUE);

        this.awtComponent = awtComponent;
        loadAssociatedAnimation();
        setVisible(true);
    }

    public AWTWidget(
        int left,
        int top,
        int width,
        int height,
        Component awtComponent)
    {
        this(null, left, top, width, height, awtComponent);
    }

    public AWTWidget(
        int left,
        int top,
        int width,
        int height,
        int exposedContentInsetLeft,
        int exposedContentInsetTop,
        int exposedContentInsetRight,
        int exposedContentInsetBottom,
        Component awtComponent)
    {
        this(null, left, top, width, height,
            exposedContentInsetLeft, exposedContentInsetTop, exposedContentInsetRight, exposedContentInsetBottom,
            awtComponent);
    }

    ////////////////////////////////////////////////////////////////////////////////

    public void dispose()
    {
        awtComponent = null;

        super.dispose();
    }

    void loadAssociatedAnimation()
    {
        if (animatorSupport())
        {
            final String compName = null != awtComponent && null != awtComponent.getName() ? awtComponent.getName() : "";
            if (compName.startsWith("swf:"))
            {
                // For example, a component named "swf:intro" loads the animation "intro". The
                // component also receives animation events if it implements AnimateEventListener.
                loadAnimation(compName.substring(4), awtComponent);
                if (awtComponent instanceof AnimateEventListener)
                    addAnimateEventListener((AnimateEventListener) awtComponent);
            }
        }
    }

    public boolean handleMouseEvent(int oEventTypeID, int oButtonNum, int oX, int oY, long oMods)
    {
        if (null == awtComponent)
            return false;

        // A disabled component still receives MOUSE_RELEASED; every other event type is refused
        // while it is disabled.
        if (!awtComponent.isEnabled() && oEventTypeID != MouseEvent.MOUSE_RELEASED)
            return false;

        if (!awtComponent.isShowing())
            return false;

        // The base widget handles the event first. Only if it declines is a MouseEvent built, with
        // click count 1, no popup trigger and the modifiers narrowed to int. Once past the checks
        // above, the method returns true either way.
        if (!super.handleMouseEvent(oEventTypeID, oButtonNum, oX, oY, oMods))
            awtComponent.dispatchEvent(new java.awt.event.MouseEvent(awtComponent, oEventTypeID, System.currentTimeMillis(), (int)oMods, oX, oY, 1, false, oButtonNum));

        return true;
    }

    public void list(int s)
    {
        for (int ss = 0; ss < s; ++ss)
            System.out.print(" ");
        System.out.println(awtComponent);

        Widget ww = getFrontmostChild();
        while (ww != null)
        {
            ((AWTWidget) ww).list(s+1);
            ww = ww.getHindSibling();
        }
    }

    public void update(Graphics oGraphics)
    {
        VMSupport.ensureObjectRestored(bgAttr);

        final int bgx, bgy, bgwidth, bgheight;
        if (null != updateRegion)
        {
            updateRegion.getRect(updateRect);
            // The region's bounds are shifted by subtracting gx and gy. For example, a rectangle
            // at x 120 with gx 100 gives bgx 20.
            bgx = updateRect.x-gx;
            bgy = updateRect.y-gy;
            bgwidth  = updateRect.width;
            bgheight = updateRect.height;
        }
        else
        {
            bgx = bgy = 0;
            bgwidth = width;
            bgheight = height;
        }

        if (!isAnimated())
        {
            // If there is no component or it has no background colour, white is used.
            Color bgcolor = awtComponent != null ? awtComponent.getBackground() : null;
            bgcolor = bgcolor != null ? bgcolor : Color.white;
            bgAttr.setARGB(bgcolor.getRGB());
            // When AWT_WIDGET_NOERASE is set, the attribute still takes the colour but no fill
            // happens.
            if (!CEEJToolkit.AWT_WIDGET_NOERASE)
            {
                // Translucent backgrounds use mode 1, opaque ones mode 2.
                bgAttr.setMode((((bgcolor.getRGB() >> 24) & 0xff) < 0xff) ? 1 : 2, 255);
                oGraphics.fillRect(bgx, bgy, bgwidth, bgheight, bgAttr);
            }
        }
        else
            super.update(oGraphics);

        if (null != awtComponent)
        {
            final Rectangle ir = new Rectangle(bgx,bgy,bgwidth,bgheight);
            // The paint is posted rather than called directly, so the component draws later when
            // the queue dispatches it, limited to the same area computed above.
            systemEventQueue.postEvent(new PaintEvent(awtComponent, PaintEvent.PAINT, ir));
        }
    }

    public boolean isShowing()
    {
        if (!super.isShowing())
            return false;
        // Both this widget and its component must be showing; with no component, the widget never
        // counts as showing.
        return awtComponent != null ? awtComponent.isShowing() : false;
    }

    ////////////////////////////////////////////////////////////////////////////////

    public Component getAWTComponent()
    {
        return awtComponent;
    }

    ////////////////////////////////////////////////////////////////////////////////

    void skel_restoreObject()
    {
        // Makes sure the shared attribute, the shared event queue and this widget's component are
        // restored before they are used again.
        VMSupport.ensureObjectRestored(bgAttr);
        VMSupport.ensureObjectRestored(AWTWidget.systemEventQueue);
        VMSupport.ensureObjectRestored(this.awtComponent);
    }
}
