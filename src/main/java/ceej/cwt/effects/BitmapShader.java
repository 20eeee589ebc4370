package ceej.cwt.effects;

import ceej.cwt.Matrix;
import ceej.cwt.Shader;

/**
 *  Shader for painting a native bitmap.
**/
public class BitmapShader extends Shader {
    int nativeBitmap;
    /**
     * Default tile mode is 1. setTileMode stores any value unchecked.
     */
    int tileMode = 1;
    Matrix matrix;

    /**
     *  How the shader will tile itself if coordinates outside of the
     *  bitmap are referenced.
    **/
    public final int getTileMode() {
        return this.tileMode;
    }

    public final void setTileMode(int val) {
        this.tileMode = val;
    }

    /**
     *  Sets the native bitmap to paint. Nothing is instantiated while it is 0.
    **/
    public final void setBitmap(int nativeBitmap) {
        this.nativeBitmap = nativeBitmap;
    }

    /**
     *  Get the matrix to be applied against the shader's bitmap.
    **/
    public final Matrix getLocalMatrix() {
        return this.matrix;
    }

    /**
     *  Set a matrix to be applied against the shader's bitmap. Use null
     *  to remove.
    **/
    public final void setLocalMatrix(Matrix matrix) {
        this.matrix = matrix;
    }

    protected final void instantiate() {
        // While no bitmap is set (0), nothing is built natively. The matrix may be null and is
        // passed through as is.
        if (nativeBitmap != 0) {
            instantiate(nativeBitmap, tileMode, matrix);
        }
    }
    private native void instantiate(
        int nativeBitmap, int tileMode, Matrix matrix
    );
}
