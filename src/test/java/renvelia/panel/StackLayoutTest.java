package renvelia.panel;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;

import org.junit.Test;

public class StackLayoutTest {

	@Test
	public void aVerticalStackIsAsTallAsItsVisibleChildrenAndInsets() {
		JPanel panel = new JPanel(new StackLayout(1));
		panel.setBorder(BorderFactory.createEmptyBorder(2, 0, 3, 0));
		panel.add(child(10));
		panel.add(child(20));
		JLabel hidden = child(40);
		hidden.setVisible(false);
		panel.add(hidden);
		assertEquals(35, panel.getPreferredSize().height);
	}

	private static JLabel child(int height) {
		JLabel label = new JLabel();
		label.setPreferredSize(new Dimension(30, height));
		return label;
	}
}
