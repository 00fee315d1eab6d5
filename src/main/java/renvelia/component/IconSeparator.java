/*
 * Draws one icon repeated or stretched along the component's length as a separator. The icon sets
 * the thickness: its height for HORIZONTAL, its width otherwise. The layout sets the length.
 */
package renvelia.component;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Icon;
import javax.swing.JComponent;

import renvelia.util.ImageScaler;

public class IconSeparator extends JComponent{

	public final static int HORIZONTAL = 0;
	public final static int VERTICAL = 1;

	private Dimension size;
	private int orientation;
	private Icon icon;
	
	public IconSeparator(Icon icon, int orientation){
		this.icon = icon;
		this.orientation = orientation;
		
		// Any orientation other than HORIZONTAL gets the vertical size. The length is left at zero
		// so the layout decides it.
		if(this.orientation == HORIZONTAL)
			this.size = new Dimension (0, this.icon.getIconHeight());
		else this.size = new Dimension (this.icon.getIconWidth(), 0);
	}

	public Dimension getPreferredSize() {
		return this.size;
	};
	
	public Dimension getMinimumSize() {
		return this.size;
	}
	
	public void paintComponent (Graphics grfx){
		if( this.orientation == HORIZONTAL ){
			// The full current width is passed each paint, so the drawing follows resizes.
			ImageScaler.drawHorizontal(this, grfx, this.icon, 0, 0, this.getSize().width);
		}
			else
			ImageScaler.drawVertical(this, grfx, this.icon, 0, 0, this.getSize().height);		
	}
	
}
