/*
 * Checks that ViewletLoader, given a stream holding only a bare project element with no locale
 * attribute, leaves the loaded document on LocaleManager's default locale.
 */
package renvelia.imagecache;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.HashMap;

import org.junit.ClassRule;
import org.junit.Test;

import qarbon.common.locale.LocaleManager;
import renvelia.document.Document3;
import renvelia.document.ProjectFactory;
import renvelia.document.TestApplication;

public class ViewletLoaderTest {

	/**
	 * JUnit applies the rule once around the whole class, so TestApplication is active while the
	 * loader runs.
	 */
	@ClassRule
	public static TestApplication application = new TestApplication();

	/** A project file that has no locale attribute (LocaleManager.lookup gets null). */
	@Test
	public void fileWithoutLocaleGetsTheDefaultLocale() throws Exception {
		// The whole input is the UTF-8 bytes of one empty project element, and the third argument
		// is an empty raw HashMap.
		Document3 document = new ViewletLoader().load(new ByteArrayInputStream("<project/>".getBytes("UTF-8")),
				ProjectFactory.createProject(), new HashMap());
		assertEquals(LocaleManager.getInstance().getDefaultLocale(), document.getLocale());
	}
}
