/*
 * Wraps a component in one centered GridBag cell with 2 pixels of padding on each side. If a
 * button of a class loaded by name is found inside the component, the panel listens to it, so
 * pressing it hides the owner's popup store when that store is showing. The loaded class is cached
 * in ToolbarPanel.cachedClass and shared by every instance. detach removes the listener, because
 * otherwise the button keeps a reference to this panel.
 */
package renvelia.menu;

import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;

import renvelia.ui.PaintButton;
import renvelia.util.AppUtils;

class PopupHidingPanel extends JPanel implements ActionListener {
	private Component component;
	private PaintButton button;
	private final ToolbarPanel owner;

	public PopupHidingPanel(ToolbarPanel holder, Component component2) {
		this.owner = holder;

		this.component = component2;

		setLayout(new GridBagLayout());
		GridBagConstraints gc = new GridBagConstraints();

		gc.gridx = 0;
		gc.gridy = 0;
		gc.anchor = GridBagConstraints.CENTER;
		gc.insets = new Insets(2, 2, 2, 2);

		add(this.component, gc);

		// The first panel to get here loads the class and stores it, and every later panel reuses
		// the stored class.
		Class<?> buttonClass = ToolbarPanel.cachedClass;

		if (buttonClass == null) {
			buttonClass = ToolbarPanel.cachedClass = ToolbarPanel.loadClass(decode(""));
		}
		// The result is cast to PaintButton, so a match that is not a PaintButton throws a
		// ClassCastException. If no match is found, no listener is added.
		button = (PaintButton) AppUtils.findComponent(this.component, buttonClass);

		if (button != null)
			button.addActionListener(this);
	}

	public void detach() {
		if (button != null)
			button.removeActionListener(this);
	}

	/**
	 * Returns early when the owner has no store or the store is not showing, so extra presses have
	 * no effect.
	 */
	public void actionPerformed(ActionEvent e) {
		if ((ToolbarPanel.getStore(owner) == null) || (!ToolbarPanel.getStore(owner).isShowing())) {
			return;
		}
		ToolbarPanel.getStore(owner).hide();
	}

	/**
	 * XORs each character with one of five fixed values chosen by the index modulo 5.
	 */
	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x30);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x53);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x23);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x56);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x0a);
			}
		}

		return new String(charArray);
	}
}
