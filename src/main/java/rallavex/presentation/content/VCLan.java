/*
 * A content source with no behaviour beyond ContentSource, created when vclan hardware is
 * attached.
 */
package rallavex.presentation.content;

public class VCLan extends ContentSource
{
    private static final boolean DEBUG_OUTPUT = false;
    
    protected VCLan(int deviceID, String sourceName)
    {
        super(deviceID, sourceName);
    }
}
