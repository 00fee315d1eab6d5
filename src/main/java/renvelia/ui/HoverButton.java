package renvelia.ui;

import java.awt.Dimension;
import java.awt.Graphics;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

import renvelia.component.Hotspot;

/**
 * A button that draws its normal, rollover and pressed states with painters.
 * 
 */
public class HoverButton extends JButton {

	private static final Border EMPTY_BORDER = new EmptyBorder(7, 7, 7, 7);

	private Hotspot normalPainter;

	private Hotspot rolloverPainter;

	private Hotspot pressedPainter;

	/**
	 * Default constructor.
	 */
	public HoverButton() {
		super();
	}

	/**
	 * Construct a button with a friendly name.
	 * 
	 * @param name
	 *            The name of the button.
	 */
	public HoverButton(String name) {
		super(name);
	}

	/**
	 * Construct a button with a supplied action.
	 * 
	 * @param action
	 *            The action for the button to use.
	 */
	public HoverButton(Action action) {
		super(action);
	}

	/**
	 * Create a blank button with an icon.
	 * 
	 * @param icon
	 *            The icon for the button to accept.
	 */
	public HoverButton(Icon icon) {
		super(icon);
	}

	/**
	 * Create a named button with an icon.
	 * 
	 * @param name
	 *            The name of the button.
	 * @param icon
	 *            The icon to render.
	 */
	public HoverButton(String name, Icon icon) {
		super(name, icon);
	}

	/**
	 * Called by the constructor methods to initialize the button.
	 * 
	 * @param name
	 *            The name of the button.
	 * @param icon
	 *            The icon for the button to render.
	 */
	public void init(String name, Icon icon) {
		super.init(name, icon);
		setOpaque(false);
		setBorderPainted(true);
		setRolloverEnabled(true);
		setFocusPainted(false);
		setFocusable(false);
		setBorder(EMPTY_BORDER);
	}

	/**
	 * Called to set the button user interface to the BasicButtonUI.
	 * 
	 */
	public void updateUI() {
		super.updateUI();
		setUI(BasicButtonUI.createUI(this));
	}

	/**
	 * Gets the normal painter for this button.
	 * 
	 * @return The normal painter.
	 */
	public Hotspot getNormalPainter() {
		if (this.normalPainter == null) {
			this.normalPainter = new Hotspot(decode(""), true);
		}
		return this.normalPainter;
	}

	/**
	 * Sets the normal painter for this button.
	 * 
	 * @param newPainter
	 *            The painter to set.
	 */
	public void setNormalPainter(Hotspot newPainter) {
		this.normalPainter = newPainter;
	}

	/**
	 * Gets the rollover painter for this button.
	 * 
	 * @return The rollover painter.
	 */
	public Hotspot getRolloverPainter() {
		if (this.rolloverPainter == null) {
			this.rolloverPainter = new Hotspot(decode(""), true);
		}
		return this.rolloverPainter;
	}

	/**
	 * Sets the rollover painter for this button.
	 * 
	 * @param newPainter
	 *            The painter to set.
	 */
	public void setRolloverPainter(Hotspot newPainter) {
		this.rolloverPainter = newPainter;
	}

	/**
	 * Gets the pressed painter for this button.
	 * 
	 * @return The pressed painter.
	 */
	public Hotspot getPressedPainter() {
		if (this.pressedPainter == null) {
			this.pressedPainter = new Hotspot(decode(""), true);
		}
		return this.pressedPainter;
	}

	/**
	 * Sets the pressed painter for this button.
	 * 
	 * @param newPainter
	 *            The painter to set.
	 */
	public void setPressedPainter(Hotspot newPainter) {
		this.pressedPainter = newPainter;
	}

	/**
	 * Overridden, called to paint the button.
	 * 
	 */
	public void paintComponent(Graphics g) {

		int m = PaintButton.skipFlag;

		ButtonModel model = this.getModel();

		if (model.isRollover() && model.isPressed() && model.isArmed()) {
			paintPressed(g);
			if (m == 0) {
				super.paintComponent(g);
				return;
			}
		}

		if (model.isRollover() && !model.isPressed() && !model.isArmed()) {
			paintRollover(g);
			if (m != 0)
				paintNormal(g);
		} else {
			paintNormal(g);
		}

		super.paintComponent(g);
	}

	/**
	 * Called to paint the button normal state.
	 * 
	 * @param g
	 *            The graphics handle.
	 */
	protected void paintNormal(Graphics g) {

		Dimension size = getSize();
		getNormalPainter().paint(this, g, 0, 0, size.width, size.height);
	}

	/**
	 * Called to paint the button pressed state.
	 * 
	 * @param g
	 *            The graphics handle.
	 */
	protected void paintPressed(Graphics g) {

		Dimension size = getSize();
		getPressedPainter().paint(this, g, 0, 0, size.width, size.height);
	}

	/**
	 * Called to paint the button rollover (hover) state.
	 * 
	 * @param g
	 *            The graphics handle.
	 */
	protected void paintRollover(Graphics g) {

		Dimension size = getSize();
		getRolloverPainter().paint(this, g, 0, 0, size.width, size.height);
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0, len = cs.length; i < len; i++)
			cs[i] = (char) (cs[i] ^ KEYS[i % KEYS.length]);
		return new String(cs);
	}

	private static final int[] KEYS = {
			59,
			72,
			121,
			49,
			89
	};
}
