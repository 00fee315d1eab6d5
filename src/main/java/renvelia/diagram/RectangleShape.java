/*
 * Hit-tests against a Rectangle it owns; setBounds copies the fields in, while getBounds returns
 * that live object.
 */
package renvelia.diagram;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.Vector;

public class RectangleShape extends ViewNode
{
	Rectangle bounds = new Rectangle();
	
	public RectangleShape() {
		
	}
	
	public Rectangle getBounds() {
		return bounds;
	}
	
	public void setBounds(Rectangle r) {
		bounds.setBounds(r.x, r.y, r.width, r.height);
	}
	
	public boolean collectHits(Vector v, Point p) {
		// java.awt containment includes the left and top edges but not the right and bottom.
		if ( bounds.contains(p) ){
			v.addElement(this);
			return true;
		}
		return false;
	}
}
