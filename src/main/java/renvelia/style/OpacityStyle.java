package renvelia.style;

import java.awt.AlphaComposite;
import java.awt.Graphics2D;
import java.util.Hashtable;

public class OpacityStyle extends AbstractStyle {
  
    private Float opacity;
    private AlphaComposite composite;

    public OpacityStyle ( ) {
    	this( null, 1.0f) ;
    }
    
    public OpacityStyle( float opacity ) {
    	this( null, opacity ) ;
    }
    /**
     * Constructor
     * 
     * @param opacity
     *  opacity value
     */
    public OpacityStyle( String name, float opacity ) {
        super( name == null ?
        		decode51("") : name ) ;
        
        // Setting the opacity sets the composite
        setOpacity( opacity );
    }

    // Object

    /** Copies this style together with its opacity. */
    public Object clone ( ) {
   	  OpacityStyle obj = (OpacityStyle) super.clone();
      obj.setOpacity(this.getOpacity());
      return obj ;
    }

    
    
    // Drawable

    /** Paints the composite style. */
    public void paint ( Graphics2D g2, Object a ) {
        g2.setComposite( this.composite );
    }

    public void paint ( Graphics2D g2 ) { paint( g2, null ); }

    public void apply ( Graphics2D g2, Object a ) { paint( g2, a ); }

    /**
     * Gets the set opacity.
     * 
     * @return The opacity value.
     */
    public Object getValue() {
        return this.opacity ;
    }
    
    /**
     * Sets the opacity of the composite.
     * 
     * @param opacity
     *  The new opacity value [0..1];
     */
    public void setValue(Object opacity) {
        setOpacity(((Float) opacity).floatValue());
    }
    
    /**
     * Gets the set opacity.
     * 
     * @return The opacity value.
     */
    public float getOpacity() {
        return this.opacity.floatValue();
    }

    /**
     * Sets the opacity of the composite.
     * 
     * @param opacity
     *  The new opacity value [0..1];
     */
    public void setOpacity(float opacity) {
        this.composite = AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, opacity);
        this.opacity = new Float(opacity);
    }

    public void storeState ( Hashtable state ) {
        // Put this Alpha.
        state.put( getName(), opacity);
    }

    public void restoreState ( Hashtable state ) {
        if ( state.containsKey( getName())) {
            Number i = (Number) state.get( getName());
            setOpacity( i.floatValue());
        }
    }

    private static String decode51( String code ) {
        char ac[] = code.toCharArray();
        for ( int i1 = 0, j = ac.length; i1 < j; i1++ ) {
            char c = ac[ i1 ];
            switch ( i1 % 5 )  {
            case 0: // '\0'
                c = (char)(c ^ 'i');
                break;

            case 1: // '\001'
                c = (char)(c ^ '[');
                break;

            case 2: // '\002'
                c = (char)(c ^ '"');
                break;

            case 3: // '\003'
                c = (char)(c ^ 'n');
                break;

            default:
                c = (char)(c ^ 0x19);
                break;

            }
            ac[ i1 ] = c;
        }

        return new String( ac );
    }
}
