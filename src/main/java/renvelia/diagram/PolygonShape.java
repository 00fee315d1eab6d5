/*
 * Hit-tests with java.awt.Polygon.contains, adding itself to the vector on a hit.
 */
package renvelia.diagram;

import java.awt.Point;
import java.awt.Polygon;
import java.util.Vector;

public class PolygonShape extends ViewNode
{
	Polygon polygon;
	
	public PolygonShape() {
		polygon = new Polygon();
	}
	
	/**
	 * Keeps the given Polygon itself, and getPolygon returns it, so edits to it change hits.
	 */
	public PolygonShape(Polygon p) {
		polygon = p;
	}

	public PolygonShape(int[] x, int[] y, int n) {
		polygon = new Polygon(x, y, n);
	}
	
	public Polygon getPolygon() {
		return polygon;
	}
	
	public void setPolygon(Polygon p) {
		polygon = p;
	}
	
	public boolean collectHits(Vector v, Point p) {
		if ( polygon.contains(p) ){
			v.addElement(this);
			return true;
		}
		return false;
	}
}
