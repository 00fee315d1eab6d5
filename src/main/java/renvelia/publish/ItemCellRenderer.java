/*
 * Renders each PublishItem in a JList as one reusable panel, with an icon on the left and a bold
 * name above a detail line to its right. The normal and selected colors are read once from
 * UIManager into static fields. The same panel instance is reconfigured and returned for every
 * cell, so each call must set the icon, both texts and all colors again.
 */
package renvelia.publish;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.ListCellRenderer;
import javax.swing.UIManager;

class ItemCellRenderer extends JPanel implements ListCellRenderer {

    /**
     * These are shared by all renderer instances and filled once by the static block below.
     */
    private static Color normalBackground, normalForeground, selectedBackground, selectedForeground;
    
    static {
        normalBackground = UIManager.getColor(decode(""));
        normalForeground = UIManager.getColor(decode(""));
        selectedBackground = UIManager.getColor(decode(""));
        selectedForeground = UIManager.getColor(decode(""));
    }
    
    private JLabel iconLabel, titleLabel, detailLabel;
    
    public ItemCellRenderer() {
        iconLabel = new JLabel(PublishIcons.DEFAULT_ICON);
        titleLabel = new JLabel(decode(""));
        titleLabel.setFont(titleLabel.getFont().deriveFont(Font.BOLD));
        detailLabel = new JLabel(decode(""));
        
        // The panel is transparent so that the row background set in getListCellRendererComponent
        // shows through behind the labels.
        JPanel contentPanel = new JPanel(new GridBagLayout());
        contentPanel.setOpaque(false);
        
        // set the constraints of the title label and add it
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        // A weightx of 1 with horizontal fill lets both labels stretch to the column width, while
        // their text stays anchored at the left.
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.WEST;
        contentPanel.add(titleLabel, c);
        
        // add the detail label below the title label
        c.gridy++;
        contentPanel.add(detailLabel, c);
        
        // set the main layout, constraints and the add the components
        this.setLayout(new GridBagLayout());
        c.gridx = 0;
        c.gridy = 0;
        // These values are reset because c still holds the inner panel's settings. The icon gets
        // no extra width, and the content panel takes all spare width.
        c.weightx = 0;
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(6, 10, 6, 10);
        this.add(iconLabel, c);
        c.gridx++;
        c.insets = new Insets(0, 0, 0, 0);
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        this.add(contentPanel, c);
    }

    public Component getListCellRendererComponent(JList list, Object value, int index,
            boolean isSelected, boolean cellHasFocus) {
        
        // Every list element is cast to PublishItem, so any other value throws ClassCastException.
        PublishItem item = (PublishItem)value;
        
        iconLabel.setIcon(item.getDisabledIcon());
        titleLabel.setText(item.getName());
        detailLabel.setText(item.getDisplayName());
        
        if (isSelected) {
            this.setBackground(selectedBackground);
            titleLabel.setForeground(selectedForeground);
            detailLabel.setForeground(selectedForeground);
            
            // The selected colors set above are kept only when PublishItem.enabled is false.
            // Otherwise execution continues and the normal colors below replace them.
            if(!PublishItem.enabled)
               return this;
        }
        this.setBackground(normalBackground);
        titleLabel.setForeground(normalForeground);
        detailLabel.setForeground(normalForeground);
        return this;
    }

    @Override
    public void paint(Graphics g) {
        super.paint(g);
    }

    /**
     * Each character is XORed with one of five constants chosen by its index modulo 5, so applying
     * the method twice returns the input.
     */
    private static String decode(String s) {
        int x = 0; char [] c = s.toCharArray();
        for(int i=0; i<c.length; i++) {
          x = i % 5;
          switch(x){
           case 0: c[i]^=60; break;case 1: c[i]^=5; break;case 2: c[i]^=73; break;case 3: c[i]^=42; break;default: c[i]^=79;
          }
        }
        return new String(c);
    }
}
