/*
 * Surrounds a stacked content area with four side LayerPanels in a BorderLayout. The center
 * JLayeredPane holds the content panel at the default layer, the overlay above it at the palette
 * layer and an absolute-layout drag layer on top, all sized by FillLayout. A LayerBorder leaves
 * one pixel beside each visible side panel. ExpandablePanels go to a side panel chosen by saved
 * divider when expanded, or to the overlay when collapsed. On an expansion property change, the
 * LayeredPanel detaches the panel, applies the new state and attaches it again.
 */
package renvelia.panel;

import java.awt.BorderLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JPanel;

import renvelia.component.FillLayout;

/**
 * This component manages the spacing induced by <code>ExpanablePanel</code>s
 * that can actively change their preferred size via property change events.
 */
public class LayeredPanel extends JComponent implements PropertyChangeListener, Levels {
	private LayerPanel panelOne;
	private LayerPanel panelTwo;
	private LayerPanel panelThree;
	private LayerPanel panelFour;

	private OverlayLayer overlay;
	private JComponent dragLayer;
	private JPanel contentPanel;

	public LayeredPanel() {
		panelOne = new LayerPanel(Levels.STATE_FIRST);
		panelTwo = new LayerPanel(Levels.STATE_THIRD);
		panelThree = new LayerPanel(Levels.STATE_FOURTH);
		panelFour = new LayerPanel(Levels.STATE_FIFTH);

		setLayout(new BorderLayout());
		add(panelOne, decode(""));
		add(panelTwo, decode(""));
		add(panelThree, decode(""));
		add(panelFour, decode(""));

		dragLayer = new JPanel();
		dragLayer.setOpaque(false);
		dragLayer.setLayout(null);

		overlay = new OverlayLayer();
		contentPanel = new JPanel(new BorderLayout());

		JLayeredPane layeredPane = new JLayeredPane();
		layeredPane.setLayout(new FillLayout());
		// The border reads this panel's side panels through the static accessors on every insets
		// query, so the gaps follow their visibility and size.
		layeredPane.setBorder(new LayerBorder(this, null));
		layeredPane.add(dragLayer, JLayeredPane.DRAG_LAYER);
		layeredPane.add(overlay, JLayeredPane.PALETTE_LAYER);
		layeredPane.add(contentPanel, JLayeredPane.DEFAULT_LAYER);

		add(layeredPane, decode(""));
	}

	public JComponent getContentPanel() {
		return contentPanel;
	}

	public OverlayLayer getOverlay() {
		return overlay;
	}

	public JComponent getDragLayer() {
		return dragLayer;
	}

	public void setPanelsVisible(boolean isVisible) {
		panelOne.setVisible(isVisible);
		panelTwo.setVisible(isVisible);
		panelThree.setVisible(isVisible);
		panelFour.setVisible(isVisible);
		overlay.setVisible(isVisible);
	}

	public boolean isOverlayVisible() {
		return overlay.isVisible();
	}

	public void clearAll() {
		panelOne.removeAll();
		panelTwo.removeAll();
		panelThree.removeAll();
		panelFour.removeAll();
		overlay.removeAll();
	}

	/**
	 * Attaches an expanded panel to the side panel matching its saved divider,
	 * a collapsed one to the overlay, and listens for its expansion changes.
	 */
	public void attach(ExpandablePanel p) {
		// An expanded panel whose saved divider matches none of the four levels, such as
		// STATE_NONE, joins no side panel but is still registered as a listener.
		if (p.isExpanded()) {
			if (p.getSavedDivider() == Levels.STATE_FIRST) {
				panelOne.attach(p);
				p.addPropertyChangeListener(this);
				return;
			}

			if (p.getSavedDivider() == Levels.STATE_THIRD) {
				panelTwo.attach(p);
				p.addPropertyChangeListener(this);
				return;
			}

			if (p.getSavedDivider() == Levels.STATE_FOURTH) {
				panelThree.attach(p);
				p.addPropertyChangeListener(this);
				return;
			}

			// STATE_FIFTH has no return of its own, so it reaches the shared registration at the
			// end.
			if (p.getSavedDivider() == Levels.STATE_FIFTH) {
				panelFour.attach(p);
			}
		} else {
			overlay.attach(p);
		}

		p.addPropertyChangeListener(this);
	}

	public void detach(ExpandablePanel p) {
		p.removePropertyChangeListener(this);

		// Removing the panel from every container means no record of its current place is needed.
		overlay.detach(p);

		// Detach from all panels we happen to be on.
		panelOne.detach(p);
		panelTwo.detach(p);
		panelThree.detach(p);
		panelFour.detach(p);
	}

	public void propertyChange(PropertyChangeEvent e) {
		if (e.getPropertyName().equals(decode(""))) {
			boolean isExpanded = (Boolean) e.getNewValue();
			ExpandablePanel p = (ExpandablePanel) e.getSource();

			// Detaching removes this listener and attaching adds it back, keeping one
			// registration. setExpanded must come before attach, because attach picks the target
			// from isExpanded. Example: a collapsed panel with saved divider STATE_THIRD toggled
			// to true leaves the overlay and joins panelTwo.
			detach(p);
			p.setExpanded(isExpanded);
			attach(p);

			revalidate();
			repaint();
		}
	}

	/**
	 * @return the panelOne
	 */
	static LayerPanel getPanelOne(LayeredPanel owner) {
		// Static so that LayerBorder, in the same package, can read this private field of a given
		// owner.
		return owner.panelOne;
	}

	/**
	 * @return the panelTwo
	 */
	static LayerPanel getPanelTwo(LayeredPanel owner) {
		return owner.panelTwo;
	}

	/**
	 * @return the panelThree
	 */
	static LayerPanel getPanelThree(LayeredPanel owner) {
		return owner.panelThree;
	}

	/**
	 * @return the panelFour
	 */
	static LayerPanel getPanelFour(LayeredPanel owner) {
		return owner.panelFour;
	}

	// XORs each character with a repeating five-value key.
	private static String decode(String in) {
		char[] array = in.toCharArray();
		int length = array.length;
		// XOR is its own inverse, so running a result through decode again restores the input.
		for (int i = 0; i < length; i++) {
			int s;
			switch (i % 5) {
				case 0:
					s = 36;
					break;
				case 1:
					s = 1;
					break;
				case 2:
					s = 97;
					break;
				case 3:
					s = 27;
					break;
				default:
					s = 84;
					break;
			}
			array[i] ^= s;
		}

		return new String(array);
	}
}
