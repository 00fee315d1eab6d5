/*
 * Shows document pages as a grid of ItemView thumbnails and keeps a multi-selection over them,
 * where a view's hovered flag is what marks it selected. Mouse presses and releases, key bindings
 * and a rubber band either call selectRange or toggle views directly, and each change is reported
 * to registered ViewListeners as a ViewEvent through fireEvent. Two indices, the anchor and the
 * lead, record where a Shift-extended range starts and where keyboard moves continue from.
 * setItems must be called whenever the document's pages change; it resizes the child list and
 * reapplies the selection by page identity. Dragging exports the selected indices, and autoscroll
 * plus a cached list of visible views support rubber-band selection while scrolling.
 */
package renvelia.view;

import java.awt.Component;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.dnd.Autoscroll;
import java.awt.dnd.DragGestureEvent;
import java.awt.dnd.DragGestureListener;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import renvelia.command.BaseCommand;
import renvelia.component.IntArrayTransferable;
import renvelia.component.RubberBand;
import renvelia.component.SelectionEvent;
import renvelia.component.StateListener;
import renvelia.document.Document3;
import renvelia.document.Page;

public class SelectionPanel extends JPanel implements MouseListener, PropertyChangeListener, DragSourceListener, DragGestureListener, Autoscroll, StateListener {
    /**
     * A drag point within 40 pixels of the visible area's top or bottom edge triggers scrolling,
     * by AUTOSCROLL_STEP pixels each time.
     */
    private static final Insets AUTOSCROLL_INSETS = new Insets(40, 40, 40, 40);
    private static final int AUTOSCROLL_STEP = 60;

    /**
     * The project's grid layout; it also maps points to indices and supplies the column count used
     * for row-wise keyboard moves.
     */
    private GridLayout layout;
    /**
     * ViewListener objects, created on the first addListener call; duplicates are kept, and each
     * copy is notified.
     */
    private java.util.Vector listeners;
    /**
     * Index where a range selection starts; it can be -1 or past the end after the children
     * shrink, so reads go through getSelectionAnchor, which clamps it.
     */
    private int selectionAnchor;
    /**
     * Index of the moving end of the selection and the base for next/previous moves;
     * getSelectionLead clamps it in the same way.
     */
    private int selectionLead;
    private DragSource dragSource;

    private RubberBand rubberBand;

    /**
     * Views that intersected the visible area when the rubber band last needed them; null means
     * the list is rebuilt on the next band update.
     */
    private java.util.Vector visibleCache;

    public SelectionPanel(int hgap, int vgap) {
        super();

        layout = new GridLayout(ItemView.getIconSize(), hgap, vgap, true);
        setLayout(layout);
        // The panel listens to its own mouse events so that presses on empty space can start a
        // rubber band, and it receives rubber-band updates through onStateChanged.
        addMouseListener(this);

        selectionAnchor = -1;
        selectionLead = -1;

        dragSource = new DragSource();

        rubberBand = new RubberBand(this);
        rubberBand.addListener(this);

        bindKeys();
    }

    public void addListener(ViewListener listener) {
        if (listeners == null) {
            listeners = new java.util.Vector();
        }
        listeners.add(listener);
    }

    /**
     * Alias of addListener.
     */
    public void addViewListener(ViewListener listener) { addListener(listener); }

    /**
     * Removes only the first occurrence, and does nothing before any listener has been added.
     */
    public void removeListener(ViewListener listener) {
        if (listeners == null) {
            return;
        }
        listeners.remove(listener);
    }

