/*
 * Holds an editable integer polygon, built up vertex by vertex or loaded from XML, stored property
 * tables or a point collection. Adding, removing or clearing vertices resets two caches:
 * basePolygon, the snapshot that moveTo scales from so repeated resizes do not compound rounding,
 * and interiorPoint, the icon anchor that getIconLocation recomputes lazily. Cleanup passes copy
 * the vertices into a LinkedList of Points, edit the list, then rebuild the polygon with
 * setPoints. Width, height and bounds are derived from the current vertices on each call, and hit
 * tests use the polygon's exact interior.
 */
package renvelia.cell.shape;

import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Collection;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;

import renvelia.document.ValueCodec;
import renvelia.doc.xml.XmlElement;
import renvelia.doc.xml.XmlFactory;
import renvelia.model.ProfileManager;
import renvelia.model.Section;

import org.jdom.Element;

import qarbon.common.resources.Crypto;
import qarbon.common.util.NumberParser;

public class PolygonShape extends BasicShape
{
    public static final String EMPTY = "";

    /**
     * The vertices that are painted, hit-tested and stored; only its first npoints entries are
     * meaningful.
     */
    protected Polygon polygon;
    /**
     * Null until the first moveTo after a vertex change; from then on, the snapshot that later
     * resizes scale from.
     */
    protected Polygon basePolygon;
    private Point interiorPoint;

    public PolygonShape()
    {
        this( null );
    }

    public PolygonShape( Polygon p )
    {
        if( p == null ) {
            polygon = new Polygon();
            if( BasicShape.instanceCount != 0 )
                polygon = p;
        } else {
            polygon = p;
        }
        setFilled( true );
    }

    public PolygonShape( Element element, Map map )
    {
        this();
        fromElement( element, map );
    }

    public void addVertex( Point p )
    {
        if( polygon.npoints == 0 ) {
            polygon = new Polygon( new int[] { p.x }, new int[] { p.y }, 1 );
            if( BasicShape.instanceCount != 0 )
                polygon.addPoint( p.x, p.y );
        } else {
            polygon.addPoint( p.x, p.y );
        }
        basePolygon = null;
        interiorPoint = null;
    }

    public Point getFirstPoint()
    {
        int x = 0;
        int y = 0;
        if( polygon.npoints > 0 ) {
            x = polygon.xpoints[ 0 ];
            y = polygon.ypoints[ 0 ];
        }
        return new Point( x, y );
    }

    public Point getLastPoint()
    {
        int x = 0;
        int y = 0;
        if( polygon.npoints > 0 ) {
            x = polygon.xpoints[ polygon.npoints - 1 ];
            y = polygon.ypoints[ polygon.npoints - 1 ];
        }
        return new Point( x, y );
    }

    public void removeLastPoint()
    {
        --polygon.npoints;
        interiorPoint = null;
        basePolygon = null;
    }

    public void clear()
    {
        polygon = new Polygon();
        basePolygon = null;
        interiorPoint = null;
    }

    public boolean isEmpty()
    {
        return polygon.npoints == 0;
    }

    public int getPointCount()
    {
        return polygon.npoints;
    }

