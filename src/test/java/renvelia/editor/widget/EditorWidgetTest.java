package renvelia.editor.widget;

import static org.junit.Assert.assertEquals;

import java.awt.Color;
import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;

import org.junit.After;
import org.junit.ClassRule;
import org.junit.Test;

import renvelia.document.TestApplication;

public class EditorWidgetTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	/** A markup error is shown in a box: close it. */
	@After
	public void closeTheErrorBox() throws Exception {
		TestApplication.closeErrorBoxes();
	}

	@Test
	public void aRawRangeEndsAtItsEndIndex() throws Exception {
		TextBlock block = new TextBlock();
		block.getTextDocument().insertString(0, "screen shot", null);
		assertEquals("shot", block.getRawTextRange(7, 11));
	}

	@Test
	public void aShadowIsDrawnFromAnImageOfCustomType() {
		ComponentColorModel model = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true,
				false, Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
		BufferedImage source = new BufferedImage(model, model.createCompatibleWritableRaster(6, 6), false, null);
		assertEquals(BufferedImage.TYPE_CUSTOM, source.getType());
		ShadowFilter filter = new ShadowFilter();
		filter.setDepth(2);
		filter.setHighlightColor(Color.white);
		filter.setShadowColor(Color.black);
		filter.setEdgeColor(Color.gray);
		BufferedImage shadow = filter.filter(source, null);
		assertEquals(6, shadow.getWidth());
	}

	@Test(timeout = 10000)
	public void markupThatEndsInsideAnAttributeValueIsNotReadForever() {
		new TextBlock().setPlainText("screen <font color=\"red");
	}
}