    /**
     * No event object is built when nobody listens; center, autoScroll and close pass unchanged
     * into ViewEvent.initItems together with the currently selected pages.
     */
    protected void fireSelection(Point center, boolean autoScroll, boolean close) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        ViewEvent event = new ViewEvent(this);
        event.initItems(getSelectedItems(), center, autoScroll, close);
        fireEvent(event);
    }

    protected void fireNameChanged(Page page, String oldName, String newName) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        ViewEvent event = new ViewEvent(this);
        event.initRename(page, oldName, newName);
        fireEvent(event);
    }

    protected void fireStateChanged(Page page, boolean oldValue, boolean newValue) {
        if (listeners == null || listeners.size() == 0) {
            return;
        }

        ViewEvent event = new ViewEvent(this);
        event.initFlags( page, oldValue, newValue);
        fireEvent(event);
    }

    /**
     * Listeners are called in registration order on the calling thread; an exception from one of
     * them stops delivery to the rest.
     */
    protected void fireEvent(ViewEvent ev) {
        if (listeners == null) {
            return;
        }

        for (int i = 0; i < listeners.size(); i++) {
            ViewListener listener = (ViewListener)listeners.elementAt(i);
            listener.handle2(ev);
        }
    }

    /**
     * Views whose page is still null, as after addItem(null) in setItems, are left out, so the
     * result can be shorter than getItemCount.
     */
    public java.util.Vector getItems() {
        java.util.Vector items = new java.util.Vector( getComponentCount());

        for (int i = 0; i < getComponentCount(); i++) {
            Page item = ((ItemView) getComponent(i)).getItem();
            if (item == null) {
                continue;
            }
            items.add(item);
        }
        return items;
    }

    /**
     * Out-of-range indices return null instead of throwing.
     */
    public Page getItem(int index) {
        if (index < 0 || index >= getComponentCount()) {
            return(null);
        }
        return ((ItemView)getComponent(index)).getItem();
    }

    /**
     * Compares by reference, so an equal but distinct Page object is not found.
     */
    public int indexOf(Page item) {
        if (item == null) {
            return(-1);
        }

        for (int i = 0; i < getComponentCount(); i++) {
            if (item == ((ItemView)getComponent(i)).getItem()) {
                return(i);
            }
        }
        return(-1);
    }

    /**
     * Counts views, including any whose page is not set yet.
     */
    public int getItemCount() {
        return(getComponentCount());
    }

    public void setItems(Document3 items) {
        // The selection is saved as page objects before the views are reused, so a page that moved
        // keeps its selection at its new index.
        java.util.Vector selectedItems = getSelectedItems();
        // Example: 5 views and 3 pages give countDelta -2, and the second loop removes the last
        // view twice.
        int countDelta = items.getPageCount() - getComponentCount();

        if (countDelta > 0) {
            for (int i = 0; i < countDelta; i++) {
                addItem(null);
            }
        }

        if (countDelta < 0) {
            for (int i = 0; i > countDelta; i--) {
                removeItem(getComponentCount() - 1);
            }
        }
        // The anchor becomes the first selected index and the lead the last one; if nothing is
        // selected, the lead keeps its old value, and getSelectionLead clamps it later.
        selectionAnchor = -1;

        for (int i = 0; i < items.getPageCount(); i++) {
            Page item = items.getPageAt(i);
            ItemView view = (ItemView)getComponent(i);
            boolean selected = selectedItems.contains(item);

            if (selected) {
                view.setHovered(true);
                if (selectionAnchor == -1) {
                    selectionAnchor = i;
                }
                selectionLead = i;
            } else {
                view.setHovered(false);
            }

            view.setItem(item);
            view.loadImage();
        }
        // One selection event is fired for the whole update, even if the selection did not change.
        fireSelection(null, false, false);

        // When the view count changed, the enclosing viewport is revalidated so its scroll extent
        // matches the new grid.
        if (countDelta != 0) {
            Component parent = getParent();
            if (parent != null && parent instanceof JViewport) {
                parent.validate();
            } else {
                validate();
            }
        }
        // Focus is requested because the key bindings are registered for WHEN_FOCUSED.
        requestFocus();

        repaint();
    }

    public void addItem(Page item) {
        ItemView view = new ItemView(item);

        view.addMouseListener(this);
        view.addPropertyChangeListener(this);
        // Hands the view the panel's single DragSource with this panel as listener; removeItem
        // undoes this with removeDragListener.
        view.startDrag(dragSource, this);

        add(view);
    }

    /**
     * Unregisters the panel from all three roles it took on in addItem.
     */
    public void removeItem(int index) {
        ItemView component = (ItemView)getComponent(index);
        if(component != null) {
            remove(index);
            component.removeMouseListener(this);
            component.removePropertyChangeListener(this);
            component.removeDragListener(this);
        }
    }

    /**
     * Scrolls only as far as needed to show the view's bounds; invalid indices are ignored.
     */
    public void scrollToItem(int index) {
        if (index < 0 || index >= getComponentCount()) {
            return;
        }
        scrollRectToVisible(((ItemView) getComponent(index)).getBounds());
    }

    /**
     * Clamps the stored anchor into range and writes it back: no views gives -1, past the end
     * gives the last index, negative gives 0. Example: 4 views and anchor 7 give 3.
     */
    public int getSelectionAnchor() {
        if (getComponentCount() == 0) {
            selectionAnchor = -1;
            return selectionAnchor;
        }

        if (selectionAnchor >= getComponentCount()) {
            selectionAnchor = getComponentCount() - 1;
            return selectionAnchor;
        }

        if (selectionAnchor < 0) {
            selectionAnchor = 0;
        }
        return selectionAnchor;
    }

    /**
     * Out-of-range values are ignored, leaving the old anchor in place.
     */
    public void setSelectionAnchor(int index) {
        if (index < 0 || index >= getComponentCount()) {
            return;
        }
        selectionAnchor = index;
    }

    /**
     * Same clamping as getSelectionAnchor, applied to the lead.
     */
    public int getSelectionLead() {
        if (getComponentCount() == 0) {
            selectionLead = -1;
            return selectionLead;
        }

        if (selectionLead >= getComponentCount()) {
            selectionLead = getComponentCount() - 1;
            return selectionLead;
        }

        if (selectionLead < 0) {
            selectionLead = 0;
        }
        return selectionLead;
    }

    public void setSelectionLead(int index) {
        if (index < 0 || index >= getComponentCount()) {
            return;
        }
        selectionLead = index;
    }

    /**
     * The selection is the hovered flag of each view, so this counts views, including any without
     * a page.
     */
    public int getSelectedCount() {
        int count = 0;
        for (int i = 0; i < getComponentCount(); i++) {
            if (((ItemView)getComponent(i)).isHovered()) {
                count++;
            }
        }
        return(count);
    }

    /**
     * Unlike getSelectedCount, views with no page are skipped.
     */
    public java.util.Vector getSelectedItems() {
        java.util.Vector items = new java.util.Vector(100);

        for (int i = 0; i < getComponentCount(); i++) {
            ItemView view = ((ItemView) getComponent(i));
            if (view.isHovered()) {
                Page item = view.getItem();
                if (item != null) {
                    items.add(item);
                }
            }
        }
        return items;
    }

    /**
     * Returns null, not an empty array, when nothing is selected; otherwise the indices come in
     * ascending order.
     */
    public int[] getSelectedIndices() {
        java.util.Vector indices = new java.util.Vector(100);

        for (int i = 0; i < getComponentCount(); i++) {
            boolean selected = ((ItemView)getComponent(i)).isHovered();
            if (selected) {
                indices.add(new Integer(i));
            }
        }

        if (indices.size() == 0) {
            return null;
        }

        int[] data =  new int[indices.size()];
        for (int i = 0; i < indices.size(); i++) {
            data[i] = ((Integer)indices.elementAt(i)).intValue();
        }
        return data;
    }

    public void selectItem(int index) {
        selectIndex(index, true, true);
    }

    /**
     * A single index is handled as a one-element range.
     */
    public void selectIndex(int index, boolean selected, boolean clear) {
        selectRange(index, index, selected, clear);
    }

    /**
     * The first argument is stored as the anchor and the second as the lead; callers pass the
     * anchor first and the moving end second. With clear set, every view is deselected first. An
     * out-of-range bound still fires an event and leaves the anchor and lead untouched, which
     * clearSelection uses by passing -1.
     */
    public void selectRange(int lead, int anchor, boolean selected, boolean clear) {
        if (clear) {
            for (int i = 0; i < getComponentCount(); i++) {
                ItemView view = (ItemView)getComponent(i);
                if (view.isHovered()) {
                    view.setHovered(false);
                }
            }
        }

        if (lead < 0 || anchor < 0 || lead >= getComponentCount() || anchor >= getComponentCount()) {
            fireSelection(null, false, false);
            return;
        }

        selectionAnchor = lead;
        selectionLead = anchor;

        // The range is inclusive in either direction: anchor 5 and target 2 mark views 2, 3, 4 and
        // 5.
        if (anchor > lead) {
            for (int j = lead; j <= anchor; j++) {
                ((ItemView)getComponent(j)).setHovered(selected);
            }
        } else {
            for (int j = anchor; j <= lead; j++) {
                ((ItemView)getComponent(j)).setHovered(selected);
            }
        }
        fireSelection(null, false, false);
    }

    public void selectAll() {
        if (getComponentCount() == 0) {
            return;
        }
        // clear is false, but the range covers every view anyway.
        selectRange(0, getComponentCount() - 1, true, false);
    }

    public void clearSelection() {
        if (getComponentCount() == 0) {
            return;
        }
        selectRange(-1, -1, false, true);
    }

    /**
     * Returns -1 if nothing is selected.
     */
    public int getLastSelectedIndex() {
        int lastSelected = -1;
        for (int i = 0; i < getComponentCount(); i++) {
            if (((ItemView)getComponent(i)).isHovered()) {
                lastSelected = i;
            }
        }
        return lastSelected;
    }

    public boolean isItemSelected(int index) {
        ItemView view = (ItemView)getComponent(index);
        return view != null ? view.isHovered() : false;
    }

    public int indexAt(Point position) {
        return(layout.indexAt(this, position));
    }

    /**
     * The view bounds and getVisibleRect are both in panel coordinates, so the intersection test
     * needs no conversion.
     */
    private java.util.Vector getVisibleItems() {
        Rectangle visibleRect = getVisibleRect();
        java.util.Vector visibleItems = new java.util.Vector();

        for (int i = 0; i < getComponentCount(); i++) {
            ItemView itemView = (ItemView) getComponent(i);
            if (itemView.getBounds().intersects(visibleRect)) {
                visibleItems.add(itemView);
            }
        }
        return(visibleItems);
    }

    /**
     * With clear, the first view alone is selected; without it (the Shift binding), the range from
     * the anchor to the first view replaces the selection.
     */
    public void selectFirst(boolean clear) {
        if (getComponentCount() == 0) {
            return;
        }
        int target = 0;

        scrollToItem(target);

        if (clear) {
            selectIndex(target, true, true);
            return;
        }
        selectRange(getSelectionAnchor(), target, true, true);
    }

    public void selectLast(boolean clear) {
        if (getComponentCount() == 0) {
            return;
        }
        int target = getComponentCount() - 1;

        scrollToItem(target);

        if (clear) {
            selectIndex(target, true, true);
            return;
        }
        selectRange(getSelectionAnchor(), target, true, true);
    }

    /**
     * Moves one past the lead and stops at the last view without wrapping.
     */
    public void selectNext(boolean clear) {
        if (getComponentCount() == 0) {
            return;
        }
        int target = getSelectionLead() + 1;
        if (target >= getComponentCount()) {
            return;
        }

        scrollToItem(target);

        if (clear) {
            selectIndex(target, true, true);
            return;
        }
        selectRange(getSelectionAnchor(), target, true, true);
    }

    public void selectPrevious(boolean clear) {
        if (getComponentCount() == 0) {
            return;
        }
        int target = getSelectionLead() - 1;
        if (target < 0) {
            return;
        }

        scrollToItem(target);

        if (clear) {
            selectIndex(target, true, true);
            return;
        }
        selectRange(getSelectionAnchor(), target, true, true);
    }

    /**
     * Moves down one grid row: with 4 columns, lead 2 goes to 6; if only 6 views exist, index 6 is
     * out of range and nothing happens.
     */
    public void selectNextPage(boolean clear) {
        if (getComponentCount() == 0) {
            return;
        }
        int target = getSelectionLead() + layout.getColumns();
        if (target >= getComponentCount()) {
            return;
        }

        scrollToItem(target);

        if (clear) {
            selectIndex(target, true, true);
            return;
        }
        selectRange(getSelectionAnchor(), target, true, true);
    }

    /**
     * Moves up one grid row; from a lead in the top row the target is negative and nothing
     * happens.
     */
    public void selectPreviousPage(boolean clear) {
        if (getComponentCount() == 0) {
            return;
        }
        int target = getSelectionLead() - layout.getColumns();
        if (target < 0) {
            return;
        }

        scrollToItem(target);

        if (clear) {
            selectIndex(target, true, true);
            return;
        }
        selectRange(getSelectionAnchor(), target, true, true);
    }

    /**
     * Each key is bound both with and without Shift; the input-map and action-map keys come from
     * decode, and each action object wraps this panel.
     */
    protected void bindKeys() {
        final boolean s = PageView.skipChecks;
        InputMap im = getInputMap( WHEN_FOCUSED);
        ActionMap am = getActionMap();

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), decode(""));
        am.put(decode(""), new FireSelectionAction(this));

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, 0), decode(""));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_HOME, InputEvent.SHIFT_MASK), decode(""));
        am.put(decode(""), new SelectFirstAction(this));

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, 0), decode(""));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_END, InputEvent.SHIFT_MASK), decode(""));
        am.put(decode(""), new SelectLastAction(this));

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), decode(""));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, InputEvent.SHIFT_MASK), decode(""));
        am.put(decode(""), new SelectNextAction(this));

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), decode(""));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, InputEvent.SHIFT_MASK), decode(""));
        am.put(decode(""), new SelectPreviousAction(this));

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), decode(""));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, InputEvent.SHIFT_MASK), decode(""));
        am.put(decode(""), new SelectPreviousPageAction(this));

        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), decode(""));
        im.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, InputEvent.SHIFT_MASK), decode(""));
        am.put(decode(""), new SelectNextPageAction(this));

        // If PageView.skipChecks was set on entry, BaseCommand.toggleFlag is inverted, and that
        // flag decides whether ContextMenu's constructor inverts skipChecks.
        if(s) {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
    }

    public void mouseClicked(MouseEvent event) {
    }

    public void mouseEntered(MouseEvent event) {
    }

    public void mouseExited(MouseEvent event) {
    }

    public void mouseReleased(MouseEvent event) {
        // An active rubber band ends here, and the release does nothing else.
        if (rubberBand.isActive()) {
            rubberBand.end();
            return;
        }

        // Shift releases are ignored because the Shift press has already extended the range.
        if (event.isShiftDown()) {
            return;
        }

        if (!(event.getSource() instanceof ItemView)) {
            return;
        }
        ItemView view = (ItemView)event.getSource();
        Page item = view.getItem();
        if (item == null) {
            return;
        }

        int index = indexOf(item);
        if (index == -1) {
            return;
        }

        // The press path returns early for Control, so toggling the clicked view happens only here
        // and leaves other views unchanged.
        if (event.isControlDown()) {
            selectIndex(index, !view.isHovered(), false);
            return;
        }

        // A plain left click on one of several selected views collapses the selection to that view
        // on release rather than on press, so the press leaves the group intact for dragging.
        if (SwingUtilities.isLeftMouseButton(event) && getSelectedCount() > 1 && view.isHovered()) {
            selectIndex(index, true, true);
            return;
        }

        // A single right click fires with close set, and the click point is converted from the
        // view's coordinates into the panel's.
        if (SwingUtilities.isRightMouseButton(event) && event.getClickCount() == 1) {
            fireSelection( SwingUtilities.convertPoint(view, event.getPoint(), this), false, true);
            return;
        }
    }

    public void mousePressed(MouseEvent event) {
        if (!hasFocus() && isRequestFocusEnabled()) {
            requestFocus();
        }

        // Presses on the panel's own background start a rubber band at that point.
        if (!(event.getSource() instanceof ItemView) && !rubberBand.isActive()) {
            rubberBand.start(event.getPoint());
            return;
        }
        ItemView view = (ItemView)event.getSource();
        Page item = view.getItem();
        if (item == null) {
            return;
        }

        // The view may handle the press itself, which ends handling here.
        if (view.handleMouseClick(event)) {
            return;
        }

        if (event.isControlDown()) {
            return;
        }
        // A double-click on an available view fires with autoScroll set; the point is passed in
        // the view's own coordinates, unlike in the right-click case.
        if (SwingUtilities.isLeftMouseButton(event) && event.getClickCount() == 2 && view.isAvailable()) {
            fireSelection( event.getPoint(), true, false);
            return;
        }

        int index = indexOf(item);
        if (index == -1) {
            return;
        }

        // Shift extends from the anchor to the pressed index and replaces the previous selection.
        if (event.isShiftDown()) {
            selectRange(getSelectionAnchor(), index, true, true);
            return;
        }

        // A press on an already selected view does nothing here; the release decides.
        if (!view.isHovered()) {
            selectIndex(index, true, true);
            return;
        }
    }

    /**
     * Forwards two view properties whose names come from decode: the first carries String old and
     * new names, the second Boolean old and new states, cast accordingly.
     */
    public void propertyChange(PropertyChangeEvent event) {
        if (!(event.getSource() instanceof ItemView)) {
            return;
        }

        Page item = ((ItemView) event.getSource()).getItem();

        if (event.getPropertyName().equals(decode(""))) {
            fireNameChanged(item, (String)event.getOldValue(), (String)event.getNewValue());
            return;
        }

        if (event.getPropertyName().equals(decode(""))) {
            fireStateChanged(item, ((Boolean)event.getOldValue()).booleanValue(), ((Boolean)event.getNewValue()).booleanValue());
        }
    }

    public void dragDropEnd(DragSourceDropEvent event) {
    }

    public void dragEnter(DragSourceDragEvent event) {
    }

    public void dragExit(DragSourceEvent event) {
    }

    public void dragOver(DragSourceDragEvent event) {
    }

    public void dropActionChanged(DragSourceDragEvent event) {
    }

    public void dragGestureRecognized(DragGestureEvent event) {
        // Starts a drag with the default cursor and the selected indices as the transferable
        // payload; getSelectedIndices returns null when nothing is selected.
        event.startDrag(null, new IntArrayTransferable(getSelectedIndices()), this);
    }

    /**
     * Example: with visible y 100 and height 400, a pointer below 460 moves the rectangle to y
     * 160, and a pointer above 140 moves it to y 40; between those, nothing scrolls.
     */
    public void autoscroll(Point current) {
        Rectangle visibleRect = getVisibleRect();
        Rectangle tempRect = (Rectangle)visibleRect.clone();

        if (visibleRect.y + visibleRect.height - getAutoscrollInsets().bottom < current.y) {
            tempRect.y += AUTOSCROLL_STEP;
            scrollRectToVisible(tempRect);
        } else if (visibleRect.y + getAutoscrollInsets().top > current.y) {
            tempRect.y -= AUTOSCROLL_STEP;
            scrollRectToVisible(tempRect);
        }

        // After scrolling, the set of visible views differs, so the rubber band's cache is
        // dropped.
        if (rubberBand.isActive()) {
            visibleCache = null;
        }
    }

    public Insets getAutoscrollInsets() {
        return(AUTOSCROLL_INSETS);
    }

    /**
     * Called for each rubber-band update. After the loop, every cached view is selected exactly
     * when it meets the band, while views outside the cache keep their state.
     */
    public void onStateChanged(SelectionEvent event) {
        Rectangle bounds = event.getBounds();

        if (visibleCache == null) {
            visibleCache = getVisibleItems();
        }

        boolean changed = false;

        // toggle visible items whose overlap with the rubber band no longer matches their state
        for (int i = 0; i < visibleCache.size(); i++) {
            ItemView view = (ItemView)visibleCache.elementAt(i);
            if (view.isHovered()) {
                if (!view.getBounds().intersects(bounds)) {
                    view.setHovered(!view.isHovered());
                    changed = true;
                }
                continue;
            }

            if (view.getBounds().intersects(bounds)) {
                view.setHovered(!view.isHovered());
                changed = true;
            }
        }

        // Listeners hear at most one event per band update, and none if no view changed.
        if (changed) {
            fireSelection(null, false, false);
        }
    }

    // XOR with a repeating five-value key
    private static String decode(String x) {
        // Same scheme as in ContextMenu but with a different key, e.g. position 3 uses key 65; XOR
        // applied twice restores the input.
        char[] ch = x.toCharArray();
        for(int i = 0, len = ch.length; i < len; i++) { 
            char c = ch[i];

            int b;
            switch(i % 5) {
            case 0:
                b = 64;
                break;
            case 1:
                b = 14;
                break;
            case 2:
                b = 41;
                break;
            case 3:
                b = 65;
                break;
            default:
                b = 33;
            }
            ch[i] = (char)(c ^ b);
        }
        return(new String(ch));
    }
}
