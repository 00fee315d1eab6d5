/*
 * Builds HTML views as the standard factory does, but replaces any paragraph view it returns with
 * QHTMLEditorKit$QParagraphView for the same element.
 */
package renvelia.plaf;

import javax.swing.text.Element;
import javax.swing.text.View;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.ParagraphView;

public class QHTMLEditorKit$QHTMLFactory extends HTMLEditorKit.HTMLFactory
{
  public View create(Element element)
  {
    View view = super.create(element);
    if ((view instanceof ParagraphView)) {
      view = new QHTMLEditorKit$QParagraphView(element);
    }
    return view;
  }
}
