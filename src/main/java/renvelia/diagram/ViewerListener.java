/*
 * Callback given the loaded document and viewer applet, returning a boolean.
 */
package renvelia.diagram;

import java.applet.Applet;

public interface ViewerListener {
    boolean onViewerEvent(TreeNode document, Applet viewer);
}
