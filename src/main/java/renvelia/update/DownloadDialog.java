/*
 * Shows an update's release notes and total download size in a dialog, then runs the download and
 * mirrors its progress into a bar and a status line. The first constructor sums the sizes of the
 * update's items and then calls buildLayout, and createContent builds the panel of notes, size,
 * progress and status rows. cancel registers the dialog with the Updater singleton and starts the
 * download. handle then receives ProgressEvents and, on an error or done event, unregisters and
 * finishes through the superclass's confirm or cancel. confirm unregisters and cancels any running
 * download before finishing.
 */
package renvelia.update;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.TwoButtonDialog;
import renvelia.component.icon.HtmlEditorPane;
import qarbon.common.resources.Crypto;

/**
 * Dialog that shows the notes and size of an update and downloads it with a
 * progress bar.
 */
public class DownloadDialog extends TwoButtonDialog implements ItemListener2 {
	/**
	 * Title text looked up through Crypto and passed to the superclass by the first constructor.
	 */
	private static final String titleKey = Crypto
			.getInstance()
			.getString(
					decode75(""));
	/**
	 * Text looked up through Crypto and set on the OK button once the layout is built.
	 */
	private static final String statusKey = Crypto
			.getInstance()
			.getString(
					decode75(""));
	protected static final String headerText = "";
	protected static final String footerText = "";
	protected static final String hintText = "";
	/**
	 * Preferred size in pixels of the scrolled notes pane.
	 */
	protected static final int paneWidth = 350;
	protected static final int paneHeight = 200;
	protected NamedItemHolder updateInfo;
	/**
	 * Sum in bytes of every item's size in updateInfo, computed in the constructor and shown in
	 * megabytes by createContent.
	 */
	protected long totalSize;
	protected HtmlEditorPane notesArea;
	protected JTextField statusField;
	protected JProgressBar progressBar;

	// ------------------------------------------------------- Constructors --
	/** @param aParent,aDialog,anItem */
	public DownloadDialog(Frame aParent, boolean aDialog,
			NamedItemHolder anItem) {
		this(aParent, titleKey, aDialog, false);
		// updateInfo and totalSize are set before buildLayout because createContent reads both.
		this.updateInfo = anItem;
		this.totalSize = 0L;
		for (int ii = 0; ii < this.updateInfo.getItems().length; ii++) {
			this.totalSize += this.updateInfo.getItems()[ii].getSize();
			if (UpdateChecker.stopRequested != 0)
				return;
		}
		buildLayout();
		getOkButton().setText(statusKey);
		invalidate();
	}

	/** @param aParent,aTitle,aClose,aFull */
	public DownloadDialog(final Frame aParent, final String aTitle,
			final boolean aClose, final boolean aFull) {
		super(aParent, aTitle, aClose, aFull);
	}

	/** @return JComponent */
	protected JComponent createContent() {
		int abort = UpdateChecker.stopRequested;
		JPanel pane = new JPanel(new GridBagLayout());
		GridBagConstraints cons = new GridBagConstraints();

		cons.gridx = 0;
		cons.gridy = 0;
		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weightx = 1.0;
		// Row 0 is a header label formatted by Crypto with the update's key.
		pane.add(
				new JLabel(Crypto
						.getInstance()
						.format(
								decode75(""),
								(Object) updateInfo.getKey())), cons);
		cons.gridy++;

		// Row 1 is the notes pane; it fills both ways and takes all extra height through weighty
		// 1, with a section gap above it.
		cons.fill = GridBagConstraints.BOTH;
		cons.weighty = 1.0;
		cons.insets = new Insets(ComponentFactory.getSectionGap().height, 0, 0, 0);

		// notes pane, scrolled to the top when the dialog is shown
		this.notesArea = new HtmlEditorPane();
		this.notesArea.setEditable(false);
		this.notesArea.setText(updateInfo.getValue());
		this.addComponentListener(new ScrollOnShowAdapter(this));
		JScrollPane back = new JScrollPane(this.notesArea);
		back.setPreferredSize(new Dimension(paneWidth, paneHeight));
		pane.add(back, cons);
		cons.gridy++;

		cons.fill = GridBagConstraints.HORIZONTAL;
		cons.weighty = 0.0;
		// Changing the shared Insets does not alter earlier rows, because GridBagLayout stores a
		// clone of the constraints, insets included, at each add.
		cons.insets.top = ComponentFactory.getLabelGap().height;
		// Row 2 is the size in megabytes, e.g. 5242880 bytes / 1048576.0 = 5.0.
		pane.add(
				new JLabel(Crypto.getInstance().format(decode75(""),
						new Double(totalSize / 1048576.0))), cons);
		cons.gridy++;

		cons.insets.top = ComponentFactory.getControlGap().height;
		// Row 3 is a bar that runs from 0 to 100, matching the percent that handle computes.
		this.progressBar = new JProgressBar(0, 100);
		pane.add(this.progressBar, cons);
		cons.gridy++;

		// Row 4 is a read-only, borderless, transparent text field, so the status reads like a
		// label.
		this.statusField = new JTextField();
		this.statusField.setEditable(false);
		this.statusField.setOpaque(false);
		this.statusField.setBorder(new EmptyBorder(0, 0, 0, 0));
		pane.add(this.statusField, cons);

		if (BaseCommand.toggleFlag) {
			abort++;
			UpdateChecker.stopRequested = abort;
		}
		return pane;
	}

