/*
 * Empty marker type; a null of it selects UpdateStateListener's package-visible constructor.
 */
package renvelia.update;

class ConstructorTag {
}
