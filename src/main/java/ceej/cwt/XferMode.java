package ceej.cwt;

/**
 *  An xfer mode defines the rules that control what pixels in a paint's
 *  source are composited on top of pixels in the destination.
**/
public abstract class XferMode {

    private int nativeRef;

    /**
     * Subclasses build their native counterpart here; the constructor does no setup.
     */
    protected abstract void instantiate();

    protected XferMode() {}
}
