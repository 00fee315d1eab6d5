package renvelia.menu;

import javax.swing.ButtonGroup;
import javax.swing.JMenuItem;
import javax.swing.JSeparator;

import renvelia.command.drawing.DrawingFifthAction;
import renvelia.command.drawing.DrawingFirstAction;
import renvelia.command.drawing.DrawingFirstModeAction;
import renvelia.command.drawing.DrawingFourthAction;
import renvelia.command.drawing.DrawingLastAction;
import renvelia.command.drawing.DrawingSecondAction;
import renvelia.command.drawing.DrawingSecondModeAction;
import renvelia.command.drawing.DrawingThirdAction;
import renvelia.command.view.SettingToggleAction;

public class DrawingPopupMenu extends ContextPopupMenu {

	private static DrawingPopupMenu instance = null;

	public static DrawingPopupMenu getInstance() {
		if (instance == null) {
			instance = new DrawingPopupMenu();
		}

		return instance;
	}

	private DrawingPopupMenu() {
		JMenuItem item = DrawingFirstAction.instance.createMenuItem();

		add(item);

		item = DrawingSecondAction.instance.createMenuItem();

		add(item);

		item = DrawingThirdAction.instance.createMenuItem();

		add(item);

		add(new JSeparator());

		item = SettingToggleAction.instance.createMenuItem();

		add(item);

		add(new JSeparator());

		ButtonGroup group = new ButtonGroup();

		item = DrawingFirstModeAction.instance.createMenuItem();

		group.add(item);
		add(item);

		item = DrawingSecondModeAction.instance.createMenuItem();

		group.add(item);
		add(item);

		add(new JSeparator());

		item = DrawingFourthAction.instance.createMenuItem();

		add(item);

		item = DrawingFifthAction.instance.createMenuItem();

		add(item);

		add(new JSeparator());

		item = DrawingLastAction.instance.createMenuItem();

		add(item);
	}
}
