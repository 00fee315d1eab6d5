/*
 * Checks that HTML sizes 1 to 7 map to strictly increasing point values that map back to the same
 * size, and that size 3 maps to the default font size.
 */
package renvelia.editor.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HtmlConverterSizeTest {

	@Test
	public void markupSizesRoundTripThroughPointSizes() {
		HtmlConverter converter = new HtmlConverter();
		int previous = 0;
		for (int size = 1; size <= 7; size++) {
			int points = converter.sizeToLevel(size, true);
			assertEquals(size, converter.levelToSize(points, true));
			// Each point value must be above the value for the size before it.
			assertTrue(points > previous);
			previous = points;
		}
		assertEquals(HtmlConverter.DEFAULT_FONT_SIZE, converter.sizeToLevel(3, true));
	}
}
