/*
 * Compares a stored text with an incoming event object and records the outcome through
 * ValueGroup.setPending, which also counts misses and switches the on and off children.
 */
package renvelia.diagram;

public class TextMatchGroup extends ValueGroup {
   String text;
   boolean ignoreCase;

   public void setText(String text) {
      this.text = text;
   }

   public String getText() {
      return this.text;
   }

   public boolean isIgnoreCase() {
      return this.ignoreCase;
   }

   public void setIgnoreCase(boolean flag) {
      this.ignoreCase = flag;
   }

   /**
    * In the upper-casing branch, event must be a String or the cast throws.
    */
   public boolean matches(Object event) {
      boolean match;
      if (this.ignoreCase) {
         match = this.text.equals(event);
      } else {
         match = this.text.toUpperCase().equals(((String)event).toUpperCase());
      }

      this.setPending(match);
      return match;
   }
}
