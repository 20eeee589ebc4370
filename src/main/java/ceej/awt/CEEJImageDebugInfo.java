/*
 * Keeps an int identifier together with a bitmap's width, height and row byte count; the
 * identifier is set only by the constructor, while update replaces the three size values together.
 */
package ceej.awt;

/**
 * Holds the ticket and the bitmap dimensions of an image for debugging.
 */
class CEEJImageDebugInfo
{
    private int mTicket;

    private int mWidth;

    private int mHeight;

    /**
     * Stored as given and never checked against mWidth.
     */
    private int mRowBytes;

    public CEEJImageDebugInfo(int ticket, int width, int height, int rowBytes)
    {
        mTicket = ticket;
        mWidth = width;
        mHeight = height;
        mRowBytes = rowBytes;
    }

    public void update(int width, int height, int rowBytes)
    {
        mWidth = width;
        mHeight = height;
        mRowBytes = rowBytes;
    }

    public int getTicket()
    {
        return mTicket;
    }

    public int getWidth()
    {
        return mWidth;
    }

    public int getHeight()
    {
        return mHeight;
    }

    public int getRowBytes()
    {
        return mRowBytes;
    }
}
