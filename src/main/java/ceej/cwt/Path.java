package ceej.cwt;

import ceej.lang.VMSupport;

/**
 * Java handle on a native path. __native_delegate__ holds the native reference and is rebuilt
 * rather than saved when the object is restored.
 */
public class Path {

	int __native_delegate__;

	/** Line segment path verb. */
	public static final int LINESEGMENT = 1;
	/** Quadric segment path verb. */
	public static final int QUADSEGMENT = 2;
	/** Cubic segment path verb. */
	public static final int CUBICSEGMENT = 4;

	public Path() {
		__native_delegate__ = newPath(this);
	}

	/**
	 * this() must run first so that prealloc has a native path to act on.
	 */
	public Path(int cap) {
		this();
		prealloc(cap);
	}

	protected native final void dispose();

	/**
	 * Releases the native path when the object is collected.
	 */
	protected void finalize() { dispose(); }

	public native final void copyFrom(Path src);
	public native final boolean isEmpty();

	public native final boolean isRect(Rect r, boolean close);
	/**
	 * Rectangle test with no output rect and close set to false.
	 */
	public final boolean isRect() { return isRect(null, false);	}

	public native final void getBounds(Rect r, boolean exact);
	public native final boolean isEOFill();
	/**
	 * Winding is the opposite of even-odd; there is no third fill rule.
	 */
	public final boolean isWindingFill() { return !isEOFill(); }
	public native final void setEOFill(boolean flag);

	//! Clears the path data to empty;
	public native final void reset();

	//! Sets path to start at (x, y)
	public native final void moveTo(float x, float y);

	//! Appends a line from the cursor to (x, y)
	public native final void lineTo(float x, float y);

	//! Appends a relative line from the cursor
	public native final void rlineTo(float x, float y);

	//! Appends a polyline from the array, starting from point off and
	//	incrementing the point by skip each iteration
	public native final void polyTo(int off, int skip, float[] poly);

	//! Appends a quadratic from the cursor converging to (x2, y2)
	//	with an assistance in (x1, y1).
	public native final void quadTo(float x1, float y1, float x2, float y2);

	//! Appends a cubic bezier from the cursor to (x3, y3) with
	//	assistance in (x1, y1) + (x2, y2).
	public native final void curveTo(float x1, float y1,
									 float x2, float y2,
									 float x3, float y3);
	//! Appends p's segments to this path
	public native final void pathTo(Path p);

	//! Appends a reversed version of p's segments to this path
	public native final void reversePathTo(Path p);

	//! Closes the contour by inserting a line from the cursor
	//	to the contour start.
	public native final void close();
	public native final boolean getFirstPoint(float[] pnt);
	public native final boolean getLastPoint(float[] pnt);
	public native final void setLastPoint(float x, float y);
	public native final boolean getPoint(int index, float[] pnt);
	public native final int countSegments(boolean forced);
	public native final int countContours();
	public native final void getContour(int offset, Path p);
	public native final int getSegmentTypes();

	public native final void addRect(float x, float y,
									 float w, float h);
	public native final void addOval(float x, float y,
									 float w, float h);
	public native final void addPoly(int coff, float[] pnt,
									 int poff, boolean incr);
	/**	Convenience method for addPoly(int, float[], int, boolean). */
	public final void addPoly(float[] pnt, boolean incr) {
		// Points are interleaved x,y pairs, so the count is half the array length. For example, 8
		// floats give 4 points, and an odd trailing float is dropped.
		addPoly(pnt.length >> 1, pnt, 0, incr);
	}
	public native final void addPath(Path p);
	public native final void addCircle(float x,
									   float y,
									   float radius);
	public native final void addRRect(float x, float y,
									  float w, float h,
									  float rx, float ry);

	public native final void addArc(float x, float y,
									float w, float h,
									float sangle, float sum,
									boolean cincr);
	/**
	 *	Adds a quadratic path built from the points in poly.
	 *	@param coff offset into poly
	 * 	@param cnt number of points in poly
	 * 	@param poly interleaved pair of float points
	 * 	@param verbs extra data for each point in poly
	 * 	@param incr whether to close the contour
	 */
	public native final void addQuadratic(int coff, int cnt, float[] poly,
										   byte[] verbs, boolean incr);
	/**	Convenience method for addQuadratic(int, int, float[], byte[],
				boolean).
	 */
	public final void addQuadratic(float[] poly, byte[] verbs, boolean incr) {
		// The point count is halved the same way as in addPoly, so 6 floats give 3 points, read
		// from offset 0.
		addQuadratic(0, (poly.length >> 1), poly, verbs, incr);
	}

	public final void addRect(Rect r) {
		addRect(r.x, r.y, r.width, r.height);
	}
	public final void addOval(Rect r) {
		addOval(r.x, r.y, r.width, r.height);
	}
	public final void addRRect(Rect r, float rx, float ry) {
		addRRect(r.x, r.y, r.width, r.height, rx, ry);
	}
	public final void addArc(Rect r,
							 float sangle, float sum,
							 boolean cincr) {
		addArc(r.x, r.y, r.width, r.height, sangle, sum, cincr);
	}

	public native final void translate(float tx, float ty);
	public native final void	scale(float sx, float sy,
									  float pivotx,
									  float pivoty);
	public native final void rotate(float angle, float sx, float sy);
	public native final void subdivide(int osc);
	public native final void subdivide(float maxl, int osc);
	public native final boolean equal(Path p);

	/**
	 * Only another Path can be equal; the comparison itself is native.
	 */
	public boolean equals(Object p) {
		if (!(p instanceof Path))
			return false;
		return equal((Path) p);
	}

	public native final void prealloc(int cap);
	public native final int flatten(int off, byte[] dst);
	public native final void unflatten(int off, byte[] src);

	public final byte[] flatten() {
		// Two passes: the call with a null buffer supplies the byte size, then the second call
		// fills an array of exactly that size.
		byte[] result = new byte[flatten(0, null)];
		flatten(0, result);
		return result;
	}
	public final void unflatten(byte[] src) {
		unflatten(0, src);
	}

	private static native int newPath(Path p);
	/**
	 * Run on restore. The desktop is restored first, then a fresh native path is created because
	 * the handle field is not saved.
	 */
	void skel_restoreObject() {
		VMSupport.ensureObjectRestored(Desktop.getDesktop());
		__native_delegate__ = Path.newPath(this);
	}
	/**
	 * Fields left out of the saved state; a native handle has no meaning after restore.
	 */
	private static final String[] skel_transientFields = { "__native_delegate__" };
}
