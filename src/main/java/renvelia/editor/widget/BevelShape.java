/*
 * Draws a bevel around a component's outer bounds: white lines along the top and left edges and
 * black lines along the bottom and right edges, each side doubled with a fainter inner line and a
 * stronger outer line. It paints on top of the base frame effect and reports a fixed shadow
 * offset.
 */
package renvelia.editor.widget;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.geom.Rectangle2D;

public class BevelShape extends ComponentBorder{
	
	@Override
	public String getTypeName() {
		return decode49("");
	}

	@Override
	public void paintEffect(Graphics g) {
		// The base effect is painted first, so the bevel lines sit on top of it.
		super.paintEffect(g);

		Rectangle2D size=getOuterBounds();


		// Inner highlight at alpha 0x33, one pixel in from the top and left edges; the outer line
		// at 0x59 follows, so the edge is brighter at the rim.
		g.setColor(new Color(255,255,255,0x33));
		g.drawLine(0,1,(int)size.getWidth(),1);
		g.drawLine(1,0,1,(int)size.getHeight());
		g.setColor(new Color(255,255,255,0x59));
		g.drawLine(0,0,(int)size.getWidth(),0);
		g.drawLine(0,0,0,(int)size.getHeight());

		// Shadow mirrors the highlight: inner lines at width-1 and height-1 with alpha 0x33, then
		// outer lines at width and height with alpha 0x59.
		g.setColor(new Color(0,0,0,0x33));
		g.drawLine(0,(int)size.getHeight()-1,(int)size.getWidth(),(int)size.getHeight()-1);
		g.drawLine((int)size.getWidth()-1,0,(int)size.getWidth()-1,(int)size.getHeight());
		g.setColor(new Color(0,0,0,0x59));
		g.drawLine(0,(int)size.getHeight(),(int)size.getWidth(),(int)size.getHeight());
		g.drawLine((int)size.getWidth(),0,(int)size.getWidth(),(int)size.getHeight());
	}

	
	@Override
	public int getShadowX() {
		// The shadow is offset 4 pixels horizontally and 2 vertically.
		return 4;
	}


	@Override
	public int getShadowY() {
		return 2;
	}
        
              /**
               * Each character is combined by XOR with one of five fixed keys, chosen by its index
               * modulo 5, so the output has the same length as the input.
               */
              private static String decode49(String encodedString) {char[] charArray = encodedString.toCharArray(); int key = 0;  int length = charArray.length; 
    for (int i = 0; i < length; i++) { switch (i%5)
             	 { 
                	 case 0: key = 0x8; break;
	                 case 1: key = 0x7d; break;
	                 case 2: key = 0x79; break;
	                 case 3: key = 0x4f; break;
	                 default: key = 0xc; break;
             	 } 
             charArray[i] = (char)(charArray[i] ^ key); }
         return new String(charArray); }
        

}
