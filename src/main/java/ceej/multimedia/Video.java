/*
 * Loads a video file as a native stream; getInstance returns null when the native loader returns
 * id 0.
 */
package ceej.multimedia;

public class Video extends Stream
{
    public static Video getInstance(String aPath)
    {
        int iID = nat_LoadVideo(aPath);
        if (iID != 0)
        {
            return new Video(iID);
        }
        else
        {
            return null;
        }
    }
    
    private Video(int iID)
    {
        super(iID);
    }
}
