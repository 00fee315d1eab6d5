/*
 * Hud whose title and notes rows are filled from the theme's label and text when it is
 * constructed.
 */
package renvelia.diagram.ui;

/**
 * Panel over the viewer about the player itself: the theme's label and text.
 */
public class InfoPanel extends Hud {

	public InfoPanel(ThemeConfig settings) {
		super(settings);
		setTitle(settings.getLabel());
		setNotes(settings.getText());
	}
}
