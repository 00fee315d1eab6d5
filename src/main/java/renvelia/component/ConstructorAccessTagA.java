package renvelia.component;

/**
 * Empty class used to select the access constructor of SetFlagListener.
 */
class ConstructorAccessTagA {/* completely empty class */}
