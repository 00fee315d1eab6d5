/*
 * Paints a vertical strip from three icons: the top icon at the origin, the bottom icon flush with
 * the lower edge, and the middle icon drawn by ImageScaler.paintVertically over the gap between
 * them. Preferred and minimum size are the top icon's width and the sum of the three heights.
 */
package renvelia.about;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

import renvelia.util.ImageScaler;

import qarbon.common.resources.Crypto;

public class TripleIconBar extends JComponent {

    private static final Icon topIcon = Crypto.getInstance().getIcon(TripleIconBar.decodeString(""));
    private static final Icon middleIcon = Crypto.getInstance().getIcon(TripleIconBar.decodeString(""));
    private static final Icon bottomIcon = Crypto.getInstance().getIcon(TripleIconBar.decodeString(""));
    private static final Dimension stripSize = new Dimension(topIcon.getIconWidth(), topIcon.getIconHeight() + middleIcon.getIconHeight() + bottomIcon.getIconHeight());

    public TripleIconBar() {
        super();
    }

    @Override
    public void paintComponent(Graphics g) {
        Dimension size = getSize();
        topIcon.paintIcon(this, g, 0, 0);
        // Example: with a top icon of 10 and a bottom icon of 10, a component 100 pixels high gets
        // a middle band starting at y 10 and 80 pixels tall, and the bottom icon is drawn at y 90.
        ImageScaler.paintVertically(this, g, middleIcon, 0, topIcon.getIconHeight(), size.height - (topIcon.getIconHeight() + bottomIcon.getIconHeight()));
        bottomIcon.paintIcon(this, g, 0, size.height - bottomIcon.getIconHeight());
    }

    @Override
    public Dimension getPreferredSize() {
        return stripSize;
    }

    @Override
    public Dimension getMinimumSize() {
        return stripSize;
    }

    private static String decodeString(String paramString){char[]array=paramString.toCharArray();int l=array.length;for(int i=0;i<l;i++){switch(i % 5){case 0: array[i] ^= 0x53; break;case 1: array[i] ^= 0x0D; break;case 2: array[i] ^= 0x41; break;case 3: array[i] ^= 0x56; break;default: array[i] ^= 0x0B;}}return new String(array);}
}
