package renvelia.component;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.border.Border;

/**
 * 
 * The center panel, drawing area
 * 
 */
public class CenteredPanel extends JComponent {

	/**
	 * Constructor
	 * 
	 * @param pageView
	 *            pageView
	 */
	public CenteredPanel(PageView pageView) {
		setLayout(new GridBagLayout());
		Border border = new ImageBorder(decodeString(""));
		setBorder(border);

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.anchor = GridBagConstraints.CENTER;
		add(pageView, gridBagConstraints);
	}

	/**
	 * Utility method that decodes string using simple algorithm
	 * 
	 * @param toDecode the string to be decoded
	 * @return decoded string
	 */
	private static String decodeString(String toDecode) {
		char c[] = toDecode.toCharArray();
		int len = c.length;
		for (int i = 0; i < len; i++) {
			switch ((i % 5)) {
			case 0:
				c[i] = (char) (c[i] ^ (char) '\u005D');
				break;
			case 1:
				c[i] = (char) (c[i] ^ (char) '\u0059');
				break;
			case 2:
				c[i] = (char) (c[i] ^ (char) '\u0010');
				break;
			case 3:
				c[i] = (char) (c[i] ^ (char) '\u0023');
				break;
			default:
				c[i] = (char) (c[i] ^ (char) '\u0053');
				break;
			}
		}
		return new String(c);
	}
}
