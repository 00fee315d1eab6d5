/*
 * AWT panel that stacks five labels in one column, each filled by its own setter, and hides itself
 * on any click.
 */
package renvelia.diagram.ui;

import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

/**
 * Panel over the viewer showing the viewlet's title, description, credits,
 * notes and source in the theme's colours; a click closes it.
 */
public class Hud extends Panel {

	private final Label title = new Label();
	private final Label description = new Label();
	private final Label credits = new Label();
	private final Label notes = new Label();
	private final Label source = new Label();

	public Hud(ThemeConfig settings) {
		// Zero rows with one column lets the grid grow by one row for each label added.
		setLayout(new GridLayout(0, 1));
		setBackground(settings.getBackground());
		setForeground(settings.getForeground());
		add(title);
		add(description);
		add(credits);
		add(notes);
		add(source);
		addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent e) {
				setVisible(false);
			}
		});
	}

	public void setTitle(String text) {
		title.setText(text);
	}

	/**
	 * This overrides Component.setName, so calling setName on the panel changes the description
	 * text, not the component's name.
	 */
	public void setName(String text) {
		description.setText(text);
	}

	public void setCredits(String text) {
		credits.setText(text);
	}

	public void setNotes(String text) {
		notes.setText(text);
	}

	public void setSource(String text) {
		source.setText(text);
	}

	public void setListener(MouseListener listener) {
		// Added listeners run alongside the hide-on-click handler and cannot replace it.
		addMouseListener(listener);
	}

	public void arrange() {
		// Sizes the panel to fit its current label texts; call it after the setters so the size
		// follows them.
		setSize(getPreferredSize());
		validate();
	}
}
