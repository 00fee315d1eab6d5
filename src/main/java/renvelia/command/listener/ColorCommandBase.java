/*
 * Shared base for commands that color the single selected figure. The selection is taken from the
 * secondary view. Applying a color flags the editor page and repaints the main view after the
 * parent command's own handling.
 */
package renvelia.command.listener;

import java.awt.Color;

import renvelia.cell.BasicFigure;
import renvelia.command.ColorMenuCommand;
import renvelia.component.BasePanel;
import renvelia.component.SelectionPanel;
import renvelia.document.Page;
import renvelia.transform.AnnotationPainter;

/**
 * base class for the commands which set a color of the selected node.
 */
public abstract class ColorCommandBase extends ColorMenuCommand {

  protected ColorCommandBase(String name,String title){
    super(name,title);
  }

  /**
   * applies the color, then flags the page and repaints the main view.
   */
  public void applyColor(Color c, boolean previewModeEnabled) {
    // Parent handling runs first, so the page flag and the repaint come after the color has been
    // applied.
    super.applyColor(c, previewModeEnabled);
    Page sheet = getEditorContent();
    if (sheet != null) {
      sheet.setSelected(true);
    }
    BasePanel panel = getMainView();
    if (panel != null) {
      panel.repaint();
    }
  }

  protected BasicFigure getSelectedNode() {

    // Yields a figure only when exactly one item is selected, that item is an AnnotationPainter
    // and its figure is a BasicFigure; every other case gives null.
    SelectionPanel secondaryPanel = getSecondaryView();
    if (secondaryPanel != null && !secondaryPanel.isSelectionEmpty()
        && secondaryPanel.getSelection().size() == 1) {
      Object first = secondaryPanel.getSelection().iterator().next();
      if (first instanceof AnnotationPainter) {
        AnnotationPainter ap = (AnnotationPainter) first;
        if (ap.getFigure() instanceof BasicFigure) {
          return (BasicFigure) ap.getFigure();
        }
      }
    }
    return null;
  }

  /**
   * Display name of the selected figure, or an empty string when none qualifies.
   */
  protected String getLabel() {

    BasicFigure selection = getSelectedNode();
    if (selection != null) {
      return selection.getDisplayName();
    }

    return "";
  }

}
