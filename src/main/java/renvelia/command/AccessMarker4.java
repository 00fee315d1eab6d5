package renvelia.command;

/**
 * Marker type for a package-level constructor.
 */
class AccessMarker4 {
}