	/** Starts the download and listens for its progress. */
	public void cancel() {
		// OK stays disabled until handle sees an error or done event, and both of those re-enable
		// it.
		getOkButton().setEnabled(false);
		Updater updater = Updater.getInstance();
		// The listener is added before startDownload so that no early event is missed.
		updater.addListener(this);
		updater.startDownload(this.updateInfo);
	}

	/** Stops listening and cancels a running download. */
	public void confirm() {
		Updater updater = Updater.getInstance();
		// Removing the listener first keeps events from the cancelled download away from this
		// dialog.
		updater.removeListener(this);
		updater.cancel();
		super.confirm();
	}

	/** @param anEvent */
	public void handle(ProgressEvent anEvent) {
		boolean abort = UpdateChecker.stopRequested != 0;
		if (anEvent.getType() == ProgressEvent.STATE_PROGRESS) {
			// The percent is done divided by total, scaled to 100 and truncated, so 512 of 2048
			// bytes gives 25. A total of 0 yields NaN or infinity, which the cast turns into 0 or
			// Integer.MAX_VALUE, and the bar's model clamps that into 0..100.
			int value = (int) ((double) anEvent.getBytesDone()
					/ anEvent.getBytesTotal() * 100.0);
			String status = Crypto.getInstance().format(decode75(""),
					new Integer(value))
					+ decode75("") + anEvent.getMessage();
			this.statusField.setText(status);
			this.progressBar.setValue(value);
			if (abort)
				return;
		}
		if (anEvent.getType() == ProgressEvent.STATE_ERROR) {
			// Shows the event's message in an error dialog over the parent, then resets the status
			// and bar and re-enables OK.
			JOptionPane.showMessageDialog(this.getParent(), anEvent
					.getMessage(), Crypto.getInstance().getString(decode75("")),
					JOptionPane.ERROR_MESSAGE);
			Updater.getInstance().removeListener(this);
			this.statusField.setText("");
			this.progressBar.setValue(100);
			this.getOkButton().setEnabled(true);
			// super.confirm is used because this.confirm would also call Updater.cancel and remove
			// the listener a second time.
			super.confirm();
			if (abort)
				return;
		}
		if (anEvent.getType() == ProgressEvent.STATE_DONE) {
			Updater.getInstance().removeListener(this);
			String status = Crypto.getInstance().format(decode75(""),
					new Integer(100));
			this.statusField.setText(status);
			this.progressBar.setValue(100);
			this.getOkButton().setEnabled(true);
			// super.cancel is used because this.cancel would start a new download.
			super.cancel();
		}
	}

	/**
	 * XORs each character with one of five fixed keys picked by its index modulo 5. The length is
	 * kept, and applying it twice returns the input.
	 */
	private static String decode75(String aString) {
		char[] chars = aString.toCharArray();
		int el = chars.length;
		for (int ii = 0; ii < el; ii++) {
			int key = 0;
			switch (ii % 5) {
			case 0:
				key = 112;
				break;
			case 1:
				key = 34;
				break;
			case 2:
				key = 68;
				break;
			case 3:
				key = 96;
				break;
			case 4:
				key = 1;
				break;
			}
			chars[ii] = (char) (chars[ii] ^ key);
		}
		return new String(chars);
	}
}
