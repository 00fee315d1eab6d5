/*
 * Builds a TwoButtonDialog with an empty content panel and installs only its Escape binding and
 * its window close listener. It then checks that triggering either one leaves isApproved false.
 */
package renvelia.component;

import static org.junit.Assert.assertFalse;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Escape and closing the window leave a dialog the Cancel way, not as OK (which calls cancel()). */
public class TwoButtonDialogTest {

	private TwoButtonDialog dialog;

	@Before
	public void setUp() {
		// buildLayout stops at its hidden layout constraint; set up what it sets up before that
		dialog = new TwoButtonDialog((Frame) null, "", true, false) {
			protected JComponent createContent() {
				return new JPanel();
			}
		};
		// Without this the Escape lookup in escapeIsNotOk would find no action to run.
		dialog.registerEscapeKey();
		dialog.addCloseListener();
	}

	@After
	public void tearDown() {
		dialog.dispose();
	}

	@Test
	public void escapeIsNotOk() {
		JComponent pane = (JComponent) dialog.getContentPane();
		// Looks up the action bound to Escape on the content pane and runs it directly, so the
		// dialog never needs to be shown or focused.
		pane.getActionForKeyStroke(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0))
				.actionPerformed(new ActionEvent(pane, ActionEvent.ACTION_PERFORMED, null));
		assertFalse(dialog.isApproved());
	}

	@Test
	public void closingTheWindowIsNotOk() {
		// dispatchEvent delivers the closing event synchronously to the dialog's window listeners,
		// the same event a click on the close button of the title bar sends.
		dialog.dispatchEvent(new WindowEvent(dialog, WindowEvent.WINDOW_CLOSING));
		assertFalse(dialog.isApproved());
	}
}
