/*
 * A PaintButton that reacts when a task starts: it registers itself with the task, enables itself
 * and disables the optional alternate button. Task completion is ignored here.
 */
package renvelia.ui;

import javax.swing.ImageIcon;

import renvelia.audio.TaskEvent;
import renvelia.audio.TaskListener;

public class GroupedButton extends PaintButton implements TaskListener {

	private PaintButton alternate;
	
	public GroupedButton() {
		super();
		alternate = null;
	}
	
	public GroupedButton(ImageIcon icon) {
		super(icon);
		alternate = null;
	}
	
	public GroupedButton(ImageIcon icon, PaintButton alternate) {
		super(icon);
		this.alternate = alternate;
	}
	
	public void onTaskFinished(TaskEvent evt) {
	}
	
	public void onTaskStarted(TaskEvent evt) {
		evt.getTask().register(this);
		setEnabled(true);
		
		if(alternate != null) {
			alternate.setEnabled(false);
		}
	}

}
