package ceej.awt;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

/**
 *  The window which renders all of the MenuComponents, and draw four walls.
 *  The created Window is always a child of its parent's frame. Note: it is
 *  important that the Frame for the MenuBar, and thus all of its' sub menus be
 *  the same!  Else, the windows will not be placed on top of each other.
 */
public class CEEJMenuRenderer
        extends Window
        implements CEEJMenuInterface, MouseListener, MouseMotionListener
{
    /**
     *  Keeps track of my menuComponent, so I can always rerender myself
     */
    Menu menu;

    /**
     *  Keeps track of my parent so when it gets a mouse event, I eat it for that
     *  parent
     */
    CEEJMenuInterface menuParent;

    /**
     *  Keeps track of my children so when I get an event, I pass it onto them
     *  first
     */
    CEEJMenuInterface menuChild;

    /**
     *  Keeps track of my start points
     */
    int initX, initY;


    /**
     *  The menu component by index we have selected ...
     */
    int selected = -1;

    /**
     *  Vertical offsets of each item, computed in calcPrefSize()
     */
    int[] yOffs;

    /**
     *  Static constants for layout sake
     */
    final static int CHECK_WIDTH = 16;

    /**
     *  Lazy instantiate
     */
    private Rectangle cachedRect;

    /**
     * Shared right-pointing arrow, 6 px wide, spanning y 2..10 (centre at y 6). All renderers use
     * this one instance, and triangle() moves it in place, which is why it is locked there.
     */
    static Polygon triangle = new Polygon(new int[] { 0, 6, 0}, new int[] { 2, 6, 10}, 3);


    /**
     *  The simple constructor ...
     *
     *@param  frame   The parent's frame, which is who I should be a child of,
     *      because I need to cover the whole scene.
     *@param  parent  The parent menu
     *@param  initX   Screen x position
     *@param  initY   Screen y position
     *@param  menu    The menu to render
     *
     *@Semantics
     * Makes this come into view
     **/
    public CEEJMenuRenderer(Frame frame, CEEJMenuInterface parent, int initX, int initY, Menu menu)
    {
        // The window is owned by the frame. Sub menus pass getParent() back in here, so every
        // level of one menu tree has the same owner.
        super(frame);
        this.menu = menu;
        this.menuParent = parent;

        // Start one pixel higher
        --initY;

        this.initX = initX;
        this.initY = initY;

        // calcPrefSize() fills yOffs, which paint() and getSelItem() index, so it has to run
        // before the window is shown. It also calls getMenuFont(), which may fall back to
        // menuParent, so the parent must be assigned first.
        setSize(calcPrefSize());
        setLocation(initX, initY);
        setBackground(CEEJMenuBar.BK_COLOR);
        // Building a renderer puts it on screen straight away; callers never call show()
        // themselves.
        show();
        setForeground(Color.black);

        addMouseListener(this);
        addMouseMotionListener(this);
    }


    /**
     *  Paints without erasing the background.
     *
     *@param  graphics  The graphics context */
    void update_skel(Graphics graphics)
    {
        paint(graphics);
    }


    /**
     *  Paints without erasing the background.
     *
     *@param  g  The graphics context
     */
    public void update(Graphics g)
    {
        // Each item row is filled across the full width and the rows span the whole height, so the
        // default clear would only cause flicker.
        paint(g);
    }


    /*  Builds the display text for a shortcut, e.g. "Ctrl-Shift-S".
     */
    String getTextForShortcut(MenuShortcut ms)
    {
        // The platform's menu shortcut modifier always comes first, then Shift if the shortcut
        // uses it, then the key, all joined by "-".
        String s = KeyEvent.getKeyModifiersText(getToolkit().getMenuShortcutKeyMask()) + "-";
        if (ms.usesShiftModifier())
            s += KeyEvent.getKeyModifiersText(InputEvent.SHIFT_MASK) + "-";
        s += KeyEvent.getKeyText(ms.getKey());
        return s;
    }


    /**
     *  Gets the menuFont for the Menu, otherwise the parent's
     *
     *@return    The menuFont value
     */
    public Font getMenuFont()
    {
        Font f = menu.getFont();
        // This falls back to the parent only when the menu has no font of its own, so menuParent
        // must be set whenever that happens.
        if (f == null)
            f = menuParent.getMenuFont();
        return f;
    }


    /**
     *  Renders the menu items vertically
     *
     *@param  g  The graphics context
     */
    public void paint(Graphics g)
    {
        // delete() clears menuParent, so a paint still queued for a deleted renderer draws
        // nothing.
        if (menuParent == null)
            return;

        int w = getSize().width, h = getSize().height;
        g.setColor(CEEJMenuBar.BK_COLOR);

        Font menuFont = getMenuFont();
        Rectangle r;
        // One rectangle is reused across paints instead of allocating a new one each time.
        if ((r = cachedRect) == null)
            cachedRect = r = new Rectangle();

        for (int i = 0; i < menu.getItemCount(); ++i)
        {
            MenuItem myItem = menu.getItem(i);

            Font font = myItem.getFont();
            if (font != null && menuFont != font)
                g.setFont(menuFont = font);

            // My dimension ...
            r.x = 0;
            r.width = w;
            r.y = yOffs[i];
            // yOffs has one more entry than there are items, so row i spans from yOffs[i] up to
            // yOffs[i + 1].
            r.height = yOffs[i + 1] - yOffs[i];

            // A disabled item is never highlighted, even while its index is the selected one.
            boolean curSelected = myItem.isEnabled() && (selected == i);

            // Is it a separator?
            if (myItem.getLabel().startsWith("-"))
            {
                // Draw horizontal bar.
                g.setColor(CEEJMenuBar.BK_COLOR);
                // Any label that starts with "-" is drawn as a separator row, whatever follows the
                // dash.
                g.fillRect(r.x, r.y, r.width, r.height);

                DrawRoutines.drawHorzBar(g, r);
            } else  // Regular menu item, draw arrow or text
            {
                // Make sure we redraw the background ...
                g.setColor(curSelected ? SystemColor.textHighlight : CEEJMenuBar.BK_COLOR);
                g.fillRect(r.x, r.y, r.width, r.height);

                // Text color follows the system color recommendations
                SystemColor selTextColor = curSelected ? SystemColor.textHighlightText : SystemColor.textText;
                // The disabled colour overrides both the normal and the highlight text colour.
                if (!myItem.isEnabled())
                    selTextColor = SystemColor.textInactiveText;

                // If I'm a checkbox...
                if (myItem instanceof CheckboxMenuItem)
                    // and I'm checked ...
                    if (((CheckboxMenuItem) myItem).getState())
                        // Let me draw a checkbox for my item...
                        DrawRoutines.drawCheckbox(g, r.x, r.y, CHECK_WIDTH, r.height, selTextColor);

                // The check column is skipped for every item, checked or not, so all labels line
                // up.
                r.x += CHECK_WIDTH;
                r.width -= CHECK_WIDTH;
                // Draw the text of the item
                DrawRoutines.drawCenteredText(g, myItem.getLabel(), menuFont, r, false, false, Label.CENTER, false, selTextColor);

                // If I'm a Menu, draw a triangle for me ... (Menu IS A
                // MENUITEM!!!!!)
                if (myItem instanceof Menu)
                {
                    g.setColor(selTextColor);
                    // The arrow sits 10 px in from the right edge of the text area. For a 20 px
                    // row at y 0 the offset is 0 + 10 - 5 = 5, so the arrow covers y 7 to 15.
                    triangle(g, r.x + r.width - 10, r.y + r.height / 2 - 5);
                }

                // This reserves the arrow column on every item, matching calcPrefSize, so
                // right-aligned shortcut text never overlaps an arrow.
                r.width -= CHECK_WIDTH;

                // Now draw the shortcut text.
                if (myItem.getShortcut() != null)
                {
                    DrawRoutines.drawCenteredText(g, getTextForShortcut(myItem.getShortcut()), menuFont, r, false, false, Label.RIGHT, false, selTextColor);
                }
            }
        }

        g.setColor(Color.black);
        // The border is drawn last so the item fills cannot cover it.
        g.drawRect(0, 0, w - 1, h - 1);

    }


    /**
     *  Fills the shared triangle polygon at the given offset.
     *
     *@param  g  The graphics context
     *@param  x  X offset
     *@param  y  Y offset
     */
    void triangle(Graphics g, int x, int y)
    {
        // Translate, fill and translate back must not interleave with another thread, or the
        // shared polygon is left offset for the next caller.
        synchronized (triangle)
        {
            triangle.translate(x, y);
            g.fillPolygon(triangle);
            triangle.translate(-1 * x, -1 * y);
        }
    }


    /**
     *  Wipes ourself and our children off the face of the Earth
     **/
    public void delete()
    {
        // Remove all references to us
        if (menuChild != null)
            menuChild.delete();

        // With the parent cleared, paint() becomes a no-op. Children are deleted first, so the
        // whole chain below closes.
        menuParent = null;
        menuChild = null;
        setVisible(false);
    }


    /**
     *  Calculate preferred size by scanning the existing menu
     *
     *@return    The prefSize value
     */
    Dimension calcPrefSize()
    {
        // Simple font caching; most items have null for their font.
        Font defaultFont = getMenuFont();
        // Metrics for the default font are fetched once; only items with their own font fetch
        // more.
        FontMetrics defaultFontMetrics = getToolkit().getFontMetrics(defaultFont);

        // Simple width calculations.
        int maxWidth = 75;
        // Rows start at y 0, so yOffs[0] is always 0.
        int maxHeight = 0;
        yOffs = new int[menu.getItemCount() + 1];
        yOffs[0] = maxHeight;
        for (int i = 0; i < menu.getItemCount(); i++)
        {
            MenuItem myItem = menu.getItem(i);

            Font curFont = myItem.getFont();
            Font useFont = defaultFont;
            FontMetrics useFontMetrics = defaultFontMetrics;
            // useFont is always the default here, so this only compares the item's font against
            // the default.
            if (curFont != null && useFont != curFont)
                useFontMetrics = getToolkit().getFontMetrics(curFont);

            // Extra space for the border
            maxHeight += useFontMetrics.getHeight() + 4;
            // Each row is the font height plus 4. With a height of 15 and three items, yOffs is
            // {0, 19, 38, 57}.
            yOffs[i + 1] = maxHeight;

            // Width is label + 10 + the check column, plus the arrow column added for every item.
            // A 50 px label with no shortcut gives 92, and the window is 94 wide. The 75 floor
            // means the narrowest window is 77 wide.
            int curWidth = useFontMetrics.stringWidth(myItem.getLabel()) + 10 + CHECK_WIDTH;

            // And room for a little arrow if it's a menu
            curWidth += CHECK_WIDTH;

            // If we have a shortcut, fit it in nice and cozy ..
            MenuShortcut shortcut;
            if ((shortcut = myItem.getShortcut()) != null)
                curWidth += useFontMetrics.stringWidth(getTextForShortcut(shortcut)) + 8;
            // leave a little space
            maxWidth = Math.max(maxWidth, curWidth);
        }
        return new Dimension(maxWidth + 2, maxHeight);
    }


    /**
     *  Returns the index of the item at the passed in (x, y), otherwise -1.
     *  Coordinates are relative to this window.
     *
     *@param  x  X coordinate
     *@param  y  Y coordinate
     *@return    Which one got selected?
     */
    int getSelItem(int x, int y)
    {
        // The point was inside of me right?
        if (contains(x, y) == false)
            return -1;

        // You have to be over some menu item
        if (yOffs.length > 0 && y < yOffs[0])
            return -1;

        // Which one might it be ....
        for (int i = 0; i < menu.getItemCount(); i++)
            if (y < yOffs[i + 1]) // Not 'le'
                return i;

        // This is reached for points inside the window at or below the bottom of the last row.
        return -1;
    }


    /**
     *  Returns the index of the item at the passed in point, otherwise -1.
     *  Coordinates are relative to this window.
     *
     *@param  p  The point
     *@return    Which one got selected?
     */
    int getSelItem(Point p)
    {
        return getSelItem(p.x, p.y);
    }


    /**
     *  Sets the currently selected index, closing any open sub menu and opening
     *  a new one if the selected item is a Menu.
     *
     *@param  newSelected  The new selected index, or -1
     */
    void setSelected(int newSelected)
    {
        // If right on top of me, return fast!
        if (newSelected == selected)
            return;

        // Close the open sub menu
        if (menuChild != null)
        {
            // Any open sub menu is closed before the enabled check, so moving onto a disabled item
            // still closes it.
            menuChild.delete();
            menuChild = null;
        }

        if (newSelected != -1)
        {
            MenuItem myItem = menu.getItem(newSelected);

            // Disabled items can't be selected
            if (!myItem.isEnabled())
            {
                // With nothing selected, a disabled item is ignored without a repaint. Otherwise
                // it clears the current selection.
                if (selected == -1)
                    return;
                else
                    newSelected = -1;
            }
        }

        selected = newSelected;
        repaint();

        if (selected == -1)
            return;

        // So I've got to spawn a submenu then ?
        MenuItem submenu = menu.getItem(selected);
        if (submenu instanceof Menu)
        {
            // The child opens at this window's right edge, level with the top of the selected row.
            // Its constructor then moves it up one pixel.
            int newX = getLocationOnScreen().x + getSize().width,
                    newY = getLocationOnScreen().y + yOffs[selected];
            // All parts share the same frame
            menuChild = new CEEJMenuRenderer((Frame) getParent(), this, newX, newY, (Menu) submenu);
        }
    }


    /**
     *  Deeply nested selection method.  The deepest open sub menu is asked
     *  first; if it returns nothing, the item of this menu under the point is
     *  selected and returned.
     *
     *@param  pointOnScreenX  The x
     *@param  pointOnScreenY  The y
     *@return                 The selected item
     */
    public MenuItem selectAbsoluteCoords(int pointOnScreenX, int pointOnScreenY)
    {
        // If I've got a child, ask him first.  I always want the bottom up approach.
        MenuItem pick = null;
        // The deepest open sub menu gets the point first, so overlapping windows resolve to the
        // one on top.
        if (menuChild != null)
            pick = menuChild.selectAbsoluteCoords(pointOnScreenX, pointOnScreenY);

        if (pick != null)
            return pick;

        Point me = getLocationOnScreen();

        // Is it in me, and do I have a selected one?
        if (contains(pointOnScreenX - me.x, pointOnScreenY - me.y) == true)
        {
            // Reselecting here closes the child whose test just failed. A point inside the window
            // but past the last row selects -1.
            setSelected(getSelItem(pointOnScreenX - me.x, pointOnScreenY - me.y));
            // A Menu item is returned as well, after its sub menu has been opened.
            if (selected != -1)
                return menu.getItem(selected);
        }
        return null;
    }


    /**
     *  implements MouseMotionListener.mouseDragged(MouseEvent e)
     *
     *@param  e  The mouse event
     */
    public void mouseDragged(MouseEvent e)
    {
        Point me = getLocationOnScreen();
        // Event coordinates are relative to this window, so they are converted to screen
        // coordinates before child windows test them. Dragging off every menu clears the
        // selection.
        if (selectAbsoluteCoords(e.getX() + me.x, e.getY() + me.y) == null && selected != -1)
        {
            setSelected(-1);
        }
        // if selected, setselected to -1
    }


    /**
     *  implements MouseMotionListener.mouseMoved(MouseEvent e)
     *
     *@param  e  The mouse event
     */
    public void mouseMoved(MouseEvent e)
    {
    }


    /**
     *  implements MouseListener.mousePressed(MouseEvent e)
     *
     *@param  e  The mouse event
     */
    public void mousePressed(MouseEvent e)
    {
    }


    /**
     *  implements MouseListener.mouseReleased(MouseEvent e)
     *
     *@param  e  The mouse event
     */
    public void mouseReleased(MouseEvent e)
    {

        Point me = getLocationOnScreen();
        // The release picks the item under the pointer across all open sub menus.
        MenuItem obj = selectAbsoluteCoords(e.getX() + me.x, e.getY() + me.y);

        // They have made a choice, fire the events
        if (obj != null)
            fireEvent(obj);
        // Let them go away quickly ... delete() hides the open sub menus too.
        delete();
    }


    /**
     *  implements MouseListener.mouseClicked(MouseEvent e)
     *
     *@param  e  The mouse event
     */
    public void mouseClicked(MouseEvent e)
    {
    }


    /**
     *  implements MouseListener.mouseEntered(MouseEvent e)
     *
     *@param  e  The mouse event
     */
    public void mouseEntered(MouseEvent e)
    {
    }


    /**
     *  implements MouseListener.mouseExited(MouseEvent e)
     *
     *@param  e  The mouse event
     */
    public void mouseExited(MouseEvent e)
    {
    }


    /**
     *  Posts the ActionEvent for the MenuItem, and toggles and posts an
     *  ItemEvent for CheckboxMenuItems
     *
     *@param  e  The chosen item
     **/
    void fireEvent(MenuItem e)
    {
        CheckboxMenuItem cbMenuItem = null;
        if (e instanceof CheckboxMenuItem)
        {
            cbMenuItem = (CheckboxMenuItem) e;
            // Toggle the state
            cbMenuItem.setState(!cbMenuItem.getState());
        }

        // Send the ActionEvent always.
        getToolkit().getSystemEventQueue().postEvent(new ActionEvent(e, ActionEvent.ACTION_PERFORMED, e.getActionCommand()));

        if (cbMenuItem != null)
        {
            // SELECTED means the toggle just turned the item on.
            ItemEvent ie = new ItemEvent(cbMenuItem, ItemEvent.ITEM_STATE_CHANGED, cbMenuItem.getLabel(), cbMenuItem.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED);
            getToolkit().getSystemEventQueue().postEvent(ie);
        }

    }

}// end of class
