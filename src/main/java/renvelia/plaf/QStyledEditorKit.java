/*
 * A styled editor kit whose instances all share one QStyledEditorKit$QStyledViewFactory for
 * creating views.
 */
package renvelia.plaf;

import javax.swing.text.StyledEditorKit;
import javax.swing.text.ViewFactory;

public class QStyledEditorKit extends StyledEditorKit
{
	private static final ViewFactory viewFactory = new QStyledEditorKit$QStyledViewFactory();

	public ViewFactory getViewFactory() {
		return viewFactory;
	}
}
