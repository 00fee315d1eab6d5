/*
 * Draws a straight segment held in a Line2D.Double that every constructor creates and every setter
 * changes in place; setStart and setEnd each keep the other end. Moving goes through resize, which
 * shifts both ends by the given offsets; translate(Point2D) forwards to it, while
 * translate(double, double) and rotate do nothing. Only the outline is painted, and hit tests and
 * bounds come from Line2D.
 */
package renvelia.cell.shape;

import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import qarbon.common.resources.Resources;

public class LineShape extends BasicShape {
   Line2D.Double line;

   public LineShape() {
      this(0.0D, 0.0D, 0.0D, 0.0D);
   }

   public LineShape(double x1, double y1, double x2, double y2) {
      this.line = new Line2D.Double(x1, y1, x2, y2);
   }

   public void setLine(double x1, double y1, double x2, double y2) {
      this.line.setLine(x1, y1, x2, y2);
   }

   public void setStart(Point2D pt) {
      this.setStart(pt.getX(), pt.getY());
   }

   /**
    * Returns a new point on each call, so changing it does not move the line.
    */
   public Point2D getStart() {
      return new Point2D.Double(this.getStartX(), this.getStartY());
   }

   public void setEnd(Point2D pt) {
      this.setEnd(pt.getX(), pt.getY());
   }

   public Point2D getEnd() {
      return new Point2D.Double(this.getEndX(), this.getEndY());
   }

   public void setStart(double x1, double y1) {
      this.line.setLine(x1, y1, this.line.getX2(), this.line.getY2());
   }

   public void setEnd(double x2, double y2) {
      this.line.setLine(this.line.getX1(), this.line.getY1(), x2, y2);
   }

   public double getStartX() {
      return this.line.getX1();
   }

   public double getEndX() {
      return this.line.getX2();
   }

   public double getStartY() {
      return this.line.getY1();
   }

   public double getEndY() {
      return this.line.getY2();
   }

   public void translate(Point2D pt) {
      this.resize(pt.getX(), pt.getY());
   }

   public void paintOutline(Graphics2D g2d) {
      g2d.draw(this.line);
   }

   public void paintFill(Graphics2D g2d) {
   }

   /**
    * The box of the two ends; a horizontal or vertical line gives a box of zero height or width.
    */
   public Rectangle2D getBounds2D() {
      return this.line.getBounds2D();
   }

   /**
    * ptLineDist measures to the infinite line through both ends, so points on its extension past
    * an end also match.
    */
   public boolean containsPoint(Point2D pt, double tolerance) {
      return this.line.ptLineDist(pt) <= tolerance;
   }

   public boolean intersects(Rectangle2D r) {
      return this.line.intersects(r);
   }

   public void translate(double x, double y) {
   }

   /**
    * Offsets, not sizes: the line (0,0)-(10,0) after resize(2, 3) becomes (2,3)-(12,3).
    */
   public void resize(double w, double h) {
      this.line.setLine(this.line.getX1() + w, this.line.getY1() + h, this.line.getX2() + w, this.line.getY2() + h);
   }

   public void rotate(double angleDegree, double XOrigin, double yOrigin) {
   }

   /**
    * The name comes from the shared Resources strings.
    */
   public String getDisplayName() {
      return Resources.getInstance().getString(decodeString(""));
   }

   // XORs each char with a repeating five-value key.
   private static String decodeString(String encoded) {
      char[] chars = encoded.toCharArray();
      int length = chars.length;

      int index;
      // XOR undoes itself, so running the routine twice returns the input, and the output keeps
      // the input's length.
      for(index = 0; index < length; ++index) {
         char ch = chars[index];
         byte key;
         switch(index % 5) {
         case 0:
            key = 49;
            break;
         case 1:
            key = 66;
            break;
         case 2:
            key = 114;
            break;
         case 3:
            key = 69;
            break;
         default:
            key = 9;
         }

         chars[index] = (char)(ch ^ key);
      }

      return new String(chars);
   }
}
