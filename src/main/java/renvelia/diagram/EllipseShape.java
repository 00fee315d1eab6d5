/*
 * Hit-tests against the ellipse inscribed in the inherited bounds.
 */
package renvelia.diagram;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class EllipseShape extends RectangleShape
{
	public EllipseShape() {
	}
	
	public EllipseShape(Rectangle r) {
		setBounds(r);
	}
	
	public boolean collectHits(Vector v, Point p)
	{
		if ( bounds.width > 0 && bounds.height > 0 )
		{
			// Coordinates are scaled to -0.5..0.5; the centre gives 0 and a corner gives 0.5,
			// outside the 0.25 limit. Zero-size bounds never hit.
			double x = ((double)(p.x - bounds.x)) / bounds.width - 0.5;
			double y = ((double)(p.y - bounds.y)) / bounds.height - 0.5;
			if ( x*x + y*y < 0.25 ){
				v.addElement(this);
				return true;
			}
		}
		return false;
	}
}
