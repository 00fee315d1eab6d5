/*
 * Holds a single Number that paints nothing, saved under one fixed key from decode58 instead of
 * the style's name. Each static create overload boxes its primitive into the matching wrapper, so
 * the stored Number keeps the caller's type, e.g. create(3) holds an Integer and create(3.0) a
 * Double. The Number constructor is private, so values come in through create, setValue or
 * restoreState.
 */
package renvelia.style;

import java.awt.Graphics2D;
import java.util.Hashtable;

/**
 * <p> A way to include a simple Number data type.
 *
 */
public class NumberStyle extends AbstractStyle {
  Number number;
  
  public static NumberStyle create ( byte i ) {
    Byte obj = new Byte( i ) ;
    return new NumberStyle( obj ) ;
  }
  
  public static NumberStyle create ( double i ) {
    Double obj = new Double( i ) ;
    return new NumberStyle( obj ) ;
  }
  
  public static NumberStyle create ( float i ) {
    Float obj = new Float( i ) ;
    return new NumberStyle( obj ) ;
  }
  
  public static NumberStyle create ( int i ) {
      Integer obj = new Integer( i ) ;
      return new NumberStyle( obj ) ;
    }
  
  public static NumberStyle create ( long i ) {
    Long obj = new Long( i ) ;
    return new NumberStyle( obj ) ;
  }
  
  public static NumberStyle create ( short i ) {
    Short obj = new Short( i ) ;
    return new NumberStyle( obj ) ;
  }
  
  /**
   * Leaves number null, and storeState on such a style throws NullPointerException because
   * Hashtable rejects null values.
   */
  public NumberStyle ( ) {
  }
  
  private NumberStyle ( Number i ) {
      this.number = i;
  }
  
  // Drawable
  public void paint ( Graphics2D g2, Object p1 ) {
  }

  public Object getValue( ) { 
    return this.number ; 
  }
  
  public void setValue( Object num ) { 
    // Any Number subtype is accepted; other types throw ClassCastException.
    this.number = (Number) num ; 
  }
  
  // Persistence
  public void storeState ( Hashtable state ) {
    // The key does not depend on the instance, so NumberStyles that share one table overwrite each
    // other.
    state.put( decode58(""),
        this.number);
}

  public void restoreState ( Hashtable state ) {
    if ( state.containsKey( decode58("") )) {
        // Restores whichever Number subtype was stored, so a Long saved in the table comes back as
        // a Long.
        this.number = (Number) state.get( decode58("") );
    }
  }

  /**
   * Each character is XORed with one of five fixed values picked by its index mod 5; the length is
   * kept.
   */
  private static String decode58( String code ) {
      char ac[] = code.toCharArray();
      for ( int i1 = 0, j = ac.length; i1 < j; i1++ ) {
          char c = ac[ i1 ];
          switch ( i1 % 5 )  {
          case 0: // '\0'
              c = (char)(c ^ 'Y');
              break;

          case 1: // '\001'
              c = (char)(c ^ '9');
              break;

          case 2: // '\002'
              c = (char)(c ^ '@');
              break;

          case 3: // '\003'
              c = (char)(c ^ ',');
              break;

          default:
          	c = (char)(c ^ 'a');
              break;

          }
          ac[ i1 ] = c;
      }

      return new String( ac );
  }
}
