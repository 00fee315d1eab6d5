/*
 * Base for commands that show or hide one ExpandablePanel of the current editor, which each
 * subclass chooses through getWindow. The click logic also works with the editor's LayeredPanel
 * and depends on the static instanceCount, which ActivateViewAction can raise. Menus use a
 * checkbox whose tick equals the panel's visibility, and availability requires the editor to be
 * the active view.
 */
package renvelia.command.view;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.EditorPanel;
import renvelia.panel.ExpandablePanel;
import renvelia.panel.LayeredPanel;

public abstract class WindowToggleAction extends BaseCommand {

  /**
   * Shared by the command classes in this package; while it is zero, actionPerformed takes its
   * early returns.
   */
  public static int instanceCount = 0;

  protected abstract ExpandablePanel getWindow();

  public WindowToggleAction(String inName) {
    super(inName);
  }

  public WindowToggleAction(String inName, String toolTipText) {
    super(inName, toolTipText);

  }

  /**
   * With a count of 0, a visible overlay flips the panel and stops; otherwise a visible panel is
   * hidden; otherwise the panels and the window are shown. With a nonzero count the early returns
   * are skipped, so every path ends with the panels and the window visible.
   */
  public void actionPerformed(ActionEvent e) {
    // The counter is sampled once on entry, before the enabled check.
    int result = instanceCount;
    if (!isEnabled()) {
      return;
    }
    boolean isVisible = isWindowVisible();
    LayeredPanel controller = getController2();

    if (controller.isOverlayVisible()) {
      setWindowVisible(!isVisible);
      if (result == 0) {
        return;
      }
    }
    if (isVisible) {
      setWindowVisible(false);
      if (result == 0) {
        return;
      }
    }
    controller.setPanelsVisible(true);
    setWindowVisible(true);
  }

  public boolean isWindowVisible() {
    ExpandablePanel frame = getWindow();
    if (frame != null) {
      return frame.isVisible();
    }
    return false;
  }

  /**
   * Returns null when there is no editor instance.
   */
  protected LayeredPanel getController2() {

    EditorPanel editor = EditorPanel.getInstance(false);
    if (editor == null) {
      return null;
    }
    return editor.getLayeredPane();
  }

  public void setWindowVisible(boolean isVisible) {
    ExpandablePanel frame = getWindow();
    if (frame != null) {
      frame.setVisible(isVisible);
    }
  }

  public JMenuItem createMenuItem() {
    return createCheckBoxMenuItem();
  }

  public boolean isCheckable() {
    return isWindowVisible();
  }

  /**
   * True only when an editor exists and the main frame's active view is that same object.
   */
  public boolean isAvailable() {
    EditorPanel editor = EditorPanel.getInstance(false);
    if (editor == null) {
      return false;
    }
    if (QMainApp.getMainFrame().getActiveView() == editor) {
      return true;
    }
    return false;
  }

}
