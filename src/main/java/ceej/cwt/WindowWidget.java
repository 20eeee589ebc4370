package ceej.cwt;

import ceej.cwt.theme.WindowTheme;
import ceej.lang.VMSupport;

/**
 *	A window: a widget that paints the title bar and close box around a
 *	content widget, and handles closing, dragging, resizing and zooming. <p>
 *
 *	You can create a window with a ready-made subclass of Widget as the
 *	content view, or a container widget into which you add widgets.
 **/
public class WindowWidget extends Widget {
	/**
	 * Lower limits for a resize drag. A window already narrower or shorter than these keeps its
	 * current size instead of growing to the limit.
	 */
	public static int MINIMUM_WIDTH = 50;
	public static int MINIMUM_HEIGHT = 50;
	/**
	 * Bit flags kept in state. handleMouseEvent returns true while any bit is set, so a press in
	 * progress keeps consuming events.
	 */
	static final int STATE_CLOSE_DOWN = 1;
	static final int STATE_DRAG_WINDOW = 2;
	static final int STATE_ZOOM_DOWN = 4;
	static final int STATE_RESIZE_WINDOW = 8;
	/**
	 * Bit flags naming the edges a resize moves. Corners set two bits. If both LEFT and RIGHT are
	 * set (window under 32 px wide), LEFT wins; TOP wins over BOTTOM the same way.
	 */
	static final int ANCHOR_LEFT = 1;
	static final int ANCHOR_RIGHT = 2;
	static final int ANCHOR_TOP = 4;
	static final int ANCHOR_BOTTOM = 8;
	static final int ANCHOR_TOPLEFT = ANCHOR_TOP|ANCHOR_LEFT;
	static final int ANCHOR_TOPRIGHT = ANCHOR_TOP|ANCHOR_RIGHT;
	static final int ANCHOR_BOTTOMLEFT = ANCHOR_BOTTOM|ANCHOR_LEFT;
	static final int ANCHOR_BOTTOMRIGHT = ANCHOR_BOTTOM|ANCHOR_RIGHT;
	
	protected Widget contentWidget;
	protected WindowTheme theme;
	protected String title;
	protected boolean active;
	protected Icon icon;
	protected boolean resizeable;
	
	int state;
	/**
	 * During a resize, the coordinate of the grabbed edge. During a drag, the press offset inside
	 * the window.
	 */
	int anchorX, anchorY;
	int anchorType;
	/**
	 * Offset of the pointer from the grabbed edge. resizeWidget subtracts it so the edge does not
	 * jump to the pointer.
	 */
	int diffX, diffY;
	long lastClickTime; int lastClickX, lastClickY;
	/**
	 * Window bounds saved before zooming. While non-null the window counts as zoomed, and resize
	 * and drag presses are ignored.
	 */
	IntRect zoomedRect;
	WindowDragger dragger;
	
	/**
	 *	A convenience constructor that creates a WindowWidget with a plain
	 *	Widget of the given bounds as the content view.
	 **/
	public WindowWidget(WindowTheme theme, int x, int y, int w, int h, String title) {
		this(theme, x, y, w, h, title, new Widget(x, y, w, h, true), false);
	}

	/**
	 *	The x, y, w, and h coordinates are those of the contentWidget.
	 **/
	public WindowWidget(WindowTheme theme, int x, int y, int w, int h, String title, Widget contentWidget, boolean zoomable) {
		// Window bounds are the content bounds grown by the theme insets, unless content sits
		// under the title bar. With insets 4/20/4/4, content at (100,100) 200x150 gives a window
		// at (96,80) 208x174.
		super(
			Desktop.getDocumentWindowLayer(),
			x-(Desktop.CWT_CONTENT_UNDER_TITLEBAR ? 0 : theme.windowInsetLeft),
			y-(Desktop.CWT_CONTENT_UNDER_TITLEBAR ? 0 : theme.windowInsetTop),
			w+(Desktop.CWT_CONTENT_UNDER_TITLEBAR ? 0 : (theme.windowInsetLeft+theme.windowInsetRight)),
			h+(Desktop.CWT_CONTENT_UNDER_TITLEBAR ? 0 : (theme.windowInsetTop+theme.windowInsetBottom)),
			2|(zoomable ? 4 : 0)
		);
		this.title = title;
		this.theme = theme;
		this.contentWidget = contentWidget;
		// The content is added hidden and then shown. The whole window area is invalidated once
		// the content is in place.
		contentWidget.setVisible(false);
		add(contentWidget);
		contentWidget.setVisible(true);
		contentWidget.invalidate(gx, gy, width, height);
	}
	
