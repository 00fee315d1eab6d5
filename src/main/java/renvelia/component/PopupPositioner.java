package renvelia.component;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

import renvelia.util.ScreenSizes;

/** Class to show a component in a popup window kept within the screen.
 * 
 */
public class PopupPositioner implements ComponentListener
{
	/** Instance Reference. */
	private static PopupPositioner instance = new PopupPositioner();

	/** Display Dialog. */
	private PopupWindow dialog;

	/** Popup content. */
	private JComponent component;

	/** Returns the shared instance.
	 */
	public static PopupPositioner getInstance()
	{
		return instance;
	}

	/** Constructor.
	 */
	private PopupPositioner()
	{
		super();
	}

	/** Display the Popup centered over the parent window.
	 * @param parent Attached to the parent window.
	 * @param popup Popup contents.
	 */
	public void showCentered(Window parent, JComponent popup)
	{
		Dimension parentDim = parent.getSize();
		Dimension size = popup.getSize();

		Point point = new Point();
		point.x = (parentDim.width - size.width) / 2;
		point.y = (parentDim.height - size.height) / 2;
		showAt(parent, popup, point);
	}

	/** Display the Popup.
	 * @param parent Attached to the parent window.
	 * @param popup Popup contents.
	 * @param position Point Position of the top-left corner of the popup.
	 */
	public void showAt(Window parent, JComponent popup, Point position)
	{
		// clear out old copy
		hide();

		component = popup;
		component.addComponentListener(this);
		dialog = new PopupWindow(parent);

		// build interface to fill popup content
		Container cp = dialog.getContentPane();
		cp.setLayout(new BorderLayout());
		cp.add(popup, unscramble(""));
		dialog.doLayout();
		dialog.pack();
		
		// check size of content versus screen size
		SwingUtilities.convertPointToScreen(position, parent);
		Dimension screenSize = ScreenSizes.getScreenSize();
		if (position.x + dialog.getWidth() > screenSize.width)
			position.x -= (position.x + dialog.getWidth() - screenSize.width);
		if (position.y + dialog.getHeight() > screenSize.height)
			position.y -= (position.y + dialog.getHeight() - screenSize.height);		
		if (position.x < 0)
			position.x = 0;
		if (position.y < 0)
			position.y = 0;

		dialog.setLocation(position);
		dialog.show();
	}
	
	/** Hide the Popup.
	 */
	public void hide()
	{
		if (isShowing())
		{
			component.removeComponentListener(this);

			dialog.hide();
			dialog.getContentPane().removeAll();
			dialog.dispose();
			dialog = null;
		}
	}
	
	/** Check for showing status.
	 * @return <code>true</code> if showing.
	 */
	public boolean isShowing()
	{
		return (dialog != null && dialog.isShowing());
	}
	
	/** Component has transitioned to hide. */
	public void componentHidden(ComponentEvent e)
	{
		hide();
	}

	/** Component has moved. */
	public void componentMoved(ComponentEvent e) {}

	/** Component has resized. */
	public void componentResized(ComponentEvent e) {}

	/** Component has transitioned to show. */
	public void componentShown(ComponentEvent e) {}

	/** Decodes an obfuscated string. */
    private static String unscramble(String pw)
    {
        char[] arr = pw.toCharArray();
        for (int i = 0, len = arr.length; i < len; i++) 
            switch (i % 5)
            {
                case 0: arr[i] ^= 34; break;
                case 1: arr[i] ^= 62; break;
                case 2: arr[i] ^= 30; break;
                case 3: arr[i] ^= 47; break;
                default: arr[i] ^= 48;
            }
        return new String(arr);
    }
}
