package ceej.awt;

import java.awt.Font;
import java.awt.MenuItem;
import java.awt.Point;

/**
 * A menu can either be a MenuBar (top-level menu) or a MenuRenderer (sub menu)
 * This interface is what MUST be shared by both to make a menu work correctly.
 */
public interface CEEJMenuInterface
{
    public Point getLocationOnScreen();
    
    public boolean contains(int x, int y);
    
    public void delete();
    
    public Font getMenuFont();
    
    /**
     * Coordinates are absolute screen positions. CEEJMenuBar returns null when no submenu is open.
     */
    public MenuItem selectAbsoluteCoords(int x, int y);
}