	/**
	 * Same as above, but the window lives in the given offscreen parent instead of the desktop's
	 * document window layer.
	 */
	public WindowWidget(OffscreenWidget parent, WindowTheme theme, int x, int y, int w, int h, String title, Widget contentWidget, boolean zoomable) {
		super(
			parent,
			x-(Desktop.CWT_CONTENT_UNDER_TITLEBAR ? 0 : theme.windowInsetLeft),
			y-(Desktop.CWT_CONTENT_UNDER_TITLEBAR ? 0 : theme.windowInsetTop),
			w+(Desktop.CWT_CONTENT_UNDER_TITLEBAR ? 0 : (theme.windowInsetLeft+theme.windowInsetRight)),
			h+(Desktop.CWT_CONTENT_UNDER_TITLEBAR ? 0 : (theme.windowInsetTop+theme.windowInsetBottom)),
			2|(zoomable ? 4 : 0)
		);
		this.title = title;
		this.theme = theme;
		this.contentWidget = contentWidget;
		contentWidget.setVisible(false);
		add(contentWidget);
		contentWidget.setVisible(true);
		contentWidget.invalidate(gx, gy, width, height);
	}
	
	public void dispose() {
		// The field is nulled so that later setBounds calls skip the disposed content.
		if (contentWidget != null) { contentWidget.dispose(); contentWidget = null; }
		super.dispose();
	}
	
	/**
	 *	This overriding version of setBounds() must be passed coordinates based upon
	 *	the contentWidget's coordinate system.
	 **/
	public void setBounds(int x, int y, int w, int h, boolean invalidate) {
		// Inverse of setBoundsInternal. The caller gives content bounds, and the window is grown
		// by the insets around them.
		if (!Desktop.CWT_CONTENT_UNDER_TITLEBAR) {
			super.setBounds(
				x-theme.windowInsetLeft, y-theme.windowInsetTop,
				w+theme.windowInsetLeft+theme.windowInsetRight,
				h+theme.windowInsetTop+theme.windowInsetBottom,
				invalidate
			);
		} else {
			super.setBounds(x, y, w, h, invalidate);
		}
		if (contentWidget != null) { contentWidget.setBounds(x, y, w, h, invalidate); }
		invalidate(gx, gy, width, height);
	}
	
	/**
	 *	Set the bounds of the window using coordinates based upon our coords. (As
	 *	opposed to setBounds(), in which the coordinates are based upon the content
	 *	view.)
	 **/
	public void setBoundsInternal(int x, int y, int w, int h, boolean invalidate) {
		// The caller gives window bounds, and the content is shrunk by the insets.
		super.setBounds(x, y, w, h, invalidate);
		if (contentWidget != null) {
			if (!Desktop.CWT_CONTENT_UNDER_TITLEBAR) {
				contentWidget.setBounds(x+theme.windowInsetLeft, y+theme.windowInsetTop, w-(theme.windowInsetLeft+theme.windowInsetRight), h-(theme.windowInsetTop+theme.windowInsetBottom), invalidate);
			} else {
				contentWidget.setBounds(x, y, w, h, invalidate);
			}
		}
		invalidate(gx, gy, width, height);
	}
	
	public Widget getContentWidget() { return contentWidget; }
	public void setTitle(String s) {
		title = s;
		// The fullscreen title follows only the active, visible, on-screen window.
		if (active && isVisible() && !isOffscreen()) {
			Desktop.setFullscreenTitle(title);
		}
		invalidate(gx, gy, width, height);
	}
	public void setIcon(Icon icon) {
		this.icon = icon;
		invalidate(gx, gy, width, height);
	}
	public void setResizeable(boolean on) {
		resizeable = on;
		invalidate(gx, gy, width, height);
	}
	
