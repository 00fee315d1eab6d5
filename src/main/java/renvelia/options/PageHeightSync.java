/*
 * Keeps the first page field proportional to the second: when the second field changes, its
 * whole-number value is multiplied by the session's first/second dimension ratio and written,
 * rounded, into the first field. It does nothing while the panel loads, when the field is empty,
 * or while the partner listener is writing the second field. It raises the first-syncing flag
 * around its own write so the partner does not echo the change back.
 */
package renvelia.options;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import renvelia.document.EditSession;

 class PageHeightSync implements PropertyChangeListener
 {
    private final FileOptionsPanel owner;

    PageHeightSync( FileOptionsPanel owner )
    {
       this.owner = owner;
    }

    public void propertyChange( PropertyChangeEvent e )
    {
       if ( FileOptionsPanel.isLoading( owner ) )
          return;

       if ( FileOptionsPanel.getSecondPageField( owner ).getValue() == null )
          return;

       if ( FileOptionsPanel.isSecondSyncing( owner ) )
          return;

       EditSession session = FileOptionsPanel.getSettings( owner ).getSession();

       // For example, with dimensions 800 and 600 the ratio is 1.333…, so a second value of 300
       // sets the first field to 400.
       double ratio = session.getFirstDimension() / session.getSecondDimension();
       // The value is read through toString, so text that is not a whole number throws
       // NumberFormatException.
       Double val1 = new Double( Integer.parseInt( FileOptionsPanel.getSecondPageField( owner ).getValue().toString() ) );
       double val2 = val1.doubleValue() * ratio;
       int val3 = ( int ) Math.round( val2 );

       Integer firstHeight = new Integer( val3 );

       FileOptionsPanel.setFirstSyncing( owner, true );
       FileOptionsPanel.getFirstPageField( owner ).setValue( firstHeight );
       FileOptionsPanel.setFirstSyncing( owner, false );
    }
 }
