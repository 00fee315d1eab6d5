/*
 * Checks that the third item of the shared ToolsPopupMenu is bound to the single PasteItemsAction
 * instance. The QMainApp object is built once for the class before the test runs.
 */
package renvelia.menu;

import static org.junit.Assert.assertSame;

import javax.swing.JMenuItem;

import org.junit.BeforeClass;
import org.junit.Test;

import renvelia.QMainApp;
import renvelia.command.action.PasteItemsAction;

public class ToolsPopupMenuTest {

	/**
	 * Runs once before the test, so the application object exists before
	 * ToolsPopupMenu.getInstance is first called.
	 */
	@BeforeClass
	public static void startTheApplicationObject() {
		// as QMainApp.main creates it (the names are hidden strings); no main window
		new QMainApp("", "", "", "", 452, false, "");
	}

	/** The third item pastes pages and objects, as the Tools menu's PasteItemsAction in that slot does. */
	@Test
	public void pasteSlotPastesPagesAndObjects() {
		// getComponent(2) is the third child, counting from zero. assertSame needs the very same
		// action object; an equal one would fail.
		JMenuItem paste = (JMenuItem) ToolsPopupMenu.getInstance().getComponent(2);
		assertSame(PasteItemsAction.INSTANCE, paste.getAction());
	}
}
