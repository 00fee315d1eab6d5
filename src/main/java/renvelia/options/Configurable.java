/*
 * Contract for an options page that binds, loads, stores, validates and commits its values against
 * one settings document.
 */
package renvelia.options;

import renvelia.document.Document3;

public interface Configurable
{
   void bind( Document3 settings );

   void load( Document3 settings );

   void store( Document3 settings );

   boolean isValid( Document3 settings );

   void commit( Document3 settings );
}
