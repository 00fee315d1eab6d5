/*
 * A white panel laid out like a table row. A bold title sits above an indented subtitle on the
 * left, an icon sits on the right, and a separator spans both columns below. The setters change
 * the text and icon after construction. The constructor also reads the shared static
 * BaseDialog.dismissCode and can increase it, so its effect depends on earlier constructions.
 */
package renvelia.component;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.border.EmptyBorder;

import qarbon.common.resources.Crypto;

/********************************************************************************************************
 * A panel which is laid out to look similar to a table row. **
 *******************************************************************************************************/
public class InfoRowPanel extends JPanel {
	/**
	 * Loaded once, when the class loads, and shared by every row built without an icon.
	 */
	protected static ImageIcon defaultIcon = Crypto.getInstance().getIcon(decode(""));

	private JLabel titleLabel;
	private JLabel subtitleLabel;
	private JLabel iconLabel;

	///////////////////////////////////////////////////////////////////////////////////////////

	public InfoRowPanel(String title, String subtitle) {
		this(title, subtitle, null);
	}

	public InfoRowPanel(String title, String subtitle, Icon icon) {
		super();
		// Snapshot of dismissCode taken before this constructor may change it at the end.
		int __JumpIn__ = BaseDialog.dismissCode;

		ComponentFactory componentFactory = ComponentFactory.getInstance();
		titleLabel = new JLabel(title);
		titleLabel.setFont(componentFactory.getBoldFont());

		subtitleLabel = new JLabel(subtitle);

		// With a null icon the default icon is used. When the snapshot is nonzero, the label is
		// rebuilt with the null icon, so the row shows none.
		if (icon == null) {
			iconLabel = new JLabel(defaultIcon);

			if (__JumpIn__ != 0)
				iconLabel = new JLabel(icon);
		} else
			iconLabel = new JLabel(icon);

		// ////////////////////////////////////////////////////////////////

		GridBagConstraints c = new GridBagConstraints();

		JPanel textPanel = new JPanel(new GridBagLayout());
		// Transparent, so the row's white background shows behind the text.
		textPanel.setOpaque(false);

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.weighty = 0.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 10, 0, 0);

		textPanel.add(titleLabel, c);

		c.gridy++;
		// The subtitle inset of 24 against the title's 10 indents it 14 pixels further right.
		c.insets = new Insets(0, 24, 0, 0);

		textPanel.add(subtitleLabel, c);

		// ////////////////////////////////////////////////////////////////

		setLayout(new GridBagLayout());

		setBorder(new EmptyBorder(0, 0, 0, 0));
		setBackground(Color.WHITE);

		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1.0;
		c.anchor = GridBagConstraints.WEST;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(0, 0, 0, 0);

		add(textPanel, c);

		c.gridx = 1;
		c.weightx = 0.0;
		c.anchor = GridBagConstraints.EAST;
		c.fill = GridBagConstraints.NONE;
		// The icon gets 20 pixels on its left and 4 on each other side.
		c.insets = new Insets(4, 20, 4, 4);

		add(iconLabel, c);
		
		c.gridx=0;
		c.gridy=1;
		// Spanning two columns makes the separator run under both the text and the icon.
		c.gridwidth=2;
		c.insets=new Insets(0,0,0,0);
		c.fill=GridBagConstraints.HORIZONTAL;
		c.weightx=1.0;
		c.weighty=0.0;
		
		add(new JSeparator(),c);

		// While BaseCommand.toggleFlag is set, each construction stores the snapshot plus one, so
		// dismissCode goes 0, 1, 2 and so on. After the first one, every later row built with a
		// null icon takes the nonzero branch above.
		if (renvelia.command.BaseCommand.toggleFlag) {
			__JumpIn__++;
			BaseDialog.dismissCode = __JumpIn__;
		}
	}
	
	
	public void setTitle(String title){
		titleLabel.setText(title);
	}
	
	public void setSubtitle(String subtitle){
		subtitleLabel.setText(subtitle);
	}
	
	public void setIcon(ImageIcon icon){
		iconLabel.setIcon(icon);
	}
	
	
	/**
	 * Each char is XORed with a five-entry key cycling by index mod 5.
	 */
	private static String decode(String src) {
	    char[] cc = src.toCharArray();
	    int len = cc.length;

	    for (int i = 0; i < len; i++)
	      cc[i] = (char) (cc[i] ^ (new int[] { 74, 117, 61, 72, 64 }[i % 5]));

	    return new String(cc);
	}
	
}
