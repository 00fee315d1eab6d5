/*
 * One no-argument update() hook that callers invoke on an implementer.
 */
package renvelia.preferences;

public interface Callback {
    void update();
}
