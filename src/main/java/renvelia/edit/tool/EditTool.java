/*
 * Base for the editor's tools; every listener method is empty, so a tool overrides only the events
 * it uses. It finds the page editor for an event and turns canvas points into page points by
 * removing the canvas insets. It also draws a temporary outline in XOR mode, which the next draw
 * of the same shape erases. Shape tools report their results to a ShapeDrawListener through
 * fireShapeDrawn.
 */
package renvelia.edit.tool;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.Shape;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.geom.Point2D;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * A mode of the page editor: the edit manager hands it the mouse and key
 * events of the canvas while it is the current tool.
 */
public abstract class EditTool implements MouseListener, MouseMotionListener, KeyListener {

	protected Component view;
	/**
	 * One listener per tool; setListener replaces the earlier one.
	 */
	protected ShapeDrawListener listener;
	/**
	 * The outline now on screen and the component it was drawn on; both are null when nothing is
	 * shown.
	 */
	private Shape feedback;
	private Component feedbackComponent;

	protected EditTool(Component view) {
		this.view = view;
	}

	public void setListener(ShapeDrawListener listener) {
		this.listener = listener;
	}

	protected void fireShapeDrawn(Object shape) {
		// With no listener, the shape is not reported.
		if (listener != null) {
			listener.onShapeDrawn(new ShapeEvent(this, shape));
		}
	}

	/** Called when the tool becomes the current one. */
	public void activate() {
	}

	/** Called when another tool replaces this one. */
	public void deactivate() {
		// Erases any outline left on screen, so it does not stay after the tool changes.
		clearFeedback();
	}

	/**
	 * The page editor the tool works on: the one holding the component the
	 * event came from, else the one the tool was made for, else the edit
	 * manager's.
	 */
	protected renvelia.component.EditorPanel getEditor(Component source) {
		// An event from a child of the editor finds the editor through its ancestors; with no
		// source and no view, the manager's panel is used, which is null without a handler.
		Object panel = source == null ? null
				: source instanceof renvelia.component.EditorPanel ? source
						: SwingUtilities.getAncestorOfClass(renvelia.component.EditorPanel.class, source);
		if (panel == null && view != null) {
			panel = view instanceof renvelia.component.EditorPanel ? view
					: SwingUtilities.getAncestorOfClass(renvelia.component.EditorPanel.class, view);
		}
		if (panel == null) {
			panel = EditManager.getInstance().getPanel();
		}
		return (renvelia.component.EditorPanel) panel;
	}

	/** The page position of a point of the canvas: the point less the canvas border. */
	protected Point2D.Double toPage(Component c, double x, double y) {
		Insets insets = c instanceof JComponent ? ((JComponent) c).getInsets() : null;
		// Example: insets left 2 and top 3 turn the point (12,13) into (10,10); a plain AWT
		// component is taken as having no border.
		return insets == null ? new Point2D.Double(x, y) : new Point2D.Double(x - insets.left, y - insets.top);
	}

	protected Point2D.Double toPage(MouseEvent e) {
		return toPage(e.getComponent(), e.getX(), e.getY());
	}

	/** Draws the outline of the shape being drawn in XOR mode, erasing the previous one. */
	protected void showFeedback(Component c, Shape shape) {
		// The previous outline is erased by drawing it again before the new one is kept and drawn.
		clearFeedback();
		feedbackComponent = c;
		feedback = shape;
		drawFeedback();
	}

	protected void clearFeedback() {
		// Drawing the same outline again in XOR mode restores the pixels under it, so this erases
		// it before forgetting it.
		drawFeedback();
		feedback = null;
		feedbackComponent = null;
	}

	private void drawFeedback() {
		if (feedback == null || feedbackComponent == null) {
			return;
		}
		Graphics g = feedbackComponent.getGraphics();
		// getGraphics gives null for a component that is not displayable; the outline is then
		// neither drawn nor erased.
		if (g == null) {
			return;
		}
		// XOR with white swaps black and white pixels, so a second identical draw undoes the
		// first.
		g.setXORMode(Color.white);
		g.setColor(Color.black);
		((Graphics2D) g).draw(feedback);
		// The graphics come from getGraphics, so disposing them is up to this method.
		g.dispose();
	}

	public void mouseClicked(MouseEvent e) {
	}

	public void mousePressed(MouseEvent e) {
	}

	public void mouseReleased(MouseEvent e) {
	}

	public void mouseEntered(MouseEvent e) {
	}

	public void mouseExited(MouseEvent e) {
	}

	public void mouseDragged(MouseEvent e) {
	}

	public void mouseMoved(MouseEvent e) {
	}

	public void keyTyped(KeyEvent e) {
	}

	public void keyPressed(KeyEvent e) {
	}

	public void keyReleased(KeyEvent e) {
	}
}
