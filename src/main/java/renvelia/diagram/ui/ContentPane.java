/*
 * AWT panel with a null layout, so each child needs its bounds set explicitly.
 */
package renvelia.diagram.ui;

import java.awt.Panel;

/**
 * Panel of the viewer's controls; its parts are placed by position.
 */
public class ContentPane extends Panel {

	public ContentPane() {
		setLayout(null);
	}
}
