/*
 * Stores dash intervals and two scaling settings, then passes them to native code when
 * instantiate() runs. The interval array is kept by reference, not copied, so later changes to the
 * caller's array reach the native call.
 */
package ceej.cwt.effects;

import ceej.cwt.PathEffect;

/**
 *  Example usage:
 *      new DashPathEffect(new float[] { 2, 4, 6, 8 }, true, 0);
**/
public class DashPathEffect extends PathEffect {
    float[] intervals;
    boolean scaleToFit;
    float refTextSize;

    public DashPathEffect(
        float[] intervalPairings, boolean scaleToFit, float refTextSize
    ) {
        this.intervals = intervalPairings;
        this.scaleToFit = scaleToFit;
        this.refTextSize = refTextSize;
    }

    /**
     *  Scaling is not enabled
    **/
    public DashPathEffect(float[] intervalPairings) {
        this(intervalPairings, false, 0);
    }

    protected final void instantiate() {
        // A null interval array skips the native call, so no dash effect is built.
        if (intervals != null) { instantiate(intervals, scaleToFit, refTextSize); }
    }

    private native void instantiate(
        float[] intervals, boolean scaleToFit, float refTextSize
    );
}
