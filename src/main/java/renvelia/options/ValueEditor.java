/*
 * A card list that, on each card switch, stores the previously selected page into the dialog's
 * current settings, loads the newly selected page from those same settings, records that page as
 * selected, and then shows the card.
 */
package renvelia.options;

import renvelia.component.CardListPanel;

class ValueEditor extends CardListPanel
{
   private final OptionsDialog owner;

   ValueEditor( OptionsDialog owner )
   {
      super();
      this.owner = owner;
   }

   public void showCard( String card )
   {
      if ( OptionsDialog.selectedPageOf( owner ) != null )
         OptionsDialog.selectedPageOf( owner ).store( OptionsDialog.currentItemOf( owner ) );

      // Storing before loading means a page that reads the same settings sees the edits made on
      // the page just left.
      Configurable currentPage = OptionsDialog.findSelectedPage( owner );

      if ( currentPage != null )
         currentPage.load( OptionsDialog.currentItemOf( owner ) );

      OptionsDialog.setSelectedPage( owner, currentPage );

      super.showCard( card );
   }
}
