/*
 * Wraps a java.awt.Color that paint sets on a Graphics2D, and saves it to a state table under the
 * style's name as its packed integer ARGB. A null color is allowed: storeState then writes nothing
 * and clone keeps it null. The static helpers turn colors into hex strings and back through
 * AppUtils.
 */
package renvelia.style;

import java.awt.Color;
import java.awt.Graphics2D;
import java.util.Hashtable;

import renvelia.util.AppUtils;

public class ColorStyle extends AbstractStyle {
    private Color color;

    
    public ColorStyle ( ) {
      this( null, null ) ;
    }

    /** Constructor. */
    public ColorStyle(Color color) {
      this( null, color ) ;
    }

    /** Constructor. */
    public ColorStyle ( String name, Color color ) {
        // A null name falls back to the default produced by decode54.
        super( name == null ?
        		decode54("") : name ) ;
        this.color = color;
    }

    // Object

    /** Copies this style with a copy of its color. */
    public Object clone() {
        ColorStyle obj = (ColorStyle) super.clone();
        if ( getColor() != null ) {
            // Rebuilds the color from its packed ARGB with hasAlpha true, so the copy keeps the
            // alpha channel and holds its own Color instance.
            obj.setColor(new Color(getColor().getRGB(), true));
        }
        return obj;
    }

    // Drawable

    /** Paints the color style. */
    public void paint(
        Graphics2D g2D, Object a) {
        g2D.setColor( this.color ) ;
    }

    /** Gets the set color value. */
    public Object getValue() {
        return this.color;
    }
    
    /** Sets the color. */
    public void setValue(Object value) {
        this.color = (Color) value;
    }

    // ColorStyle
    /** Gets the set color. */
    public Color getColor() {
        return this.color;
    }

    /** Sets the color. */
    public void setColor(Color color) {
        this.color = color;
    }

    // Helpers
    public static String colorToString(Color c) {
        return AppUtils.colorToHex(c) ;
    }

    public static Color parseColor( String str) {
    	return AppUtils.hexToColor(str) ;
    }

    // Persistence
    public void storeState( Hashtable state) {
        // A null color is skipped, leaving any earlier entry under this name in the table.
        if (getColor() != null) {
            state.put( getName(),
                    new Integer( getColor().getRGB()) );
        }
    }

    public void restoreState( Hashtable state) {
        if (state.containsKey( getName())) {
            // Read as any Number, so both the Integer written by storeState and other numeric
            // types are accepted.
            Number i = (Number) state.get
              ( getName());
            // new Color(int) reads the value as opaque RGB and drops the alpha bits, so a stored
            // 0x80FF0000 comes back as fully opaque red 0xFFFF0000.
            setColor( new Color( i.intValue()));
        }
    }
    
    private static String decode54( String code ) {
        char ac[] = code.toCharArray();
        for ( int i1 = 0, j = ac.length; i1 < j; i1++ ) {
            char c = ac[ i1 ];
            switch ( i1 % 5 )  {
            case 0: // '\0'
                c = (char)(c ^ 'j');
                break;

            case 1: // '\001'
                c = (char)(c ^ '5');
                break;

            case 2: // '\002'
                c = (char)(c ^ 'r');
                break;

            case 3: // '\003'
                c = (char)(c ^ 'u');
                break;

            default:
                c = (char)(c ^ '!');
                break;

            }
            ac[ i1 ] = c;
        }

        return new String( ac );
    }
}
