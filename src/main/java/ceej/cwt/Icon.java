package ceej.cwt;

/**
 * Icon abstraction.
 */
public abstract class Icon
{
    /**
     * Draw the icon.
     * @param g Supplies the graphics to draw into.
     * @param x Supplies the horizontal location of the upper left corner
     *  for maximum extends of the icon.
     * @param y Supplies the vertical location of the upper left corner
     *  for maximum extends of the icon.
     * @param width Supplies the maximum width.
     * @param height Supplies the maximum height.
     * @param p Supplies drawing parameters.
     */
    public abstract void draw( Graphics g, int x, int y,
                               int width,int height,
                               Attribute p);
    /**
     * Return the width of the icon.
     */
    public abstract int getWidth();

    /**
     * Return the height of the icon.
     */
    public abstract int getHeight();
}
