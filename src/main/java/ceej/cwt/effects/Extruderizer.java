package ceej.cwt.effects;

import ceej.cwt.Rasterizer;

public final class Extruderizer extends Rasterizer {
    float dx, dy;
    int faceAlpha, sideAlpha;
    float textRefSize;

    /**
     *  Build an Extruderizer. dx and dy describe the extrusion vector;
     *  faceAlpha and sideAlpha are the alpha values of the face and sides.
    **/
    public Extruderizer(float dx, float dy, int faceAlpha, int sideAlpha, float textRefSize) {
        this.dx = dx;
        this.dy = dy;
        this.faceAlpha = faceAlpha;
        this.sideAlpha = sideAlpha;
        this.textRefSize = textRefSize;
    }

    /**
     * All values are passed as given. Alpha values are not checked against any range here.
     */
    protected final void instantiate() {
        instantiate(this.dx, this.dy, this.faceAlpha, this.sideAlpha, this.textRefSize);
    }
    private native void instantiate(float dx, float dy, int faceAlpha, int sideAlpha, float textRefSize);
}
