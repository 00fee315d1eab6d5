package renvelia.command;

/**
 * Marker type for the package-level constructor of RefreshListener.
 */
class AccessMarker {
}
