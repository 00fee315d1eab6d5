package renvelia.cell.shape;

import java.awt.BasicStroke;
import java.awt.Color;

/**
 * A shape drawn with a dark red dashed stroke.
 */
public class Connector extends BaseShape {
	private static BasicStroke dashStroke;
	static {
		// create a dashed stroke
		float dash[] = { 2.0f, 3.0f };
		dashStroke = new BasicStroke(1.0f, BasicStroke.CAP_SQUARE,
				BasicStroke.JOIN_MITER, 3.0f, dash, 0.0f);
	}

	/**
	 * Constructor: Connector
	 */
	public Connector() {
		this(0, 0);
	}

	/**
	 * Constructor: Connector
	 */
	public Connector(double x, double y) {
		super(x, y);

		this.setShadowed(false);
		this.setOpacity(0.5F);
		this.setColor((Color) null);
		this.setFillColor((Color) null);
		this.setBorderColor(new Color(155, 32, 33));
		this.setStroke(dashStroke);
	}

	public boolean hasFillColor() {
		return true;
	}

}
