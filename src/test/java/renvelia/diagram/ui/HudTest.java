/*
 * Checks that a name given to a Hud with setName appears as the text of one of its Label children.
 */
package renvelia.diagram.ui;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Label;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class HudTest {

	@Test
	public void showsTheDescriptionMainAppletGivesIt() {
		Hud hud = new Hud(new ThemeConfig());
		hud.setName("A tour of the editor");
		List<String> shown = new ArrayList<String>();
		// Every child is cast to Label, so any other kind of component in the Hud makes the test
		// fail with a ClassCastException.
		for (Component c : hud.getComponents())
			shown.add(((Label) c).getText());
		assertTrue(shown.toString(), shown.contains("A tour of the editor"));
	}
}
