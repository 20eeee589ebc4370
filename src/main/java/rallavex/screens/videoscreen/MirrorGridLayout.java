package rallavex.screens.videoscreen;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.LayoutManager2;
import java.awt.Point;

import rallavex.util.PHashtable;

/**
 * A grid LayoutManager that can mirror the default left-to-right layout.
 * Each component is placed in a cell given by a Point (x = column, y = row).
 */
public class MirrorGridLayout implements LayoutManager2 {
    /* 
     * This flag indicates whether or not we are mirroring the
     * default left-to-right layout.
     */
    private boolean m_bMirror = false;

    /**
     *  Last computed preferred width
     */
    private int m_preferredWidth = 0;

    /**
     *  Last computed preferred height
     */
    private int m_preferredHeight = 0;

    /**
     * Flag indicating that we need to compute the size
     */
    
    private boolean m_bSizeUnknown = true;

    /**
     * Flag indicating that we need to lock the sizes from all future calculations
     */
    private boolean m_bSizeLocked = false;

    /**
     * Stores the Point associated with each component via the 
     * setConstraints() method, where the Point represents column and
     * row, indexed numerically
     */
    private PHashtable m_compTable = null;
     
    /**
     * Stores the maximum height for each row
     */
    private int[] m_arMaxHeightForRow = null;

    /**
     * Stores the maximum width for each column
     */
    private int[] m_arMaxWidthForCol = null;

    /**
     * Stores the maximum number of rows
     */
    private int m_maxNumRows = 0;

    /**
     * Stores the maximum number of columns
     */
    private int m_maxNumCols = 0;
    
    /**
     * Constructor:  The default instance will produce a non-mirrored
     * left-to-right layout in raster order
     */
    public MirrorGridLayout() {
        m_compTable = new PHashtable();
    }

    /**
     * Not used; components are added with a Point constraint.
     */
    public void addLayoutComponent(String name, Component comp) {
        return;
    }

    /**
     * Remove "comp" from the layout and mark the sizes for recomputation.
     */
    public void removeLayoutComponent(Component comp) {
        // The row and column counts never shrink, so a removed component's row or column stays in
        // the grid with a size of 0.
        m_bSizeUnknown = true;
        m_compTable.remove(comp);
    }

    private void setSizes(Container parent) {
        int nComps = 0;

        // Once locked, nothing is recomputed. Components added afterwards must stay inside the
        // locked grid, or the row and column arrays are indexed out of bounds.
        if(!m_bSizeLocked) {
            nComps = parent.getComponentCount();
            Dimension dim = null;

            m_preferredWidth = 0;

            m_preferredHeight = 0;

            Point point = null;
            // Every Point given through addLayoutComponent lies below these counts. A Point set
            // only through setConstraints does not grow them, so it must already fit.
            m_arMaxHeightForRow = new int[m_maxNumRows];
            m_arMaxWidthForCol = new int[m_maxNumCols];

            for (int i = 0; i < nComps; ++i) {
                Component comp = parent.getComponent(i);
                point = (Point) m_compTable.get(comp);
                dim = comp.getPreferredSize();
                
                // Components added with a null constraint have no Point; they are skipped here and
                // never positioned.
                if((comp != null) && (point != null)){
                    if(dim.height > m_arMaxHeightForRow[point.y]){
                        m_arMaxHeightForRow[point.y] = dim.height;
                    }
                    if(dim.width > m_arMaxWidthForCol[point.x]){
                        m_arMaxWidthForCol[point.x] = dim.width;
                    }
                }
            }

            /* Sum up maximum heights for each row */
            for (int row = 0; row < m_maxNumRows; ++row){
                // A row or column with no components contributes 0.
                m_preferredHeight += m_arMaxHeightForRow[row];
            }
            /* Sum up maximum widths for each column */
            for (int col = 0; col < m_maxNumCols; ++col){        
                m_preferredWidth += m_arMaxWidthForCol[col];
            }

            m_bSizeUnknown = false;
        }

    }

    public Dimension preferredLayoutSize(Container parent) {        
        // Recompute the sizes unless they are locked
        setSizes(parent);
        return new Dimension(m_preferredWidth, m_preferredHeight);
    }

    public Dimension minimumLayoutSize(Container parent) {
        return preferredLayoutSize(parent);    
    }

