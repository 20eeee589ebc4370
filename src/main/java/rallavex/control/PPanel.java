package rallavex.control;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Rectangle;
import java.awt.event.FocusListener;

/**
 * Container that paints its own background and children rather than relying on a peer. A null
 * background means no fill at all.
 */
public class PPanel extends Container
{
  private Color m_background = null;
  private KeyboardNavigation m_keyboardNav = null;
  private boolean m_doNotRepaintParent = false;

  private final static boolean DEBUG_OUTPUT = false;

  /**
   * Constructor for the PPanel object
   */
  public PPanel()
  {
    setEnabled(true);
  }


  /**
   * Constructor for the PPanel object
   *
   * @param layout The layout manager to use
   */
  public PPanel(LayoutManager layout)
  {
    this();
    setLayout(layout);
  }

  /**
   * Sets the background attribute of the PPanel object
   *
   * @param c The new background value
   */
  public void setBackground(Color c)
  {
    m_background = c;
  }


  /**
   * Gets the doNotRepaintParent attribute of the PPanel object
   *
   * @return The doNotRepaintParent value
   */
  public boolean doNotRepaintParent()
  {
    return m_doNotRepaintParent;
  }


  /**
   * Sets the doNotRepaintParent attribute of the PPanel object
   *
   * @param newval The new doNotRepaintParent value
   */
  public void setDoNotRepaintParent(boolean newval)
  {
    m_doNotRepaintParent = newval;
  }


  public void removeAll()
  {
    // Children are cleared recursively while still attached, and only then detached from this
    // panel.
    removeAll(this);
    super.removeAll();
  }


  /**
   * Clears every child container and PComponent of the given container.
   *
   * @param container The container whose children are cleared
   */
  public final static void removeAll(Container container)
  {
    if (container != null)
    {
      Component[] comps = container.getComponents();
      if (comps != null)
        for (int index = 0; index < comps.length; index++)
        {
          if (comps[index] != null)
          {
            // Container is tested first, so a child that is both a Container and a PComponent is
            // cleared only through Container.removeAll().
            if (comps[index] instanceof Container)
            {
              Container cont = (Container) comps[index];
              cont.removeAll();
            }
            else if (comps[index] instanceof PComponent)
            {
              PComponent pComp = (PComponent) comps[index];
              pComp.removeAll();
            }
          }
        }
    }
  }


  /**
   * Adds the FocusListener to the given components and all of their children
   *
   * @param l     The listener to be added
   * @param comps The components to add the listener to
   */
  public final static void addFocusListener(FocusListener l, Component[] comps)
  {
    if (comps != null && comps.length > 0 && l != null)
    {
      for (int index = 0; index < comps.length; index++)
      {
        // add the focus listener to this component
        if (comps[index] != null)
        {
          comps[index].addFocusListener(l);

          // recurse into child containers
          if (comps[index] instanceof Container)
          {
            Container cont = (Container) comps[index];
            addFocusListener(l, cont.getComponents());
          }
        } // end if
      }
    } // end if
  }


  /**
   * Removes the FocusListener from the given components and all of their
   * children
   *
   * @param l     The listener to be removed
   * @param comps The components to remove the listener from
   */
  public final static void removeFocusListener(FocusListener l, Component[] comps)
  {
    if (comps != null && comps.length > 0 && l != null)
    {
      for (int index = 0; index < comps.length; index++)
      {
        // remove the focus listener from this component
        if (comps[index] != null)
        {
          comps[index].removeFocusListener(l);

          // recurse into child containers
          if (comps[index] instanceof Container)
          {
            Container cont = (Container) comps[index];
            removeFocusListener(l, cont.getComponents());
          }
        } // end if
      }
    } // end if
  }


  public void turnOnKeyboardNavigation()
  {
    // At most one KeyboardNavigation per panel; repeated calls do nothing.
    if (m_keyboardNav == null)
      m_keyboardNav = new KeyboardNavigation(this);
  }

  /**
   * Gets the background attribute of the PPanel object
   *
   * @return The background value
   */
  public Color getBackground()
  {
    return m_background;
  }


  public void update(Graphics g)
  {
    super.update(g);
  }


