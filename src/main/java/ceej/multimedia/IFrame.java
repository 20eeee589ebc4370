/*
 * Loads a single still-frame file as a native stream, returning null when the loader gives id 0.
 */
package ceej.multimedia;

public class IFrame extends Stream
{
    public static IFrame getInstance(String aPath)
    {
        int iID = nat_LoadIFrame(aPath);
        if (iID != 0)
        {
            return new IFrame(iID);
        }
        else
        {
            return null;
        }
    }
    
    private IFrame(int iID)
    {
        super(iID);
    }
}
