/*
 * Holds one package-wide static boolean, which is false until some code in the package sets it.
 */
package renvelia.util;

/**
 * Switch read by the file choosers.
 */
class ControlFlags {
    static boolean enabled;
}
