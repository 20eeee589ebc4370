/*
 * Worker event with the same effect: on processing it clears ImageManager's preloaded image, then
 * requests a new preload with a null first argument and caching turned on.
 */
package rallavex.presentation.display;

import rallavex.control.ImageManager;
import rallavex.nativeaccess.WorkerEvent;

class DisplayManager$2 extends WorkerEvent
{
    private final DisplayManager owner;

    DisplayManager$2(DisplayManager _owner, Object source)
    {
        super(source);
        owner = _owner;
    }

    @Override
    public void processWorkerEvent()
    {
        // first, clear the old preloaded image if any
        ImageManager.clearPreLoadImage();

        boolean bCache = true;
        ImageManager.preLoadImage(null, bCache);
    }
}
