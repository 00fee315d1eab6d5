package renvelia;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputListener;

class MouseForwarder extends JComponent implements MouseInputListener {
	private final AppContext mainFrame;

	public MouseForwarder(AppContext mainFrame) {
		super();

		this.mainFrame = mainFrame;
		addMouseListener(this);
		addMouseMotionListener(this);

		setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
	}

	public void mousePressed(MouseEvent evt) {
		forwardEvent(evt);
	}

	public void mouseClicked(MouseEvent evt) {
		forwardEvent(evt);
	}

	public void mouseEntered(MouseEvent evt) {
		forwardEvent(evt);
	}

	public void mouseExited(MouseEvent evt) {
		forwardEvent(evt);
	}

	public void mouseReleased(MouseEvent evt) {
		forwardEvent(evt);
	}

	public void mouseDragged(MouseEvent evt) {
		forwardEvent(evt);
	}

	public void mouseMoved(MouseEvent evt) {
		forwardEvent(evt);
	}

	public void forwardEvent(MouseEvent evt) {
		Container parent = mainFrame.getContentPane();
		Point mp = SwingUtilities.convertPoint(this, evt.getPoint(), parent);
		Component component = SwingUtilities.getDeepestComponentAt(parent,
				mp.x, mp.y);

		if (component != null) {
			String name = component.getName();

			if (name != null && name.equals(decodeString(""))) {
				mp = SwingUtilities.convertPoint(this, evt.getPoint(),
						component);

				MouseEvent newEvt = new MouseEvent(component, evt.getID(), evt
						.getWhen(), evt.getModifiers(), mp.x, mp.y, evt
						.getClickCount(), evt.isPopupTrigger());

				component.dispatchEvent(newEvt);
			}
		}
	}
	
	private static String decodeString(String enc)
	{
		char[] chars = enc.toCharArray();
		int len = chars.length;
		
		for(int i=0; i<len; i++)
			chars[i] ^= (i % 5 == 0 ? 0x0C : (i % 5 == 1 ? 0x3D : 
				(i % 5 == 2 ? 0x2E : (i % 5 == 3 ? 0x33 : 0x75))));
		
		return new String(chars);
	}
}
