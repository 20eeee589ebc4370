package ceej.awt;

import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.peer.MenuPeer;

/**
 * The peer of a java.awt.Menu.  Since the MenuBarPeer is responsible for painting
 * the menus, this peer only tells the menu bar when something about the menu changes.
 */
public class CEEJMenuPeer implements MenuPeer
{
    /**
     * The java.awt.Menu business partner of this CEEJMenuPeer instance.  This peer
     * is responsible for getting the menu's parent's MenuBarPeer and notifying it
     * of a menu change event, should one occur.
     */
    Menu menu;
    
    /**
     * Simple Constructor for this peer.  All CEEJMenuPeer's MUST be provided with their
     * menu in order to inform the MenuBarPeer of significant changes (i.e. label
     * changes or enabling/disabling).
     * 
     * @param menu The java.awt.Menu business partner of this CEEJMenuPeer instance.
     */
    public CEEJMenuPeer(Menu menu)
    {
        this.menu = menu;
    }

    /**
     * A simple convenience method for notifying any CEEJMenuBar of a menu change event
     * so that it can produce more meaningful results.
     */
    void menuBarChanged()
    {
        // Only a Menu placed directly in a MenuBar notifies anything. The cast requires that bar's
        // peer to be a CEEJMenuBar. A Menu nested inside another Menu reports nothing.
        if (menu.getParent() != null && menu.getParent() instanceof MenuBar)
        {
            ((CEEJMenuBar)((MenuBar)menu.getParent()).getPeer()).menusChanged();
        }
    }
    
    /*
     * 
     * @see java.awt.peer.MenuPeer.addSeparator()
     */
    public void addSeparator()
    {
    }

    /*
     * 
     * @see java.awt.peer.MenuPeer.addItem(MenuItem)
     */    
    public void addItem(MenuItem item)
    {
    }

    /*
     * @see java.awt.peer.MenuPeer.delItem(int)
     */    
    public void delItem(int index)
    {
    }

    /**
     * Forces a menu change when the label of the menu changes.
     * 
     * @param label The new label for the menu this MenuPeer is represenitng.
     */
    public void setLabel(String label)
    {
        // A new label changes the menu's width, so the bar must recompute positions and repaint.
        menuBarChanged();
    }

    /**
     * Forces a menu change when the menu is enabled or disabled.
     * 
     * @param enabled The new enabled state of the menu.
     */
    public void setEnabled(boolean enabled)
    {
        // Disabled menus are drawn differently, so the bar is marked dirty and repainted.
        menuBarChanged();
    }

    /*
     * @see java.awt.peer.MenuPeer.enable()
     */
    public void enable()
    {
        menuBarChanged();
    }

    /*
     * @see java.awt.peer.MenuPeer.disable()
     */
    public void disable()
    {
        menuBarChanged();
    }
    
    /*
     * @see java.awt.peer.MenuPeer.dispose()
     */
    public void dispose()
    {
    }

    /**
     * A new font changes the menu's width, so the bar is told as for a label change.
     */
    public void setFont(java.awt.Font font)
    {
        menuBarChanged();
    }

}
