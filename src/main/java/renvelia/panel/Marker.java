/*
 * Empty package-private interface with no members.
 */
package renvelia.panel;

interface Marker {

}
