/*
 * An HTML paragraph view that passes change updates to the base class only after layoutPool
 * exists. An update that arrives before the paragraph's layout pool is built is ignored.
 */
package renvelia.plaf;

import java.awt.Shape;

import javax.swing.event.DocumentEvent;
import javax.swing.text.Element;
import javax.swing.text.ViewFactory;
import javax.swing.text.html.ParagraphView;

public class QHTMLEditorKit$QParagraphView extends ParagraphView
{
  public QHTMLEditorKit$QParagraphView(Element element)
  {
    super(element);
  }

  public void changedUpdate(DocumentEvent event, Shape shape, ViewFactory factory)
  {
    if (layoutPool != null)
      super.changedUpdate(event, shape, factory);
  }
}
