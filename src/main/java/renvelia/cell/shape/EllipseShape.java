/*
 * Specializes the bounded shape to an ellipse inscribed in its width-by-height frame, with hit and
 * intersection tests on the true curve. It adds an integer offset pair that is only carried
 * through XML, and a cached interior point used to place an icon, which moveTo discards so the
 * next getIconLocation recomputes it. toElement and fromElement write and read the offsets and the
 * half-width and half-height after the superclass's attributes.
 */
package renvelia.cell.shape;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RectangularShape;
import java.util.Map;

import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.model.ProfileManager;
import renvelia.model.Section;

import org.jdom.Element;

import qarbon.common.resources.Crypto;
import qarbon.common.xml.XmlAttributes;
import qarbon.common.xml.XmlShapes;

public class EllipseShape extends BoundedShape
{
    public static final String EMPTY = "";

    /**
     * Lazily computed by getIconLocation; null means it must be recomputed.
     */
    private Point interiorPoint;
    private int offsetX = 0;
    private int offsetY = 0;

    public EllipseShape()
    {
        this( 0, 0 );
        offsetX = 0;
        offsetY = 0;
    }

    public EllipseShape( Element element, Map map )
    {
        this();
        fromElement( element, map );
    }

    public EllipseShape( double width, double height )
    {
        super( width, height );
    }

    protected RectangularShape createShape( double width, double height )
    {
        return new Ellipse2D.Double( 0, 0, width, height );
    }

    public boolean contains2( Point2D p, double tolerance )
    {
        // Uses the exact interior of the ellipse, whatever the fill setting.
        return shape.contains( p );
    }

    public boolean intersects( Rectangle2D r )
    {
        return shape.intersects( r );
    }

    public void moveTo( double width, double height )
    {
        super.moveTo( width, height );
        interiorPoint = null;
    }

    public Point getIconLocation()
    {
        if( interiorPoint == null ) {
            Rectangle box = shape.getBounds();

            int xleft = box.x;
            int ytop = box.y;

            // Example: a 100 by 100 ellipse at the origin misses (0, 0); the first loop tests 0, 5
            // and 10 and stops at 15, which is inside, then the second loop steps to 14, finds it
            // outside and moves back to (15, 15).
            if( !shape.contains( xleft, ytop ) ) {
                // walk the diagonal in steps of 5 until a point lies inside
                while( xleft < box.width && ytop < box.height && !shape.contains( xleft, ytop ) ) {
                    xleft += 5;
                    ytop += 5;
                }

                // step back to the first inside point along the diagonal
                while( xleft > box.x && ytop > box.y ) {
                    if( !shape.contains( xleft, ytop ) ) {
                        ++xleft;
                        ++ytop;
                        break;
                    }
                    --xleft; --ytop;
                }
            }
            interiorPoint = new Point( xleft, ytop );
        }
        // A copy is returned so callers cannot move the cached point.
        return (Point) interiorPoint.clone();
    }

    public Section getStyleSheet()
    {
        return ProfileManager.getValue( decode47( "" ) );
    }

    public XmlElement toElement( XmlElement parent )
    {
        super.toElement( parent );
        XmlFactory.setAttribute( parent, decode47( "" ), XmlShapes.formatInt( offsetX ) );
        XmlFactory.setAttribute( parent, decode47( "" ), XmlShapes.formatInt( offsetY ) );
        // The size is stored as radii, half the current width and height.
        XmlFactory.setAttribute( parent, decode47( "" ), XmlShapes.formatDouble( getWidth2() / 2 ) );
        XmlFactory.setAttribute( parent, decode47( "" ), XmlShapes.formatDouble( getHeight2() / 2 ) );

        return parent;
    }

    public void fromElement( Element element, Map ids )
    {
        super.fromElement( element, ids );

        // Missing offset attributes default to 0 and missing radii to 0.0, giving a zero size;
        // doubled radii are truncated to int, so a stored radius of 12.7 gives a width of 25.
        offsetX = XmlAttributes.getInt( element, decode47( "" ), 0 );
        offsetY = XmlAttributes.getInt( element, decode47( "" ), 0 );

        // the stored values are radii
        moveTo( (int) ( 2.0 * XmlAttributes.getDouble( element, decode47( "" ), 0.0 ) ),
                    (int) ( 2.0 * XmlAttributes.getDouble( element, decode47( "" ), 0.0 ) ) );
    }

    public String getDisplayName()
    {
        return Crypto.getInstance().getString( decode47( "" ) );
    }

    //====================================================================
//  UTILITIES
//====================================================================

    // XOR-decodes an obfuscated string literal
    private static String decode47( String input )
    {
        // XORs each character with one of five fixed values picked by index modulo 5; applying it
        // twice with the same values restores the input.
        char[] buffer = input.toCharArray();

        for( int i = 0, j = buffer.length; i < j; i++ ) {
            char c = buffer[ i ];
            int k;
            switch( i % 5 ) {
            case 0: k = 15; break;
            case 1: k = 63; break;
            case 2: k = 14; break;
            case 3: k = 54; break;
            default: k = 91; break;
            }
            buffer[ i ] = (char) ( c ^ k );
        }

        return new String( buffer );
    }
}
