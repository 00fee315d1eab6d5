/*
 * A button that paints a colour swatch behind its face and opens a ColorPopup just below itself on
 * every click. While no popup is showing, the colour, open flag and text live in this button's
 * fields. While the popup is showing, they are read from and written to the popup. showPopup
 * copies the fields into the popup before showing it. PropertyRelay sends the popup's property
 * changes back, and they are re-fired as this button's own events. ShownHiddenListener passes the
 * popup's shown and hidden events to the listeners registered here.
 */
package renvelia.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.SwingUtilities;

import renvelia.swatch.ColorPopup;

public class DropdownButton extends PaintButton {
	
	/**
	 * Swatch colour drawn by paintBase. It starts white and is changed by setColor, which
	 * ColorChangeListener and PropertyRelay both call.
	 */
	private Color color = Color.WHITE;
	
	/**
	 * Created on the first showPopup and reused after that, so its listeners are attached only
	 * once.
	 */
	private ColorPopup popup;
	
	private boolean popupOpen = false;
	private String popupText = "";
	
	private Vector popupListeners = new Vector();

	public DropdownButton(Action a) {
		super(a);
		// Lets colour changes announced by the action reach setColor.
		a.addPropertyChangeListener(new ColorChangeListener(this));
	}

	public Color getColor() {
		return color;
	}
	
	public void setColor(Color color) {
		this.color = color;
		repaint();
	}
	
	public boolean isPopupOpen() {
		
		// While the popup is on screen, its own state wins; otherwise the stored flag is returned.
		if (popup != null && popup.isShowing()) {
			return popup.isOpen();
		}
		
		return popupOpen;
	}
	
	public void setPopupOpen(boolean popupOpen) {
		
		if (popup != null && popup.isShowing()) {
			popup.setOpen(popupOpen);
			if (PaintButton.skipFlag != 0) {
				;
			} else {
				return;
			}
		}

		this.popupOpen = popupOpen;
	}
	
	public String getPopupText() {
		
		if (popup != null && popup.isShowing()) {
			return popup.getText();
		}
		
		return popupText;
	}
	
	public void setPopupText(String popupText) {
		
		if (popup != null && popup.isShowing()) {
			popup.setText(popupText);
			if (PaintButton.skipFlag != 0) {
				;
			} else {
				return;
			}
		}

		this.popupText = popupText;
	}
	
	public void addPopupListener(ComponentListener listener) {
		popupListeners.add(listener);
	}
	
	public void removePopupListener(ComponentListener listener) {
		popupListeners.remove(listener);
	}
	
	public void firePopupShown(ComponentEvent evt) {
		// Listeners are called in the order they were added. The size is read again on each pass,
		// so a listener added during the loop is still reached.
		int cardinal = 0; while (true) {
			if (cardinal < popupListeners.size()) {
				((ComponentListener) popupListeners.elementAt(cardinal)).componentShown(evt);
				cardinal++;
				if (PaintButton.skipFlag != 0) {
					;
				} else {
					continue;
				}
			}

			break;
		}
	}
	
	public void firePopupHidden(ComponentEvent evt) {
		int select = 0;

		while (true) {
			if (select < popupListeners.size()) {
				((ComponentListener) popupListeners.elementAt(select)).componentHidden(evt);
				select++;
				if (PaintButton.skipFlag != 0) {
					;
				} else {
					continue;
				}
			}

			break;
		}
	}
	
	public void paintBase(Graphics g) {
		
		if (isEnabled()) {
			
			Insets insets = getInsets();
			Dimension size = getSize();
			
			g.setColor(color);
			// Fills the area inside the insets, shrunk by 2 pixels on each side. For example,
			// insets of 3 on all sides and a 30x20 size give a 20x10 rectangle at (5,5).
			g.fillRect(insets.top + 2, insets.left + 2, size.width - (insets.left + insets.right + 4), size.height - (insets.top + insets.bottom + 4));
			g.setColor(Color.BLACK);
	
		}
		
		super.paintBase(g);

	}
	
	public void fireActionPerformed(ActionEvent event) {
		// The action runs first and the popup opens after it, so every click does both.
		super.fireActionPerformed(event);
		showPopup();
	}
	
	public void showPopup() {
		
		if (popup == null) {
			Window ancestor = SwingUtilities.getWindowAncestor(this);
			popup = new ColorPopup(ancestor);
			popup.addPropertyChangeListener(new PropertyRelay(this));
			popup.addComponentListener(new ShownHiddenListener(this));
		}
		
		popup.setColor(color);
		popup.setOpen(popupOpen);
		popup.setText(popupText);
		
		Point location = this.getBottomLeft();
		// getBottomLeft gives (0, height) in this button's coordinates. Converting it to screen
		// coordinates puts the popup's top-left corner right under the button's left edge.
		SwingUtilities.convertPointToScreen(location, DropdownButton.this);
		
		popup.setLocation(location);
		popup.pack();
		popup.show();
		
	}

	/**
	 * firePropertyChange with Object values is protected in Component. PropertyRelay is not a
	 * subclass, so it fires events on the button through these static relays.
	 */
	static void relayStateChange(DropdownButton button, String propertyName, Object oldValue, Object newValue) {
		button.firePropertyChange(propertyName, oldValue, newValue);
	}

	static void relayTextChange(DropdownButton button, String propertyName, Object oldValue, Object newValue) {
		button.firePropertyChange(propertyName, oldValue, newValue);
	}

	/**
	 * Gives PropertyRelay the private popup so it can hide it.
	 */
	static ColorPopup getPopup(DropdownButton button) {
		return button.popup;
	}

}
