/*
 * Stores four blur settings and passes them to native code, in the same order, when instantiate()
 * runs. Nothing is checked or changed on the Java side, and the native call is made even when
 * every value is zero.
 */
package ceej.cwt.effects;

import ceej.cwt.MaskFilter;

/**
 *  Filter for fuzzing the edge of a path
**/
public class BlurMaskFilter extends MaskFilter {
    float innerRadius;
    float outerRadius;
    boolean doFill;
    float refTextSize;

    public BlurMaskFilter(
        float innerRadius, float outerRadius, boolean doFill, float refTextSize
    ) {
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.doFill = doFill;
        this.refTextSize = refTextSize;
    }

    protected final void instantiate() {
        instantiate(innerRadius, outerRadius, doFill, refTextSize);
    }

    private native void instantiate(
        float innerRadius, float outerRadius, boolean doFill, float refTextSize
    );
}
