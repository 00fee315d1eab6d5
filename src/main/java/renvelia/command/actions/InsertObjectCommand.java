/*
 * Starts placement of a new text label in the active editor. The label is built from a decoded
 * string and given default text settings by TextDefaults.apply. It is then wrapped in an
 * AnnotationPainter and handed to a PlaceTask. Unlike the image commands, which call placeAt
 * themselves, this one passes the task to editor.startTask.
 */
package renvelia.command.actions;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.cell.shape.TextLabel;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.edit.TextDefaults;
import renvelia.edit.task.PlaceTask;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.transform.AnnotationPainter;

public class InsertObjectCommand extends BaseCommand {

	private static final String UNUSED_TEXT = "";

	private InsertObjectCommand(String name, String description) {
		super(name, description);
		setIconResource(decode(UNUSED_TEXT));
		setSmallIconResource(decode(UNUSED_TEXT));
		setLargeIconResource(decode(UNUSED_TEXT));
	}

	public static InsertObjectCommand instance = new InsertObjectCommand(
			decode(UNUSED_TEXT), null);

	public void actionPerformed(ActionEvent event) {

		if (!isEnabled()) {
			return;
		}

		// The cast assumes the active view is an EditorPanel when the command fires.
		EditorPanel editor = (EditorPanel) QMainApp.getMainFrame()
				.getActiveView();
		TextLabel textLabel = new TextLabel(decode(UNUSED_TEXT));

		// Defaults are applied to the label itself before it is wrapped, so the painter receives
		// the already-styled label.
		TextDefaults.apply(textLabel);

		AnnotationPainter ap = new AnnotationPainter(textLabel);

		PlaceTask task = new PlaceTask(
				editor, ap);
		editor.startTask(task);

	}

	public Property getEditTarget() {
		return ProfileManager.getOption(decode(UNUSED_TEXT),
				decode(UNUSED_TEXT));
	}

	/**
	 * XOR with mask[i % 5] per char, so the output has the input's length and applying it twice
	 * restores the input.
	 */
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int vector = 5;
		int mask[] = { 0x0b, 0x68, 0x2b, 0x29, 0x34 };
		for (int i = 0; i < chars.length; i++) {
			char c = chars[i];
			int index = i % vector;
			int delta = mask[index];
			chars[i] = (char) (c ^ delta);
		}
		return new String(chars);
	}

}
