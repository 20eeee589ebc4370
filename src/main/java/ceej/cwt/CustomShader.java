package ceej.cwt;

/**
 * A Shader is only allowed to fill a span (1 pixel high) of colors
*/
public abstract class CustomShader extends Shader {

    protected native final void instantiate();

    /**
     * Does nothing itself; subclasses supply copySelf and shadeSpan, and each shadeSpan call fills
     * n pixels of a single row into result.
     */
    protected CustomShader() {
    }

    /**
     * Return an independent shader with the same rendering behaviour.
     */
    public abstract CustomShader copySelf();


    /**
     * @param n number of consecutive pixels on the same line to render
     * @param x x-coordinate of the first pixel
     * @param y the y-coordinate of all pixels
     * @param result pixel representation of n consecutive pixels to be set to changed
     *               must not be an array pointer but a real array
     */
    public abstract void shadeSpan(int x, int y, int n, int[] result);

}
