/*
 * Stores six wobble settings and passes them to native code, in a fixed order, when instantiate()
 * runs. The Java side only holds the values: it does not check or derive any of them.
 */
package ceej.cwt.effects;

import ceej.cwt.PathEffect;

public class WobblePathEffect extends PathEffect {
    float period;
    float amplitude;
    float angle;
    float smooth;
    float random;
    float refTextSize;

    /**
     *  All parameters are left at zero.
    **/
    public WobblePathEffect() { }

    /**
     * Only refTextSize is set, so period, amplitude, angle, smooth and random stay at zero.
     */
    public WobblePathEffect(float refTextSize) {
        this.refTextSize = refTextSize;
    }

    public WobblePathEffect(
        float period, float amplitude, float angle, float smooth, float random,
        float refTextSize
    ) {
        this.period = period;
        this.amplitude = amplitude;
        this.angle = angle;
        this.smooth = smooth;
        this.random = random;
        this.refTextSize = refTextSize;
    }

    /**
     * There is no guard, so fields left at zero by a constructor are passed to native code as
     * zero.
     */
    protected final void instantiate() {
        instantiate(period, amplitude, angle, smooth, random, refTextSize);
    }

    private native void instantiate(
        float period, float amplitude, float angle, float smooth, float random,
        float refTextSize
    );
}
