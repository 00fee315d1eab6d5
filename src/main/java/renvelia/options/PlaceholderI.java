package renvelia.options;

/**
 * Declares an empty package-private class with no members or behaviour.
 */
class PlaceholderI {
}