    /**
     * Centers each component in its grid cell; in mirror mode the
     * columns are placed from the right edge.
     */
    public void layoutContainer(Container parent) {
        int nComps = parent.getComponentCount();
        int x = 0, y = 0;
        
        // Otherwise the cached row and column sizes are used as they are. A child whose preferred
        // size changed is re-measured only by preferredLayoutSize, or after an add or remove.
        if (m_bSizeUnknown) {
            setSizes(parent);
        }

        final Dimension panelDim = parent.getSize();
        /* Width used to mirror the x positions */
        final int panelWidth = (panelDim.width > m_preferredWidth) ?
                                panelDim.width : m_preferredWidth;
        Point point = null;
        int compIndex = 0;
        for (int i = 0; i < nComps; i++) {

            // Positions depend only on each component's own Point. Reversing the order changes
            // only the sequence of setBounds calls.
            if(m_bMirror){
                compIndex = nComps - 1 - i;
            } else{
                compIndex = i;
            }
            Component comp = parent.getComponent(compIndex);
            Dimension dim = comp.getPreferredSize();
            point = (Point) m_compTable.get(comp);
            Point upperLeftGridPoint = new Point(0, 0);
            if((comp != null) && (point != null)){
                // Compute y coordinate for this grid point, in pixels
                for (int row = 0; row < point.y; row++){
                    upperLeftGridPoint.y += m_arMaxHeightForRow[row];
                }
                if(m_bMirror){
                    // Compute x coordinate for this grid point, in pixels
                    for (int col = 0; col <= point.x; col++){
                        upperLeftGridPoint.x += m_arMaxWidthForCol[col];
                    }
                    upperLeftGridPoint.x = panelWidth - upperLeftGridPoint.x;
                }
                else {
                    // Compute x coordinate for this grid point, in pixels
                    for (int col = 0; col < point.x; col++){
                        upperLeftGridPoint.x += m_arMaxWidthForCol[col];
                    }
                }

                // Center horizontally in the cell
                x = upperLeftGridPoint.x + (m_arMaxWidthForCol[point.x] >> 1) - (dim.width >> 1);

                // Center vertically in the cell
                y = upperLeftGridPoint.y + (m_arMaxHeightForRow[point.y] >> 1) - (dim.height >> 1);
                comp.setBounds(x, y, dim.width, dim.height);
            }
        }
    }

    /**
     * Add the specified component to the layout, using the specified
     * constraint object.  Pass a Point (x = column, y = row) to position
     * this component in a particular row and column.
     *  
     * @param comp - the component to be added
     * @param constraints - where/how the component is added to the layout.
     */
    public void addLayoutComponent(Component comp, Object constraints) throws IllegalArgumentException {
        Point point = null;
        if (constraints instanceof Point)
        {
            point = (Point) constraints;

            // Zero is accepted; only negative columns or rows are rejected.
            if (point.x < 0 || point.y < 0) {
                throw new IllegalArgumentException("cannot add to layout: location point must have positive x and y");
            }

            setConstraints(comp, point);
            if (point.y >= m_maxNumRows){
                m_maxNumRows = point.y + 1;
            }
            if (point.x >= m_maxNumCols){        
                m_maxNumCols = point.x + 1;
            }
            m_bSizeUnknown = true;
        } else if (constraints != null) {
            throw new IllegalArgumentException("cannot add to layout: constraint must be a Point");
        }
    }

    public Dimension maximumLayoutSize(Container target){
        return new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE);
    }

    /**
     * Returns the horizontal alignment for the associated target container.
     */
    public float getLayoutAlignmentX(Container target){
        return 0.5f;
    }

    /**
     * Returns the vertical alignment for the associated target container.
     */
    public float getLayoutAlignmentY(Container target){
        return 0.5f;
    }

    /**
     * Does nothing; sizes are recomputed when layout changes are made.
     */
    public void invalidateLayout(Container target){
        return;
    }
    
    /**
     * Set the layout to be a mirror or non-mirrored default left-to-right layout
     * based on bMirror.  If bMirror is true this method results in a 
     * flipping of the layout.
     */
    public void useMirrorLayout(boolean bMirror) {
        m_bMirror = bMirror;
    }

    /**
     * Query this MirrorGridLayout about whether the current
     * layout is mirrored
     */
    public boolean isMirrorLayout() {
        return m_bMirror;
    }

    /**
     * For easier debugging
     */
    public String toString() {
        return this.getClass().getName();
    }
    
    /**
     * Once locked, the layout algorithm will operate only
     * using the sizes locked in the first measurement 
     */
    public void lockSizes(Container parent) {
        setSizes(parent);
        // Sizes are measured and applied before the lock is set, because setSizes does nothing
        // once locked.
        layoutContainer(parent);
        m_bSizeLocked = true;
    }

    /**
     * @param comp
     * @param constraints
     */
    public void setConstraints(Component comp, Point constraints) {
        // A copy is stored, so later changes to the caller's Point do not move the component.
        m_compTable.put(comp, new Point(constraints));
    }
};
