/*
 * Shows a sprite at the origin while the range overlaps [x, y) and hides it otherwise; hitTest
 * flips active and marks the sprite's area dirty only when the state changes, and paint draws only
 * while active.
 */
package renvelia.diagram;

import java.awt.Graphics;
import java.awt.Rectangle;

public class ConditionalShape extends ViewNode
{
	ImageSprite shape;
	boolean active;
	
	public void setShape(ImageSprite shape) {
		this.shape = shape;
	}
	
	public ImageSprite getShape() {
		return shape;
	}
	
	public ViewNode hitTest(Rectangle r, IntRange rng)
	{
		if ( rng.overlaps(x, y) )
		{
			// Already shown: nothing changed, so there is no dirty area.
			if ( active ) return null;

			shown:
			{
				// An empty dirty rectangle is replaced rather than unioned with its own location.
				if ( r.getSize().width == 0 )
				{
					r.setLocation(0, 0);
					r.setSize(shape.getWidth(), shape.getHeight());
					if ( abortFlag == 0 )
						break shown;
				}
				r.add(new Rectangle(0, 0, shape.getWidth(), shape.getHeight()));
			}

			active = true;
			if ( abortFlag == 0 )
				return null;
		}
		
		if ( active )
		{
			hidden:
			{
				if ( r.getSize().width == 0 )
				{
					r.setLocation(0, 0);
					r.setSize(shape.getWidth(), shape.getHeight());
					if ( abortFlag == 0 )
						break hidden;
				}
				r.add(new Rectangle(0, 0, shape.getWidth(), shape.getHeight()));
			}
			active = false;
		}
		return null;
	}
	
	public void setEnabled(boolean enabled) {
		active = enabled;
	}

	public void setActive(boolean value) { setEnabled(value); }
	
	public void paint(Graphics g) {
		if ( active ) {
			shape.draw(g);
		}
	}
}
