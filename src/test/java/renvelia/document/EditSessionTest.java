/*
 * Checks where addPages places a new page when it is given index -1 together with a reference
 * page.
 */
package renvelia.document;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.util.Arrays;
import java.util.Vector;

import org.junit.ClassRule;
import org.junit.Test;

public class EditSessionTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	/** Insert blank page with no page selected in the page list (index -1). */
	@Test
	public void blankPageWithNothingSelectedGoesAfterTheCurrentPage() {
		EditSession session = (EditSession) ProjectFactory.createProject().getSession();
		Page first = new Page("p1");
		Page last = new Page("p2");
		// Leaves the document with first at index 0 and last at index 1.
		session.insertPages(session.getDocument(), new Vector(Arrays.asList(first, last)), 0);

		Page blank = new Page("p3");
		session.addPages(first, new Vector(Arrays.asList(blank)), -1);
		assertEquals(3, session.getDocument().getChildCount());
		// Three children with blank at index 1: between first and last, not appended at index 2.
		assertSame(blank, session.getDocument().getChild(1));
	}
}
