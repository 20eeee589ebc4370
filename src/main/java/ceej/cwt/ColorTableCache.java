/*
 * Owns a native cache; finalize zeroes the delegate before disposing it, so a repeat call disposes
 * nothing.
 */
package ceej.cwt;

/**
 * Native cache attached to a ColorTable.
 */
public class ColorTableCache {
    private transient int __native_delegate__;
    
    private ColorTableCache() {};
    
    protected void finalize() throws Throwable {
		int nd;
		if( (nd = __native_delegate__) != 0 ) {
			__native_delegate__ = 0;
			disposeNative(nd);
		}
    }

	private static native void disposeNative(int nd);
}
