package ceej.cwt.effects;

import ceej.cwt.Color;

public final class RadialGradientShader extends GradientShader {
    float centerx;
    float centery;
    float radius;

    /**
     * The gradient has no colors until setGradient or setColors is called. The radius is stored
     * unchecked.
     */
    public RadialGradientShader(float cx, float cy, float radius) {
        setRadial(cx, cy);
        setRadius(radius);
    }

    /**
     *  The x coordinate of the radial gradient's center.
    **/
    public final float getRadialX() {
        return this.centerx;
    }

    /**
     *  The y coordinate of the radial gradient's center.
    **/
    public final float getRadialY() {
        return this.centery;
    }

    /**
     *  Set the center of the gradient.
    **/
    public final void setRadial(float centerx, float centery) {
        this.centerx = centerx;
        this.centery = centery;
    }

    /**
     *  The radius of the gradient, measured from its center.
    **/
    public final float getRadius() {
        return this.radius;
    }

    public final void setRadius(float radius) {
        this.radius = radius;
    }

    protected final void instantiate() {
        // Same guard as the linear shader: nothing is built natively when colors are null or the
        // interval and color counts differ.
        if (colors != null && (intervals == null || intervals.length == colors.length)) {
            instantiate(colors, intervals, centerx, centery, radius, tileMode);
        }
    }

    private native void instantiate(
        Color[] colors, float[] intervals, float centerx, float centery, float radius, int tileMode
    );
}
