package renvelia.cell.shape;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Stroke;
import java.util.Map;

import org.jdom.Element;

public class DashedBox extends BaseShape {

	private static final Color BORDER_COLOR = Color.gray;
	private static final float LINE_WIDTH = 0.5f;
	private static final BasicStroke DASH_STROKE;
	static {
		// create a dashed stroke
		float dash[] = { 3.0f };
		DASH_STROKE = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER, 3.0f, dash, 0.0f);
	}

	/**
	 * Constructor: DashedBox
	 */
	public DashedBox() {
		applyDefaults();
	}

	/**
	 * Constructor: DashedBox
	 */
	public DashedBox(double x, double y) {
		super(x, y);
		applyDefaults();
	}

	/**
	 * Constructor: DashedBox
	 */
	public DashedBox(org.jdom.Element elem, Map idMap) {
		super(elem, idMap);
		applyDefaults();
	}

	/**
	 * Apply property defaults to 
	 * this shape.
	 */
	private void applyDefaults() {
		super.setFillColor(BORDER_COLOR);
		super.setOpacity(LINE_WIDTH);
		super.setStroke(DASH_STROKE);
	}

	/**
	 * Overriden to disable fill color.
	 */
	public void setFillColor(Color fillColor) {
		// don't call super
	}

	/**
	 * Overriden to disable opacity.
	 */
	public void setOpacity(float opacity) {
		// don't call super
	}

	/**
	 * Overriden to disable any change of stroke.
	 */
	public void setStroke(Stroke stroke) {
		// don't call super
	}
}
