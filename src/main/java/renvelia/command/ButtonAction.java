package renvelia.command;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;

import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public abstract class ButtonAction extends BaseCommand
{
  /**
   * Separate from isEnabled; PageJumpAction and ToggleModeAction require both flags before they
   * act.
   */
  private boolean active2 = true;
  
  protected ButtonAction(String name, String aLabel)   
  {
    super(name, aLabel);
    
    active2 = true;
    // getAccelerator is read here, so the title holds whatever accelerator the superclass
    // constructor left in place.
    setTitle(getName2() + obfuscate("") + 
      AppUtils.keyStrokeText(getAccelerator()));
  }

  public void setActive2(boolean flag)
  {
    active2 = flag;
  }
  
  public boolean isActive2()
  {
    return active2;
  }
  
  public JButton createButton2()
  {
    int level = CommandFlags.level;
    JButton btn = new ToolbarButton(this, this);
    btn.setFocusable(false);
    
    btn.setPressedIcon(getPressedIcon());
    btn.setDisabledIcon(getDisabledIcon());
    
    // No background, border, rollover or focus painting, so the button shows only its icons.
    btn.setOpaque(false);
    btn.setBorder(BorderFactory.createEmptyBorder());
    btn.setBorderPainted(false);
    btn.setRolloverEnabled(false);
    btn.setFocusPainted(false);
    
    btn.setFocusable(false);
    // One listener is added per call, so each created button tracks this command's later property
    // changes on its own.
    addPropertyChangeListener(new ButtonPropertyListener(btn));
    
    if (toggleFlag)
    {
      level++;
      CommandFlags.level = level;
    }
    return btn;
  }
  
  public void setLabelAndIcon(String smallIconPath, String largeIconPath)
  {    
    setIcon(Crypto.getInstance().loadIcon(smallIconPath));
    
    ImageIcon toolbarButtonIcon = Crypto.getInstance().loadIcon(largeIconPath);
    putValue(obfuscate(""), toolbarButtonIcon);
    putValue(obfuscate(""), toolbarButtonIcon);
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
          k = 0x77;
          break;
        case 1:
          k = 0x76;
          break;
        case 2:
          k = 0x4b;
          break;
        case 3:
          k = 0x6f;
          break;
        default:
          k = 0x52;
      }
      c ^= (char) k;
      x[i] = c;
    }
    
    String v = new String(x);
    return v;
  }
}
