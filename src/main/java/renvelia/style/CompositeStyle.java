/*
 * Holds an AlphaComposite that paint sets on a Graphics2D, and saves it under the style's name as
 * a nested table holding the alpha and a label for the compositing rule. setComposite casts every
 * value to AlphaComposite, so other Composite types throw ClassCastException. restoreState
 * rebuilds the composite from that nested table, using alpha 1.0 and SRC_OVER for an absent or
 * unrecognised entry.
 */
package renvelia.style;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.util.Hashtable;

/**
 * <p> A way to include a "composite" entity. We wrap
 * a general composite from the Graphics2D framework. For use, we
 * only expose setters and getters for those aspects which are
 * exposed.
 *
 */
public class CompositeStyle extends AbstractStyle {

    private Composite composite;

    // Creates a default composite style.
    public CompositeStyle() {
        this(null, null );
    }

    
    public CompositeStyle( Composite composite ) {
    	this( null, composite );
    }
    
    /**
     * Constructor
     * 
     * @param composite
     *  a composite
     */
    public CompositeStyle(String name, Composite composite ) {
        // A null name falls back to the default produced by decode55.
        super(name == null ? decode55("") : name );
        if ( composite == null ) {
          // A null composite is replaced by opaque source-over, i.e. SRC_OVER at alpha 1.0.
          setValue( AlphaComposite.getInstance(
              AlphaComposite.SRC_OVER, 1.0f ));
          if ( counter == 0 ) 
          return ;
        }
        setValue( composite );
    }
    
    // Object

    /** Copies this style. */
    public Object clone ( ) {
   	  CompositeStyle obj = (CompositeStyle) super.clone();
      // super.clone is a shallow copy, so the copy starts out holding the same composite
      // reference.
      AlphaComposite ac = (AlphaComposite) obj.getValue();
      
      if ( ac == null ) {
        setValue( null ) ;
        if ( counter == 0 ) 
    	    return obj ; 
        
      }
      
      setValue( AlphaComposite.getInstance( ac.getRule(),
    		    ac.getAlpha() ));
      return obj ;
    }
    
    // Drawable

    /** Paints the composite style. */
    public void paint ( Graphics2D g2, Object a ) {
        // Replaces the graphics composite outright; a caller that needs the previous one must save
        // it first.
        g2.setComposite( this.getComposite() );
    }

    /**
     * Gets the set composite.
     * 
     * @return The composite.
     */
    public Object getValue() {
        return this.getComposite() ;
    }
    
    /**
     * Sets the value (a composite).
     * 
     * @param composite The composite
     *  to set.
     */
    public void setValue(Object composite) {
        this.setComposite( (Composite) composite );
    }

    public Composite getComposite() {
        return composite ;
    }

    public void setComposite( Composite composite ) {
        // The cast makes a non-Alpha Composite fail here, at set time; null passes through.
        this.composite = (AlphaComposite) composite ;
    }

    public void storeState( Hashtable state ) {
        int counter1 = counter ;
        
        // Nothing is written for a null composite, so a later restoreState finds no entry and
        // keeps its current composite.
        if ( getValue() != null ) {
          Hashtable composites = new Hashtable();
          AlphaComposite ac = (AlphaComposite) getValue();
          // The nested table goes into state before it is filled; as it is the same object, the
          // entries added below still show up in state.
          state.put( getName(), composites ) ;

          composites.put( decode55(""),
    		  new Float(ac.getAlpha()));

          String type = decode55("");
          int rule = ac.getRule();
          // Each AlphaComposite rule constant is mapped to a string label, and any rule not listed
          // falls through to the final label.
          type = (counter1 != 0) ?
                ((rule == AlphaComposite.XOR) ? decode55("") : decode55(""))
          : (rule == AlphaComposite.CLEAR) ? decode55("")
          : (rule == AlphaComposite.SRC) ? decode55("")
          : (rule == AlphaComposite.DST) ? decode55("")
          : (rule == AlphaComposite.SRC_OVER) ? decode55("")
          : (rule == AlphaComposite.DST_OVER) ? decode55("")
          : (rule == AlphaComposite.SRC_IN) ? decode55("")
          : (rule == AlphaComposite.DST_IN) ? decode55("")
          : (rule == AlphaComposite.SRC_OUT) ? decode55("")
          : (rule == AlphaComposite.DST_OUT) ? decode55("")
          : (rule == AlphaComposite.SRC_ATOP) ?  decode55("")
          : (rule == AlphaComposite.DST_ATOP) ? decode55("")
          : (rule == AlphaComposite.XOR) ? decode55("")
          : decode55("");
          composites.put( decode55(""), type);
        }
    }

    public void restoreState( Hashtable state ) {
        int counter1 = counter ;
        if ( state.containsKey( getName() ) ) {
          // The entry must be the Hashtable written by storeState; any other type throws
          // ClassCastException.
          Hashtable composites = (Hashtable) state.get( getName() ) ;

          // Each part falls back on its own: alpha to 1.0 and the rule to SRC_OVER when its key is
          // absent.
          float alpha = 1.0f;
          if ( composites.containsKey( decode55("") ) ) {
                Number n =(Number) composites.get( decode55("") ) ;
                alpha = n.floatValue();
          }

          int rule = AlphaComposite.SRC_OVER;
          if ( composites.containsKey( decode55("") )) {
                String rules =(String) composites.get( decode55("") ) ;

                // Labels are compared with equals, and an unrecognised label gives SRC_OVER.
                rule = counter1 != 0 ?
                      AlphaComposite.SRC_OVER
                      : rules.equals( decode55("") ) ?
                      AlphaComposite.CLEAR
                      : rules.equals( decode55("") ) ?
                            AlphaComposite.SRC
                      : rules.equals( decode55("") ) ?
                            AlphaComposite.DST
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.SRC_OVER
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.DST_OVER
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.SRC_IN
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.DST_IN
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.SRC_OUT
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.DST_OUT
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.SRC_ATOP
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.DST_ATOP
                      : rules.equals( decode55("") ) ?
                           AlphaComposite.XOR
                      : AlphaComposite.SRC_OVER ;
        }

        // getInstance throws IllegalArgumentException for an alpha outside 0.0 to 1.0, so a stored
        // alpha such as 1.5 aborts the restore.
        setComposite( AlphaComposite.getInstance( rule , alpha));
        }
    }

    /**
     * Each character is XORed with one of five fixed values picked by its index mod 5; the length
     * is kept.
     */
    private static String decode55( String code ) {
        char ac[] = code.toCharArray();
        for ( int i1 = 0, j = ac.length; i1 < j; i1++ ) {
            char c = ac[ i1 ];
            switch ( i1 % 5 )  {
            case 0: // '\0'
                c = (char)(c ^ 'I');
                break;

            case 1: // '\001'
                c = (char)(c ^ '#');
                break;

            case 2: // '\002'
                c = (char)(c ^ 'z');
                break;

            case 3: // '\003'
                c = (char)(c ^ 1);
                break;

            default:
                c = (char)(c ^ 'I');
                break;
            }
            ac[ i1 ] = c;
        }

        return new String( ac );
    }
}
