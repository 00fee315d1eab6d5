/*
 * Toolbar command that switches the editor between a normal and an alternate state, each with its
 * own name, title and icons. When isViewEditable is false, it undoes the panel's last step, shows
 * the alternate look and pushes an ObjectEdit onto EditManager. When it is true, it redoes the
 * last step, restores the normal look and pops an ObjectEdit from the top of the stack.
 * refreshState chooses the look from isViewEditable and sets the enabled state from isRegistered.
 */
package renvelia.command;

import java.awt.event.ActionEvent;

import javax.swing.Icon;

import renvelia.QMainApp;
import renvelia.audio.TaskRunner;
import renvelia.component.EditorPanel;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.ObjectEdit;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class ToggleModeAction extends ButtonAction
{
  private static final String labelKey = "";
  private static final String descKey = "";
  private static final String shortcutKey = "";
  public static ToggleModeAction instance = 
     new ToggleModeAction(obfuscate(""), obfuscate(""));

  /**
   * Both icon sets are loaded once in the constructor and swapped by applyNormalState and
   * applyAltState.
   */
  private Icon normalIcon;
  private Icon normalRolloverIcon;
  private Icon normalPressedIcon;

  private Icon altIcon;
  private Icon altRolloverIcon;
  private Icon altPressedIcon;
  

  private ToggleModeAction(String name, String label)
  {
    super(name, label);
    
    normalIcon = 
      Crypto.getInstance().loadIcon(obfuscate(""));
    normalRolloverIcon = 
      Crypto.getInstance().loadIcon(obfuscate(""));
    normalPressedIcon = 
      Crypto.getInstance().loadIcon(obfuscate(""));
  
    altIcon = 
      Crypto.getInstance().loadIcon(obfuscate(""));
    altRolloverIcon = 
      Crypto.getInstance().loadIcon(obfuscate(""));
    altPressedIcon = 
      Crypto.getInstance().loadIcon(obfuscate(""));
  

    // The instance starts in the normal state.
    applyNormalState();
  }

  public void actionPerformed(ActionEvent event)
  {
    if (!isEnabled() || !isActive2())
      return;

    // The engine is released before either branch runs.
    TaskRunner.getInstance().releaseEngine();

    EditorPanel editorPanel = 
      (EditorPanel) QMainApp.getMainFrame().getCurrentView();
    
    // A view that is not editable takes the undo path and switches to the alternate look.
    if (!isViewEditable())
    {
      editorPanel.undoLast();
      applyAltState();
      
      EditManager.getInstance().addEdit(
        new ObjectEdit(getMainView()));
      
      if (CommandFlags.level == 0)
        return;
    }
    
    editorPanel.redoLast();
    applyNormalState();

    // Only an ObjectEdit on top of the stack is undone; any other edit there is left alone.
    if (EditManager.getInstance().peekEdit() 
          instanceof ObjectEdit)
    {
      EditManager.getInstance().undoEdit();
    }
  }
  
  private void applyNormalState()
  { 
    // The name is set before the title, because the title is built from getName2.
    setName(Crypto.getInstance().decrypt(obfuscate("")));
    setIcon(normalIcon);
    setTitle(getName2() + obfuscate("")
      + AppUtils.keyStrokeText(getAccelerator()));
    
    setRolloverIcon(normalIcon);
    setPressedIcon(normalRolloverIcon);
    setDisabledIcon(normalPressedIcon);
  }
  
  private void applyAltState()
  { 
    setName(Crypto.getInstance().decrypt(obfuscate("")));
    setIcon(altIcon);
    setTitle(getName2() + obfuscate("")
      + AppUtils.keyStrokeText(getAccelerator()));
    
    setRolloverIcon(altIcon);
    setPressedIcon(altRolloverIcon);
    setDisabledIcon(altPressedIcon);
  }
  
  public void refreshState()
  {
    int level = CommandFlags.level;
    
    // An editable view shows the alternate look, and a view that is not editable shows the normal
    // look.
    if (isViewEditable())
    {
      applyAltState();
      if (level != 0)
        applyNormalState();
    }
    else
    {
      applyNormalState();
    }
    
    if (isRegistered())
    {
      // While registered, the action is disabled and, with CommandFlags.level at zero, stays
      // disabled.
      setEnabled(false);
      if (level == 0)
        return;
    }
    setEnabled(true);
  }
  
  public boolean isAvailable()
  {
    // Unavailable once isRegistered is true.
    return !isRegistered();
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
          k = 0x33;
          break;
        case 1:
          k = 0x69;
          break;
        case 2:
          k = 0x54;
          break;
        case 3:
          k = 0x26;
          break;
        default:
          k = 0x2c;
      }
      c ^= (char) k;
      x[i] = c;
    }
    
    String v = new String(x);
    return v;
  }

}
