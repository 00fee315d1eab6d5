package renvelia.panel;

/**
 * What a resettable panel searches in.
 */
interface FindHandler {
}
