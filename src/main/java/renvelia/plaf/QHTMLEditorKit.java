/*
 * An HTML editor kit whose instances all share one QHTMLEditorKit$QHTMLFactory for creating views.
 */
package renvelia.plaf;

import javax.swing.text.ViewFactory;
import javax.swing.text.html.HTMLEditorKit;

public class QHTMLEditorKit extends HTMLEditorKit
{
	private static final ViewFactory viewFactory = new QHTMLEditorKit$QHTMLFactory();

	public ViewFactory getViewFactory() {
		return viewFactory;
	}
}
