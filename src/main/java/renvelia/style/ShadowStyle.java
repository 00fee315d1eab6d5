package renvelia.style;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Graphics2D;
import java.awt.geom.Area;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Hashtable;

import renvelia.command.BaseCommand;

/**
 *
 * Paints the shadow of a shape onto the <code>Graphic2D</code>
 * environment.
 * The shadow may be moved by an arbitrary distance from the
 * original position of the shape. This position is
 * determined by an angle of direction and a magnitude.
 */
public class ShadowStyle extends DrawableStyle {
	private static Color color = Color.gray;
    private double angle;// in radians
    private float opacity;
    private double distance;
    private Point2D offset ;
    private Composite composite;
    
    public static ShadowStyle createDefault( ) {
    	return create ( -0.39269908169872414D, 0.8f, 5.0d ) ;
    }
    
    public static ShadowStyle create(double angle,
    		float opacity,
    		double distance) {
    	return new ShadowStyle( angle, opacity, distance ) ;
    }
       
    public ShadowStyle( ) {
    }
    
    private ShadowStyle(double angle,
    		float opacity,
    		double distance) {
        this.angle = angle ;
        this.opacity = opacity ;
        this.distance = distance ;
    }
    
    /**
     * Dont paint anything.
     */
    public void paintDefault ( Graphics2D g ) {
    	
    }
    
    private void updateOffset() {
    	offset = new Point2D.Double( 
    			distance*Math.cos(angle) ,
    			distance*Math.sin(angle) ) ;
    	composite = AlphaComposite.getInstance(
                AlphaComposite.SRC_OVER, opacity);
    }
    
   /**
     * Paints the shadow of a given shape, offset
     * by a known amount:
     *
     * <ul>
     * <li><code>angle</code> : The direction of the shadow.</li>
     * <li><code>distance</code> : The distance between
     * the shadow and its original shape.</li>
     * </ul>
     *
     * @param g2D The <code>Graphic2D</code> to paint on.
     *
     * @param value A list holding the <code>Area</code> to shadow
     * and whether its fill and its outline are painted.
     */
    public void paint ( Graphics2D g2D, Object value ) {
    	Composite composite = g2D.getComposite();
    	
        if ( value != null && value instanceof ArrayList ) {
        	if ( this.offset == null )
        		this.updateOffset();
        	
    		Area shape = (Area) ((ArrayList)value).get(0) ;
    		Boolean paintFill = (Boolean) ((ArrayList)value).get(1) ;
    		Boolean paintStroke = (Boolean) ((ArrayList)value).get(2) ;
    		
        	g2D.translate( offset.getX(), offset.getY() );
        
        	g2D.setComposite( this.composite );
            g2D.setPaint( ShadowStyle.color ) ;

            if ( paintFill.equals(Boolean.TRUE) ) {
                g2D.fill( shape );
            }

            if ( paintStroke.equals(Boolean.TRUE) ) {
                g2D.draw( shape );
            }

            g2D.translate( -offset.getX(), -offset.getY() );
            g2D.setComposite( composite );
        }
    }

    
    
    // ////////////////////////////////////////////
    // ShadowStyle
    //
    public Object getValue(){
        return null ;
    }
    /**
     * Ignored; this style has no single value.
     */
    public void setValue(Object offset){
    }
    
    /**
     * Gets the set angle.
     * @return The angle of the shadow-direction in radians.
     */
    public double getAngle(){
        return this.angle ;
    }

    /**
     * Gets the set distance.
     * @return The distance of the shadow from its original
     * position.
     */
    public double getDistance(){
        return this.distance ;
    }

    public float getOpacity(){
        return this.opacity;
    }

    /**
     * Sets the direction of the shadow.
     * @param angle The angle of the shadow-direction in radians.
     */
    public void setAngle(double angle){
        this.angle = angle ;
        offset = null;
    }

    /**
     * Sets the distance of the shadow from its original
     * position.
     */
    public void setDistance(double distance){
        this.distance = distance ;
        offset = null;
    }

    public void setOpacity(float opacity){
        this.opacity = opacity;
        offset = null;
    }
    
    // ////////////////////////////////////////////
    // Persistence
    //
    public void storeState( java.util.Hashtable state) {
    	int counter1 = AbstractStyle.counter ;
        state.put( decode56("") , new Double( angle) );
        state.put( decode56("") , new Double( distance) );
        state.put( decode56("") , new Double( opacity) );
        if ( counter1 != 0 )
        BaseCommand.toggleFlag = !
        BaseCommand.toggleFlag ;
    }

    public void restoreState( java.util.Hashtable state) {
        if ( state.containsKey( decode56("") )) {
            Number n = (Number) state.get( decode56("") );
            angle = n.doubleValue() ;
        }
        if ( state.containsKey( decode56("") )) {
            Number n = (Number) state.get( decode56("") );
            distance = n.doubleValue() ;
        }
        if ( state.containsKey( decode56("") )) {
            Number n = (Number) state.get( decode56("") );
            opacity = n.floatValue() ;
        }
        offset = null;
    }
    
    private static String decode56( String code ) {
        char ac[] = code.toCharArray();
        for ( int i1 = 0, j = ac.length; i1 < j; i1++ ) {
            char c = ac[ i1 ];
            switch ( i1 % 5 )  {
            case 0: // '\0'
                c = (char)(c ^ 'K');
                break;

            case 1: // '\001'
                c = (char)(c ^ 0x1e);
                break;

            case 2: // '\002'
                c = (char)(c ^ 0x17);
                break;

            case 3: // '\003'
                c = (char)(c ^ 0x28);
                break;

            default:
            	c = (char)(c ^ 0xf);
                break;

            }
            ac[ i1 ] = c;
        }

        return new String( ac );
    }
}
