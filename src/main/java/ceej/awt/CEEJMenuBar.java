package ceej.awt;

import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.MenuShortcut;
import java.awt.Panel;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ItemEvent;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.peer.MenuBarPeer;
import java.util.Enumeration;

/**
 * A menu bar drawn by CEEJ itself.  This menu bar will display the labels of its
 * Menus, handle mouse events and menu shortcuts, and open the submenus.  It will
 * toggle simple CheckboxMenuItems.
 */
public class CEEJMenuBar extends Panel implements MenuBarPeer, MouseListener,
        MouseMotionListener, CEEJMenuInterface, KeyListener
{
    /**
     * menusDirty is set to true when the provided MenuBar's Menus have
     * changed dimensions and positions.
     */
    boolean menusDirty = true;
    
    /**
     * The MenuBar this guy is a logical peer for.
     */
    MenuBar menuBar;
    
    /**
     * The menu index of the currently selected menu, or -1 if none is selected.
     */
    int selected = -1;
    
    /**
     * The horizontal end position of each menu.  Entry 0 is the start of the
     * first menu, entry i+1 the end of menu i.
     */
    int[] endPos;
    
    /**
     * The tallest font height of the menu labels plus Y_SPACE.
     */
    int yHeight;
    
    /**
     * MenuItem Horizonal padding
     */
    static int X_SPACE = 10;
    
    /**
     * MenuItem Vertical padding
     */
    static int Y_SPACE = 6;
    
    /**
     * MenuItem height without a style'd font applied.
     */
    public static int MENU_HEIGHT = 22;
    
    /**
     * MenuItem Text Color
     */
    static Color FG_COLOR = SystemColor.textText;
    
    /**
     * MenuItem Background Color
     */
    static Color BK_COLOR = new Color(221,221,221);
    
    
    /**
     * A flag to tell if a key listener has been added.
     */
    boolean keyListenerAdded;
    
    /**
     * A cached rectangle used for drawing centered Text.
     */
    Rectangle cachedRect;
    
    /**
     * The only visible menu currently being drawn as a child.
     */
    CEEJMenuInterface menuChild;
    
    /**
     * Submenus are only shown while the mouse is pressed on the menu bar.  We keep
     * track of that with this flag.
     */
    boolean mouseDown = false;
    
    public CEEJMenuBar( MenuBar menuBar )
    {
        this.menuBar = menuBar;
        
        setBackground( BK_COLOR );
        setForeground( FG_COLOR );
        
        addMouseListener( this );
        addMouseMotionListener( this );
    }
    
    /**
     * Sets the MenuBar this MenuBarPeer represents.
     * 
     * @param menuBar The new menu bar represented by this MenuBarPeer.
     */
    public void setMenuBar(MenuBar menuBar)
    {
        this.menuBar = menuBar;
        setMenusDirty( true );
    }
    
    /**
     * Sets the current state of the peer as to whether or not it needs to be reparsed.
     * 
     * @param dirty A boolean flag.  If set to true the menubar will be repainted and 
     * a new render of the menubar will be parsed on the following update/paint.
     * If set to false, we won't do anything else.
     */
    void setMenusDirty( boolean dirty )
    {
        // No repaint happens when the state is unchanged. Further changes before the next reparse
        // cost nothing. reparseMenuBar clears the flag directly, without repainting.
        if (dirty == menusDirty)
        {
            return;
        }
        
        menusDirty = dirty;
        
        if (menusDirty && isVisible())
        {
            repaintMenu();
        }
    }
    
    /*
     * @see java.awt.Component.getPreferredSize()
     */
    public Dimension getPreferredSize()
    {
        return getMinimumSize();
    }
    
    /*
     * @see java.awt.Component.getMinimumSize()
     */
    public Dimension getMinimumSize()
    {
        // The width is where the last menu ends. The height is always MENU_HEIGHT, whatever fonts
        // the labels use.
        if (this.menusDirty)
        {
            reparseMenuBar();
        }
        
        return new Dimension(this.endPos[this.endPos.length-1],
                             MENU_HEIGHT);
    }    

    /**
     * Override of Component.paint()
     * 
     * @param g The Graphics object being used for drawing.
     */    
    public void paint (Graphics g)
    {
        if (menusDirty)
        {
            reparseMenuBar();
        }
        
        // The key listener goes on the parent so shortcuts work while the parent has focus. It is
        // added once, on the first paint, so the parent must exist by then.
        if (!keyListenerAdded)
        {
            synchronized (this)
            {
                if (!keyListenerAdded)
                {
                    getParent().addKeyListener( this );
                }
                
                keyListenerAdded = true;
            }
        }
        
        Font font = getMenuFont();
        g.setFont( font );
        
        Dimension size = getSize();
        int x = 0;
        int y = 0;
        int w = size.width;
        int h = size.height;
        
        g.setColor( BK_COLOR );
        g.fillRect( x, y, w, h );
        
        g.setColor( FG_COLOR );
        
        int menuCount = menuBar.getMenuCount();
        int textY = h - Y_SPACE/2;
        // A single Rectangle is reused on every paint to avoid creating one per repaint.
        Rectangle checkRect = (cachedRect == null) ? (cachedRect = new Rectangle()) : cachedRect;
        
        checkRect.x = x;
        checkRect.y = y;
        checkRect.width = 0;
        checkRect.height = h;
        
        for (int i = 0; i < menuCount; i++)
        {
            Menu menu = menuBar.getMenu(i);
            Font f = menu.getFont();
            
            if (f != null && f != font)
            {
                font = f;
                g.setFont(font);
            }
            
            // Each label is centred between its start and end. With endPos [4, 44, 94], menu 1
            // spans x 44 to 94.
            checkRect.x = endPos[i];
            checkRect.width = endPos[i+1] - endPos[i];
            
            DrawRoutines.drawCenteredText( g, menu.getLabel(), font, checkRect, menu.isEnabled(), i == selected,
                                           1, false, null );
        }
        
        // This is the one-pixel line along the bottom edge of the bar.
        g.drawLine( x, y + h - 1, x + w - 1, y + h - 1);
    }

    /**
     * Simple update method.  Just calls paint.
     * 
     * @param g The Graphics object being used for drawing.
     */
    public void update (Graphics g)
    {
        paint(g);
    }
    
    /**
     * Makes a request to repaint the menubar.
     */
    public void repaintMenu()
    {
        Dimension size = getSize();
        Point location = getLocation();
        // The parent is asked to repaint only the bar's own area.
        getParent().repaint(location.x, location.y, size.width, size.height);
    }

    /**
     * Closes the menubar and releases any keylisteners that are being used.
     */    
    public void closeMenuBar()
    {
        if (menuChild != null)
        {
            menuChild.delete();
            menuChild = null;
        }
        
        // The listener is removed under the same lock used in paint, so add and remove cannot
        // interleave.
        if (keyListenerAdded)
        {
            synchronized (this)
            {
                if (keyListenerAdded)
                {
                    getParent().removeKeyListener( this );
                }
                
                keyListenerAdded = false;
            }
        }
    }
    
    /**
     * Returns the MenuBar's font, or the toolkit's default font if it has none.
     * 
     * @return The font being used for menu drawing.
     */
    public Font getMenuFont()
    {
        Font font = menuBar.getFont();
        
        if (font == null)
        {
            font = CEEJToolkit.getDefaultFont();
        }
        
        return font;
    }
    
    /**
     * Sets the menus to a dirty state.
     */
    void menusChanged()
    {
        setMenusDirty( true );
    }
    
    /**
     * Reparses the menu bar.  Simply finds the new end position for
     * each menu based on the width of its label.
     */
    void reparseMenuBar()
    {
        Font font = getMenuFont();
        FontMetrics metrics = getToolkit().getFontMetrics(font);
        int count = menuBar.getMenuCount();
        // Menus start 4 pixels in. With label widths 30 and 40 and X_SPACE 10, endPos becomes [4,
        // 44, 94].
        int x = 4;
        
        this.yHeight = 0;
        this.endPos = new int[ count+1 ];
        endPos[0] = x;
        
        for (int i = 0; i < count; i++)
        {
            Menu menu = menuBar.getMenu(i);
            Font f = menu.getFont();
            
            if (f != null && f != font)
            {
                font = f;
                metrics = getToolkit().getFontMetrics(font);
            }
            
            x += metrics.stringWidth( menu.getLabel() ) + X_SPACE;
            yHeight = Math.max( yHeight, metrics.getHeight() );
            endPos[i+1] = x;
        }
        
        // yHeight is the tallest label plus Y_SPACE. It is not used for the bar's size.
        yHeight += Y_SPACE;
        menusDirty = false;
    }
    
    /**
     * Selects menu index 'selected', or none for -1. A submenu is open only while the mouse is
     * down.
     */
    void setSelected( int selected )
    {
        // Once the button is up, an open submenu always closes.
        if (menuChild != null && !mouseDown)
        {
            menuChild.delete();
            menuChild = null;
        }
        
        // The same menu is already open under a pressed mouse, so nothing changes.
        if (selected == this.selected && mouseDown && menuChild != null)
        {
            return;
        }
        
        // The same menu with no submenu and the mouse up is skipped, to avoid a needless repaint.
        if (selected == this.selected && !mouseDown && menuChild == null)
        {
            return;
        }
        
        this.selected = selected;
        repaintMenu();
        
        if (menuChild != null)
        {
            menuChild.delete();
            menuChild = null;
        }
        
        if (this.selected != -1 && mouseDown)
        {
            // The submenu opens in screen coordinates, at the menu's left edge and just below the
            // bar. The parent must be a Frame for the cast.
            int x = endPos[this.selected] + getLocationOnScreen().x;
            int y = getSize().height + getLocationOnScreen().y;

            menuChild = new CEEJMenuRenderer( (Frame)getParent(), this, x, y, menuBar.getMenu(this.selected) );
        }
    }
    
    /*
     * @see java.awt.peer.MenuBarPeer.addMenu(Menu)
     */
    public void addMenu(Menu menu)
    {
        setMenusDirty( true );
    }

    /*
     * @see java.awt.peer.MenuBarPeer.delMenu(int)
     */
    public void delMenu(int index)
    {
        setMenusDirty( true );
    }

    /*
     * @see java.awt.peer.MenuBarPeer.addHelpMenu(Menu)
     */
    public void addHelpMenu(Menu menu)
    {
        setMenusDirty( true );
    }
    
    /*
     * @see java.awt.peer.MenuBarPeer.dispose()
     */
    public void dispose()
    {
    }

    /*
     * @see java.awt.event.MouseListener.mousePressed(MouseEvent)
     */
    public void mousePressed(MouseEvent event)
    {
        // A press counts only inside the bar and left of where the last menu ends. Pressing in the
        // empty area to the right opens nothing.
        if (contains(event.getPoint()) && endPos.length > 0 && event.getX() < endPos[endPos.length-1])
        {
            mouseDown = true;
        }
        
        updateSelectedState( event );
    }
    
    /*
     * @see java.awt.event.MouseListener.mouseReleased(MouseEvent)
     */
    public void mouseReleased(MouseEvent event)
    {
        // mouseDown is cleared first so that the setSelected(-1) below closes the submenu.
        mouseDown = false;
        
        Point location = getLocationOnScreen();

        MenuItem menuItem = selectAbsoluteCoords(location.x + event.getX(), location.y + event.getY());
        
        // Releasing over a nested Menu does nothing. Only a plain or checkbox item fires.
        if (menuItem != null && menuItem.isEnabled() && !(menuItem instanceof Menu))
        {
            fireEvent(menuItem);
        }
        
        setSelected( -1 );
    }
    
    /*
     * @see java.awt.event.MouseListener.mouseClicked(MouseEvent)
     */
    public void mouseClicked(MouseEvent event)
    {        
    }

    /*
     * @see java.awt.event.MouseListener.mouseEntered(MouseEvent)
     */
    public void mouseEntered(MouseEvent event)
    {
        updateSelectedState( event );
    }
    
    /*
     * @see java.awt.event.MouseListener.mouseExited(MouseEvent)
     */
    public void mouseExited(MouseEvent event)
    {
        updateSelectedState( event );
    }
    
    /*
     * @see java.awt.event.MouseMotionListener.mouseDragged(MouseEvent)
     */
    public void mouseDragged(MouseEvent event)
    {
        updateSelectedState( event );
    }
    
    /*
     * @see java.awt.event.MouseMotionListener.mouseMoved(MouseEvent)
     */
    public void mouseMoved(MouseEvent event)
    {
        updateSelectedState( event );
    }
    
    void updateSelectedState( MouseEvent event )
    {
        int y = event.getY();
        
        // Leaving the bar vertically deselects only when not pressed, so a drag into the open
        // submenu keeps it.
        if ((y < 0 || y >= MENU_HEIGHT) && !mouseDown)
        {
            setSelected( -1 );
            return;
        }
        
        int x = event.getX();
        
        if (endPos == null || menusDirty) reparseMenuBar();
        
        // The left margin before the first menu selects menu 0 while pressed, and nothing
        // otherwise.
        if (endPos.length > 0 && x < endPos[0])
        {
            if (mouseDown)
            {
                setSelected(0);
            }
            else
            {
                setSelected( -1 );
            }
            
            return;
        }
        
        // A drag below the bar is passed to the submenu to highlight items, and the selection is
        // kept.
        if (mouseDown && y >= MENU_HEIGHT)
        {
            Point location = getLocationOnScreen();

            selectAbsoluteCoords(location.x + event.getX(), location.y + event.getY());
            
            return;
        }
        
        if ((y >= 0 && y < MENU_HEIGHT) || !mouseDown)
        {
            for (int i = 0; i < menuBar.getMenuCount(); i++)
            {
                // The first menu whose end lies past x is the one under the pointer.
                if (x < endPos[i+1])
                {
                    setSelected(i);
                    return;
                }
            }
            
            // Past the last menu, the selection is kept while pressed, so the open submenu stays
            // open.
            if (!mouseDown) setSelected( -1 );
        }
    }

    /*
     * @see ceej.awt.CEEJMenuInterface.selectAbsoluteCoords(int, int)
     */
    public MenuItem selectAbsoluteCoords(int x, int y)
    {
        if (menuChild == null)
        {
            return null;
        }
        
        return menuChild.selectAbsoluteCoords( x, y );
    }
    
    /*
     * @see ceej.awt.CEEJMenuInterface.delete()
     */
    public void delete()
    {
        setSelected( -1 );
    }

    /*
     * @see java.awt.event.KeyListener.keyTyped(KeyEvent)
     */
    public void keyTyped(KeyEvent event)
    {
    }
    
    /*
     * @see java.awt.event.KeyListener.keyPressed(KeyEvent)
     */
    public void keyPressed(KeyEvent event)
    {
    }
    
    /*
     * @see java.awt.event.KeyListener.keyReleased(KeyEvent)
     */
    public void keyReleased(KeyEvent event)
    {
        if ( (event.getModifiers() & getToolkit().getMenuShortcutKeyMask()) != 0 )
        {
            for (Enumeration enumeration = menuBar.shortcuts(); enumeration.hasMoreElements(); )
            {
                MenuShortcut shortcut = (MenuShortcut)enumeration.nextElement();
                
                // A shortcut needing Shift is skipped without Shift held. A shortcut without Shift
                // still matches when Shift is held.
                if ((shortcut.usesShiftModifier() && !event.isShiftDown()) || shortcut.getKey() != event.getKeyCode())
                {
                    continue;
                }
                
                // Only the first matching shortcut fires, and the key event is consumed.
                MenuItem item = menuBar.getShortcutMenuItem( shortcut );
                if (item.isEnabled())
                {
                    fireEvent( item );
                }
                
                event.consume();
                return;
            }
        }
    }
    
    void fireEvent( MenuItem item )
    {
        CheckboxMenuItem checkbox = null;
        
        // The checkbox is toggled before any event is posted, so the ItemEvent carries the new
        // state.
        if (item instanceof CheckboxMenuItem)
        {
            checkbox = (CheckboxMenuItem)item;
            checkbox.setState( !checkbox.getState() );
        }
        
        // Events go through the system queue, so listeners run later on the event thread. The
        // ActionEvent is posted before the ItemEvent.
        getToolkit().getSystemEventQueue().postEvent( new ActionEvent( item,
                                                                      ActionEvent.ACTION_PERFORMED,
                                                                      item.getActionCommand() ) );
        
        if (checkbox != null)
        {
            ItemEvent e = new ItemEvent( checkbox,
                                         ItemEvent.ITEM_STATE_CHANGED,
                                         checkbox.getLabel(),
                                         checkbox.getState() ? ItemEvent.SELECTED : ItemEvent.DESELECTED );
            
            getToolkit().getSystemEventQueue().postEvent(e);
        }
    }
}
