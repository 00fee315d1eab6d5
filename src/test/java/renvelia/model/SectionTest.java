package renvelia.model;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Iterator;

import org.junit.Test;

public class SectionTest {

	@Test
	public void aNamedChildIsRemovedPastAnUnnamedOne() {
		Section parent = new Section(null);
		Section unnamed = new Section(null, parent);
		Section named = new Section(null, parent, "audio");
		parent.addChild(unnamed);
		parent.addChild(named);
		assertTrue(parent.removeChildNamed("audio"));
		Iterator children = parent.childIterator();
		assertSame(unnamed, children.next());
		assertTrue(!children.hasNext());
	}
}
