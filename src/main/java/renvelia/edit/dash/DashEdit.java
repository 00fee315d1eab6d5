/*
 * Popup panel with a single check box bound to a clip's looping flag; each change of the box sets
 * the flag at once and repaints the main window.
 */
package renvelia.edit.dash;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JCheckBox;

import renvelia.QMainApp;
import renvelia.diagram.node.MotionClip;

/**
 * The popup editor of a motion clip: switches the clip's looping on and off;
 * applying keeps the change as one undoable step, cancelling takes it back.
 */
public class DashEdit extends UndoablePanel implements ItemListener {

	private final MotionClip clip;
	private final JCheckBox looping;

	public DashEdit(MotionClip clip) {
		this.clip = clip;
		looping = new JCheckBox();
		// The box gets its first state before the listener is added, so setting it does not write
		// back to the clip.
		looping.setSelected(clip.isLooping());
		looping.addItemListener(this);
		getContentPanel().add(looping);
		setSize(getPreferredSize());
		// startEdit is given the clip only once the box holds the clip's current state.
		startEdit(clip);
	}

	public void itemStateChanged(ItemEvent e) {
		clip.setLooping(looping.isSelected());
		if (QMainApp.getMainFrame() != null) {
			QMainApp.getMainFrame().repaint();
		}
	}
}
