/*
 * A JButton that first paints its background with Hotspot painters chosen from the model's
 * rollover, armed and pressed states. It then draws the standard button through paintBase, which
 * subclasses override to add content. Every constructor ends in initButton, which makes the button
 * transparent and unfocusable, gives it a 3-pixel empty border and rollover tracking, and turns
 * off hover mode and visible text. Painters are created on first use and can be replaced through
 * the setters. An Action can also supply extra icons, which configurePropertiesFromAction applies.
 */
package renvelia.ui;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;

import javax.swing.Action;
import javax.swing.ButtonModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicButtonUI;

import renvelia.component.Hotspot;
import qarbon.common.resources.Crypto;

public class PaintButton extends JButton {

	protected static final Border DEFAULT_BORDER = new EmptyBorder(3, 3, 3, 3);

	private Hotspot normalPainter;
	private Hotspot pressedPainter;
	private Hotspot rolloverPainter;
	
	private boolean hoverEffect;
	private boolean textVisible;

	/**
	 * Static, so one value is shared by every button and read by several classes in this package
	 * to choose between alternative branches.
	 */
	public static int skipFlag;

    public PaintButton() {
    	this(0);
    }

    public PaintButton(int skipFlag) {
    	super();
    	initButton(skipFlag);
    }

    public PaintButton(Icon icon) {
    	this(icon, 0);
    }
    
    public PaintButton(Icon icon, int skipFlag) {
    	super(icon);
    	initButton(skipFlag);
    }

    public PaintButton(String text) {
    	this(text, 0);
    }
    
    public PaintButton(String text, int skipFlag) {
    	// The text given to JButton is not the raw text but the Crypto decoding of the decoded
    	// prefix joined with it.
    	super(Crypto.getInstance().decode(decrypt("") + text));
    	initButton(skipFlag);
    }

    public PaintButton(Action action) {
    	this(action, 0);
    }
    
    public PaintButton(Action action, int skipFlag) {
    	super(action);
    	initButton(skipFlag);
    }

    public void updateUI() {
    	super.updateUI();
        // BasicButtonUI is installed after the look and feel sets its own UI, so the painting
        // below runs on the basic delegate.
        setUI(BasicButtonUI.createUI(this));
    }
    
    public Hotspot getNormalPainter() {
    	
    	// Each painter getter builds a default Hotspot on first call and returns the same instance
    	// afterwards.
    	if (normalPainter == null) {
    		normalPainter = new Hotspot(decrypt(""), true);
    	}
    	
    	return normalPainter;
    	
    }
    
    public void setNormalPainter(Hotspot normalPainter) {
    	this.normalPainter = normalPainter;
    }
    
    public Hotspot getPressedPainter() {
    	
    	if (pressedPainter == null) {
    		pressedPainter = new Hotspot(decrypt(""), true);
    	}
    	
    	return pressedPainter;
    	
    }

    public void setPressedPainter(Hotspot pressedPainter) {
    	this.pressedPainter = pressedPainter;
    }
    
    public Hotspot getRolloverPainter() {
    	
    	if (rolloverPainter == null) {
    		rolloverPainter = new Hotspot(decrypt(""), true);
    	}
    	
    	return rolloverPainter;
    	
    }
    
    public void setRolloverPainter(Hotspot rolloverPainter) {
    	this.rolloverPainter = rolloverPainter;
    }
    
    public boolean isTextVisible() {
    	return textVisible;
    }
    
    public void setTextVisible(boolean textVisible) {
    	this.textVisible = textVisible;
    }
    
    public boolean isHoverEffect() {
    	return hoverEffect;
    }
    
    public void setHoverEffect(boolean hoverEffect) {
    	this.hoverEffect = hoverEffect;
    }
    
