/*
 * Builds a fixed-size header panel whose size comes from a shared background image. It places a
 * bold title across the top, and below that an icon beside a text block. The background image is
 * painted under the child components in paintChildren. Subclasses supply the icon, title and text.
 */
package renvelia.publish;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.component.ComponentFactory;
import renvelia.component.icon.TextLabel;
import qarbon.common.resources.Crypto;

public class IconHeaderPanel extends JPanel {

    /**
     * Loaded once and shared by all instances. Its width and height fix the panel size, and it is
     * painted at the origin on every repaint.
     */
    private static final Icon backgroundIcon = Crypto.getInstance().getIcon(decode(""));
    
    public IconHeaderPanel(Icon icon, String title, String text) {
        super(new GridBagLayout());
        
        // initialize the panel size
        Dimension size = new Dimension(backgroundIcon.getIconWidth(), backgroundIcon.getIconHeight());
        this.setMinimumSize(size);
        this.setPreferredSize(size);
        this.setBackground(Color.WHITE);
        
        // a generic gridbag constraint
        GridBagConstraints c = new GridBagConstraints();
        
        // create the title label
        JLabel titleLabel = new TextLabel(title);
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD, 12f));
        
        // set constraints and add the label
        c.gridx = 0;
        c.gridy = 0;
        c.gridwidth = 2;
        // GridBagLayout copies the constraints on add, so later edits to c and to this Insets
        // object do not move components already added.
        c.insets = new Insets(6, 10, 0, 10);
        c.anchor = GridBagConstraints.NORTHWEST;
        this.add(titleLabel, c);
        
        // now add the icon
        c.gridy = 1;
        c.gridwidth = 1;
        c.insets.top = 10;
        this.add(new JLabel(icon), c);
        
        // now add the text
        c.gridx = 1;
        c.weightx = 1;
        c.weighty = 1;
        c.insets.top = 15;
        c.fill = GridBagConstraints.BOTH;
        // The text gets the panel width less the icon width and twice the 10+10 side insets. For a
        // 400-wide background and a 48-wide icon, that is 400 - (48 + 40) = 312.
        this.add(ComponentFactory.createTextComponent(text, size.width -
                (icon.getIconWidth() + (c.insets.left + c.insets.right) * 2)), c);
    }
    
    @Override
    protected void paintChildren(Graphics g) {
        // This runs after the opaque white background fill and before the children, so the image
        // sits behind the labels.
        backgroundIcon.paintIcon(this, g, 0, 0);
        super.paintChildren(g);
    }
    
    /**
     * Each character is XORed with one of five constants chosen by its index modulo 5, so applying
     * the method twice returns the input.
     */
    private static String decode(String s) {
        int x;char[] c = s.toCharArray();for(int i=0;i<c.length;i++){
    x=i%5;switch(x){case 0:c[i]^=71;break;case 1:c[i]^=22;break;case 2:c[i]^=27;break;case 3:c[i]^=15;break;default:c[i]^=103;}}
    return new String(c);
    }
}
