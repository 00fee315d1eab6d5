/*
 * Positions windows within the screen's usable area, which leaves out the space taken by task bars
 * and menu bars.
 */
package qarbon.common.util;

import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;

/** Placement of windows on the screen. */
public final class WindowUtils {

    private WindowUtils() {
    }

    /** Centres the window in the usable area of the screen. */
    public static void center(Window window) {
        Rectangle screen = GraphicsEnvironment.getLocalGraphicsEnvironment().getMaximumWindowBounds();
        // Centres the window by its current size, so it must be sized first. For example, a
        // 1920x1040 area at (0,0) and an 800x600 window give (560,220). A window larger than the
        // area gets a negative offset.
        window.setLocation(screen.x + (screen.width - window.getWidth()) / 2,
                screen.y + (screen.height - window.getHeight()) / 2);
    }
}
