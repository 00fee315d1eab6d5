/*
 * A colour chooser UI that keeps the JColorChooser so its property handler can swap panels on it.
 * chooser is set before super.installUI, so it is ready when the base install creates that
 * handler.
 */
package renvelia.plaf;

import java.beans.PropertyChangeListener;

import javax.swing.JColorChooser;
import javax.swing.JComponent;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicColorChooserUI;

public class QColorChooserUI extends BasicColorChooserUI
{
	JColorChooser chooser;

	public static ComponentUI createUI(JComponent component)
	{
		return new QColorChooserUI();
	}

	public void installUI(JComponent component) {
		chooser = ((JColorChooser)component);
		super.installUI(component);
	}

	protected PropertyChangeListener createPropertyChangeListener() {
		return new QColorChooserUI$OPSPropertyHandler(this);
	}
}
