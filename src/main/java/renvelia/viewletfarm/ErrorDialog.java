/*
 * Dialog that shows an AppException's message beside a look-and-feel icon and, when the exception
 * has detail text, a scrollable details area that starts hidden. The OK button is relabelled as
 * the show or hide toggle for that area. cancel() flips the area while it exists instead of
 * closing. Without detail text the OK button is hidden and cancel() closes through the base class.
 */
package renvelia.viewletfarm;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.UIManager;

import renvelia.component.ComponentFactory;
import renvelia.component.TwoButtonDialog;
import qarbon.common.resources.Crypto;

public class ErrorDialog extends TwoButtonDialog
{
	private static final int messageWidth = 300;
	/**
	 * Each dialog string is made once, at class load, by running a literal through decrypt and
	 * then Crypto's decode.
	 */
	private static final String title = Crypto.getInstance().decode(decrypt(""));
	private static final String showDetailsText = Crypto.getInstance().decode(decrypt(""));
	private static final String hideDetailsText = Crypto.getInstance().decode(decrypt(""));

	private AppException error;
	private JButton closeButton;
	private JScrollPane detailsPane;
	
	public ErrorDialog(Frame owner, AppException error)
	{
		super(owner, title, true, false);
		this.error = error;
		buildLayout();

		// The OK button is hidden when there is no detail to reveal; with detail it becomes the
		// toggle, though FileItem.fallThrough still hides it.
		if (this.error.getDetail() != null)
		{
			getOkButton().setText(showDetailsText);
			if (FileItem.fallThrough)
			{
				getOkButton().setVisible(false);
			}
		}
		else
			getOkButton().setVisible(false);
		
		getCancelButton().setText(Crypto.getInstance().decode(decrypt("")));
	}

	protected JComponent createContent()
	{
		JPanel panel = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.anchor = GridBagConstraints.NORTHWEST;
		// The 20-pixel bottom inset separates the message from the details area below it.
		c.insets.bottom = 20;

		panel.add(createMessagePanel(error.getMessage()), c);
		
		// Optional details text area
		
		if (error.getDetail() != null)
		{
			c.gridy++;
			c.weightx = 1;
			c.weighty = 1;
			c.fill = GridBagConstraints.BOTH;
			c.insets.bottom = 10;
			
			JTextArea textArea = new JTextArea(6, 30);
			textArea.setEditable(false);
			textArea.setText(error.getDetail());
			textArea.setCaretPosition(0);
			detailsPane = new JScrollPane(textArea);
			// Hidden until cancel() reveals it and relabels the OK button to match.
			detailsPane.setVisible(false);
			panel.add(detailsPane, c);
		}
		
		return panel;
	}
	
	private JPanel createMessagePanel(String message)
	{
		JPanel content = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		
		JLabel icon = new JLabel(UIManager.getIcon(decrypt("")));
		content.add(icon, c);
		
		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1;
		c.anchor = GridBagConstraints.WEST;
		c.insets.left = 10;
		
		// The message label is wrapped to a fixed width of messageWidth, 300 pixels.
		JComponent label = ComponentFactory.createMessageLabel(message, messageWidth);
		
		content.add(label, c);
		
		return content;
	}
	
	/**
	 * While a details pane exists, each call toggles it: visible becomes hidden with the show text
	 * and a fixed size, hidden becomes visible with the hide text and resizing on, and pack()
	 * refits the window each time. With FileItem.fallThrough set, a hide is followed by a show and
	 * then super.cancel().
	 */
	public void cancel()
	{
		if (detailsPane != null)
		{
			if (detailsPane.isVisible())
			{
				detailsPane.setVisible(false);
				getOkButton().setText(showDetailsText);
				setResizable(false);
				pack();
				if (!FileItem.fallThrough)
					return;
			}
			
			detailsPane.setVisible(true);
			getOkButton().setText(hideDetailsText);
			setResizable(true);
			pack();
			if (!FileItem.fallThrough)
				return;
		}
		
		super.cancel();
	}

	/**
	 * Each character is XORed with one of five constants chosen by its index modulo 5, so index 7
	 * uses the case-2 constant; toCharArray gives a fresh array, leaving the argument untouched.
	 */
	private static String decrypt(String encrypted) {
		char[] d = encrypted.toCharArray();
		for (int i = 0, len = d.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				d[i] ^= 0x0b;
				break;
			case 1:
				d[i] ^= 0x6a;
				break;
			case 2:
				d[i] ^= 0x12;
				break;
			case 3:
				d[i] ^= 0x0b;
				break;
			default:
				d[i] ^= 0x07;
			}
		}
		return new String(d);
	}

}
