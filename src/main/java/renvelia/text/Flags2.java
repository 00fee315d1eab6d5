/*
 * Holds one static integer, package-visible and shared without synchronization.
 */
package renvelia.text;

/**
 * Counter read and written by the value codec's loops.
 */
class Flags2 {
    static int counter;
}
