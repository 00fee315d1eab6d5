/*
 * Holds one package-wide static int, which is zero until some code assigns it.
 */
package renvelia.ui;

/**
 * Switch read by the action cards.
 */
class LiveSkin {
    static int skipFlag;
}
