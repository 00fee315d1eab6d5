/*
 * Holds one global mutable int shared by every user of the class.
 */
package renvelia.component.icon;

/**
 * Switch read by the icon buttons.
 */
public class ComponentFlags {
    public static int flag;
}
