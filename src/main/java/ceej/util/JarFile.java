/*
 * Wraps a native jar reader, which is opened either from a file path or from a range of a byte
 * array. It then answers class and resource names, their counts and their bytes through native
 * methods. Every constructor ends in one of the two private native open calls, and finalize calls
 * close when the object is collected.
 */
package ceej.util;

import java.io.FileNotFoundException;

public class JarFile {

    private byte[] mem;
    private int jar;
    private int priv;

    public JarFile(final String aJarPath, final boolean aVerify) throws FileNotFoundException {

        if (aJarPath == null) {
            throw new NullPointerException();
        }

        // Check if protected via the security manager
        SecurityManager manager;
        // With a security manager installed, a read check on the path runs before the native
        // open. A SecurityException is thrown from here.
        if ((manager = System.getSecurityManager()) != null) {
            manager.checkRead(aJarPath);
        }
        // The verify flag reaches native code as 1 or 0.
        open(aJarPath, (aVerify) ? 1 : 0);
    }

    public JarFile(String aJarPath) throws FileNotFoundException {
        this(aJarPath, false);
    }

    public JarFile(byte[] aData, int aOffset, int aLength) {

        if (aData == null) {
            throw new NullPointerException();
        }
        // Rejects a range that runs past the end of the array; for a 100-byte array, offset 90
        // with length 20 throws.
        if (aData.length < (aOffset + aLength)) {
            throw new ArrayIndexOutOfBoundsException();
        }
        // mem holds a reference to the array for the life of this object.
        mem = aData;
        open(aData, aOffset, aLength);
    }

    public JarFile(byte[] aData) {
        open(aData, 0, aData.length);
    }

    protected void finalize() {
        close();
    }

    private native void open(String aJarPath,
                             int aVerify) throws FileNotFoundException;

    private native void open(byte[] aData, int aOffset, int aLength);

    public native boolean ensureLoaded();

    public native void close();

    public native int getNumberOfClasses();

    public native int getNumberOfResources();

    public native String[] getClassNames();

    public native String[] getResourceNames();
    
    public native byte[] getClass(String aClassName);
    
    public native byte[] getResource(String aResourceName);
    
    public native String getName();
}