    public void paintOutline( Graphics2D g )
    {
        Object antialiasing = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g.drawPolygon( polygon );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, antialiasing );
    }

    public void paintFill( Graphics2D g )
    {
        Object antialiasing = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        g.fillPolygon( polygon );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, antialiasing );
    }

    public Polygon getPolygon()
    {
        return polygon;
    }

    public boolean intersects( Rectangle2D rect )
    {
        return polygon.intersects( rect );
    }

    public boolean contains2( Point2D p, double tolerance )
    {
        return polygon.contains( p );
    }

    public Rectangle2D getBounds2()
    {
        return polygon.getBounds2D();
    }

    /**
     * Computed from the bounds of the current vertices on each call, so it follows every edit.
     */
    public double getWidth2()
    {
        return getBounds2().getWidth();
    }

    public double getHeight2()
    {
        return getBounds2().getHeight();
    }

    public void moveTo( double width, double height )
    {
        // scale from the polygon as it was before the first resize
        if( basePolygon == null )
            basePolygon = new Polygon
                ( polygon.xpoints, polygon.ypoints, polygon.npoints );

        Rectangle2D r = basePolygon.getBounds();
        // Scale factors are relative to the snapshot's bounds, so a snapshot with no width or
        // height gives a divisor of 0.
        double sx = width / r.getWidth();
        double sy = height / r.getHeight();

        int[] ix = new int[ basePolygon.npoints ];
        int[] iy = new int[ basePolygon.npoints ];

        for( int i = 0; i < basePolygon.npoints; i++ ) {
            // Coordinates are scaled from 0, not from the bounds' corner, then rounded with +0.49;
            // for a snapshot spanning x 10 to 20 resized to width 20, sx is 2 and the vertices
            // land at 20 to 40, while a scaled 7.5 becomes 7 and 7.51 becomes 8.
            ix[ i ] = (int) ( basePolygon.xpoints[ i ] * sx + 0.49 );
            iy[ i ] = (int) ( basePolygon.ypoints[ i ] * sy + 0.49 );
        }
        interiorPoint = null; polygon = new Polygon( ix, iy, ix.length );
    }

    public void removeDuplicates()
    {
        // Example: (1,1), (2,2), (1,1) becomes (2,2), (1,1); a point is dropped when any other
        // entry equals it, so of each group of equal points only the last one survives, at its own
        // position.
        LinkedList vector = toPointList();
        ListIterator outer = vector.listIterator();
        while( outer.hasNext() ) {
            Point p1 = (Point) outer.next();

            // drop p1 when another point with the same coordinates exists
            ListIterator inner = vector.listIterator();
            while( inner.hasNext() ) {
                Point p2 = (Point) inner.next();
                boolean equal = p2.equals( p1 );
                // p2 != p1 compares references so a point never counts as its own duplicate.
                if( equal && p2 != p1 ) {
                    outer.remove();
                    break;
                }
            }
        }
        setPoints( vector );
    }

    /**
     * Collapses runs of points lying within one pixel of a point: when such a
     * run holds more than two points, only its first and last points are kept.
     */
    public void removeCollinear()
    {
        // Example: (0,0), (1,0), (2,0), (10,10); the round anchored at (1,0) finds (2,0) ahead and
        // (0,0) behind within one pixel, so n is 3 and (1,0) is removed, giving (0,0), (2,0),
        // (10,10). Nearness is always measured against the round's anchor a, not chained from
        // point to point.
        LinkedList vector = toPointList();
        ListIterator j = vector.listIterator();
        while( j.hasNext() )
        {
            Point a = (Point) j.next();
            Point b = a;
            int n = 1;

            // extend the run forward while points stay near a
            while( j.hasNext() ) {
                Point u = (Point) j.next();
                if( !isNear( a, u ) )
                    break;
                b = u;
                n++;
            }

            // rewind to just before a
            while( j.hasPrevious() ) {
                // Identity comparison finds this exact node even when another entry has the same
                // coordinates.
                if( a == (Point) j.previous() )
                    break;
            }

            // extend the run backward while points stay near a
            Point first = a;
            while( j.hasPrevious() ) {
                Point v = (Point) j.previous();
                if( !isNear( a, v ) )
                    break;
                first = v;
                n++;
            }

            // n counts a and its near neighbours on both sides.
            if( n <= 2 ) {
                // nothing to drop, go on after a
                Point x = j.hasPrevious() ? (Point) j.previous() : null;
                // Stepping back one and then forward until a is returned leaves the cursor just
                // after a, wherever the backward scan stopped.
                while( j.hasNext() && x != a )
                    x = (Point) j.next();
                continue;
            }

            // drop the inner points of the run, keeping its ends
            while( j.hasNext() ) {
                Point u = (Point) j.next();
                if( u == b )
                    break;
                // The run's first end is kept; a itself is removed here when the run reaches back
                // past it.
                if( u != first && isNear( a, u ) )
                    j.remove();
            }
            // let the next round start at b
            if( j.hasPrevious() )
                j.previous();
        }
        setPoints( vector );
    }

    public LinkedList toPointList()
    {
        LinkedList tv = new LinkedList();
        // A fresh Point is made for each vertex, so changing the list does not alter the polygon.
        for( int i = 0; i < polygon.npoints; i++ ) {
            tv.add( new Point( polygon.xpoints[ i ], polygon.ypoints[ i ] ) );
        }
        return tv;
    }

    public void setPoints( Collection v )
    {
        // Arrays are sized from v.size() and filled in iteration order; coordinates are cast to
        // int, so 2.9 becomes 2 and -2.9 becomes -2.
        int[] x = new int[ v.size() ];
        int[] y = new int[ v.size() ];
        Iterator ziter = v.iterator();
        int i = 0;
        while( ziter.hasNext() ) {
            Point2D t = (Point2D) ziter.next();
            x[ i ] = (int) t.getX();
            y[ i ] = (int) t.getY();
            i++;
        }
        // Replaces the polygon and drops the cached icon point; basePolygon is left as it was.
        polygon = new Polygon( x, y, v.size() );
        interiorPoint = null;
    }

    private boolean isNear( Point p, Point q )
    {
        int dx = Math.abs( p.x - q.x );
        int dy = Math.abs( p.y - q.y );
        // True when both coordinates differ by at most 1: (3,3) is near (4,2) but not (5,3).
        return dx < 2 && dy < 2;
    }

    public void storeState( Hashtable props )
    {
        super.storeState( props );
        // Only the first npoints entries are written, since the arrays can hold unused slots.
        String xs = ValueCodec.formatIntArray( polygon.xpoints, polygon.npoints );
        String ys = ValueCodec.formatIntArray( polygon.ypoints, polygon.npoints );
        props.put( decode( "" ), xs );
        props.put( decode( "" ), ys );
    }

    public void restoreState( Hashtable props )
    {
        super.restoreState( props );
        int[] xs = null;
        int[] ys = null;

        if( props.containsKey( decode( "" ) ) ) {
            xs = ValueCodec.parseIntArray
                ( (String) props.get( decode( "" ) ) );
        }
        if( props.containsKey( decode( "" ) ) ) {
            ys = ValueCodec.parseIntArray
                ( (String) props.get( decode( "" ) ) );
        }
        // The polygon is rebuilt only when both arrays were stored, using the shorter length: 5 x
        // values and 4 y values give 4 vertices.
        if( xs != null && ys != null ) polygon = new Polygon( xs, ys, Math.min( xs.length, ys.length ) );
    }

    public void translate( double x, double y )
    {
        Rectangle2D bounds = getBounds2();
        // Moves the polygon so its bounds' top-left corner lands at (x, y); offsets are truncated
        // toward zero, so a corner at x 10 moved to 15.8 ends at 15.
        double dx = x - bounds.getX();
        double dy = y - bounds.getY();
        polygon.translate( (int) dx, (int) dy );
    }

    public Point getIconLocation()
    {
        if( interiorPoint == null ) {
            Rectangle box = polygon.getBounds();

            int xleft = box.x;
            int ytop = box.y;

            // Same diagonal search as the ellipse: coarse steps of 5 from the bounds' corner, then
            // single steps back to the first inside point.
            if( !polygon.contains( xleft, ytop ) ) {
                // walk the diagonal in steps of 5 until a point lies inside
                while( xleft < box.width && ytop < box.height && !polygon.contains( xleft, ytop ) ) {
                    xleft += 5;
                    ytop += 5;
                }

                // step back to the first inside point along the diagonal
                while( xleft > box.x && ytop > box.y ) {
                    if( !polygon.contains( xleft, ytop ) ) {
                        ++xleft;
                        ++ytop;
                        break;
                    }
                    --xleft; --ytop;
                }
            }
            interiorPoint = new Point( xleft, ytop );
        }
        return (Point) interiorPoint.clone();
    }

    public Section getStyleSheet()
    {
        return ProfileManager.getValue( decode( "" ) );
    }

    public XmlElement toElement( XmlElement parent )
    {
        super.toElement( parent );
        XmlFactory.setAttribute( parent, decode( "" ), serializePoints() );
        return parent;
    }

    public void fromElement( Element element, Map ids )
    {
        super.fromElement( element, ids );
        String ps = element.getAttributeValue( decode( "" ) );
        // Without the attribute, the points set by the constructor remain.
        if( ps != null ) setPoints( NumberParser.parsePoints( ps ) );
    }

    private String serializePoints()
    {
        StringBuffer output = new StringBuffer();

        for( int i = 0; i < polygon.npoints; i++ ) {
            // Each vertex's x and y are joined, with a single space between vertices and none
            // after the last.
            output.append( polygon.xpoints[ i ] ).append( "" ).append( polygon.ypoints[ i ] );
            if( i < polygon.npoints - 1 )
                output.append( " " );
        }
        return output.toString();
    }

    public String getDisplayName()
    {
        return Crypto.getInstance().getString( decode( "" ) );
    }

//====================================================================
//  UTILITIES
//====================================================================

    // XOR-decodes an obfuscated string literal
    private static String decode( String input )
    {
        // XORs each character with one of five fixed values picked by index modulo 5; applying it
        // twice restores the input.
        char[] buffer = input.toCharArray();

        for( int i = 0, j = buffer.length; i < j; i++ ) {
            char c = buffer[ i ];
            int k;
            switch( i % 5 ) {
            case 0: k = 107; break;
            case 1: k = 89; break;
            case 2: k = 1; break;
            case 3: k = 87; break;
            default: k = 77; break;
            }
            buffer[ i ] = (char) ( c ^ k );
        }

        return new String( buffer );
    }
}
