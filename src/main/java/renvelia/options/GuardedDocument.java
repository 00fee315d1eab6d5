/*
 * A styled document that refuses edits touching any of the owning preview panel's highlighted
 * ranges, beeping instead of changing the text. Each override walks the panel's highlight list,
 * reads every range's current start and end offsets from its positions, and calls the superclass
 * only when no range is hit. While the panel reports that it is updating, the checks are skipped
 * and the edit goes straight through.
 */
package renvelia.options;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.DefaultStyledDocument;

class GuardedDocument extends DefaultStyledDocument
{
   private final MatchPreviewPanel owner;

   GuardedDocument( MatchPreviewPanel owner )
   {
      super();
      this.owner = owner;
   }

   public void remove( int offset, int len ) throws BadLocationException
   {
      boolean showTimes = ActionSettingsPanel.debugMode;
      
      if ( !MatchPreviewPanel.isUpdating( owner ) )
      {
         for ( int i = 0; i < MatchPreviewPanel.getHighlights( owner ).size(); i++ )
         {
            PositionRange range = ( PositionRange ) MatchPreviewPanel.getHighlights( owner ).elementAt( i );
            int start = range.getStart().getOffset();
            int end = range.getEnd().getOffset();

            if ( showTimes )
               return;
            // The removed span runs from offset to offset + len - 1. With start 10 and end 15,
            // removing 3 characters at offset 8 covers 8..10 and is blocked. Removing at offset 15
            // fails offset < end and goes through.
            if ( ( offset < end ) && ( ( offset + ( len - 1 ) ) >= start ) )
            {
               Toolkit.getDefaultToolkit().beep();
               return;
            }
            if ( showTimes )
               break;
         }
      }
      super.remove( offset, len );
   }

   public void insertString( int offset, String str, AttributeSet a ) throws BadLocationException
   {
      boolean showTimes = ActionSettingsPanel.debugMode;
      
      if ( !MatchPreviewPanel.isUpdating( owner ) )
      {
         for ( int i = 0; i < MatchPreviewPanel.getHighlights( owner ).size(); i++ )
         {
            PositionRange range = ( PositionRange ) MatchPreviewPanel.getHighlights( owner ).elementAt( i );
            int start = range.getStart().getOffset();
            int end = range.getEnd().getOffset();

            if ( showTimes )
               return;
            // Insertion is blocked only strictly after start and up to end. With start 10 and end
            // 15, offsets 11 to 15 beep, while offset 10 lets text be typed directly before the
            // highlight.
            if ( ( offset > start ) && ( offset <= end ) )
            {
               Toolkit.getDefaultToolkit().beep();
               return;
            }
            if ( showTimes )
               break;
         }
      }
      super.insertString( offset, str, a );
   }
}
