package renvelia.style;

import java.awt.Graphics2D;
import java.util.Hashtable;

import javax.swing.undo.StateEditable;

import qarbon.common.exception.QExceptionManager;

public abstract class AbstractStyle implements Cloneable, StateEditable  {
  String name ;
  public static int counter;
  
  public AbstractStyle ( ) {
    this( AbstractStyle.decode("") );
  }
  
  public AbstractStyle ( String name ) {
    this.name = name ;
  }
  
  // Object
  public Object clone ( ) {
    AbstractStyle as = null ;
    
	try {
	  as = (AbstractStyle)
	  	super.clone() ;
	} catch (CloneNotSupportedException e) {
	  QExceptionManager.getInstance().handle( e );
	}
    return as;
  }
  
  /**
   * Sets the name of this style.
   * 
   * @param name
   */
  public void setName(String name) {
	  this.name = name;
  }
  
  /**
   * Gets the persistence name of this style.
   * 
   * @return the name of this style.
   */
  public String getName() {
	  return name;
  }
  
  /**
   * Paints only the default value.
   * 
   * @param g
   */
  public void paintDefault(Graphics2D g) {
	  paint(g, null) ;
  }
  
  public abstract void paint(Graphics2D g,Object previousValue) ;
  
  /**
   * Gets the value represented by this drawable style.
   * 
   * @return value represented by this drawable <code>Style</code>.
   */
  public abstract Object getValue();
  
  /**
   * Sets the value represented by this drawable style.
   * 
   * @param value
   */
  public abstract void setValue(Object value);
  
  public abstract void storeState(Hashtable state) ;
  
  public abstract void restoreState(Hashtable state) ; 
  
  private static String decode( String code ) {
    char ac[] = code.toCharArray();
    for ( int i1 = 0, j = ac.length; i1 < j; i1++ ) {
        char c = ac[ i1 ];
        switch ( i1 % 5 )  {
        case 0: // '\0'
            c = (char)(c ^ 'e');
            break;

        case 1: // '\001'
            c = (char)(c ^ '\t');
            break;

        case 2: // '\002'
            c = (char)(c ^ 'Z');
            break;

        case 3: // '\003'
            c = (char)(c ^ 'R');
            break;

        default:
            c = (char)(c ^ '\t');
            break;

        }
        ac[ i1 ] = c;
    }
 
    return new String( ac );
  }
}
