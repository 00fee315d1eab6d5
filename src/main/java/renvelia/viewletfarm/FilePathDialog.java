/*
 * Dialog that asks for a directory path through a text field and a Browse button that opens a
 * directories-only file chooser. createContent stacks a fixed-width message over the field panel,
 * and createFieldPanel creates pathField, so getFile and setFile work only once the content
 * exists. The chooser is made on the first browse and reused. Events other than Browse go to
 * TwoButtonDialog's handler.
 */
package renvelia.viewletfarm;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;

import renvelia.component.ComponentFactory;
import renvelia.component.TwoButtonDialog;
import renvelia.util.FileTypeView;
import qarbon.common.resources.Crypto;

public class FilePathDialog extends TwoButtonDialog
{
	/**
	 * Strings are built once at class load by decrypt followed by Crypto's decode.
	 */
	private static final String title = Crypto.getInstance().decode(decrypt(""));
	private static final String message = Crypto.getInstance().decode(decrypt(""));
	private static final String fieldLabel = Crypto.getInstance().decode(decrypt(""));
	private static final String browseButtonText = Crypto.getInstance().decode(decrypt(""));
	private static final String initialDirectory = Crypto.getInstance().decode(decrypt(""));
	private static final int messageWidth = 400;
	
	private JTextField pathField;
	private JButton browseButton;
	private JTextArea textArea;
	private JFileChooser fileChooser;

	public FilePathDialog(Frame owner, boolean modal)
	{
		super(owner, title, modal);
	}
	
	/**
	 * Whatever is typed is wrapped as-is; the File may not exist.
	 */
	public File getFile()
	{
		return new File(pathField.getText()); 
	}
	
	public void setFile(File file)
	{
		// A null file clears the field and returns, unless FileItem.fallThrough is set.
		if (file == null)
		{
			pathField.setText("");
			if (!FileItem.fallThrough)
				return;
		}
		
		pathField.setText(file.getAbsolutePath());
	}
	
	protected JComponent createContent()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.weighty = 0;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		
		JComponent messageLabel = ComponentFactory.createMessageLabel(message, messageWidth);
		p.add(messageLabel, c);
		
		c.gridy++;
		// The paragraph-spacing top inset separates the message from the field panel.
		c.insets.top = ComponentFactory.getParagraphSpacing().height;
		
		p.add(createFieldPanel(), c);
		
		return p;
	}

	/**
	 * Row 0 holds the label alone; row 1 holds the stretching path field and, to its right, a
	 * fixed-size Browse button spaced by the component gap.
	 */
	protected JPanel createFieldPanel()
	{
		JPanel p = new JPanel(new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.WEST;
		
		JLabel label = new JLabel(fieldLabel);
		p.add(label, c);
		
		c.gridy++;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		// This top inset stays set for the button too, so both sit the same distance below the
		// label.
		c.insets.top = ComponentFactory.getLabelSpacing().height;
		
		pathField = new JTextField();
		p.add(pathField, c);
		
		c.gridx++;
		c.weightx = 0;
		c.fill = GridBagConstraints.NONE;
		c.insets.left = ComponentFactory.getComponentGap().width;
		
		browseButton = new JButton(browseButtonText);
		// The dialog listens to Browse itself, so clicks reach actionPerformed below.
		browseButton.addActionListener(this);
		p.add(browseButton, c);
		
		return p;
	}
	
	public void actionPerformed(ActionEvent evt)
	{
		if (evt.getSource() == browseButton)
		{
			// Built on first use, starting in initialDirectory and limited to directories, then
			// reused, so later browses start where the last one ended unless the typed path
			// exists.
			if (fileChooser == null)
			{
				fileChooser = new JFileChooser(initialDirectory);
				fileChooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
				fileChooser.setFileView(new FileTypeView());
			}
			
			File currentFile = getFile();
			// The typed path becomes the start location only when it exists on disk.
			if (currentFile.exists())
				fileChooser.setCurrentDirectory(currentFile);

			// The chooser is parented to the ViewletFarmPanel frame; only an approved, non-null
			// selection replaces the field text.
			if (fileChooser.showOpenDialog(ViewletFarmPanel.getInstance().getFrame()) == JFileChooser.APPROVE_OPTION)
			{
				File file = fileChooser.getSelectedFile();
				if (file != null)
					pathField.setText(file.getAbsolutePath());
			}
			
			// Browse events end here unless FileItem.fallThrough is set.
			if (!FileItem.fallThrough)
				return;
		}
		
		super.actionPerformed(evt);
	}

	/**
	 * Same per-index XOR as in ErrorDialog, with this class's own five constants.
	 */
	private static String decrypt(String encrypted) {
		char[] d = encrypted.toCharArray();
		for (int i = 0, len = d.length; i < len; i++) {
			switch (i % 5) {
			case 0:
				d[i] ^= 0x6d;
				break;
			case 1:
				d[i] ^= 0x5d;
				break;
			case 2:
				d[i] ^= 0x3b;
				break;
			case 3:
				d[i] ^= 0x54;
				break;
			default:
				d[i] ^= 0x05;
			}
		}
		return new String(d);
	}

}