	public void update(Graphics g) {
		// Both references are restored before the theme draws. The frame is drawn at the local
		// origin.
		VMSupport.ensureObjectRestored(contentWidget);
		VMSupport.ensureObjectRestored(theme);
		theme.drawWindow(g, 0, 0, width, height, title, active, false, 0, icon, resizeable);
	}
	
	// event types: 501 = mouse down, 502 = mouse up, 506 = mouse dragged
	public boolean handleMouseEvent(int type, int x, int y, int modifiers, long when) {
		// Close box hit test. xoff works out to width-16, so for width 200 the box covers x
		// 184..192 and y 6..15 relative to the window.
		if (type == 501 && isClosable()) {
			int ax = x-gx, ay = y-gy;
			int w = 9, h = 9;
			int xoff = 4, yoff = 6;
			xoff += width-8-w;
			xoff -= 3;
			if (ax >= xoff && ax < xoff+w && ay >= yoff && ay <= yoff+h) {
				closeRequested(); return true;
			}
		}
		
		// mouse release ends a resize or a drag
		if (type == 502 && (state&STATE_RESIZE_WINDOW) != 0) {
			state &= ~STATE_RESIZE_WINDOW;
			parent.setMouseCapture(null);
			return true;
		}
		
		if (type == 502 && (state&STATE_DRAG_WINDOW) != 0) {
			state &= ~STATE_DRAG_WINDOW;
			parent.setMouseCapture(null);
			return true;
		}
		// Resizing needs a resizeable, unzoomed window and a press in the 5 px border band. Any
		// press in that band also falls within 16 px of some edge, so at least one anchor bit is
		// set.
		if (type == 501 && (state&STATE_RESIZE_WINDOW) == 0 && resizeable && zoomedRect == null) {
			// a press near the border starts a resize
			if (x < gx+5 || x > gx+width-6 || y < gy+5 || y > gy+height-6) {
				anchorType = 0;
				if (x < gx+16) { anchorType |= ANCHOR_LEFT; }
				if (x > gx+width-16) { anchorType |= ANCHOR_RIGHT; }
				if (y < gy+16) { anchorType |= ANCHOR_TOP; }
				if (y > gy+height-16) { anchorType |= ANCHOR_BOTTOM; }
				
				// An axis with no anchor bit keeps its old anchor. resizeWidget ignores that axis
				// anyway.
				if ((anchorType&ANCHOR_LEFT) != 0) { anchorX = gx; } else if ((anchorType&ANCHOR_RIGHT) != 0) { anchorX = gx+width; }
				if ((anchorType&ANCHOR_TOP) != 0) { anchorY = gy; } else if ((anchorType&ANCHOR_BOTTOM) != 0) { anchorY = gy+height; }
				diffX = x-anchorX; diffY = y-anchorY;
				
				state |= STATE_RESIZE_WINDOW;
				parent.setMouseCapture(this);
				return true;
			}
		}
		
		// Two title-strip presses within 600 ms and 5 px toggle zoom. Otherwise the press is
		// recorded and falls through to start a drag.
		if (type == 501 && (state&STATE_DRAG_WINDOW) == 0 && resizeable) {
			// a double click on the titlebar toggles zooming
			if (y < gy+16) {
				if (System.currentTimeMillis()-lastClickTime < 600 && Math.abs(x-lastClickX) <= 5 && Math.abs(y-lastClickY) <= 5) {
					doZoom(); return true;
				} else {
					lastClickTime = System.currentTimeMillis(); lastClickX = x; lastClickY = y;
				}
			}
		}
		
		// any other press starts a window drag
		if (type == 501 && (state&STATE_DRAG_WINDOW) == 0 && zoomedRect == null) {
			state |= STATE_DRAG_WINDOW;
			anchorX = x-gx; anchorY = y-gy;
			parent.setMouseCapture(this);
			return true;
		}
		
		// dragging while resizing hands the mouse capture to a dragger
		if ((state&STATE_RESIZE_WINDOW) != 0 && type == 506) {
			x -= anchorX; y -= anchorY;
			if (x != gx || y != gy) {
				dragger = new WindowDragger(this);
				parent.setMouseCapture(dragger);
				return true;
			}
		}
		
		// dragging a window hands the mouse capture to a dragger
		if ((state&STATE_DRAG_WINDOW) != 0 && type == 506) {
			int rx = x-anchorX, ry = y-anchorY;
			if (rx != gx || ry != gy) {
				dragger = new WindowDragger(this);
				parent.setMouseCapture(dragger);
				return true;
			}
		}
		// True while a press is in progress, so events under capture are consumed.
		return state != 0;
	}
	
