/*
 * Displays one ImageEntry's image in a bevelled ImagePanel, using the entry's absolute file path
 * as the tooltip. The panel's width is pinned to the value given at construction, while its height
 * follows the layout. showItem is the only path that updates the image, and setEntry simply
 * delegates to it.
 */
package renvelia.component;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JPanel;

import renvelia.util.ImageEntry;
import qarbon.common.resources.Crypto;

public class FilePreviewPanel
	extends JPanel	{

	private static final String decodeLabel =
		Crypto.getInstance().getText (
			decode("")
		);
	private static final String hintLabel =
		Crypto.getInstance().getText (
			decode("")
		);
	private static final String emptyLabel =
		Crypto.getInstance().getText (
			decode("")
		);
	private ImagePanel previewPanel;
	private int width;

	/**
	 * This single shared ComponentFactory instance is obtained when the class loads.
	 */
	protected static ComponentFactory styles =
		ComponentFactory.getInstance();

	public FilePreviewPanel(int i) {
		width = i;
		setLayout(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.gridwidth = 2;
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		previewPanel = new ImagePanel();
		// Bevel type 1 is BevelBorder.LOWERED.
		previewPanel.setBorder (
			BorderFactory.createBevelBorder(1)
		);
		add(previewPanel, gridbagconstraints);
		return ;
	}

	/**
	 * All three size getters keep the height the layout computes and replace only the width. This
	 * makes the preview a fixed-width column, for example 170 pixels when DataTablePanel is not
	 * compact.
	 */
	public Dimension getPreferredSize() {
		Dimension dimension = super.getPreferredSize();
		dimension.width = width;
		return dimension;
	}

	public Dimension getMinimumSize() {
		Dimension dimension = super.getMinimumSize();
		dimension.width = width;
		return dimension;
	}

	public Dimension getMaximumSize() {
		Dimension dimension = super.getMaximumSize();
		dimension.width = width;
		return dimension;
	}

	public void setEntry(ImageEntry item) {
		showItem(item);
	}

	public void showItem(ImageEntry item) {

		if (item != null) {
			// A non-null item must return a non-null file, because getAbsolutePath is called on
			// it.
			File file = item.getFile();

			previewPanel.setImage (
				item.getImage()
			);

			previewPanel.setToolTipText (
				(file.getAbsolutePath())
			);

			// When BaseDialog.dismissCode is not 0, the image and tooltip just set are cleared
			// again, leaving the same state as a null item.
			if((BaseDialog.dismissCode!=0)) {
				previewPanel.setImage (
					null
				);

				previewPanel.setToolTipText (
					""
				);
			}
		}
		else {
			previewPanel.setImage (
				null
			);
			previewPanel.setToolTipText (
				""
			);

		}

		// The repaint makes the new or cleared image appear without waiting for another paint
		// request.
		repaint();

		return ;
	}

	// XOR-decodes an embedded string with a five-value repeating key
	private static String decode(String enc) {
		// Each char is XORed with a key picked by its index modulo 5. For example, index 5 wraps
		// back to key 33. Running the routine twice restores the input.
		char chars[] = enc.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0: // '\0'
				key = 33;
				break;

			case 1: // '\001'
				key = 24;
				break;

			case 2: // '\002'
				key = 16;
				break;

			case 3: // '\003'
				key = 73;
				break;

			default:
				key = 127;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars);
	}

}
