/*
 * Keeps one static true-colour setting, which is true until setTrueColor changes it.
 */
package renvelia.component.icon;

/**
 * Whether the screen shows true colour; the icon components paint accordingly.
 */
public class Flags {
    private static boolean trueColor = true;

    public static void setTrueColor(boolean value) {
        trueColor = value;
    }
}
