package ceej.cwt.effects;

import ceej.cwt.MaskFilter;

/**
 *  Filter for projecting a light source against the edge of a path.
 *  The light parameters are taken from an EmbossRecord.
**/
public class EmbossMaskFilter extends MaskFilter {
    EmbossRecord rec;
    float refTextSize;

    /**
     *  Create an EmbossMaskFilter from a default EmbossRecord.
    **/
    public EmbossMaskFilter(float refTextSize) {
        this(new EmbossRecord(), refTextSize);
    }

    /**
     * The record is shared, not copied. A null record fails only when instantiate runs.
     */
    public EmbossMaskFilter(EmbossRecord record, float refTextSize) {
        this.rec = record;
        this.refTextSize = refTextSize;
    }

    protected final void instantiate() {
        // Normalizes the shared record in place, so the caller's record also ends up clamped and
        // with a unit light vector.
        rec.normalize();
        instantiate(
            rec.radius, rec.light0, rec.light1, rec.light2,
            rec.ks, rec.kd, refTextSize
        );
    }

    private native void instantiate(
        float radius,
        float light0, float light1, float light2,
        float ks, float kd,
        float refTextSize
    );
}
