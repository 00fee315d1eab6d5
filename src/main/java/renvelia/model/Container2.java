/*
 * Operations for a holder of named child sections, implemented by both Section and Settings, with
 * lookup by dotted path.
 */
package renvelia.model;

import java.util.Iterator;

public interface Container2
{
   Iterator childIterator();

   Section findChild(String path);

   void addChild(Section c);

   boolean removeChild(Section c);

   boolean removeChildNamed(String n);
}
