/*
 * Handles mouse input on the track for QAbsoluteSliderUI. A press sets the slider value directly
 * from the pressed x position. Moving over the tick area keeps a hover value that the UI uses to
 * pick a highlight icon. The hover state lives in the UI's hoverValue field, where -1 means
 * nothing is hovered, and each change to it is followed by a repaint. Events are ignored while the
 * slider is disabled.
 */
package renvelia.plaf;

import java.awt.event.MouseEvent;

import javax.swing.plaf.basic.BasicSliderUI;

public class QAbsoluteSliderUI$TrackListenerEx extends BasicSliderUI.TrackListener
{
  private final QAbsoluteSliderUI the;

  public QAbsoluteSliderUI$TrackListenerEx(QAbsoluteSliderUI ui)
  {
    ui.super();
    the = ui;
  }

  public void mousePressed(MouseEvent event) {
    if (!QAbsoluteSliderUI.getSlider(the).isEnabled()) {
      return;
    }
    super.mousePressed(event);
    // The UI's own mapping shrinks the track by half a cell on each side, so the value matches the
    // cell the pointer pressed.
    int i = the.valueForXPosition(event.getX());
    // The hover highlight is dropped on press and only returns on the next mouse move over the
    // tick area.
    QAbsoluteSliderUI.setHoverValue(the, -1);
    QAbsoluteSliderUI.getSliderForValue(the).setValue(i);
  }

  public void mouseExited(MouseEvent event) {
    if (!QAbsoluteSliderUI.getSliderForExit(the).isEnabled()) {
      return;
    }
    if (QAbsoluteSliderUI.getHoverValue(the) != -1) {
      QAbsoluteSliderUI.setHoverValue(the, -1);
      QAbsoluteSliderUI.getSliderForRepaint(the).repaint();
    }
  }

  public void mouseMoved(MouseEvent event) {
    if (!QAbsoluteSliderUI.getSliderForMove(the).isEnabled()) {
      return;
    }
    if (the.isOverTickRect(event.getPoint())) {
      int i = the.valueForXPosition(event.getPoint().x);
      if (i != QAbsoluteSliderUI.getHoverValue(the)) {
        QAbsoluteSliderUI.setHoverValue(the, i);
        QAbsoluteSliderUI.getSliderForMoveRepaint(the).repaint();
      }
      if (!QStyledEditorKit$QParagraphView.alternateLayout) {
        return;
      }
    }
    if (QAbsoluteSliderUI.getHoverValue(the) != -1) {
      QAbsoluteSliderUI.setHoverValue(the, -1);
      QAbsoluteSliderUI.getSliderForExitRepaint(the).repaint();
    }
  }

  /**
   * Returning false keeps the inherited scroll timer from stepping the value while the button is
   * held.
   */
  public boolean shouldScroll(int direction) {
    return false;
  }
}
