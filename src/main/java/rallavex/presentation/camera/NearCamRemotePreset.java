/*
 * Passes its index to NearCamPreset, and its store, activate and clear just call the parent's, so
 * it behaves like a plain preset.
 */
package rallavex.presentation.camera;

public class NearCamRemotePreset extends NearCamPreset
{
     private static final boolean DEBUG_OUTPUT = false;

    /**
     * Constructor
     */
    protected NearCamRemotePreset(int index)
    {
        super(index);
    }

    protected void store()
    {
        super.store();
    }

    protected void activate()
    {
        // Activate the preset
        super.activate();

    }

    protected void clear()
    {
        super.clear();

    }

}
