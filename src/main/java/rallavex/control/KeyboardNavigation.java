/*
 * Moves keyboard focus between components with the arrow keys, choosing the nearest focusable
 * component in the pressed direction. Construction walks the given container tree, storing every
 * non-Container component in a table and listening to it for key events, while each Container gets
 * a container listener so later additions and removals keep the table in step. On each released
 * arrow key with no modifiers, doNavigation asks the source PComponent for a preferred target,
 * then scans the table through go, first with the direction flag true and then false, and focuses
 * the first result found. The compareComponent methods reduce each scan to a single best
 * ComponentDistance for the pressed key.
 */
package rallavex.control;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.util.Enumeration;

import rallavex.util.ComponentDistance;
import rallavex.util.PHashtable;
import rallavex.util.trace.Trace;

/**
 * Simple keyboard navigation global listener. 
 * You may change the behavior of focus traversing by
 * returning "preferredFocus" Component as previous
 * and next focus tagged Component.
 */
public final class KeyboardNavigation implements ContainerListener, KeyListener {

    private static final boolean DEBUG_OUTPUT = false;
    /**
     * Kept at 1 or more by setOtherDirectionFactor; the constructor starts it at 1.
     */
    private int m_otherDirectionFactor; 
    /**
     * Maps each registered leaf component to itself, so elements() yields the navigation
     * candidates that go scans.
     */
    private PHashtable m_hashComponent; 
  
    /**
     * The whole tree under container is registered here, so the instance is listening as soon as
     * it exists.
     */
    protected KeyboardNavigation(final Container container) {
        m_otherDirectionFactor = 1;
        m_hashComponent = new PHashtable();
        add(container);
    }

    public void setOtherDirectionFactor(int factor) {
        // Clamps to a minimum of 1, so 0 or -3 are stored as 1 while 5 stays 5.
        factor = Math.max(1,factor);
        m_otherDirectionFactor = factor;
    }
        
 	/**
 	 * Add comp and all its descendent components to internal list.
 	 */
 	public void add(Component comp) {
 	    // Containers are only descended into and watched; only non-Container components enter the
 	    // table and receive the key listener.
 	    if (comp instanceof Container) {
 	        addToNav((Container)comp);
 	    }
 	    else {
 	        // A null argument lands here, because null is not an instance of Container, and is
 	        // reported through Trace instead of being stored.
 	        addToNav(comp);
 	    }
 	}

    public void remove(Component comp) {
        // Mirrors add, so removing a container detaches listeners from its whole subtree.
        if (comp instanceof Container) {
            removeFromNav((Container)comp);
        }
        else {
            removeFromNav(comp);
        }
    }
    
  
    private void addToNav(Container comp) {
        if (comp != null) {
            // monitor for dynamic changes
            comp.addContainerListener(this);
            // now get all the components of the container
            Component[]compContainer = comp.getComponents();
            if ((compContainer != null) && (compContainer.length > 0)) {
                int nIndex = 0; 
                for (nIndex = 0; nIndex < compContainer.length; nIndex++ ) {
                    // Recursing through add lets nested containers be walked to any depth.
                    add(compContainer[nIndex]);
                }
            }
        }
        return;
    }
 

    private void addToNav(Component comp) {
        
       if (comp != null) {
           // Key and value are the same component, so the table works as a set of candidates.
           m_hashComponent.put(comp,comp);
            comp.addKeyListener(this);
       }
       else {
           Trace.traceError(this,"PKeyboardNavigation.add() did not add " + comp);
       }
       return;
    }



    private void removeFromNav(Container comp) {
        if (comp != null) {
            // remove listeners
             comp.removeContainerListener(this);
            // now get all the components of the container
            Component[]compContainer = comp.getComponents();
            if ((compContainer != null) && (compContainer.length > 0)) {
                int nIndex = 0; 
                for (nIndex = 0; nIndex < compContainer.length; nIndex++ ) {
                    // Each child goes back through remove so nested containers lose their
                    // listeners too.
                    remove(compContainer[nIndex]);
                }
            }
        }
        return;
    }
 
