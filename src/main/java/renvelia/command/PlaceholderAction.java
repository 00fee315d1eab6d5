package renvelia.command;

import java.awt.event.ActionEvent;

public class PlaceholderAction extends BaseCommand
{
  private static final String labelKey = "";
  private static final String iconKey = "";
  
  /**
   * The second argument goes to the same superclass parameter that other commands use for their
   * label.
   */
  private PlaceholderAction(String aName, String icon)
  {
    super(aName, icon);
  }

  /**
   * Built when the class loads; labelKey and iconKey are never passed to it.
   */
  public static PlaceholderAction instance = 
     new PlaceholderAction(obfuscate(""), obfuscate(""));
  
  public void actionPerformed(ActionEvent event)
  {
    // Whether enabled or not, the method returns without doing any work.
    if (!isEnabled())
      return;    
  }

  // Unmasks a string by XOR with a repeating five-key cycle
  private static String obfuscate(String source)
  {
    char[] x = source.toCharArray();
    
    for (int i = 0, limit = x.length; i < limit; i++)
    {
      char c = x[i];
      int k;
      switch(i % 5)
      {
        case 0:
          k = 0x3f;
          break;
        case 1:
          k = 0x61;
          break;
        case 2:
          k = 0x5c;
          break;
        case 3:
          k = 0x42;
          break;
        default:
          k = 0x3d;
      }
      c ^= (char) k;
      x[i] = c;
    }
    
    String v = new String(x);
    return v;
  }

}
