package renvelia.command;

/**
 * Marker type for the package-level constructor of LoadResultListener.
 */
class AccessMarker2 {
}
