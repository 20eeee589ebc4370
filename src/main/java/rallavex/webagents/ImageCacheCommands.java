package rallavex.webagents;

import rallavex.control.ImageManager;
import rallavex.util.trace.Trace;

/**
 * Class used to handle the image cache related commands.
 * 
 */
final class ImageCacheCommands implements IUICommandHandler {
    /**
     * Handle a UI command
     * 
     * @param sCommand
     *            the actual ui command
     * @param sParams
     *            the array of parameter names
     * @param sValues
     *            the array of parameter values
     * @return the string result of the command
     */
    public String onCommand(String sCommand, String[] sParams, String[] sValues) {
        String sResult = null;

        if ("img.cache.flush".equalsIgnoreCase(sCommand)) {
            //
            // Clear all the preloaded images.
            //
            Trace.traceInfo("Received img.cache.flush command");
            ImageManager.clearPreLoadImage();
            sResult = "0";
            Trace.traceInfo("Handled img.cache.flush command and returned "
                    + sResult);
        } else if ("img.cache.reload".equalsIgnoreCase(sCommand)) {
            boolean bCache = true;
            //
            // Preload the images again into the cache.
            //
            Trace.traceInfo("Received img.cache.reload command");
            ImageManager.preLoadImage(null, bCache);
            sResult = "0";
            Trace.traceInfo("Handled img.cache.reload command and returned "
                    + sResult);
        }

        return sResult;
    }
};
