/*
 * Abstract farm account entry that uses the inherited normal icon for list and header and the
 * selected icon for actions.
 */
package renvelia.publish;

import javax.swing.Icon;

/**
 * A farm account entry of the publish list, as the wizard and the publish panels see it.
 */
public abstract class FarmAccountEntry extends ModeSettings {

	public static final Icon ICON = NORMAL_ICON;
	public static final Icon ACTION_ICON = SELECTED_ICON;
	public static final Icon HEADER_ICON = NORMAL_ICON;
}
