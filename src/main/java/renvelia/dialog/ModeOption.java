/*
 * Couples a radio button with the Dimension it selects; the owning ResolutionDialog is stored, but
 * only the button and the size have getters.
 */
package renvelia.dialog;

import java.awt.Dimension;

import javax.swing.JRadioButton;

class ModeOption {

	private JRadioButton button;
	private Dimension    size;
	private final ResolutionDialog owner;

	public ModeOption(final ResolutionDialog owner, JRadioButton button, Dimension size) {
		this.owner = owner;
		this.button = button;
		this.size = size;
	}

	public JRadioButton getButton() {
		return button;
	}

	public Dimension getSize() {
		return size;
	}
}