	/**
	 * Toggles zoom. The saved rect holds window coordinates, so it is restored through
	 * setBoundsInternal rather than setBounds.
	 */
	void doZoom() {
		if (zoomedRect != null) {
			setBoundsInternal(zoomedRect.x, zoomedRect.y, zoomedRect.width, zoomedRect.height, true);
			zoomedRect = null;
		} else {
			zoomedRect = new IntRect(gx, gy, width, height);
			IntRect r;
			// An offscreen window zooms to its root parent's size. An on-screen window zooms to
			// the screen bounds.
			if (isOffscreen()) {
				Widget z = getRootParent();
				r = new IntRect(0, 0, z.width, z.height);
			} else {
				r = Desktop.getDesktop().getScreenBounds();
			}
			setBoundsInternal(-4, 0, r.width, r.height+5, true);
		}
	}
	
	boolean isOffscreen() { return getRootParent() instanceof OffscreenWidget; }
	
	/**
	 * Takes the pointer position minus diffX/diffY as the new edge. A left drag keeps the right
	 * edge fixed: gx 100, width 200, new edge 80 gives ngx 80, nw 220.
	 */
	void resizeWidget(int x, int y) {
		x -= diffX; y -= diffY;
		int ngx = gx, ngy = gy, nw = width, nh = height;
		if ((anchorType&ANCHOR_LEFT) != 0) { ngx = x; nw = gx+width-x; }
		else if ((anchorType&ANCHOR_RIGHT) != 0) { nw = x-gx; }
		if ((anchorType&ANCHOR_TOP) != 0) { ngy = y; nh = gy+height-y; }
		else if ((anchorType&ANCHOR_BOTTOM) != 0) { nh = y-gy; }
		
		// minimum width and height setting
		if (nw < MINIMUM_WIDTH) { nw = Math.min(MINIMUM_WIDTH, width); if ((anchorType&ANCHOR_LEFT) != 0) { ngx = gx+width-nw; } }
		if (nh < MINIMUM_HEIGHT) { nh = Math.min(MINIMUM_HEIGHT, height); if ((anchorType&ANCHOR_TOP) != 0) { ngy = gy+height-nh; } }
		
		// Bounds are set only when something changed, which avoids needless repaints during a
		// drag.
		if (ngx != gx || ngy != gy || nw != width || nh != height) {
			setBoundsInternal(ngx, ngy, nw, nh, true);
		}
	}
	
	/**
	 * The window is brought to the front only when visible and on-screen. Nothing repaints if it
	 * is already active.
	 */
	protected void activate() {
		if (!active) {
			if (isVisible() && !isOffscreen()) {
				Desktop.setFrontmostWindow(this);
			}
			active = true;
			invalidate(gx, gy, width, height);
		}
	}
	
	protected void deactivate() {
		if (active) {
			active = false;
			invalidate(gx, gy, width, height);
		}
	}
	
	/**
	 * The close box calls this. It does nothing here, so a window closes only if a subclass acts
	 * on it.
	 */
	public void closeRequested() { }
	
	protected boolean isClosable() { return theme.getType() == 0; }
	
	/**
	 * Restores the same two references that update() restores before drawing.
	 */
	void skel_restoreObject() {
		VMSupport.ensureObjectRestored(contentWidget);
		VMSupport.ensureObjectRestored(theme);
	}
}
