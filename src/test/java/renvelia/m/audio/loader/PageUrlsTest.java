/*
 * Checks that PageUrls.nextUrl inserts or replaces the page number before the file extension,
 * never after it.
 */
package renvelia.m.audio.loader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class PageUrlsTest {

	@Test
	public void theNextPageNumbersTheNameNotTheExtension() {
		assertEquals("sound/page1.mp3", PageUrls.nextUrl("sound/page.mp3", 0));
		assertEquals("sound/page3.mp3", PageUrls.nextUrl("sound/page2.mp3", 2));
	}
}
