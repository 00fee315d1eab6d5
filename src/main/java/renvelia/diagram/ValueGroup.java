/*
 * Extends the toggle group with a miss counter and a limit, and shows its state through two
 * descendants. The first instance of a lazily loaded class under child 1 is enabled while pending,
 * and the one under child 2 while not. The group needs at least three children, and hit testing
 * switches both descendants off.
 */
package renvelia.diagram;

import java.awt.Rectangle;

public class ValueGroup extends ToggleGroup {
   static final int SLOT_ON = 1;
   static final int SLOT_OFF = 2;
   int limit;
   int count;
   /**
    * Loaded on first use by getOnChild or getOffChild and then shared by all instances.
    */
   static Class targetClass;

   public void setLimit(int limit) {
      this.limit = limit;
   }

   public int getLimit() {
      return this.limit;
   }

   public int getCount() {
      return this.count;
   }

   public ConditionalShape getOnChild() {
      return (ConditionalShape)((ViewNode)this.children.elementAt(1)).findChild(targetClass == null ? (targetClass = loadClass(decodeString(""))) : targetClass);
   }

   public ConditionalShape getOffChild() {
      return (ConditionalShape)((ViewNode)this.children.elementAt(2)).findChild(targetClass == null ? (targetClass = loadClass(decodeString(""))) : targetClass);
   }

   /**
    * Also false once count reaches limit, so with the default limit of 0 it is always false.
    */
   public boolean isPending() {
      return super.isPending() && this.count < this.limit;
   }

   /**
    * Each false value adds one to count; clearPending sets it back to 0.
    */
   public void setPending(boolean value) {
      this.pending = value;
      if (!this.pending) {
         ++this.count;
      }

      this.getOnChild().setEnabled(this.pending);
      this.getOffChild().setEnabled(!this.pending);
   }

   public void clearPending() {
      super.clearPending();
      this.count = 0;
   }

   public ViewNode hitTest(Rectangle r, IntRange event) {
      ViewNode result = super.hitTest(r, event);
      this.getOnChild().setEnabled(false);
      this.getOffChild().setEnabled(false);
      return result;
   }

   public long getElapsed() {
      return this.pending ? (long)this.getOnChild().getY() : (long)this.getOffChild().getY();
   }

   static Class loadClass(String className) {
      try {
         return Class.forName(className);
      } catch (ClassNotFoundException ex) {
         // Wraps the checked exception in an error and keeps it as the cause.
         throw (NoClassDefFoundError)(new NoClassDefFoundError()).initCause(ex);
      }
   }

   private static String decodeString(String encoded) {
      char[] buf = encoded.toCharArray();
      int len = buf.length;

      for(int i = 0; i < len; ++i) {
         buf[i] ^= (char)(i % 5 == 0 ? 104 : (i % 5 == 1 ? 59 : (i % 5 == 2 ? 127 : (i % 5 == 3 ? 105 : 16))));
      }

      return new String(buf);
   }
}