    private void removeFromNav(Component comp) {
        
       // Unlike addToNav, a null component is ignored silently here.
       if (comp != null) {
            // stop listening
            comp.removeKeyListener(this);
            // remove us
            m_hashComponent.remove(comp);
       }
       return;
    }


    
    public void doNavigation(KeyEvent e) {
        // Consumed events and any event with a modifier bit set are left alone, so only a bare
        // arrow key moves focus.
        if ((e.isConsumed()) || (e.getModifiers() != 0)) {
            return;
        }
        int nDirection = e.getKeyCode();
        
        switch(nDirection) {
            case KeyEvent.VK_LEFT:
                //fall thru
            case KeyEvent.VK_UP:
                // fall thru
            case KeyEvent.VK_RIGHT:
                // fall thru
            case KeyEvent.VK_DOWN:
                {
                    // A component's own preferred target wins over geometry; the scan runs only
                    // when it returns nothing usable.
                    Component nextFocus = checkPreferredNavigation(e);
                    if (nextFocus == null) {
                        nextFocus = go(e,true);
                    }
                    if (nextFocus == null) {
                        // The second pass with the flag false runs only when the first pass found
                        // no candidate at all.
                        nextFocus = go(e,false);
                    }
                    if (nextFocus != null) {
                        // If all three steps fail, focus stays where it is.
                        nextFocus.requestFocus();
                    }
                    break;
                }
            default:
                break;
        }
    }
    
    private Component checkPreferredNavigation(KeyEvent e) {
        Component rc = null;
        Component comp = (Component) e.getSource();
        // Only PComponent sources can name a preferred target; other sources fall through to the
        // geometric scan.
        if ((comp != null) && (comp instanceof PComponent)) {
            PComponent pComp = (PComponent) comp;
            rc = pComp.getPreferredNavigation(e.getKeyCode());
            // A preferred target that is hidden, disabled or not focus traversable is dropped so
            // focus is not sent where it cannot land.
            if ((rc != null) && !isFocusable(rc)) {
                rc = null;   
            }
       }
      return rc;
    }
    
    
    private Component go(KeyEvent e, boolean normalDirection) {
        Component rc = null;
        Enumeration enu = m_hashComponent.elements();
        Component source = (Component) e.getSource();
        Component comp;
        ComponentDistance distanceCurrent,distanceBest = null;
        
        int nDirection = e.getKeyCode();
        while (enu.hasMoreElements()) {
             comp = (Component) enu.nextElement();
             // The source and unfocusable candidates are never compared, so any result is a
             // different focusable component.
             if (!isFocusable(comp) || source.equals(comp)) {
                 continue;
             }
             // A fresh distance is measured from source to each candidate; the compare method for
             // the key decides whether it replaces the best so far.
             distanceCurrent =  new ComponentDistance(source,comp, nDirection,normalDirection);
             switch(nDirection){
                 case KeyEvent.VK_LEFT:
                     distanceBest =  compareComponentLeft(distanceCurrent,distanceBest,source);
                     break;
                 case KeyEvent.VK_UP:
                     distanceBest = compareComponentUp(distanceCurrent,distanceBest,source);
                     break;
                 case KeyEvent.VK_RIGHT:
                     distanceBest = compareComponentRight(distanceCurrent,distanceBest,source);
                      break;
                 case KeyEvent.VK_DOWN:
                     distanceBest = compareComponentDown(distanceCurrent,distanceBest,source);
                     break;
                 default:
                      System.out.println("PKeyboardNavigation.go(" + e.toString() + ")") ; 
                      System.out.println(" not sure what to do with it");
                      break;
              }
          }
          // distanceBest stays null when no candidate met the direction test, which makes go
          // return null.
          if (distanceBest != null) {
              rc =  distanceBest.getComponent();
          }
         return rc;
    }
 
        
    
    public static boolean isFocusable(Component comp) {
        // All four tests must pass; a null component counts as not focusable.
        if ((comp != null) && comp.isFocusTraversable() && comp.isVisible() && comp.isEnabled()) { 
            return true;
        }
        return false;
    }
    // calculations for each direction
    
    protected final ComponentDistance compareComponentLeft(ComponentDistance distanceCurrent, ComponentDistance distanceBest,Component source) {
        
        ComponentDistance distanceRC = distanceBest;
        if (distanceBest != null) {
                // Only candidates with negative width can take the left slot; any other width
                // keeps the current best.
                if (distanceCurrent.width < 0) {
                    if ((distanceBest.width > 0) && (distanceCurrent.width < 0)) {
                        distanceRC = distanceCurrent;
                    }
                    else if ((distanceBest.width < 0) && (distanceCurrent.width < 0)) {
                       // Both widths negative: the nearer wins, e.g. best distance 50 against
                       // current distance 20 gives the current one.
                       distanceRC = getBestLeftRight(distanceBest,distanceCurrent);
                     }
                     else if (distanceBest.getDistance() > distanceCurrent.getDistance()) {
                         distanceRC = distanceCurrent;
                    }
                }
           }
           else if (distanceCurrent.width < 0) {
               distanceRC = distanceCurrent;
           }
           return distanceRC;
    }
    
