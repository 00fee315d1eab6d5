package renvelia.command;

/**
 * Marker type for the package-level constructor of SaveAsResultListener.
 */
class AccessMarker3 {
}
