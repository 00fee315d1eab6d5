package renvelia.menu;

/**
 * Something the tool bars and settings panels can be set to edit: a node, a figure
 * or a page view.
 */
public interface ToolbarTarget {
}
