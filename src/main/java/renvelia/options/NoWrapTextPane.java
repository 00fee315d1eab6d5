/*
 * A text pane that never stretches to the viewport width, so inside a scroll pane long lines
 * scroll sideways instead of wrapping.
 */
package renvelia.options;

import javax.swing.JTextPane;

class NoWrapTextPane extends JTextPane
{
   private final MatchPreviewPanel owner;

   NoWrapTextPane( MatchPreviewPanel owner )
   {
      super();
      this.owner = owner;
   }

   public boolean getScrollableTracksViewportWidth()
   {
      return false;
   }
}
