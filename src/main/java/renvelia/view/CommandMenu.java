/*
 * Builds the application's single toolbar of command buttons. getInstance creates it lazily and
 * resetInstance discards it, so the next request rebuilds it. buildMenu adds each action's button
 * in a fixed order, split by separators. Which buttons appear depends on the license edition and a
 * preference read at build time, so a changed edition shows only once the instance is reset and
 * rebuilt.
 */
package renvelia.view;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;

import renvelia.QMainApp;
import renvelia.command.BatchOpenAction;
import renvelia.command.InsertImageAction;
import renvelia.command.MultiNodeColorCommand;
import renvelia.command.ViewAction;
import renvelia.command.action.DuplicateAction;
import renvelia.command.action.CutSelectionAction;
import renvelia.command.action.PasteItemsAction;
import renvelia.command.action.CopySelectionAction;
import renvelia.command.action.SelectionAction;
import renvelia.command.action.HidePagesAction;
import renvelia.command.action.ShowPagesAction;
import renvelia.command.actions.ApplyFillCommand;
import renvelia.command.actions.CaptureScreenshotCommand;
import renvelia.command.actions.ExportPagesCommand;
import renvelia.command.license.ActivationCommand;
import renvelia.command.license.InfoCommand;
import renvelia.command.license.RegistrationCommand;
import renvelia.command.publish.PublishedMenuAction;
import renvelia.license.LicenseManager2;
import renvelia.menu.ToolbarPanel;
import renvelia.ui.PaintButton;
import renvelia.viewletfarm.actions.ShowPanelAction;

import qarbon.common.prefs.Preferences;
import qarbon.common.resources.Crypto;

public class CommandMenu extends ToolbarPanel {
  /**
   * Shared by every caller; null until the first getInstance call and again after resetInstance.
   */
  private static CommandMenu instance = null;
  
  /**
   * The icon is looked up through Crypto with a decoded key only when a new instance is built;
   * later calls return the same object.
   */
  public static CommandMenu getInstance() {
    if (instance == null)
      instance = new CommandMenu(Crypto.getInstance().getIcon(decode(""))); 
    return instance;
  }
  
  /**
   * Only drops the reference, so the next getInstance builds a fresh toolbar from the current
   * edition and preferences.
   */
  public static void resetInstance() {
    if (instance != null)
      instance = null; 
  }
  
  protected CommandMenu(ImageIcon icon) {
    super(icon, 2);
    buildMenu();
  }
  
  private void buildMenu() {
    PaintButton radioOn = ShowPagesAction.instance.createComponent();
    PaintButton radioOff = HidePagesAction.instance.createComponent();
    addButton(radioOn);
    addButton(radioOff);
    // Grouping the two page visibility buttons makes them mutually exclusive: selecting one
    // deselects the other.
    ButtonGroup group = new ButtonGroup();
    group.add(radioOn);
    group.add(radioOff);
    addSeparator();
    addButton(CutSelectionAction.INSTANCE.createComponent());
    addButton(CopySelectionAction.INSTANCE.createComponent());
    addButton(PasteItemsAction.INSTANCE.createComponent());
    addButton(DuplicateAction.INSTANCE.createComponent());
    addButton(SelectionAction.instance.createComponent());
    addSeparator();
    // Edition 3 skips this whole block, including its trailing separator, so its toolbar goes
    // straight from the editing buttons to the license commands.
    int edition = LicenseManager2.currentEdition();
    if (edition != 3) {
      addButton(ApplyFillCommand.instance.createComponent());
      addButton(CaptureScreenshotCommand.instance.createComponent());
      addButton(ExportPagesCommand.instance.createComponent());
      addButton(BatchOpenAction.INSTANCE2.createComponent());
      addSeparator();
      addButton(ViewAction.INSTANCE.createComponent());
      addSeparator();
      addButton(MultiNodeColorCommand.instance.createComponent());
      addButton(InsertImageAction.instance.createComponent());
      addSeparator();
    } 
    addButton(ActivationCommand.instance.createComponent());
    addButton(InfoCommand.instance.createComponent());
    addButton(RegistrationCommand.instance.createComponent());
    // The publish and panel buttons and their separator appear only when this preference is true
    // at build time.
    if (Preferences.getInstance().getBoolean(decode(""))) {
      addSeparator();
      addButton(PublishedMenuAction.INSTANCE.createComponent());
      addButton(ShowPanelAction.INSTANCE.createComponent());
    } 
  }
  
  protected PageView getMainPanel() {
    return QMainApp.getMainFrame().getModel();
  }
  
  public void refresh() {
    super.refresh();
  }
  
  // XOR-decodes an obfuscated string literal with a repeating five-value key.
  private static String decode(String string) {
    // Each character is XORed with a key value chosen by its position modulo 5, so the key repeats
    // every five characters; for example, index 7 uses the third value '.'. Applying the method
    // twice returns the input.
    char[] chars = string.toCharArray();
    int length = chars.length;
    for (int i = 0; i < length; i++) {
      char cc;
      switch (i % 5) {
        case 0:
          cc = '\022';
          break;
        case 1:
          cc = 'o';
          break;
        case 2:
          cc = '.';
          break;
        case 3:
          cc = '|';
          break;
        default:
          cc = 'T';
          break;
      } 
      chars[i] = (char)(chars[i] ^ cc);
    } 
    return new String(chars);
  }
}
