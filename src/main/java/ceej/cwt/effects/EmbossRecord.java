package ceej.cwt.effects;

/**
 *  Defines a set of light properties for embossing.
**/
public class EmbossRecord {
    public static final int MININTRADIUS = 4;
    public float radius;
    public float light0;
    public float light1;
    public float light2;
    public float ks;
    public float kd;

    /**
     *  Create a new record, setting in its default values and normalizing
     *  them to sensible starting points.
    **/
    public EmbossRecord() {
        // Defaults give radius 4 (the minimum) and light (-1,-1,1) scaled by 1/sqrt(3), about
        // (-0.577,-0.577,0.577).
        reset();
    }

    public boolean equals(Object o) {
        if (!(o instanceof EmbossRecord)) {
            return false;
        }
        EmbossRecord e = (EmbossRecord) o;
        if (e.radius != this.radius || e.light0 != this.light0
            || e.light1 != this.light1 || e.light2 != this.light2
            || e.ks != this.ks || e.kd != this.kd) {
            return false;
        }
        return true;
    }

    /**
     *  Forces all of the properties to a sensible starting position.
    **/
    public final void reset() {
        this.radius = 4;
        this.light0 = -1; this.light1 = -1; this.light2 = 1;
        this.kd = 0.6f; this.ks = 1;
        normalizeLightSource();
    }

    /**
     *  Clamps the radius to its minimum, normalizes the light vector and
     *  pins kd and ks into the range [0, 1].
    **/
    public final void normalize() {
        // The minimum radius is enforced only here, not when fields are assigned directly.
        if (radius < MININTRADIUS) {
            radius = MININTRADIUS;
        }
        normalizeLightSource();
        // Values outside [0, 1] are pinned; for example, kd 1.5 becomes 1 and ks -0.2 becomes 0.
        kd = pinValue(kd, 0, 1);
        ks = pinValue(ks, 0, 1);
    }

    /**
     *  Scales the light vector to unit length; a near-zero vector becomes
     *  <0, 0, 1>.
    **/
    private void normalizeLightSource() {
        // This is the squared length. The 0.001 threshold applies to the square, so vectors
        // shorter than about 0.032 are replaced.
        float length = (light0*light0) + (light1*light1) + (light2*light2);
        if (length <= 0.001f) {
            light0 = 0; light1 = 0; light2 = 1;
        } else {
            float scale = 1/(float) Math.sqrt(length);
            light0 *= scale;
            light1 *= scale;
            light2 *= scale;
        }
    }

    private float pinValue(float value, float min, float max) {
        if (value < min) {
            return min;
        } else if (value > max) {
            return max;
        }
        return value;
    }
}
