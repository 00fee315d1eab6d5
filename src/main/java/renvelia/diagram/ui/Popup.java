/*
 * AWT menu panel that stacks one button per addItem call in a single column. Since each command is
 * its label, one listener can tell the items apart by getActionCommand.
 */
package renvelia.diagram.ui;

import java.awt.Button;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;

/**
 * The viewer's menu: one button per entry, each sending its label as the
 * action command.
 */
public class Popup extends Panel {

	public Popup() {
		setLayout(new GridLayout(0, 1));
	}

	public void addItem(String label, ActionListener listener) {
		Button item = new Button(label);
		item.setActionCommand(label);
		item.addActionListener(listener);
		add(item);
	}

	public void arrange() {
		setSize(getPreferredSize());
		validate();
	}
}
