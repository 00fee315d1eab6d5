package renvelia.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import java.awt.datatransfer.Clipboard;
import java.util.Vector;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import renvelia.document.ContainerNode;
import renvelia.document.DocumentController;
import renvelia.document.ProjectFactory;
import renvelia.document.TestApplication;

public class SelectionPanelTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	/** The clipboard flavour's MIME type is hidden, so its class shows that error in a box: close it. */
	@After
	public void closeTheErrorBox() throws Exception {
		TestApplication.closeErrorBoxes();
	}

	@Test
	public void pasteInsertsTheClipboardItemsAndKeepsCopiesForTheNextPaste() {
		DocumentController tree = (DocumentController) ProjectFactory.createProject().getSession();
		ContainerNode owner = tree.getRootNode();
		owner.addChild(new ContainerNode());
		SelectionPanel panel = new SelectionPanel() {
			public String getTitle() { return ""; }
			public String getDescription() { return ""; }
			public String getName() { return ""; }
			public void refresh() { }
		};
		panel.setContext(tree, owner);
		Clipboard clipboard = new Clipboard("test");
		Vector items = new Vector();
		items.add(new ContainerNode());
		clipboard.setContents(new QClipboardSelection(items), null);

		panel.paste(clipboard);
		panel.paste(clipboard);

		assertEquals(3, owner.getChildCount());
		assertNotSame(owner.getChild(0), owner.getChild(1));
	}
}
