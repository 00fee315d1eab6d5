/*
 * Moves a sprite from startPoint to endPoint over y - x steps, along either a cubic Hermite curve
 * or a straight line. computePosition turns a step index into a path point, using the fraction
 * that computeProgress returns. hitTest is the update step: it marks the old sprite area dirty,
 * picks the head or tail sprite by switchIndex, places offset so that sprite's pivot sits on the
 * path, and then marks the new area. paint then draws that sprite at offset, so hitTest runs
 * before paint.
 */
package renvelia.diagram;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class AnimatedCurve extends ViewNode
{
	private boolean curved = true;
	private boolean reversed = false;
	/**
	 * Must be non-null once hitTest sees an overlapping range, since its size is read there
	 * without a check; setHeadShape sets it first.
	 */
	private ImageSprite currentShape;

	private Point startPoint = new Point();
	private Point basePoint = new Point();
	private ImageSprite headShape;
	
	private Point endPoint = new Point();
	private Point tipPoint = new Point();
	private ImageSprite tailShape;

	private int switchIndex;
	private Point offset = new Point();
	/**
	 * Shares the basePoint or tipPoint object, so later setter calls move it too.
	 */
	private Point pivot;
	
	public void setCurved(boolean flag) {
		curved = flag;
	}
	
	public boolean getCurved() {
		return curved;
	}
	
	public void setReversed(boolean flag) {
		reversed = flag;
	}
	
	public boolean getReversed() {
		return reversed;
	}
	
	/**
	 * Setters copy into the owned Points and getters return new ones, so no caller shares them.
	 */
	public void setStartPoint(Point p) {
		startPoint.x = p.x;
		startPoint.y = p.y;
	}
	
	public void setBasePoint(Point p) {
		basePoint.x = p.x;
		basePoint.y = p.y;
	}
	
	public Point getBasePoint() {
		return new Point(basePoint.x, basePoint.y);
	}
	
	public void setTipPoint(Point p) {
		tipPoint.x = p.x;
		tipPoint.y = p.y;
	}
	
	public Point getTipPoint() {
		return new Point(tipPoint.x, tipPoint.y);
	}
	
	public Point getStartPoint() {
		return new Point(startPoint.x, startPoint.y);
	}
	
	public void setHeadShape(ImageSprite shape) {
		currentShape = headShape = shape;
	}
	
	public ImageSprite getHeadShape() {
		return headShape;
	}
	
	public Point getEndPoint() {
		return new Point(endPoint.x, endPoint.y);
	}
	
	public ImageSprite getTailShape() {
		return tailShape;
	}
	
	public void setEndPoint(Point p) {
		endPoint.x = p.x;
		endPoint.y = p.y;
	}
	
	public void setTailShape(ImageSprite shape) {
		tailShape = shape;
	}
	
	public int getSwitchIndex() {
		return switchIndex;
	}
	
	public void setSwitchIndex(int index) {
		switchIndex = index;
	}
	
	/**
	 * Index y - x - 1 snaps to endPoint, since computeProgress stays below 1 there: with y - x =
	 * 10, index 9 would otherwise land at 90% of the way.
	 */
	public void computePosition(Point p, int i) {
		if ( i == y - x - 1 ) {
			p.x = endPoint.x;
			p.y = endPoint.y;
			if ( abortFlag == 0 )
				return;
		}
		if ( curved ) {
			interpolateCurve(p, i); 
			if ( abortFlag == 0 )
				return;
		}
		interpolateLinear(p, i);
	}
	
	public final double computeProgress(int index) {
		return (double)index / (y - x);
	}
	
	private final void interpolateLinear(Point p, int index) {
		p.x = (int)(startPoint.x + (endPoint.x - startPoint.x) * computeProgress(index));
		p.y = (int)(startPoint.y + (endPoint.y - startPoint.y) * computeProgress(index));
	}
	
	private final void interpolateCurve(Point p, int index) {
		// The square root front-loads the motion: progress 0.25 already gives t = 0.5.
		double t = Math.sqrt(computeProgress(index));
		double t2 = t * t;
		double t3 = t * t2;
		
		int x = endPoint.x - startPoint.x;
		int y = endPoint.y - startPoint.y;
		// Tangent length is a third of the straight distance: (0,0) to (30,40) gives 50 / 3, about
		// 16.67.
		double norm = Math.sqrt(x * x + y * y) / 3.0;
		
		double c1x, c1y, c2x, c2y;
		
		// start and end tangents of the Hermite curve, chosen by the direction from start to end
		tangents:
		{
			// End at greater x: greater y leaves along +y and arrives along +x, equal y arcs out
			// along +y and back along -y, and smaller y leaves along +x and arrives along -y.
			if ( startPoint.x < endPoint.x )
			{
				if ( startPoint.y < endPoint.y )
				{
					c1x = 0;
					c1y = norm;
					c2x = norm;
					c2y = 0;
					if ( abortFlag == 0 )
						break tangents;
				}
				if ( startPoint.y == endPoint.y )
				{
					c1x = 0;
					c1y = norm;
					c2x = 0;
					c2y = -norm;
					if ( abortFlag == 0 )
						break tangents;
				}
				c1x = norm;
				c1y = 0;
				c2x = 0;
				c2y = -norm;
				if ( abortFlag == 0 )
					break tangents;
			}
			// Equal x bulges sideways (+x, then -x); identical points get zero tangents.
			if ( startPoint.x == endPoint.x )
			{
				if ( startPoint.y < endPoint.y )
				{
					c1x = norm;
					c1y = 0;
					c2x = -norm;
					c2y = 0;
					if ( abortFlag == 0 )
						break tangents;
				}
				if ( startPoint.y == endPoint.y )
				{
					c1x = 0;
					c1y = 0;
					c2x = 0;
					c2y = 0;
					if ( abortFlag == 0 )
						break tangents;
				}
				c1x = norm;
				c1y = 0;
				c2x = -norm;
				c2y = 0;
				if ( abortFlag == 0 )
					break tangents;
			}
			// End at smaller x: greater y leaves along +y and arrives along -x, equal y arcs the
			// same way, and smaller y leaves along -x and arrives along -y.
			if ( startPoint.y < endPoint.y )
			{
				c1x = 0;
				c1y = norm;
				c2x = -norm;
				c2y = 0;
				if ( abortFlag == 0 )
					break tangents;
			}
			if ( startPoint.y == endPoint.y )
			{
				c1x = 0;
				c1y = norm;
				c2x = 0;
				c2y = -norm;
				if ( abortFlag == 0 )
					break tangents;
			}
			c1x = -norm;
			c1y = 0;
			c2x = 0;
			c2y = -norm;
		}
		
		// Hermite form with c1 as the start tangent and c2 as the end tangent; at t = 1 the terms
		// sum to endPoint, e.g. for x in the example above, -43.33 + 73.33 = 30.
		p.x = (int)((2 * startPoint.x - 2 * endPoint.x + c1x + c2x) * t3 +
					(3 * endPoint.x - 3 * startPoint.x - c2x - 2.0 * c1x) * t2 + c1x*t + startPoint.x);
		
		p.y = (int)((2 * startPoint.y - 2 * endPoint.y + c1y + c2y) * t3 +
					(3 * endPoint.y - 3 * startPoint.y - c2y - 2.0 * c1y) * t2 + c1y*t + startPoint.y);
	}
	
	public void paint(Graphics g) {
		System.out.println(xorDecode(""));
		// Translating back restores the Graphics for the nodes drawn after this one.
		g.translate(offset.x, offset.y);
		if ( currentShape != null )
			currentShape.draw(g);
		g.translate(-offset.x, -offset.y);
	}

	public ViewNode hitTest(Rectangle r, IntRange rng)
	{
		System.out.println(xorDecode(""));
		
		if ( rng.overlaps(0, y) )
		{
			// add the area of the old position to the dirty areas
			oldArea:
			{
				// An empty rectangle is replaced, not unioned, because Rectangle.add would stretch
				// it to take in its own location.
				if ( r.getSize().width == 0 )
				{
					r.setLocation(offset.x, offset.y);
					r.setSize(currentShape.getWidth(), currentShape.getHeight());
					if ( abortFlag == 0 )
						break oldArea;
				}
				r.add( new Rectangle(offset.x, offset.y,
										 currentShape.getWidth(), currentShape.getHeight()) );
			}
			
			// head shape before the switch index, tail shape from it on
			if ( rng.getStart() < switchIndex )
			{
				currentShape = headShape;
				pivot = basePoint;
				
				if ( abortFlag != 0 )
				{
					currentShape = tailShape;
					pivot = tipPoint;
				}
			}
			else
			{
				currentShape = tailShape;
				pivot = tipPoint;
			}

			// before the start the shape stays at the start point
			if ( rng.getStart() < x ) {
				// Before the range starts, basePoint rests on startPoint, whichever sprite is
				// current.
				offset.x = startPoint.x - basePoint.x;
				offset.y = startPoint.y - basePoint.y;
				
				if ( abortFlag != 0 )
				{			
					computePosition(offset, (rng.getStart() - x));
					offset.x -= pivot.x;
					offset.y -= pivot.y;
				}
			}				
			else
			{
				// A path point of (100,50) with pivot (8,4) gives offset (92,46).
				computePosition(offset, (rng.getStart() - x));
				offset.x -= pivot.x;
				offset.y -= pivot.y;
			}
			
			// calculate new dirty areas
			r.add( new Rectangle(offset.x, offset.y,
								 currentShape.getWidth(), currentShape.getHeight()) );
		}
		
		return null; 
	}
	
	
	/**
	 * Each character is XORed with one of five keys chosen by its position modulo 5; decoding
	 * twice returns the input.
	 */
	private static String xorDecode(String input) {
		char[] encrypted = input.toCharArray();
		int n = encrypted.length;

		for (int i = 0; i < n; i++) {
			// Use modulo 5 to cycle through 5 keys
			int keyChar;
			switch (i % 5) {
				case 0:
					keyChar = 0x19; // xor 25
					break;
				case 1:
					keyChar = 0x55; // xor 85
					break;
				case 2:
					keyChar = 0x19; // xor 25
					break;
				case 3:
					keyChar = 0x17; // xor 23
					break;
				default:
					keyChar = 0x6f; // xor 111
					break;
			}

			encrypted[i] = (char) (encrypted[i] ^ keyChar);
		}

		return new String(encrypted);
	}

}
