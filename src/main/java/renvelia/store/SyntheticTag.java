/*
 * An empty type whose instance selects ExtensionFilter's package-visible constructor.
 */
package renvelia.store;

class SyntheticTag {}
