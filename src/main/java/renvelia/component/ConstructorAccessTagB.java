package renvelia.component;

/**
 * Empty class used to select the access constructors of the
 * <code>ChoiceEntryDialog</code> listeners.
 */
class ConstructorAccessTagB {/* completely empty class */}
