/*
 * Base of a tree of drawable nodes kept in a Vector of children. Painting, hit testing, type
 * search and hit collection each recurse over the children in index order. The static abortFlag is
 * shared by every node and by the decoding code, and loops read it to stop early when it is
 * nonzero.
 */
package renvelia.diagram;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Enumeration;
import java.util.Vector;

public class ViewNode {
   boolean enabled;
   int x;
   int y;
   Vector children = new Vector();
   public static int abortFlag;
   public static int mode;

   public void setEnabled(boolean value) {
      this.enabled = value;
   }

   public int childCount() {
      return this.children.size();
   }

   public Enumeration children() {
      return this.children.elements();
   }

   public void addChild(ViewNode node) {
      this.children.addElement(node);
   }

   public void removeChild(ViewNode node) {
      this.children.removeElement(node);
   }

   public int getX() {
      return this.x;
   }

   public int getY() {
      return this.y;
   }

   public void setX(int val) {
      this.x = val;
   }

   public void setY(int val) {
      this.y = val;
   }

   /**
    * Every child is tested and the last non-null answer wins, which matches paint, where later
    * children are drawn on top.
    */
   public ViewNode hitTest(Rectangle r, IntRange range) {
      int abort = abortFlag;
      ViewNode result = null;

      for(int i = 0; i < this.children.size(); ++i) {
         ViewNode node = ((ViewNode)this.children.elementAt(i)).hitTest(r, range);
         if (abort != 0) {
            return node;
         }

         if (node != null) {
            result = node;
         }
      }

      return result;
   }

   public void paint(Graphics g) {
      int i = 0;

      while(i < this.children.size()) {
         ((ViewNode)this.children.elementAt(i)).paint(g);
         ++i;
         if (abortFlag != 0) {
            break;
         }
      }

   }

   /**
    * Searches depth-first: each child is checked before its own subtree, and the first match in
    * that order is returned, or null if there is none.
    */
   public final Object findChild(Class t) {
      int abort = abortFlag;
      Object result = null;

      for(int i = 0; i < this.children.size(); ++i) {
         ViewNode node = (ViewNode)this.children.elementAt(i);
         if (abort != 0) {
            return t;
         }

         if (t.isInstance(node)) {
            result = node;
            break;
         }

         result = node.findChild(t);
         if (result != null) {
            break;
         }
      }

      return result;
   }

   /**
    * Stops at the first child that reports a hit and then appends this node, so the vector fills
    * from the innermost node outward. A childless node returns false here, so a true result must
    * start in an overriding class.
    */
   public boolean collectHits(Vector vector, Point pt) {
      int abort = abortFlag;
      boolean hit = false;

      for(int i = 0; i < this.children.size(); ++i) {
         hit = ((ViewNode)this.children.elementAt(i)).collectHits(vector, pt);
         if (abort != 0) {
            break;
         }

         if (hit) {
            vector.addElement(this);
            break;
         }
      }

      return hit;
   }
}
