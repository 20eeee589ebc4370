package ceej.cwt;

class WindowDragger extends Widget {
  WindowWidget window;
  boolean moved;
  
  WindowDragger(WindowWidget window) {
    // Gets the window's current bounds; the Widget constructor adds ENABLED to WINDOW | OPAQUE.
    super(window.getRootParent(),
	  window.gx, window.gy, window.width, window.height, 
	  WINDOW | OPAQUE);
    this.window = window;
    setHoleInsets(window.theme.windowInsetLeft,
		  window.theme.windowInsetTop,
		  window.theme.windowInsetRight,
		  window.theme.windowInsetBottom);
    setVisible(true);
  }
  
  public void update(Graphics g) {
    // Draws at 0, 0 because the frame fills this widget's own area.
    window.theme.drawWindow(g, 0, 0, width, height, window.title, window.active, 
			    false, 0, window.icon, window.resizeable);
  }
  
  public boolean handleMouseEvent(int type, int x, int y, 
					  int clickCount, long when) {
    /* state bit 2: moving, bit 8: resizing */
    if ((window.state & WindowWidget.STATE_DRAG_WINDOW) != 0) {
      if (type == 506) { /* mouse dragged */
	// Keeps the grab offset, e.g. x = 300 with anchorX = 20 puts the left edge at 280.
	int newX = x - window.anchorX;
	int newY = y - window.anchorY;
	if (newX != gx || newY != gy) {
	  // moved is false on the first step and true on every later one.
	  setBounds(newX, newY, width, height, moved);
	  invalidate(gx, gy, width, height);
	  moved = true;
	}
	return true;
      } else if (type == 502) { /* mouse released */
	dispose();
	parent.setMouseCapture(null);
	window.state &= ~WindowWidget.STATE_DRAG_WINDOW;
	int newX = x - window.anchorX;
	int newY = y - window.anchorY;
	/* Un occult the window widget */
	if (newX != gx || newY != gy) {
	  window.setVisible(false);
	  window.setBoundsInternal(newX, newY, width, height, true);
	  window.setVisible(true);
	  window.activate();
	}
	window.dragger = null;
	return true;
      }
    } else if ((window.state & WindowWidget.STATE_RESIZE_WINDOW) != 0) {      
      if (type == 506) { /* mouse dragged */
	int newX = x - window.diffX;
	int newY = y - window.diffY;
	int newGx = gx, newGy = gy;
	int newWidth = width, newHeight = height;
	
	// A left anchor moves the left edge and keeps the right one, e.g. gx = 100, width = 200, newX
	// = 80 gives newGx = 80 and newWidth = 220; a right anchor only changes the width.
	if ((window.anchorType & WindowWidget.ANCHOR_LEFT) != 0) {
	  newGx = newX;
	  newWidth = gx + width - newX;
	} else if ((window.anchorType & WindowWidget.ANCHOR_RIGHT) != 0)
	  newWidth = newX - gx;
	if ((window.anchorType & WindowWidget.ANCHOR_TOP) != 0) {
	  newGy = newY;
	  newHeight = gy + height - newY;
	} else if ((window.anchorType & WindowWidget.ANCHOR_BOTTOM) != 0)
	  newHeight = newY - gy;
	// Clamps to the minimum without growing a window that is already smaller than it.
	if (newWidth < WindowWidget.MINIMUM_WIDTH)
	  newWidth = Math.min(WindowWidget.MINIMUM_WIDTH, width);
	if (newHeight < WindowWidget.MINIMUM_HEIGHT)
	  newHeight = Math.min(WindowWidget.MINIMUM_HEIGHT, height);
	// Recomputes the left or top edge after clamping, so the opposite edge stays fixed.
	if ((window.anchorType & WindowWidget.ANCHOR_LEFT) != 0)
	  newGx = gx + width - newWidth;
	if ((window.anchorType & WindowWidget.ANCHOR_TOP) != 0)
	  newGy = gy + height - newHeight;
	if (newGx != gx || newGy != gy || 
	    newWidth != width || newHeight != height) {
	  setBounds(newGx, newGy, newWidth, newHeight, moved);
	  invalidate(gx, gy, width, height);
	  moved = true;
	}
	return true;
      } else if (type == 502) { /* mouse released */
	dispose();
	parent.setMouseCapture(null);
	window.state &= ~WindowWidget.STATE_RESIZE_WINDOW;
	window.resizeWidget(x, y);
	window.activate();
	window.dragger = null;
	return true;
      }
    }
    // Events outside a move or resize, or of other types, are left unconsumed.
    return false;
  }
}
