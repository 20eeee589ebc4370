/*
 * Holds one video source and the tile location and size assigned to it. The four-int setBounds
 * writes into the existing Point and Dimension, so setBounds(Point, Dimension) must run first,
 * since both start as null.
 */
package rallavex.presentation.display;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;

// CPPanel is a region which holds a single instance of the component passed in
// to the CompositionWindow.

public class CPPanel {
    private VideoSource               m_source;
    private Point                     m_location = null;
    private Dimension                 m_dim = null;
    
    protected CPPanel(VideoSource source) {
        m_source = source;
    }
        
    protected VideoSource getVideoSource() {
        return m_source;
    }

    protected void setBounds(int x, int y, int width, int height) {
       
          m_location.x =x;
          m_location.y= y;
          m_dim.width=width;
          m_dim.height=height;
       
    }    
  
    protected void setBounds(Point location, Dimension dim) {
       
       // Keeps the caller's objects rather than copies, so a later four-int call changes them for
       // the caller too.
       m_location=location;
       m_dim=dim;
       
    }
    
    protected void removePanel() {
       
    }    
    
     protected void setBorderColor(Color color) {
       
    }
}
