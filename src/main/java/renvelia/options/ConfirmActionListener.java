/*
 * Handles a button action by asking the user, in a yes/no warning dialog over the main frame,
 * whether to clear the owning preview panel's highlights, and clears them only on yes.
 */
package renvelia.options;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JOptionPane;

import renvelia.QMainApp;

class ConfirmActionListener implements ActionListener
{
   final private MatchPreviewPanel owner;

   ConfirmActionListener( MatchPreviewPanel owner )
   {
      this.owner = owner;
   }

   public void actionPerformed( ActionEvent e )
   {
      int response = JOptionPane.showConfirmDialog( 
                        QMainApp.getMainFrame(), 
                        MatchPreviewPanel.getHeaderText(), 
                        MatchPreviewPanel.getButtonText(), 
                        JOptionPane.YES_NO_OPTION,
                        JOptionPane.WARNING_MESSAGE );

      // Closing the dialog yields CLOSED_OPTION, which counts as no.
      if ( response == JOptionPane.YES_OPTION )
      {
         MatchPreviewPanel.clearHighlightsFor( owner );
      }
   }
}
