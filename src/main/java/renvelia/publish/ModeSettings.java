/*
 * Abstract TypedEntry base whose default icon is the inherited normal icon.
 */
package renvelia.publish;

import javax.swing.Icon;

/**
 * An entry whose publication goes to an account on the file farm, which checks the account's room first.
 */
public abstract class ModeSettings extends TypedEntry {

	public static final Icon DEFAULT_ICON = NORMAL_ICON;
}
