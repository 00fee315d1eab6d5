/*
 * A toolbar panel with show pages and hide pages buttons in a ButtonGroup, then a duplicate
 * button. Unless LicenseManager2.currentEdition() returns 3, it also gets single node color,
 * insert image and toggle edit buttons. The edition is read only once, when the panel is
 * constructed. A static initializer registers a ViewModeEditionListener with LicenseManager2 when
 * the class loads. setInstance lets package code replace the shared instance that getInstance
 * returns.
 */
package renvelia.menu;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;

import renvelia.command.InsertImageAction;
import renvelia.command.SingleNodeColorCommand;
import renvelia.command.action.DuplicateAction;
import renvelia.command.action.HidePagesAction;
import renvelia.command.action.ShowPagesAction;
import renvelia.command.actions3.ToggleEditAction;
import renvelia.license.LicenseManager2;
import renvelia.ui.PaintButton;
import qarbon.common.resources.Crypto;

public class ViewModeMenu extends ToolbarPanel {
	private static ViewModeMenu instance = null;

	public static ViewModeMenu getInstance() {
		if (instance == null) {

			ImageIcon icon = Crypto.getInstance().getIcon(decode(""));

			instance = new ViewModeMenu(icon);
		}
		return instance;
	}

	private ViewModeMenu(ImageIcon paramIcon) {
		super(paramIcon, 1);

		PaintButton button;
		PaintButton button2;

		button = ShowPagesAction.instance.createComponent();

		button2 = HidePagesAction.instance.createComponent();

		addButton(button);
		addButton(button2);

		// Only one of the show pages and hide pages buttons can be selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(button);
		group.add(button2);

		addSeparator();

		button = DuplicateAction.INSTANCE.createComponent();

		addButton(button);

		// Edition 3 gets only the page and duplicate buttons.
		if (LicenseManager2.currentEdition() != 3) {
			addSeparator();

			button = SingleNodeColorCommand.instance.createComponent();
			addButton(button);

			addButton(InsertImageAction.instance.createComponent());

			addSeparator();

			button = ToggleEditAction.INSTANCE.createComponent();

			addButton(button);
		}
	}

	static {
		// Runs once when the class initializes, which happens before the first getInstance call
		// can build the panel.
		LicenseManager2.addListener(new ViewModeEditionListener());
	}

	/**
	 * Returns the value it stored. Passing null makes the next getInstance build a new panel,
	 * using the edition that is current at that time.
	 */
	static ViewModeMenu setInstance(ViewModeMenu menu) {
		instance = menu;
		return instance;
	}

	private static String decode(String decode) {

		char[] charArray = decode.toCharArray();

		for (int i = 0, length = charArray.length; i < length; ++i) {
			switch (i % 5) {
			case 0:
				charArray[i] = (char) (charArray[i] ^ (char) 0x0c);
				break;
			case 1:
				charArray[i] = (char) (charArray[i] ^ (char) 0x6d);
				break;
			case 2:
				charArray[i] = (char) (charArray[i] ^ (char) 0x6e);
				break;
			case 3:
				charArray[i] = (char) (charArray[i] ^ (char) 0x35);
				break;
			default:
				charArray[i] = (char) (charArray[i] ^ (char) 0x02);
			}
		}

		return new String(charArray);
	}
}
