/*
 * Declares an empty package-private class with no fields or methods.
 */
package renvelia.license;

class LicenseStub {
}
