/*
 * Immutable value for one capture option. The int kind is public to callers, while the icon, title
 * and description are read only by classes in this package, such as the list renderer.
 */
package renvelia.dialog;

import javax.swing.Icon;

/**
 * A kind of screen shot the capture wizard offers, with the icon, title and description its list shows.
 */
public class CaptureKind {
    private final int kind;
    private final Icon icon;
    private final String title;
    private final String description;

    public CaptureKind(int kind, Icon icon, String title, String description) {
        this.kind = kind;
        this.icon = icon;
        this.title = title;
        this.description = description;
    }

    public int getKind() {
        return kind;
    }

    Icon getIcon() {
        return icon;
    }

    String getTitle() {
        return title;
    }

    String getDescription() {
        return description;
    }
}
