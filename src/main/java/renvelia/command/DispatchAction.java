package renvelia.command;

import java.awt.event.ActionEvent;

import qarbon.common.core.ActionDispatcher;
import qarbon.common.resources.Crypto;

public class DispatchAction extends BaseCommand
{
  /**
   * Created when the class loads, with a null label.
   */
  public static DispatchAction instance = 
    new DispatchAction(obfuscate(""), null);
  
  public void actionPerformed(ActionEvent event)
  {
    ActionDispatcher actionMgr = ActionDispatcher.getInstance();
    // The dispatch key is fixed, so nothing from the event is passed on.
    actionMgr.dispatch(obfuscate(""));
  }
  
  protected DispatchAction(String aName, String label)
  {
    super(aName, label);
    setIconResource(obfuscate(""));
    setDisabledIconResource(obfuscate(""));
    setTitle(Crypto.getInstance().decrypt(obfuscate("")));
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
          k = 0x32;
          break;
        case 1:
          k = 0x1a;
          break;
        case 2:
          k = 0x1e;
          break;
        case 3:
          k = 0x4f;
          break;
        default:
          k = 0x08;
      }
      c ^= (char) k;
      x[i] = c;
    }
    
    String v = new String(x);
    return v;
  }

}
