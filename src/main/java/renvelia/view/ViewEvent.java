/*
 * Event that a SelectionPanel sends to its listeners; what it carries depends on its kind.
 * KIND_ITEMS carries the selected pages with a location and the extend and toggle flags,
 * KIND_RENAME carries a page with its old and new names, and KIND_FLAGS carries a page with
 * checked and partial states. A new event is KIND_NONE until one of the init methods sets the kind
 * and its fields.
 */
package renvelia.view;

import java.awt.Point;
import java.util.EventObject;
import java.util.Vector;

import renvelia.document.Page;

public class ViewEvent extends EventObject {

    // definition of kind-constants
    public static final int KIND_NONE   = 0;
    public static final int KIND_ITEMS  = 1;
    public static final int KIND_RENAME = 2;
    public static final int KIND_FLAGS  = 3;

    public ViewEvent(SelectionPanel source) {
        super(source);
    } // Constructor

    // private data
    private int kind = KIND_NONE;
    private Page item;
    private Point location;
    private boolean extendSelection;
    private boolean toggle;
    private Vector items;
    private String oldName;
    private String newName;
    private boolean checked;
    private boolean partial;

    // interface

    public void initItems(Vector items, Point location, 
                          boolean extendSelection, boolean toggle) {
        // The single item is set only when the vector holds exactly one page; otherwise it keeps
        // its previous value, which is null on a fresh event.
        this.kind = KIND_ITEMS;
        this.items = items;
        if (this.items.size() == 1)
            this.item = (Page)this.items.elementAt(0);
        this.location = location;
        this.extendSelection = extendSelection;
        this.toggle = toggle;
    } // initItems

    public void initRename(Page item, String oldName, String newName) {
        this.kind = KIND_RENAME;
        this.item = item;
        this.oldName = oldName;
        this.newName = newName;
    } // initRename

    public void initFlags(Page item, boolean checked, boolean partial) {
        this.kind = KIND_FLAGS;
        this.item = item;
        this.checked = checked;
        this.partial = partial;
    } // initFlags

    public SelectionPanel getView() {
        // The cast always succeeds, because the constructor accepts only a SelectionPanel as the
        // source.
        return (SelectionPanel) getSource();
    } // getView

    public int getKind() {
        return this.kind;
    } // getKind

    public Page getItem() {
        return this.item;
    } // getItem

    public Point getLocation() {
        return this.location;
    } // getLocation

    public boolean isExtendSelection() {
        return this.extendSelection;
    } // isExtendSelection

    public boolean isToggle() {
        return this.toggle;
    } // isToggle

    public Vector getItems() {
        return this.items;
    } // getItems

    public String getOldName() {
        return this.oldName;
    } // getOldName

    public String getNewName() {
        return this.newName;
    } // getNewName

    public boolean isChecked() {
        return this.checked;
    } // isChecked

    public boolean isPartial() {
        return this.partial;
    } // isPartial

} // class ViewEvent
