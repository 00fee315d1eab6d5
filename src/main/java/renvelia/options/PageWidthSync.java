/*
 * Mirrors PageHeightSync in the other direction: a change in the first page field writes its value
 * times the second/first dimension ratio, rounded, into the second field. It skips during loading,
 * when the field is empty, and while the first field is itself being synced, and it raises the
 * second-syncing flag around its own write so the two listeners never loop.
 */
package renvelia.options;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import renvelia.document.EditSession;

class PageWidthSync implements PropertyChangeListener
{
   final private FileOptionsPanel owner;

   PageWidthSync( FileOptionsPanel owner )
   {
      this.owner = owner;
   }

   public void propertyChange( PropertyChangeEvent e )
   {
      if ( FileOptionsPanel.isLoading( owner ) )
         return;

      if ( FileOptionsPanel.getFirstPageField( owner ).getValue() == null )
         return;

      if ( FileOptionsPanel.isFirstSyncing( owner ) )
         return;

      EditSession session = FileOptionsPanel.getSettings( owner ).getSession();

      // For example, with dimensions 800 and 600 the ratio is 0.75, so a first value of 401 gives
      // 300.75, which rounds to 301.
      double ratio = session.getSecondDimension() / session.getFirstDimension();

      Double val1 = new Double( Integer.parseInt( FileOptionsPanel.getFirstPageField( owner ).getValue().toString() ) );
      double val2 = val1.doubleValue() * ratio;
      int val3 = ( int ) Math.round( val2 );

      Integer secondWidth = new Integer( val3 );

      FileOptionsPanel.setSecondSyncing( owner, true );
      FileOptionsPanel.getSecondPageField( owner ).setValue( secondWidth );
      FileOptionsPanel.setSecondSyncing( owner, false );
   }
}
