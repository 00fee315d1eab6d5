/*
 * Base for drawable shapes on the BasicFigure model: new shapes start visible and movable, and
 * several methods map shape terms onto figure properties, such as color to line color, border to
 * outline and fixed to not movable. Handles come from the edit popup menu.
 */
package renvelia.cell.shape;

import java.awt.Color;

import renvelia.cell.BasicFigure;
import renvelia.menu.ContextPopupMenu;
import renvelia.menu.EditPopupMenu;
import renvelia.menu.ToolbarPanel;
import renvelia.menu.ToolsPanel;
import renvelia.transform.AnnotationPainter;

public class BasicShape extends BasicFigure {
   protected static double defaultWidth = 10.0D;
   protected static double defaultHeight = 10.0D;
   public static int instanceCount;

   public BasicShape(double w, double h) {
      this.setVisible(true);
      this.setMovable(true);
   }

   public BasicShape() {
      this(defaultWidth, defaultHeight);
   }

   public AnnotationPainter getOwner() { return (AnnotationPainter) getParent(); }

   public void setColor(Color color) { setLineColor(color); }

   public void setBorderColor(Color color) { setOutlineColor(color); }

   public void setFixed(boolean fixed) { setMovable(!fixed); }

   /**
    * The panel from ToolsPanel.getInstance is pointed at this shape before it is returned.
    */
   public ToolbarPanel getAnchor() {
      ToolbarPanel panel = ToolsPanel.getInstance();
      panel.setFigure(this);
      return panel;
   }

   public ContextPopupMenu getHandle() {
      return EditPopupMenu.getPopupMenu();
   }
}
