/*
 * Empty class whose type selects LayerBorder's package-visible constructor.
 */
package renvelia.panel;

class HelperTag {
}
