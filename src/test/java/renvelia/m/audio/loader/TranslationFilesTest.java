package renvelia.m.audio.loader;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TranslationFilesTest {

	@Test
	public void theNextPageNumbersTheNameNotTheExtension() {
		assertEquals("sound/page1.mp3", TranslationFiles.nextUrl("sound/page.mp3", 0));
		assertEquals("sound/page3.mp3", TranslationFiles.nextUrl("sound/page2.mp3", 2));
	}
}
