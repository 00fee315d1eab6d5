/*
 * Lays out equal-sized cells in rows, left to right, for a Swing container. preferredLayoutSize
 * works out the column and row counts from the visible width and caches them; layoutContainer and
 * indexAt read those cached counts, so preferredLayoutSize must run first. With wrap on, spare
 * width is spread as the gap between columns instead of the fixed marginX.
 */
package renvelia.view;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;
import java.awt.Point;

import javax.swing.JViewport;

public class GridLayout implements LayoutManager {

    private Dimension cellSize;
    private int marginX;
    private int marginY;
    private boolean wrap;
    /**
     * One cell with a margin on every side; it is returned as the minimum size and as the
     * preferred size of an empty container.
     */
    private Dimension paddedSize;
    /**
     * Both rows and columns stay at zero until preferredLayoutSize sets them.
     */
    private int rows;
    private int columns;

    public GridLayout(Dimension cellSize, int marginX, int marginY, 
                      boolean wrap) {
        this.cellSize = cellSize;
        this.marginX = marginX;
        this.marginY = marginY;
        this.wrap    = wrap;
        this.paddedSize = new Dimension(
            this.marginX+cellSize.width+this.marginX,
            this.marginY+cellSize.height+this.marginY);
    } // GridLayout

    public final int getRows() {
        return this.rows;
    } // getRows

    public final int getColumns() {
        return this.columns;
    } // getColumns

    public final int getMarginX() {
        return this.marginX;
    } // getMarginX

    public final int getMarginY() {
        return this.marginY;
    } // getMarginY

    public boolean isWrap() {
        return this.wrap;
    } // isWrap

    public void setWrap(boolean wrap) {
        this.wrap = wrap;
    } // setWrap

    /**
     * Returns the horizontal gap between columns, not a column count. For example, with wrap on,
     * width 500, no insets, 4 cached columns of width 100 and more than 4 components, the gap is
     * (500-400)/5 = 20. In any other case the gap is marginX.
     */
    public final int computeColumns(Container parent) {
        // compute the actual column margin
        if (this.wrap && (parent.getComponentCount() > getColumns())) {
            Dimension parentSize = getContainerSize(parent);
            Insets insets = parent.getInsets();
            return (parentSize.width - (
                insets.left+insets.right+getColumns()*this.cellSize.width)
                ) / (this.columns + 1);
        }
        return this.marginX;
    } // computeColumns

    // Convert a 2 dimensional grid location to an index in the component
    // list for the component that the grid location is within.
    public int indexAt(Container parent, Point position) {
        // The row pitch is marginY plus the cell height, and the column pitch is the current gap
        // plus the cell width; for example, y = 230 with height 100 and marginY 10 lies in row 2.
        int row = position.y / (getMarginY() + this.cellSize.height);
        int col = position.x / (computeColumns(parent) + this.cellSize.width);
        int index = row*getColumns() + col;
        // A negative index becomes 0 on every path through this branch.
        if (index < 0) {
            index = 0;
            if (!PageView.skipChecks) return index;
        }
        // The index is capped at the component count, so the result can be one past the last
        // component, which is a valid insert position.
        if (index > parent.getComponentCount())
            index = parent.getComponentCount();
        return index;
    } // indexAt

    public void addLayoutComponent(String name, Component component) { 
        // not used, so do nothing
    } // addLayoutComponent

    public void removeLayoutComponent(Component component) {
        // not used, so do nothing
    } // removeLayoutComponent

    public Dimension minimumLayoutSize(Container parent) {
        return this.paddedSize;
    } // minimumLayoutSize

    /**
     * For example, width 500, no insets, marginX 10 and cell width 100 give (500-10)/110 = 4
     * columns, and 9 components then give ceil(9/4) = 3 rows. At least one column is always kept.
     * The returned width is one padded cell, and the height covers every row.
     */
    public Dimension preferredLayoutSize(Container parent) {
        int componentCount = parent.getComponentCount();
        if (componentCount == 0)
            return this.paddedSize;

        Dimension parentSize = getContainerSize(parent);
        Insets insets = parent.getInsets();

        int newcolumns = (parentSize.width -
            (this.marginX + insets.left + insets.right)) /
            (this.cellSize.width + this.marginX);
        this.columns = newcolumns;
        if (this.columns <= 0)
            this.columns = 1;
        this.rows = (int) Math.ceil((double) componentCount / (double) this.columns);

        return new Dimension(this.marginX + this.cellSize.width + this.marginX,
                             this.marginY + this.rows * (this.cellSize.height + this.marginY));
    } // preferredLayoutSize

    /**
     * Puts component k at row k / columns and column k % columns, placed at the left inset plus
     * the gap plus (gap + width) times the column, and at the top inset plus marginY plus (marginY
     * + height) times the row. It lays out nothing when PageView.skipChecks is set.
     */
    public void layoutContainer(Container parent) {
        boolean brk = PageView.skipChecks;

        int position;
        int count;

        Insets insets = parent.getInsets();

        Point currentPosition = new Point();
        int currentMarginX = computeColumns(parent);

        for (int i = 0; !brk && (i < this.rows); i++) {
            for (int j = 0; (j < this.columns) && !brk; j++) {

                position = (i * this.columns) + j;
                count = parent.getComponentCount();
                // The component count is read again for each cell, and layout stops at the first
                // position that has no component.
                if (brk || position >= count) return;

                Component component = parent.getComponent(position);        
                currentPosition.x = insets.left + currentMarginX +
                    ((currentMarginX + this.cellSize.width) * j);
                currentPosition.y = insets.top + this.marginY +
                    ((this.marginY + this.cellSize.height) * i);

                component.setBounds(currentPosition.x,
                                           currentPosition.y,
                                           this.cellSize.width,
                                           this.cellSize.height);
                if (brk) break;
            } // for j
            if (brk) break;
        } // for i
    } // layoutContainer

    /**
     * Uses the enclosing JViewport's size when the container sits in a scroll pane, so the columns
     * follow the visible width rather than the panel's own width.
     */
    protected Dimension getContainerSize(Container parent) {
        Dimension ret = null;
        Container top = parent.getParent();
        if (top!=null && top instanceof JViewport)
            ret=top.getSize();
        else
            ret=parent.getSize();
        return ret;
    } // getContainerSize

} // class GridLayout
