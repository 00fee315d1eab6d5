/*
 * Wraps a component in a panel with a titled border. Inside is an inner panel using the factory
 * border, which holds the content at its top-left corner. wantStretch lets the content fill the
 * width, and wantGrow adds glue that takes most of the extra width.
 */
package renvelia.component;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * A panel which is titled. 继承自JPanel。
 */
public class TitledPanel extends JPanel {
	public TitledPanel(String title, JComponent content, boolean wantGrow) {
		this(title, content, wantGrow, false);
	}

	public TitledPanel(String title, JComponent content, boolean wantGrow, boolean wantStretch) {
		setLayout(new GridBagLayout());

		setBorder(BorderFactory.createTitledBorder(title));

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		// The inner panel fills the bordered panel's width.
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;

		add(createContentPanel(content, wantGrow, wantStretch), c);
	}

	private JPanel createContentPanel(JComponent content, boolean wantGrow, boolean wantStretch) {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setBorder(ComponentFactory.createPanelBorder());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;

		if (wantStretch) {
			c.weightx = 1.0;
			c.fill = GridBagConstraints.HORIZONTAL;
			
			// A nonzero dismissCode turns a stretch request back into the fixed-width layout.
			if(BaseDialog.dismissCode!=0)
			{
				c.weightx = 0.0;
				c.fill = GridBagConstraints.NONE;
			}
			
		} else {
			c.weightx = 0.0;
			c.fill = GridBagConstraints.NONE;
		}

		c.anchor = GridBagConstraints.NORTHWEST;

		panel.add(content, c);

		if (wantGrow) {
			c.gridx++;
			// Extra width is split by weight. With stretched content at weight 1, 100 spare pixels
			// give about 99 to the glue and 1 to the content.
			c.weightx = 99.0;
			c.fill = GridBagConstraints.HORIZONTAL;

			panel.add(Box.createGlue(), c);
		}

		return panel;
	}
}
