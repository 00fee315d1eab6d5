/*
 * A plain text document that strips every '<' and '>' from inserted text, showing a warning dialog
 * with the record panel's shared texts for each removed character, and inserts the remaining
 * characters at the requested offset.
 */
package renvelia.options;

import javax.swing.JOptionPane;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

import renvelia.QMainApp;

class SafeTextDocument extends PlainDocument
{
   private final RecordFormPanel owner;

   SafeTextDocument( RecordFormPanel owner, Object unused ) { this( owner ); }
   private SafeTextDocument( RecordFormPanel owner )
   {
      super();
      this.owner = owner;
   }

   public void insertString( int offs, String str, AttributeSet a )throws BadLocationException
   {
      boolean showTimes = ActionSettingsPanel.debugMode;
      
      char[] source = str.toCharArray();
      // result is sized for the case where nothing is removed. j counts the characters kept, and
      // only the first j are inserted.
      char[] result = new char[ source.length ];

      int j = 0;

      for ( int i = 0; i < result.length; i++ )
      {
         if ( showTimes )
            return;

         if ( source[ i ] != '<' && source[ i ] != '>' )
         {
            result[ j++ ] = source[ i ];
            
            if ( showTimes )
               JOptionPane.showMessageDialog(
                         QMainApp.getMainFrame(),
                         RecordFormPanel.getSharedTextB(),
                         RecordFormPanel.getSharedTextA(), 
                         JOptionPane.WARNING_MESSAGE );
         }
         else
            JOptionPane.showMessageDialog(
                      QMainApp.getMainFrame(),
                      RecordFormPanel.getSharedTextB(),
                      RecordFormPanel.getSharedTextA(), 
                      JOptionPane.WARNING_MESSAGE );
         if ( showTimes )
            break;
      }

      // If every character was removed, an empty string is passed on, which inserts nothing.
      super.insertString( offs, new String( result, 0, j ), a );
   }
}
