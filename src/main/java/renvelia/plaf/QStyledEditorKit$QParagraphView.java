package renvelia.plaf;

import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;
import javax.swing.text.ParagraphView;
import javax.swing.text.ViewFactory;

public class QStyledEditorKit$QParagraphView extends ParagraphView
{
  // Global switch that the plaf classes consult to pick alternate code paths.
  public static boolean alternateLayout;

  public QStyledEditorKit$QParagraphView(Element element)
  {
    super(element);
  }

  public void changedUpdate(DocumentEvent event, Shape shape, ViewFactory factory)
  {
    if (layoutPool != null)
      super.changedUpdate(event, shape, factory);
  }
}
