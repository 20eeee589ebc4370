package ceej.cwt;

/**
 * A class for representing a rectangular region. This can be
 * used as clip rectangles and update rectangles.
 * <br><br>
 * All <code>IntRect</code>s coordinates are inclusive of the
 * top and left boundary. The following code sample show how
 * to iterate over a <code>IntRect</code>.
 * <pre>
 *      IntRect r; // r get initialized.
 *
 *      for( int y = r.y; y < r.y + r.height; y++ )
 *      {
 *          for( int x = r.x; x < r.x + r.width; x++ )
 *              ...
 *      }     
 * </pre>
 */
public final class IntRect
{
    public int x;

    public int y;

    public int width;

    public int height;

    public IntRect()
    {
        super();
    }

    /**
     * rect must not be null.
     */
    public IntRect( IntRect rect )
    {
        x = rect.x;
        y = rect.y;
        width = rect.width;
        height = rect.height;
    }

    public IntRect( int x, int y, int width, int height )
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Assign the rectangle coordinates.
     */
    public final void set( int x, int y, int width, int height )
    {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /**
     * Assign the rect coordinates.
     */
    public final void moveto( int x, int y )
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Shift the rect coordinates.
     */
    public final void move( int dx, int dy )
    {
        x += dx;
        y += dy;
    }

    /**
     * Set the rect size.
     */
    public final void setSize( int width, int height )
    {
        this.width = width;
        this.height = height;
    }

    /**
     * Set the rect inset.
     */
    public final void inset( int dx, int dy )
    {
        // Moves the origin in and shrinks each size by twice the amount. For example, (0,0,10,10)
        // inset(2,3) gives (2,3,6,4). Large or negative amounts are not checked and can leave
        // width or height at or below 0, which makes the rect empty.
        x += dx;
        y += dy;
        width -= 2 * dx;
        height -= 2 * dy;
    }

    /**
     * Return whether the point lies inside the rect.
     */
    public final boolean contains( int px, int py )
    {
        // Half-open test that compares offsets from x and y. For example, (0,0,10,10) contains 9,9
        // but not 10,10. An empty rect contains no point.
        return ((px >= x) && (py >= y)
                && ((px - x) < width)
                && ((py - y) < height));
    }

    /**
     * Return whether the point lies inside the rect; same as contains.
     */
    public final boolean inside( int px, int py )
    {
        return contains( px, py );
    }

    /**
     * Return whether rect intersects this rect.
     */
    public final boolean intersects( IntRect rect )
    {
        // Allocates a new rect on every call; neither rect is changed.
        return !intersection( rect ).isEmpty();
    }

    /**
     * Set this rect to its intersection with the supplied rect. If they
     * don't intersect, this rect becomes empty.
     */
    public final void intersection( int x, int y, int width, int height )
    {
        // This rect becomes (0,0,0,0) when it is empty, when the supplied width or height is
        // exactly 0, or when the two share no pixel. Edges that only touch count as no overlap.
        if ((this.width <= 0) || (this.height <= 0)
                 || (width == 0) || (height == 0)
                 || (this.x >= (x + width)) || (x >= (this.x + this.width))
                 || (this.y >= (y + height)) || (y >= (this.y + this.height))) {
            this.x = this.y = this.width = this.height = 0;
            return;
        }

        // For example, (0,0,10,10) intersected with (5,5,10,10) gives (5,5,5,5).
        int x0 = (x > this.x) ? x : this.x;
        int x1 = this.x + this.width;
        int x2 = x + width;
        int x3 = (x1 < x2) ? x1 : x2;

        int y0 = (y > this.y) ? y : this.y;
        int y1 = this.y + this.height;
        int y2 = y + height;
        int y3 = (y1 < y2) ? y1 : y2;

        this.x = x0;
        this.y = y0;
        this.width = x3 - x0;
        this.height = y3 - y0;
    }

    /**
     * Return intersection of two rects. If they don't intersect,
     * then isEmpty() will return true for the result.
     */

    public final IntRect intersection( IntRect rect )
    {
        // Always returns a new rect and leaves both inputs unchanged. The strict comparisons make
        // rects that only touch produce an empty result.
        if ( isEmpty() || rect.isEmpty() ) {
            return new IntRect();
        } else if ( (x < rect.x + rect.width) == false
                    ||
                    (rect.x < x + width) == false
                    ||
                    (y < rect.y + rect.height) == false
                    ||
                    (rect.y < y + height) == false ) {
	    return new IntRect();
	}

	int ax = Math.max( x, rect.x );
	int bx = Math.min( x + width, rect.x + rect.width );

	int ay = Math.max( y, rect.y );
	int by = Math.min( y + height, rect.y + rect.height );

	return new IntRect( ax, ay, bx - ax, by - ay );
    }

    /**
     * Return the smallest rect containing both rects.
     */
    public final IntRect union( IntRect rect )
    {
        IntRect result = new IntRect( this );
        result.add( rect );
        return result;
    }

    /**
     * Add a rect coordinate to the boundary.
     */
    public final void add( int px, int py )
    {
        int xdiff;

        // The point itself is included, so the far edge is set to px+1. For example, (0,0,5,5)
        // add(9,2) gives width 10. On an empty rect, x,y are still treated as inside, so new
        // IntRect() add(3,3) gives (0,0,4,4).
        if (px < x) {
            xdiff = x - px;
            x -= xdiff;
            width += xdiff;
        } else if (px >= x + width) {
            width = px - x + 1;
        }

        if (py < y) {
            xdiff = y - py;
            y -= xdiff;
            height += xdiff;
        } else if (py >= y + height) {
            height = py - y + 1;
        }
    }

    /**
     * Add a rect to the boundary.
     */
    public final void add( IntRect rect )
    {
        // Adds the top-left and the last inclusive corner. An empty argument is not skipped: for a
        // width of 0, its corner x is rect.x-1.
        add( rect.x, rect.y );
        add( rect.x + rect.width - 1, rect.y + rect.height - 1 );
    }

    /**
     * Grow the rect in the horizontal and vertical directions.
     */
    public final void grow( int dx, int dy )
    {
        // Inverse of inset: (2,3,6,4) grow(2,3) gives (0,0,10,10).
        x -= dx;
        y -= dy;
        width += 2 * dx;
        height += 2 * dy;
    }

    /**
     * Return true if rect is empty. 
     */
    public final boolean isEmpty() { return (width <= 0) || (height <= 0); }

    /**
     * Return the hash code for the rect.
     */
    public final int hashCode() { return (x ^ y ^ (width * height)); }

    /**
     * Return whether rect is equal to the supplied rect.
     */
    public final boolean equals( Object obj )
    {
        // A null obj fails instanceof and returns false.
        if (!(obj instanceof IntRect))
            return false;
        
        IntRect r = (IntRect) obj;
        return (x == r.x) && (y == r.y) && (width == r.width) 
                                               && (height == r.height);
    }

    /**
     * Return a string representing rect.
     */
    public final String toString()
    {
        return (getClass().getName() + "[" +
                "x=" + x + ",y=" + y + ",width=" + width 
                                       + ",height=" + height + "]");
    }
}
