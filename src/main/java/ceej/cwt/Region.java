/*
 * Region state lives behind the native handle in __native_delegate__, which newRegion sets at
 * construction. skel_restoreObject sets it again after the desktop is restored, and the handle is
 * listed as transient. Rect and IntRect overloads forward to the native setRect. Paths either
 * replace the region or intersect with it.
 */
package ceej.cwt;

import ceej.lang.VMSupport;

public final class Region {

	static final int REPLACEMODE = 0;
	static final int INTERSECTMODE = 1;

	int __native_delegate__ = newRegion(this);

	protected native void dispose();

	protected void finalize() { dispose(); }

	public native void copyFrom(Region r);
	public native boolean equal(Region r);
	public native boolean isEmpty();
	public native boolean isRect();
	public native boolean getRect(IntRect r);
	public boolean getRect() {
		return getRect(new IntRect());
	}
	public native void setEmpty();
	public native void setRect(int x, int y, int w, int h);
	public void setRect(IntRect r) {
		setRect(r.x, r.y, r.width, r.height);
	}
	/**
	 * The int casts truncate float fields toward zero, so 1.9 becomes 1.
	 */
	public void setRect(Rect r) {
		setRect((int) r.x, (int) r.y,
				(int) r.width, (int) r.height);
	}
	/**
	 * Passes the path's native handle with REPLACEMODE; intersectPath passes INTERSECTMODE
	 * instead.
	 */
	public void setPath(Path p) {
		setPath(p.__native_delegate__, REPLACEMODE);
	}
	public void intersectPath(Path p) {
		setPath(p.__native_delegate__, INTERSECTMODE);
	}
	public native void offset(int dx, int dy);
	public native boolean contains(int x, int y);
	public native boolean contains(int x, int y, int w, int h);
	public boolean contains(IntRect r) {
		return contains(r.x, r.y, r.width, r.height);
	}
	public native boolean clipSpan(int y, IntRect cspan);

	/**
	 * Always returns 0, so every Region starts with a zero handle.
	 */
	private static int newRegion(Region r) { return 0; } // on a standard JDK there is no native region
	private native void setPath(int path, int op);
	void skel_restoreObject() {
		VMSupport.ensureObjectRestored(Desktop.getDesktop());
		__native_delegate__ = Region.newRegion(this);
	}
	private static final String[] skel_transientFields = { "__native_delegate__" };
}
