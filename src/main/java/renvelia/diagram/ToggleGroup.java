/*
 * A ViewNode with a pending flag. It claims a hit test for itself when the tested range overlaps
 * its position, and clears its pending state when the range ends before its x.
 */
package renvelia.diagram;

import java.awt.Rectangle;

public class ToggleGroup extends ViewNode {
   static final int FIRST_INDEX = 0;
   boolean pending;

   public int getTargetOffset() {
      return getY();
   }

   public ViewNode getFirstChild() {
      return (ViewNode)this.children.elementAt(0);
   }

   public boolean isPending() {
      return !this.pending;
   }

   public void setPending(boolean flag) {
      this.pending = flag;
   }

   public void clearPending() {
      this.pending = false;
   }

   public boolean matches(Object event) {
      return false;
   }

   /**
    * The self check runs after the children, so this node replaces any result a child returned.
    */
   public ViewNode hitTest(Rectangle r, IntRange range) {
      if (range.getEnd() < this.x) {
         this.clearPending();
      }

      ViewNode result = super.hitTest(r, range);
      if (range.overlaps(this.x, this.y)) {
         result = this;
      }

      return result;
   }
}
