package ceej.cwt.effects;

import ceej.cwt.Color;
import ceej.cwt.Shader;

/**
 *  A shader that interpolates between several colors. Subclasses define
 *  the geometry of the gradient.
**/
public abstract class GradientShader extends Shader {
    Color[] colors;
    float[] intervals;
    /**
     * Default tile mode is 2. Neither setter validates it.
     */
    int tileMode = 2;

    /**
     *  @return the gradient's colors, or null if none were set
    **/
    public final Color[] getColors() {
        return this.colors;
    }

    /**
     *  Set the gradient colors, their positions and the tile mode.
     *  @param colors at least two colors; must not be null
     *  @param intervals null, or one position per color
     *  @throws IllegalArgumentException if these constraints are violated
    **/
    public final void setGradient(Color[] colors, float[] intervals, int tileMode) {
        // A null colors array throws NullPointerException from colors.length rather than
        // IllegalArgumentException. For example, 3 colors with 2 intervals is rejected.
        if (colors.length < 2 || (intervals != null && colors.length != intervals.length)) {
            throw new IllegalArgumentException();
        }
        this.colors = colors;
        this.intervals = intervals;
        this.tileMode = tileMode;
    }

    /**
     *  @param startColor must not be null
     *  @param endColor must not be null
    **/
    public final void setColors(Color startColor, Color endColor) {
        // Replaces the colors; old intervals are kept only if there are exactly 2 of them,
        // otherwise they are cleared.
        if (intervals != null && intervals.length != 2) {
            intervals = null;
        }
        colors = new Color[2];
        colors[0] = startColor;
        colors[1] = endColor;
    }

    /**
     *  see setTileMode
     *  @return the currently set tileMode, which defaults to 2
    **/
    public final int getTileMode() {
        return this.tileMode;
    }

    /**
     *  Flag which tells the gradient how to behave outside of its defined
     *  boundaries.
    **/
    public final void setTileMode(int val) {
        this.tileMode = val;
    }

    public final float[] getIntervals() {
        return this.intervals;
    }
}
