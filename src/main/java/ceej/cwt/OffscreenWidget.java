package ceej.cwt;

import ceej.cwt.theme.WindowTheme;

public class OffscreenWidget extends Widget {
	
	/**
	 * Single listener slot; registering replaces any previous listener.
	 */
	GraphicsCommitListener	commitListener;

	private WindowWidget	activeWindow;

	/** Create an offscreen widget.
	 * 	@param x x position
	 * 	@param y y position
	 * 	@param w width of the drawing surface
	 * 	@param h height of the drawing surface
	 * 	@param rowlen row length
	 * 	@param pixels optional external pixel array
	 * 	@param pixv pixel value
	 */
	public OffscreenWidget(int x,
						   int y,
						   int w,
						   int h,
						   int rowlen,
						   int[] pixels,
						   int pixv) {
		super();
		initOffscreen(x, y, w, h, rowlen, pixels, pixv);
		setEnabled(true);
	}
	public OffscreenWidget(int x, int y, int w, int h, int flags) {
		this(x, y, w, h, flags, null, 0);
	}
	public OffscreenWidget(int x, int y, int flags) {
		this(x, y, 0, 0, flags, null, 0);
	}
	public OffscreenWidget(int x, int y) {
		this(x, y, 0, 0, 0, null, 0);
	}
	public void registerCommitListener(GraphicsCommitListener l) {
		commitListener = l;
	}
	public void unregisterCommitListener(GraphicsCommitListener l) {
		if (commitListener == l)
			commitListener = null;
	}
	/**
	 * Forwards a committed area to the listener; with none registered the commit is dropped.
	 */
	void handleCommit(int x, int y, int w ,int h) {
		if (commitListener != null)
			commitListener.handleCommit(this, x, y, w, h);
	}

	// Activates the frontmost visible window whose theme type is 0 or 2,
	// deactivating the previously active one.
	public void handleChildStateChangeEvent(Widget w) {
		Widget w0 = getFrontmostChild();
		WindowWidget w1 = null;
		for (; w0 != null; w0 = w0.getHindSibling())
			if (w0.isVisible() && w0 instanceof WindowWidget) {
				WindowWidget window = (WindowWidget) w0;
				WindowTheme wt = window.theme;
				if (wt != null)
					if (wt.getType() == 0 ||
						wt.getType() == 2) {
						w1 = window;
						break;
					}
			}
		// Activation changes only when the front window changes, so repeated child events do not
		// re-activate it. The old window is deactivated before the new one is activated.
		if (w1 != activeWindow) {
			if (activeWindow != null)
				activeWindow.deactivate();
			activeWindow = w1;
			if (activeWindow != null)
				activeWindow.activate();
		}
	}

}
