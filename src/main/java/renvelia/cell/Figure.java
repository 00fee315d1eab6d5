/*
 * Declares the contract that every canvas element fulfils: painting, hit testing, geometry
 * changes, visibility, a parent link, XML export and style application. It also inherits undo
 * support through StateEditable. BasicFigure implements it with mostly empty defaults for
 * subclasses to override.
 */
package renvelia.cell;

import java.awt.Graphics2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

import javax.swing.undo.StateEditable;

import renvelia.doc.xml.XmlElement;
import renvelia.menu.ToolbarTarget;
import renvelia.transform.CanvasElement;
import renvelia.util.DoubleDimension;

/**
 * 
 * <p>
 * 画面要素
 * </p>
 *
 */
public interface Figure extends Cloneable, StateEditable,ToolbarTarget
{
	 public Object clone();

	/**
	 * 親を返す
	 */
	  public abstract CanvasElement getParent();
	/**
	 * 親を設定
	 */
	  void setParent(CanvasElement parent2);
	/**
	 * レイヤ
	 */
	 public abstract int getLayer();
	 
	 public abstract void reset();
	 public abstract void refresh();
	 public abstract void paint(Graphics2D g2);
	 public abstract boolean intersects(Rectangle2D r);
	 public abstract boolean contains2(Point2D p, double d);
	 public DoubleDimension getSize();
	 public Rectangle2D getBounds2();
	 public abstract void moveTo(double d, double d1);
	 public abstract void setVisible(boolean flag);
	 public abstract boolean isVisible();
	 public abstract void translate(double d, double d1);
	 public abstract void resize(double d, double d1);
	 /**
	  * BasicFigure names these parameters as an angle in radians followed by the centre x and y.
	  */
	 public abstract void rotate(double x, double y, double z);
	 public abstract boolean isSelected();
	 
	 public XmlElement toElement(XmlElement xmlElement);
	 public int getHitTolerance();
	 public void applyStyle() ;
	 /**
	  * Takes the top-left corner of getBounds2, so bounds (10, 20, 30, 40) give the position (10,
	  * 20).
	  */
	 public default Point2D getPosition() { return new Point2D.Double(getBounds2().getX(), getBounds2().getY()); }
	 public void setOutlined(boolean flag);
	 public void setTransparent(boolean flag);
}