    protected void configurePropertiesFromAction(Action a) {

    	super.configurePropertiesFromAction(a);

    	Object o;
        // Each extra icon is set only when the action holds a non-null value under its key; keys
        // that are absent leave the existing icon alone.
        if ((o = a.getValue(decrypt(""))) != null) {
            setDisabledIcon((Icon) o);
        }
        if ((o = a.getValue(decrypt(""))) != null) {
            setDisabledSelectedIcon((Icon) o);
        }
        if ((o = a.getValue(decrypt(""))) != null) {
            setPressedIcon((Icon) o);
        }
        if ((o = a.getValue(decrypt(""))) != null) {
            setRolloverIcon((Icon) o);
        }
        if ((o = a.getValue(decrypt(""))) != null) {
            setRolloverSelectedIcon((Icon) o);
        }
        if ((o = a.getValue(decrypt(""))) != null) {
            setSelectedIcon((Icon) o);
        }
        
    }

    /**
     * Reapplies the initButton defaults, which also turns hover mode and visible text off again.
     */
    protected void reset() {
    	initButton(0);
    }

    protected void initButton(int skipFlag) {
    	
    	// A tooltip already set, for example one taken from an Action during the super
    	// constructor, is kept; only a missing or empty one is replaced.
    	if (getToolTipText() == null || getToolTipText().length() == 0) {
    		setToolTipText(PaintButton.decrypt(""));
    	}
    	
    	setOpaque(false);
    	setBorder(DEFAULT_BORDER);
    	setBorderPainted(true);
    	setRolloverEnabled(true);
    	setFocusPainted(false);
    	// Clicking the button does not take keyboard focus from other components.
    	setFocusable(false);
    	setHoverEffect(false);
    	setTextVisible(false);
    	
    }
    
    public String getText() {
    	
    	// While textVisible is false, which is the default, this returns null, so the UI paints no
    	// label even if text was set.
    	if (textVisible) {
    		return super.getText();
    	}
    	
    	return null;
    	
    }
    
    public void paintComponent(Graphics g) {
    	
    	
    	ButtonModel model = getModel();
    	
    	// The normal painter runs in three cases: hover mode is on and the pointer is away; hover
    	// mode is on and the button is armed but not pressed; or the pointer rests on an idle
    	// button. In the third case the rollover painter below paints over it. With hover mode off
    	// and the pointer away, nothing is drawn behind the face.
    	if ((hoverEffect && !model.isRollover()) || (hoverEffect && model.isRollover() && model.isArmed() && !model.isPressed()) || (model.isRollover() && !model.isPressed() && !model.isArmed())) {
    		paintNormal(g);
    	}
    	
    	if (model.isRollover() && model.isPressed() && model.isArmed()) {
    		paintPressed(g);
    	}
    	
    	if (model.isRollover() && !model.isPressed() && !model.isArmed()) {
    		paintRollover(g);
    	}
    	
    	// The base is drawn last so icon and text sit above the painter output.
    	paintBase(g);
    	
    }
    
    protected void paintBase(Graphics g) {
    	super.paintComponent(g);
    }
    
    protected void paintNormal(Graphics g) {
    	Dimension size = getSize();
    	getNormalPainter().paint(this, g, 0, 0, size.width, size.height);
    }
    
    protected void paintPressed(Graphics g) {
    	Dimension size = getSize();
    	getPressedPainter().paint(this, g, 0, 0, size.width, size.height); 
    }
    
    protected void paintRollover(Graphics g) {
    	Dimension size = getSize();
    	getRolloverPainter().paint(this, g, 0, 0, size.width, size.height); 
    }
    
    /**
     * For example, a 40x24 button gives (0,24), its bottom-left corner in its own coordinates.
     */
    public Point getBottomLeft() {
    	Dimension size = getSize();
    	Point p = new Point();
    	p.x = 0;
    	p.y = size.height;
    	return p;
    }

	private static String decrypt(String str) {
		// XORs each character with a key taken from five values by index modulo 5.
		char[] cardinal = str.toCharArray();    for (int i = 0; i < cardinal.length; i++) {            cardinal[i] ^= (char)(i % 5 == 3 ? 10 : i % 5 == 2 ? 74 : i % 5 == 1 ? 7 : i % 5 == 4 ? 67 : 25);        }        return new String(cardinal);
	}

}