    protected final  ComponentDistance compareComponentRight(ComponentDistance distanceCurrent,ComponentDistance distanceBest,Component source) {
            ComponentDistance distanceRC = distanceBest;
            if (distanceBest != null) {
                  // Mirror of compareComponentLeft with the sign reversed: only positive widths
                  // qualify.
                  if (distanceCurrent.width > 0) {
                      if ((distanceBest.width < 0) && (distanceCurrent.width > 0)) {
                          distanceRC = distanceCurrent;
                      }
                      else if ((distanceBest.width > 0) && (distanceCurrent.width > 0)) {
                          distanceRC = getBestLeftRight(distanceBest,distanceCurrent);
                      }
                      else if (distanceBest.getDistance() > distanceCurrent.getDistance()) {
                            distanceRC = distanceCurrent;
                      }
                  }
            }
             else if (distanceCurrent.width > 0) {
                 distanceRC = distanceCurrent;
             }
             return distanceRC;
            
   }
   
   
    protected final  ComponentDistance compareComponentUp(ComponentDistance distanceCurrent,ComponentDistance distanceBest,Component source) {
          ComponentDistance distanceRC = distanceBest;
          if (distanceBest != null) {
              // Candidates with zero or positive height never win an upward move.
              if (distanceCurrent.height >= 0) {
                  distanceRC = distanceBest;
              }
              else if ((distanceBest.height > 0) && (distanceCurrent.height < 0)) {
                  distanceRC = distanceCurrent;
              }
              else if ((distanceBest.height < 0) && (distanceCurrent.height < 0)) {
                  // Both heights negative: the nearer wins, e.g. best distance 40 against current
                  // 25 gives the current one.
                  distanceRC = getBestUpDown(distanceBest,distanceCurrent);
              }
              else if (distanceBest.getDistance() > distanceCurrent.getDistance()) {
                  distanceRC = distanceCurrent;
              }
          }
          else if (distanceCurrent.height < 0) {
              distanceRC = distanceCurrent;
          }
          return distanceRC;
    }
  
   
    protected final  ComponentDistance compareComponentDown(ComponentDistance distanceCurrent,ComponentDistance distanceBest,Component source) {
        ComponentDistance distanceRC =  distanceBest;
        if (distanceBest != null) {
            // Down mirrors up: zero or negative heights are rejected and only positive heights
            // compete.
            if (distanceCurrent.height <= 0) {
                distanceRC =  distanceBest;
            }
            else  if ((distanceBest.height < 0) && (distanceCurrent.height > 0)) {
                distanceRC =  distanceCurrent;
            }
            else if ((distanceBest.height > 0) && (distanceCurrent.height > 0)) {
               distanceRC = getBestUpDown(distanceBest,distanceCurrent);
            }
            else if (distanceBest.getDistance() > distanceCurrent.getDistance()) {
               distanceRC = distanceCurrent;
            }
        }
        else if (distanceCurrent.height > 0) {
            distanceRC = distanceCurrent;
        }
        return distanceRC;
    }

    
    
    /**
     * Called with the stored best first, so on equal distances the candidate met earlier in the
     * table enumeration is kept.
     */
    private ComponentDistance getBestLeftRight(ComponentDistance  first,ComponentDistance second) {
        
        ComponentDistance rc =  first;
        // prefer the nearer one; ties keep the first
        if (second.getDistance() < first.getDistance()) {
            rc =  second;
        }
        return rc; 
    } 
    
    /**
     * Same rule as getBestLeftRight, applied to vertical moves.
     */
    private ComponentDistance getBestUpDown(ComponentDistance  first,ComponentDistance second) {
        
        ComponentDistance rc =  first;
        // prefer the nearer one; ties keep the first
        if (second.getDistance() < first.getDistance()) {
            rc =  second;
        }
        return rc; 
    }
    
      
   
  
  //keylistener interface
  public void  keyPressed(KeyEvent  e) {}
  public void  keyTyped(KeyEvent  e) {}
  /**
   * Navigation is driven by key release only; pressed and typed events do nothing.
   */
  public void  keyReleased(KeyEvent  e) {
     doNavigation(e);
  } 


   
   //containter listener interface
   public void componentAdded(ContainerEvent e) {
        // Children added later, including whole subtrees, join the table and get listeners without
        // a rebuild.
        add(e.getChild());
    }
   
    public void componentRemoved(ContainerEvent e) {
        // Removed children lose their listeners and leave the table, so go no longer considers
        // them.
        remove(e.getChild());
    }


   //helper
    public static final int abs(int i) {
        return Math.abs(i);
    }

      
  
}
