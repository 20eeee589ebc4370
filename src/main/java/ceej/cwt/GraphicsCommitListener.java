package ceej.cwt;

/**
 * This interface can be implemented to listen for graphics commit
 * events.
 */
public interface GraphicsCommitListener {
    /**
     * Graphics commit handler.
     * @param w The widget that caused the callback.
     * @param l The left coordinate for the commit region.
     * @param t The top coordinate for the commit region.
     * @param r The right coordinate for the commit region.
     * @param b The bottom coordinate for the commit region.
     */
    void handleCommit( Widget w, int l, int t, int r, int b);
}
