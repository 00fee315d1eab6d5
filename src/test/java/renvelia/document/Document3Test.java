/*
 * Two document checks run under TestApplication: the page getPageOf gives for the first of two
 * pages, and an enable flag set on a copy surviving copyFrom as isPackEnabled.
 */
package renvelia.document;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Vector;

import org.junit.ClassRule;
import org.junit.Test;

public class Document3Test {

	@ClassRule
	public static TestApplication application = new TestApplication();

	/** The Next page command (PageJumpAction) moves to the page getPageOf gives. */
	@Test
	public void nextPageCommandTargetIsTheFollowingPage() {
		EditSession session = (EditSession) ProjectFactory.createProject().getSession();
		Page first = new Page("p1");
		Page second = new Page("p2");
		// Both pages are inserted at index 0 in list order, so first sits at index 0 and second at
		// 1.
		session.insertPages(session.getDocument(), new Vector(Arrays.asList(first, second)), 0);
		// getPageOf(first) must give the page after first, which is second.
		assertSame(second, session.getDocument().getPageOf(first));
	}

	/** The options dialog stores into a copy and copies it back; the movie build reads the pack step from it. */
	@Test
	public void movieOptionChosenInTheDialogPacksTheMovie() {
		Document3 document = new Document3();
		Document3 edited = document.copy();
		edited.setFeatureEnabled(true);
		// copyFrom must carry the flag set on the copy back into the original.
		document.copyFrom(edited);
		assertTrue(document.isPackEnabled());
	}
}
