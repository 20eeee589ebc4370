/*
 * Opens a disc drive as a native stream; the no-argument getInstance passes a null drive, and a
 * zero id yields null.
 */
package ceej.multimedia;

public class DVD extends Stream
{
    public static DVD getInstance()
    {
        return getInstance(null);
    }
    
    public static DVD getInstance(String aDvdDrive)
    {
        int iID = nat_LoadDVD(aDvdDrive);
        if (iID != 0)
        {
            return new DVD(iID);
        }
        else
        {
            return null;
        }
    }
    
    private DVD(int iID)
    {
        super(iID);
    }
}
