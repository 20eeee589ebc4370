/*
 * Iterates over a Path through native methods, using a native handle created when each instance is
 * constructed. The two-argument constructor calls reset only for a non-null path and otherwise
 * leaves the iterator unbound.
 */
package ceej.cwt;

public class PathIterator {

	public static final int DONE = 0;
	public static final int MOVETO = 1;
	public static final int LINETO = 2;
	public static final int QUADTO = 3;
	public static final int CURVETO = 4;
	public static final int CLOSE = 5;

	/**
	 * The field initializer runs before any constructor body, so the handle already exists when
	 * the constructor calls reset.
	 */
	int __native_delegate__ = newPathIterator(this);

	public PathIterator() {
	}

	public PathIterator(Path p, boolean rev) {
		if (p != null)
			reset(p, rev);
	}

	public PathIterator(Path p) {
		this(p, false);
	}

	public final native void reset(Path p, boolean rev);
	public final native int next(float[] pnt);
	public final native boolean nextContour(Path p);
	public final native boolean isClosed();
	public final native boolean isDone();

	private static native int newPathIterator(PathIterator p);
}
