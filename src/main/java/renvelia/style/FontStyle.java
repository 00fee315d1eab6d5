/*
 * Wraps a java.awt.Font that paint sets on a Graphics2D, and saves the Font object itself in a
 * state table under a fixed key from decode57 instead of the style's name. Because that key is the
 * same for every instance, FontStyles that share one table overwrite each other's entry.
 */
package renvelia.style;

import java.awt.Font;
import java.awt.Graphics2D;
import java.util.Hashtable;

public class FontStyle extends AbstractStyle {
    Font font;
  
    public static FontStyle create ( Font f ) {
    	return new FontStyle(f);
    }
    
    /**
     * Leaves font null until setValue or restoreState supplies one.
     */
    public FontStyle ( ) {
    }
    
    public FontStyle ( Font f ) {
        this.font = f;
    }

    // Drawable
    public void paint ( Graphics2D g2, Object p ) {
        g2.setFont( this.font );
    }

    public Object getValue( ) { 
    	return font ; 
    }
    
    public void setValue( Object value ) { 
    	// A non-Font argument throws ClassCastException.
    	font = (Font)value ; 
    }
    
    // Persistence
    public void storeState ( Hashtable state ) {
    	    // Hashtable rejects null values, so storing while font is null throws
    	    // NullPointerException.
    	    state.put( decode57(""),
    	        this.font);
    }

    public void restoreState ( Hashtable state ) {
        if ( state.containsKey( decode57("") )) {

	    // An entry that is not a Font throws ClassCastException.
	    this.font = (Font) state.get( decode57("") );
        }
    }

    private static String decode57( String code ) {
        char ac[] = code.toCharArray();
        for ( int i1 = 0, j = ac.length; i1 < j; i1++ ) {
            char c = ac[ i1 ];
            switch ( i1 % 5 )  {
            case 0: // '\0'
                c = (char)(c ^ '\b');
                break;

            case 1: // '\001'
                c = (char)(c ^ 'Z');
                break;

            case 2: // '\002'
                c = (char)(c ^ 'F');
                break;

            case 3: // '\003'
                c = (char)(c ^ 'Q');
                break;

            default:
            	c = (char)(c ^ 'f');
                break;

            }
            ac[ i1 ] = c;
        }

        return new String( ac );
    }
}
