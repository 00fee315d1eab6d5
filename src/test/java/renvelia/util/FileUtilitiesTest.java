package renvelia.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The file chooser's extension filter and the unzip helper. */
public class FileUtilitiesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aFilterContainsTheExtensionsAddedToIt() {
		ExtensionFileFilter filter = new ExtensionFileFilter(null, new String[] { "pdp", "PNG" });
		assertTrue(filter.containsExtension("png"));
		assertFalse(filter.containsExtension("gif"));
	}

	@Test
	public void unzipWritesTheEntriesAndReleasesTheArchive() throws Exception {
		File zip = folder.newFile("pages.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("page1.txt"));
			out.write("first page".getBytes("UTF-8"));
		}
		File target = folder.newFolder("out");
		AppUtils.unzip(zip.getPath(), target.getPath());
		assertEquals("first page", new String(Files.readAllBytes(new File(target, "page1.txt").toPath()), "UTF-8"));
		assertFalse(OpenFiles.isOpen(zip));
	}
}
