/*
 * Draws a one-pixel line in a fixed color through the middle of the component, horizontal or
 * vertical, and optionally blends it with a fixed alpha. The thickness is one pixel and the length
 * comes from the layout.
 */
package renvelia.component;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.JComponent;

public class Separator extends JComponent{

	public final static int HORIZONTAL = 0;
	public final static int VERTICAL = 1;

	private Dimension size;
	private int orientation;
	private Color color;
	private AlphaComposite composite;
	
	
	public Separator(int orientation, Color color){
		// With an alpha of 0.0 no composite is made, so the line paints fully opaque rather than
		// invisible.
		this(orientation, color, 0.0f);
	}
	
	public Separator(int orientation, Color color, float alpha){
		this.orientation = orientation;
		this.color = color;
		// Any orientation other than HORIZONTAL gets the vertical one-pixel-wide size.
		if(this.orientation == HORIZONTAL)
			this.size = new Dimension (0,1);
		else this.size = new Dimension (1,0);
		
		if(alpha != 0.0f)
			this.composite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha);
	
	}

	public Dimension getPreferredSize() {
		return this.size;
	};
	
	public Dimension getMinimumSize() {
		return this.size;
	}
	
	public void paintComponent (Graphics grfx){
		
		Graphics2D g2 = ((Graphics2D)grfx);
		
		Composite oldComposite = null;
		if( this.composite != null ){
			oldComposite = g2.getComposite();
			g2.setComposite(this.composite);
		}
		
		Dimension cs = this.getSize();
		
		grfx.setColor(this.color);
		
		// Painting tests VERTICAL while the constructor tests HORIZONTAL, so the two agree for 0
		// and 1.
		if(this.orientation == VERTICAL){
			grfx.drawLine(cs.width/2, 0, cs.width/2, cs.height);
			
		}
			else
			grfx.drawLine(0, cs.height/2, cs.width, cs.height/2);
	
		// Restores the caller's composite after the blended line is drawn.
		if( oldComposite != null )
			g2.setComposite(oldComposite);
		
	}
}
