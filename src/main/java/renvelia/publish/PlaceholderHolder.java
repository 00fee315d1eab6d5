/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package renvelia.publish;

class PlaceholderHolder
{
}
