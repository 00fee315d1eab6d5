/*
 * Keeps a width and height pair that is saved and restored but neither painted nor reachable
 * through getValue or setValue, which return null and ignore their argument. storeState writes
 * both dimensions as Integer entries under keys from decode52, and restoreState reads back
 * whichever keys are present, leaving any other dimension unchanged.
 */
package renvelia.style;

import java.awt.Graphics2D;
import java.util.Hashtable;

import renvelia.command.BaseCommand;

public class SizeStyle extends AbstractStyle {
  int width ;
  int height ;
  
  public static SizeStyle create ( int width,
		  int height ) {
	  return new SizeStyle( width, height) ;
  }
  
  /**
   * Both dimensions default to 0.
   */
  public SizeStyle ( ) {
  }
  
  public SizeStyle ( 
		  int width,
		  int height ) {
	  // The values are not checked, so zero or negative sizes are kept as given.
	  this.width = width ;
	  this.height = height ;
  }
  
  // Drawable
  public void paint ( Graphics2D g2, Object p ) {
  }

  public Object getValue( ) { 
	  return null ; 
  }
  
  public void setValue( Object value ) { 
  }
  
  // Persistence
  public void storeState ( Hashtable state ) {
	int counter1 = counter ;
	    // Each dimension is boxed as an Integer, which restoreState requires when reading it back.
	    state.put ( decode52(""),
	    		new Integer ( this.width ) ) ;
	    state.put ( decode52(""),
	    		new Integer ( this.height) ) ;
	    if ( BaseCommand.toggleFlag )
	 	 counter = ++counter1 ;
	}

    public void restoreState ( Hashtable state ) {
        if ( state.containsKey( decode52(""))) {
        	// The entry must be an Integer; a Long or Double throws ClassCastException, unlike the
        	// Number-based reads in the other styles.
        	Integer w = (Integer) state.get(decode52(""));
        	this.width = w.intValue();
        }
        if ( state.containsKey( decode52(""))) {
    	    Integer h = (Integer) state.get(decode52(""));
    	        this.height = h.intValue();
    	    }
    }	  

    /**
     * Each character is XORed with one of five fixed values picked by its index mod 5; the length
     * is kept.
     */
    private static String decode52( String code ) {
        char ac[] = code.toCharArray();
        for ( int i1 = 0, j = ac.length; i1 < j; i1++ ) {
            char c = ac[ i1 ];
            switch ( i1 % 5 )  {
            case 0: // '\0'
                c = (char)(c ^ '\b');
                break;

            case 1: // '\001'
                c = (char)(c ^ '9');
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x17);
                break;

            case 3: // '\003'
                c = (char)(c ^ 1);
                break;

            default:
            	c = (char)(c ^ 0x30);
                break;

            }
            ac[ i1 ] = c;
        }

        return new String( ac );
    }
}
