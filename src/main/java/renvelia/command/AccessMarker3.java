package renvelia.command;

/**
 * Marker type for the package-level constructor of FileOpenListener.
 */
class AccessMarker3 {
}
