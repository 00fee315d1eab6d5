/*
 * Immutable holder: name and document are set once in the constructor, and toString returns just
 * the name.
 */
package renvelia.model;

/**
 * Pairs a name with a settings document.
 */
class NamedEntry
{
   private String name;
   private Settings document;

   public NamedEntry(String name, Settings document)
   {
      this.name = name;
      this.document = document;
   }

   public String getName()
   {
      return name;
   }

   public Settings getDocument()
   {
      return document;
   }

   public String toString()
   {
      return name;
   }
}
