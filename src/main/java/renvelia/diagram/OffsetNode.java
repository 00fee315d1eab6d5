/*
 * Shifts a subtree by a stored offset. Painting, rectangle hit tests and point hit collection
 * first move the Graphics, Rectangle or Point into local coordinates and call the ViewNode
 * version. They then undo the shift, so the caller's object is back where it started for the next
 * sibling.
 */
package renvelia.diagram;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class OffsetNode extends ViewNode {
   Point offset = new Point();

   public Point getOffset() {
      return this.offset;
   }

   /**
    * Copies the coordinates into this node's own Point, so later changes to pt do not move the
    * node.
    */
   public void setOffset(Point pt) {
      this.offset.x = pt.x;
      this.offset.y = pt.y;
   }

   public ViewNode hitTest(Rectangle r, IntRange range) {
      ViewNode result = null;
      r.translate(-this.offset.x, -this.offset.y);
      result = super.hitTest(r, range);
      r.translate(this.offset.x, this.offset.y);
      return result;
   }

   public void paint(Graphics g) {
      g.translate(this.offset.x, this.offset.y);
      super.paint(g);
      g.translate(-this.offset.x, -this.offset.y);
   }

   public boolean collectHits(Vector vector, Point pt) {
      pt.translate(-this.offset.x, -this.offset.y);
      boolean hit = super.collectHits(vector, pt);
      pt.translate(this.offset.x, this.offset.y);
      return hit;
   }
}
