/*
 * Wraps a transformation matrix whose data lives in a native instance. Each Matrix gets its native
 * handle from newMatrix when its fields are initialized, keeps it in __native_delegate__, and
 * dispose() is reached through finalize(). Almost every operation is native. The Java overloads
 * only supply defaults: a point count taken from the array length, the UNKNOWN type hint, or the
 * same array as source and destination. skel_restoreObject allocates a fresh native handle when an
 * instance is restored.
 */
package ceej.cwt;

import ceej.lang.VMSupport;

/**
 * Matrix
 * <p>A transformation matrix backed by a native instance.
 */
public class Matrix
{
    /**
     * Holds the name of the native handle field; skel_restoreObject assigns that field a new
     * handle rather than relying on any stored value.
     */
    private static final String[] skel_transientFields
      = { "__native_delegate__" };

    /**
     * Field initializers run before constructor bodies, so the copy constructor's copyFrom always
     * acts on a native instance that has already been allocated.
     */
    int __native_delegate__ = newMatrix( this );

    public Matrix() {}

    public Matrix( Matrix srcM ) { copyFrom( srcM ); }

    protected final native void dispose();

    protected void finalize() { dispose(); }

    public final native void copyFrom( Matrix matrix );

    public final native float translateX();

    public final native float translateY();

    /**
     * Matrix type flags. The result of getType() is an or-ing of these flags.
     */
    public final static int 
        IDENTITY        = 0,

        TRANSLATE       = 1 << 0,
        SCALE           = 1 << 1,
        ROTATE          = 1 << 2,
        PERSPECTIVE     = 1 << 3,

        UNKNOWN         = 1 << 7
    ;

    /**
     * Return the matrix type as an or-ing of the type flags.
     */
    public final native int getType();

    public final native boolean rectStaysRect();

    public final native void setMatrix( float sx, float skewX, float transX, 
                                        float skewY, float sy, float transY);

    public final native void reset();

    public final native Matrix setScale( float sx, float sy, 
                                         float px, float py );

    public final native Matrix setRotate( float degrees, 
                                          float px, float py );

    public final native Matrix setRotate( float sinDelta,
                                          float cosDelta,
                                          float px, float py );

    public final native Matrix setSkew( float kx, float ky, 
                                        float px, float py );

    /**
     * Set the matrix to mirror the X or Y coordinate (or both) of
     * a 2D drawing space, at a point (px, py)
     */
    public final native Matrix setMirror( float sx, float sy,
                                              float px, float py );

    public final native Matrix setTranslate( float dx, float dy );

    /**
     * Set the matrix to the concatenation of the supplied matrices.
     */
    public final native Matrix setConcat( Matrix ma, Matrix mb );

    public final native boolean setPolyToPoly( int count, 
                                          float[] src, int srcStart,
                                          float[] dst, int dstStart );

    public final boolean setPolyToPoly( float[] src, float[] dst )
    {
        // Coordinates are stored as x,y pairs, so shifting the length right by one gives the point
        // count. For example, 8 floats map to 4 points, and a 9th float would be ignored. Both
        // arrays are read from index 0.
        return setPolyToPoly( src.length >> 1, src, 0, dst, 0 );
    }

    public final native Matrix setRectToRect( Rect src, Rect dst );

    public final native Matrix scale( float sx, float sy, 
                                      float px, float py );

    public final native Matrix rotate( float degrees, 
                                       float px, float py );

    public final native Matrix rotate( float sinDelta,
                                       float cosDelta,
                                       float px, float py );

    public final native Matrix skew( float kx, float ky, 
                                     float px, float py );

    /**
     * Apply a mirror to the matrix.
     */
    public final native Matrix mirror( float sx, float sy,
                                          float px, float py );

    public final native Matrix translate( float dx, float dy );

    public final native boolean invert( Matrix inverse );

    public final native Rect mapRect( Rect dstR, Rect srcR, int type );

    public final Rect mapRect( Rect dstR, Rect srcR )
    {
        // Passes UNKNOWN as the type hint, so no type flags are claimed ahead of time for the
        // mapping.
        return mapRect( dstR, srcR, Matrix.UNKNOWN );
    }

    public Rect mapRect( Rect r, int type )
    {
	// Allocates a new destination on every call and returns it. The native method's own return
	// value is not used.
	Rect dst = new Rect();
	mapRect( dst, r, type );
	return dst;
    }

    public Rect mapRect( Rect r )
    {
        return mapRect( r, Matrix.UNKNOWN );
    }

    public final native float[] mapPoints( int count, float[] src, int srcStart,
                                       float[] dst, int dstStart, int type );

    public final float[] mapPoints( int c, float[] pts, int index )
    {
        // Passing one array as both source and destination, at the same index, maps the points in
        // place. With c=2 and index=4, floats 4 through 7 are overwritten.
        return mapPoints( c, pts, index, pts, index, Matrix.UNKNOWN );
    }

    public final float[] mapPoints( float[] pts )
    {
        // Maps the whole array in place, with the point count taken as half its length. A 6-float
        // array maps 3 points.
        return mapPoints( pts.length >> 1, pts, 0, pts, 0, Matrix.UNKNOWN );
    }

    public native float[] mapVectors( int count, float[] src, int srcStart,
                                   float[] dst, int dstStart, int type );

    public float[] mapVectors( int c, float[] pts, int index )
    {
        return mapVectors( c, pts, index, pts, index, Matrix.UNKNOWN );
    }

    public final float[] mapVectors( float[] pts )
    {
        return mapVectors( pts.length >> 1, pts, 0, pts, 0, Matrix.UNKNOWN );
    }

    public final native boolean equal( Matrix c );

    public boolean equals( Object obj )
    {
        if ( !(obj instanceof Matrix) )
            return false;

        // Any non-Matrix, including null, returns false before the native comparison is reached.
        return equal( (Matrix) obj );
    }

    void skel_restoreObject()
    {
        VMSupport.ensureObjectRestored( Desktop.getDesktop() );
        // The Desktop is restored first, and then this object receives a brand-new native matrix.
        __native_delegate__ = newMatrix( this );
    }

    private static native int newMatrix( Matrix m );

}
