/*
 * Supplies a singleton command that ends any in-progress editing in the active editor, finishes a
 * text edit if one is current, repaints, shows the tools panel with its handler cleared, and then
 * activates the ellipse command.
 */
package renvelia.command.actions;

import java.awt.event.ActionEvent;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.command.shape.EllipseCommand;
import renvelia.component.EditorPanel;
import renvelia.edit.handler.EditHandler;
import renvelia.edit.tool.EditManager;
import renvelia.edit.handler.TextEditHandler;
import renvelia.menu.ToolbarTarget;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.ToolsPanel;
import renvelia.model.Property;
import renvelia.model.ProfileManager;
import renvelia.util.AppUtils;

import qarbon.common.resources.Crypto;

public class ResetToolCommand extends BaseCommand {

    public static final String EMPTY_TEXT = "";

    private static final String EMPTY_LABEL = "";
    private static final String PREFIX = Crypto.getInstance().getText(decode(""));
    private static final String EMPTY_TIP = "";

    /**
     * Must follow PREFIX: the constructor builds the title from PREFIX, and static fields
     * initialize in textual order, so moving this line up would put the text null into the title.
     */
    public static ResetToolCommand INSTANCE = new ResetToolCommand(decode(""), decode(""));

    private ResetToolCommand(String cmdId, String type) {
        super(cmdId, type);
        setTitle(PREFIX + decode("") + AppUtils.keyStrokeText(getAccelerator()));
        setIconResource(decode(""));
        setSmallIconResource(decode(""));
        setLargeIconResource(decode(""));
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        if (!isEnabled()) return;
        // Assumes the active view is an EditorPanel; any other view type makes this cast throw
        // ClassCastException.
        EditorPanel container = (EditorPanel) QMainApp.getMainFrame().getActiveView();

        container.endEditing();

        EditHandler handler = EditManager.getInstance().getCurrentHandler();
        if (handler instanceof TextEditHandler) {
            ((TextEditHandler) handler).finishEditing();
        }
        container.repaint();

        ToolbarPanel toolPanel = ToolsPanel.getInstance();
        toolPanel.setHandler((ToolbarTarget) null);
        container.setCurrentView(toolPanel);

        EllipseCommand.INSTANCE.activate();
    }

    @Override
    public boolean isAvailable() {
        // Available only while both inherited checks, isViewEditable and isRegistered, are false.
        return !isViewEditable() && !isRegistered();
    }

    public Property getEditTarget() {
        return ProfileManager.getOption(decode(""), decode(""));
    }

    private static String decode(String pack) {
		char[] cs = pack.toCharArray();
		for (int k = 0, klen = cs.length; k < klen; k++) {
			// Same index-modulo-5 XOR scheme as the shape tools' helpers, with its own five
			// values.
			switch (k % 5) {
			case 0:
				cs[k] ^= 110;
				break;
			case 1:
				cs[k] ^= 104;
				break;
			case 2:
				cs[k] ^= 125;
				break;
			case 3:
				cs[k] ^= 36;
				break;
			default:
				cs[k] ^= 28;
				break;
			}
		}
		return new String(cs);
	}
}
