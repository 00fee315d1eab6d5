/*
 * Reuses the polygon model unchanged but draws its outline as an open polyline, so the last vertex
 * is not joined back to the first. Filling, hit testing, resizing and storage are all inherited,
 * so a fill still covers the closed polygon.
 */
package renvelia.cell.shape;

import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;

import qarbon.common.resources.Crypto;

public class PolylineShape extends PolygonShape
{
    public PolylineShape()
    {
        // Passing null takes the same empty-polygon path as the parent's no-argument constructor.
        super( null );
    }

    public PolylineShape( Polygon p )
    {
        super( p );
    }

    public void paintOutline( Graphics2D g )
    {
        Polygon polygon = getPolygon();
        Object antialiasing = g.getRenderingHint( RenderingHints.KEY_ANTIALIASING );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
        // Only the first npoints array entries are drawn.
        g.drawPolyline( polygon.xpoints, polygon.ypoints, polygon.npoints );
        g.setRenderingHint( RenderingHints.KEY_ANTIALIASING, antialiasing );
    }

    public String getDisplayName()
    {
        return Crypto.getInstance().getString( decode46( "" ) );
    }

//====================================================================
//  UTILITIES
//====================================================================

    // XOR-decodes an obfuscated string literal
    private static String decode46( String input )
    {
        char[] buffer = input.toCharArray();

        // Same per-character XOR scheme as the other shapes, with its own five values.
        for( int i = 0, j = buffer.length; i < j; i++ ) {
            char c = buffer[ i ];
            int k;
            switch( i % 5 ) {
            case 0: k = 74; break;
            case 1: k = 70; break;
            case 2: k = 48; break;
            case 3: k = 46; break;
            default: k = 15; break;
            }
            buffer[ i ] = (char) ( c ^ k );
        }

        return new String( buffer );
    }
}
