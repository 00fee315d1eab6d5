/*
 * Declares an empty package-private class with no fields or methods.
 */
package renvelia.publish;

class PublishPlaceholder {
}
