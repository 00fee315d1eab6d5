/*
 * Holds one static mode value shared by the screenshot panels.
 */
package renvelia.dialog;

/**
 * Switch read by the screenshot panels.
 */
class Flags {
    static int mode;
}
