/*
 * Shares TypedEntry's normal icon as this package's default icon.
 */
package renvelia.publish;

import javax.swing.Icon;

/**
 * Icons shared by the publish list views.
 */
class PublishIcons {

	static final Icon DEFAULT_ICON = TypedEntry.NORMAL_ICON;
}
