/*
 * Checks that text areas made by ComponentFactory report a preferred height equal to what their UI
 * computes for the wrapped text at the given width, for a larger font, a title and a heading.
 */
package renvelia.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JTextArea;

import org.junit.Test;

public class ComponentFactoryTest {

    private static final String TEXT = "A text long enough to wrap over several lines within the width it is given here.";

    private static int heightAt(JTextArea area, int width) {
        // Fixing the width makes the UI wrap the text at that width; the height is set to
        // Short.MAX_VALUE so it does not cap the number of lines.
        area.setSize(width, Short.MAX_VALUE);
        return area.getUI().getPreferredSize(area).height;
    }

    @Test
    public void wrappedTextIsAsHighAsItsFontNeeds() {
        JTextArea large = ComponentFactory.createTextArea(TEXT, 150, 30f);
        // The 30-point area must come out taller than the default-font area of the same width.
        assertTrue(large.getPreferredSize().height > ComponentFactory.createTextArea(TEXT, 150).getPreferredSize().height);
        assertEquals(heightAt(large, 150), large.getPreferredSize().height);

        JTextArea title = ComponentFactory.createTitle(TEXT, 150);
        assertEquals(heightAt(title, 150), title.getPreferredSize().height);
        JTextArea heading = ComponentFactory.createHeading(TEXT, 150);
        assertEquals(heightAt(heading, 150), heading.getPreferredSize().height);
    }
}
