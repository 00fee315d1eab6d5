/*
 * A popup menu base that walks its menu tree before showing and asks each BaseCommand action
 * behind a button to refresh its state. It then moves the requested point so the menu fits on the
 * default screen. The instance show method goes through updateElements and computeLocation. The
 * static showMenuAt does the same for any JPopupMenu through updateElementsStatic, so menus of
 * other classes get the same treatment. refreshMenu runs only the state pass and then revalidates.
 */
package renvelia.menu;

import java.awt.Component;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Point;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import renvelia.command.BaseCommand;

public class ContextPopupMenu extends JPopupMenu {
	public ContextPopupMenu() {
	}

	public ContextPopupMenu(String paramString) {
		super(paramString);
	}

	public void refreshMenu() {
		updateElements(this);
		revalidate();
	}

	/**
	 * Depth-first recursion over getSubElements, so a submenu's own button is refreshed before its
	 * children. When ToolbarPanel.toggle is nonzero, the loop stops after the first subelement and
	 * its subtree.
	 */
	protected void updateElements(MenuElement menuElement) {
		MenuElement[] menuElements = menuElement.getSubElements();
		for (int i = 0; i < menuElements.length; ++i) {
			MenuElement elem = menuElements[i];
			if (elem instanceof AbstractButton) {
				Action action = ((AbstractButton) elem).getAction();
				if (action instanceof BaseCommand)
					((BaseCommand) action).refreshState();
			}
			updateElements(elem);
			if (ToolbarPanel.toggle != 0)
				break;
		}
	}

	/**
	 * Same walk as updateElements, but static so that showMenuAt can apply it to popup menus of
	 * any class.
	 */
	protected static void updateElementsStatic(MenuElement menuElement) {
		MenuElement[] menuElements = menuElement.getSubElements();
		for (int i = 0; i < menuElements.length; ++i) {
			MenuElement elem = menuElements[i];
			if (elem instanceof AbstractButton) {
				Action action = ((AbstractButton) elem).getAction();
				if (action instanceof BaseCommand)
					((BaseCommand) action).refreshState();
			}
			updateElementsStatic(elem);
			if (ToolbarPanel.toggle != 0)
				break;
		}
	}

	public void showAt(Component component, Point point) {
		show(component, point.x, point.y);
	}

	/**
	 * Overrides JPopupMenu.show so every caller, including showAt, refreshes command state before
	 * computeLocation reads the menu's preferred size.
	 */
	public void show(Component component, int x, int y) {
		updateElements(this);
		Point point = computeLocation(this, component, new Point(x, y));
		super.show(component, point.x, point.y);
	}

	public static void showAt(JPopupMenu menu, Component invoker, Point point) {
		showMenuAt(menu, invoker, point);
	}

	public static void showMenuAt(JPopupMenu menu, Component invoker, Point point) {
		updateElementsStatic(menu);

		Point pt = computeLocation(menu, invoker, point);

		menu.show(invoker, pt.x, pt.y);
	}

	/**
	 * Returns a point in the invoker's coordinates. The point is shifted up and left by however
	 * far the menu would cross the bottom or right edge of the default screen, and no shift is
	 * made at the top or left edges. Example: with a screen height of 1080, a menu height of 200
	 * and a screen y of 1000, the overflow is 120, so a local y of 50 becomes -70.
	 */
	public static Point computeLocation(JPopupMenu menu, Component invoker, Point atPoint) {
		// Cloned because convertPointToScreen changes the point it is given, and atPoint is still
		// needed in local coordinates.
		Point pt = (Point) atPoint.clone();
		SwingUtilities.convertPointToScreen(pt, invoker);

		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsConfiguration conf = ge.getDefaultScreenDevice().getDefaultConfiguration();

		int screenWidth = (int) conf.getBounds().getWidth();
		int screenHeight = (int) conf.getBounds().getHeight();

		int menuWidth = (int) menu.getPreferredSize().getWidth();
		int menuHeight = (int) menu.getPreferredSize().getHeight();

		// The overflow is subtracted from the local coordinates, because show expects values
		// relative to the invoker.
		int x = (int) atPoint.getX();
		int y = (int) atPoint.getY();

		if (pt.getY() + menuHeight > screenHeight) {
			y = (int) (y - (pt.getY() + menuHeight - screenHeight));
		}
		if (pt.getX() + menuWidth > screenWidth) {
			x = (int) (x - (pt.getX() + menuWidth - screenWidth));
		}
		return new Point(x, y);
	}
}
