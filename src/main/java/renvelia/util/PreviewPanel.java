/*
 * Paints the owning InfoDialog's info at the origin through InfoDialog.getInfo on every repaint,
 * and asks for a fixed 200 by 200 pixel size.
 */
package renvelia.util;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.JComponent;

class PreviewPanel extends JComponent {
    private final InfoDialog owner;
   PreviewPanel(InfoDialog info) {
     super();
        owner = info;
   }
   protected void paintComponent(Graphics g) {
      InfoDialog.getInfo(owner).drawAt( g, 0, 0 );
   }
   public Dimension getPreferredSize() {
     return new Dimension(200, 200);
   }
}
