/*
 * Models a shape fully described by a width and height anchored at the origin, holding one
 * RectangularShape built by the overridable createShape. moveTo resets that frame to (0,0) with
 * the new size, and the painting, area, bounds and intersection calls delegate to it. storeState
 * and restoreState add the size to the property table after BasicShape's own entries, and
 * restoreState re-applies it through moveTo.
 */
package renvelia.cell.shape;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Hashtable;

import renvelia.util.DoubleDimension;
import renvelia.doc.xml.XmlElement;

public class BoundedShape extends BasicShape
{
    /**
     * Its frame always starts at (0,0), because createShape and moveTo both use that origin.
     */
    RectangularShape shape;

    public BoundedShape()
    {
        this( 0, 0 );
    }

    public BoundedShape( double width, double height )
    {
        // Called from this constructor, so an override runs before the subclass's field
        // initializers and may rely only on its arguments.
        shape = createShape( width, height );
    }

    public Object clone()
    {
        BoundedShape sr = (BoundedShape) super.clone();
        // Gives the copy its own RectangularShape so a later moveTo on one object does not resize
        // the other.
        sr.shape = (RectangularShape) shape.clone();
        return sr;
    }

    protected RectangularShape createShape( double width, double height )
    {
        return new Rectangle2D.Double( 0, 0, width, height );
    }

    public RectangularShape getShape()
    {
        return shape;
    }

    public void moveTo( double width, double height )
    {
        shape.setFrame( 0, 0, width, height );
    }

    public double getWidth2()
    {
        return shape.getWidth();
    }

    public double getHeight2()
    {
        return shape.getHeight();
    }

    public void paintOutline( Graphics2D g )
    {
        Object antialiasing = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
        // Saving and restoring the hint keeps the antialiasing change from leaking into later
        // painting with the same Graphics2D.
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g.draw( shape );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, antialiasing );
    }

    public void paintFill( Graphics2D g )
    {
        Object antialiasing = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g.fill( shape );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, antialiasing );
    }

    public Area toArea()
    {
        return new Area( shape );
    }

    public Rectangle2D getBounds2()
    {
        return shape.getBounds2D();
    }

    public boolean contains2( Point2D p, double tolerance )
    {
        // Example: width 100, height 50, tolerance 2; (50, 25) passes both range checks and is hit
        // when filled, but unfilled it is more than 2 from every edge and returns false, while (1,
        // 25) is hit either way.
        if( ( p.getX() >= -tolerance ) && ( p.getX() <= getWidth2() + tolerance ) ) {
            if( ( p.getY() >= -tolerance ) && ( p.getY() <= getHeight2() + tolerance ) ) {
                if( isFilled() )
                    return true;
                // unfilled shapes are hit only near their border
                if( ( p.getX() <= tolerance ) || ( p.getX() >= getWidth2() - tolerance ) || ( p.getY() <= tolerance ) ||
                        ( p.getY() >= getHeight2() - tolerance ) )
                    return true;
            }
        }
        return false;
    }

    public boolean intersects( Rectangle2D r )
    {
        return shape.intersects( r );
    }

    public void storeState( Hashtable props )
    {
        super.storeState( props );
        DoubleDimension size = getSize();
        props.put( decode( "" ), new Double( size.getWidth() ) );
        props.put( decode( "" ), new Double( size.getHeight() ) );
    }

    public void restoreState( Hashtable props )
    {
        super.restoreState( props );

        // Starting from the current size means a key missing from the table leaves that dimension
        // unchanged; values are read as Number, so any numeric box is accepted.
        DoubleDimension size = getSize();
        double width = size.getWidth();
        double height = size.getHeight();
       
        if( props.containsKey( decode( "" ) ) ) {
            width = ( (Number) props.get( decode( "" ) ) ).doubleValue();
        }
        if( props.containsKey( decode( "" ) ) ) {
            height = ( (Number) props.get( decode( "" ) ) ).doubleValue();
        }

        moveTo( width, height );
    }

    public XmlElement toElement( XmlElement parent )
    {
        super.toElement( parent );
        return parent;
    }

    //====================================================================
//  UTILITIES
//====================================================================

    // XOR-decodes an obfuscated string literal
    private static String decode( String input )
    {
        // Each character is XORed with one of five fixed values picked by its index modulo 5, so
        // applying the method twice returns the input.
        char[] buffer = input.toCharArray();

        for( int i = 0, j = buffer.length; i < j; i++ ) {
            char c = buffer[ i ];
            int k;
            switch( i % 5 ) {
            case 0: k = 99; break;
            case 1: k = 82; break;
            case 2: k = 105; break;
            case 3: k = 58; break;
            default: k = 36; break;
            }
            buffer[ i ] = (char) ( c ^ k );
        }

        return new String( buffer );
    }
}