  public void repaint()
  {
    // When set, a visible panel paints itself at once instead of queuing a repaint. A hidden panel
    // always takes the normal path.
    if (m_doNotRepaintParent && isVisible())
      repaintNow();
    else
      super.repaint();
  }


  /**
   * Paints the given area immediately, or schedules a repaint if no graphics
   * context is available.
   */
  public void repaintNow(int x, int y, int w, int h)
  {
    Graphics g = getGraphics();

    // getGraphics() returns null when the panel is not displayable; the same area is then queued
    // for a normal repaint.
    if (g != null)
    {
      g.setFont(getFont());
      // The clip bounds both the background fill and the children painted. For example,
      // repaintNow(10, 10, 50, 20) fills and paints only that 50x20 area.
      g.setClip(x, y, w, h);
      paint(g);
      g.dispose();
    }
    else
      super.repaint(x, y, w, h);
  }


  public void repaintNow()
  {
    Dimension dim = getSize();
    repaintNow(0, 0, dim.width, dim.height);
  }


  public void paint(Graphics g)
  {
    if (isVisible())
    {
      paintChildern(g);
    }
  }

  /**
   * Fills the background, then paints the visible children.
   *
   * @param g The graphics context
   */
  public final void paintChildern(Graphics g)
  {
    Component[] component = getComponents();
    Rectangle clip = g.getClipRect();
    Color colorPrev, colorBk = getBackground();
    // Guards against a null component array so the loop below simply does not run.
    int i, ncomponents = component == null ? 0 : component.length;
    Dimension dim;
    Component comp = null;

    // With no background color the area keeps whatever was drawn before.
    if (colorBk != null)
    {
      colorPrev = g.getColor();
      g.setColor(colorBk);

      if (clip != null)
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
      else
      {
        dim = getSize();
        g.fillRect(0, 0, dim.width, dim.height);
      }
      // Restore the caller's color so children start with it.
      g.setColor(colorPrev);
    }

    // Walk from last to first so index 0 is painted last and ends up on top.
    for (i = ncomponents - 1; i >= 0; i--)
    {
      comp = component[i];
      if (comp != null && comp.isVisible())
        paintChildern(g, comp);
    }
  }


  /**
   * Paints a single child if it lies within the clip area.
   *
   * @param g    The graphics context
   * @param comp The child to paint
   */
  public void paintChildern(Graphics g, Component comp)
  {
    Rectangle cr = comp.getBounds();
    Rectangle clip = g.getClipRect();

    // Children entirely outside the clip are skipped.
    if (comp.isVisible() && (clip == null || cr.intersects(clip)))
    {
      // The child graphics is translated to the child's origin and clipped to its bounds.
      Graphics cg = g.create(cr.x, cr.y, cr.width, cr.height);

      cg.setFont(comp.getFont());
      // An exception from one child is swallowed so its siblings still paint. The child graphics
      // is disposed either way.
      try { comp.paint(cg); }
      catch (Exception paintE) { }
      finally { cg.dispose(); }
    }
  }


  public void repaintVideoComponents()
  {
    // loop and find out if we have any PVideoComponent objects in here
    int i, ncomponents = getComponentCount();
    Component comp;
    Component[] component = getComponents();
    for (i = ncomponents - 1; i >= 0; i--)
    {
      // repaint any visible children...
      //
      comp = component[i];
      if (comp != null && comp.isVisible())
      {
        // Only nested PPanels are searched further; other containers are not walked.
        if (comp instanceof PVideoComponent)
        {
          ((PVideoComponent) comp).videoIsReady();
          comp.repaint();
        }
        else if (comp instanceof PPanel)
          ((PPanel) comp).repaintVideoComponents();
      }
    }
  }


  public void quickPaintVideoComponents()
  {
    // loop and find out if we have any PVideoComponent objects in here
    int i, ncomponents = getComponentCount();
    Component comp;
    Component[] component = getComponents();

    for (i = ncomponents - 1; i >= 0; i--)
    {
      // repaint any visible children...
      //
      comp = component[i];
      if (comp != null && comp.isVisible())
      {
        // Paints immediately rather than queuing a repaint.
        if (comp instanceof PVideoComponent)
          ((PVideoComponent) comp).repaintNow();
        else if (comp instanceof PPanel)
          ((PPanel) comp).quickPaintVideoComponents();
      }
    }
  }
}

// end file PPanel.java
