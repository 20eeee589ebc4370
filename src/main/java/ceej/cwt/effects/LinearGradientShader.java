package ceej.cwt.effects;

import ceej.cwt.Color;

/**
 *  A gradient running along the line from x0, y0 to x1, y1.
**/
public final class LinearGradientShader extends GradientShader {
    float x0, y0, x1, y1;

    /**
     * Default points run from (0,0) to (32,32).
     */
    public LinearGradientShader() {
        setPoints(0, 0, 32, 32);
    }

    public LinearGradientShader(float x0, float y0, float x1, float y1) {
        setPoints(x0, y0, x1, y1);
    }

    public final float getX0() { return this.x0; }
    public final float getY0() { return this.y0; }
    public final float getX1() { return this.x1; }
    public final float getY1() { return this.y1; }

    /**
     *  Set the two points used to define the gradient's ending colors
    **/
    public final void setPoints(float x0, float y0, float x1, float y1) {
        this.x0 = x0; this.y0 = y0;
        this.x1 = x1; this.y1 = y1;
    }

    protected final void instantiate() {
        // Nothing is built natively without colors, or when the interval count no longer matches
        // the color count (possible after setColors).
        if (colors != null && (intervals == null || intervals.length == colors.length)) {
            instantiate(colors, intervals, x0, y0, x1, y1, tileMode);
        }
    }
    private native void instantiate(
        Color[] colors, float[] intervals, float x0, float y0, float x1, float y1, int tileMode
    );
}
