/*
 * Holds one Boolean value that paints nothing and is saved to and restored from a state table
 * under the style's name. The constructors turn a primitive flag into the shared Boolean.TRUE or
 * Boolean.FALSE, while setValue and setBooleanValue take any Boolean, including null.
 */
package renvelia.style;

import java.awt.Graphics2D;
import java.util.Hashtable;

public class BooleanStyle extends AbstractStyle {
  Boolean value ;
 
  public BooleanStyle ( ) 
  {
    this( null, false ) ;
  }
  
  public BooleanStyle ( boolean value ) 
  {
	    this( null, value ) ;
  }
  
  /**
   * A null name falls back to the default produced by decode53.
   */
  protected BooleanStyle ( String name, boolean value ) {
    super( name == null ?
    		decode53("") : name ) ;
    this.value = value ?
    		Boolean.TRUE : Boolean.FALSE ;
  }
  
  // Drawable
  public void paint ( Graphics2D g2, Object p ) {
  }

  public Object getValue( ) { 
	  return this.value ; 
  }
  
  public void setValue( Object value ) { 
	  // A non-Boolean argument throws ClassCastException; null is stored as is.
	  this.value = (Boolean)value ;
  }
  
  public boolean isValue() {
	// Throws NullPointerException when the value was set to null through a setter or restored as
	// null.
	return this.value.booleanValue();
  }
  
  public Boolean getValueObject() {
	  return this.value;
  }
  
  public void setBooleanValue(Boolean booleanValue) {
	  this.value = booleanValue;
}
  
  // Persistence
  public void storeState ( Hashtable state ) {
	    // Hashtable rejects null keys and values, so storing a null value throws
	    // NullPointerException.
	    state.put( getName(), this.value ) ;
  }

  public void restoreState ( Hashtable state ) {
        // A missing key leaves the current value unchanged, so restoring from an empty table
        // changes nothing.
        if ( state.containsKey( getName() ) ) {
    	    this.value =
    	    	(Boolean)state.get( getName() );
    	}
  }	  

  /**
   * Each character is XORed with one of five fixed values picked by its index mod 5; the length is
   * kept.
   */
  private static String decode53( String code ) {
    char ac[] = code.toCharArray();
    for (int i1 = 0, j = ac.length; i1 < j; i1++) {
        char c = ac[i1];
        switch (i1%5)  {

        case 0 :
            c = (char) (((int) c) ^ 0x16);
            break;

        case 1 :
            c = (char) (((int) c) ^ 0x75);
            break;

        case 2 :
            c = (char) (((int) c) ^ 0x58);
            break;

        case 3 :
            c = (char) (((int) c) ^ 0x2a);
            break;

        default :
            c = (char) (((int) c) ^ 0x7c);
            break;

        }
        ac[i1] = c;
    }

    return new String(ac);
  }
}
