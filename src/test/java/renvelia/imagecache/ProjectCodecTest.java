package renvelia.imagecache;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Hashtable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renvelia.document.ProjectFactory;
import renvelia.document.TestApplication;
import renvelia.util.OpenFiles;

public class ProjectCodecTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void aStateTableWithoutADocumentRestoresNoModel() throws Exception {
		assertNull(new ZipProjectCodec().restoreModel(new Hashtable(), ProjectFactory.createProject()));
	}

	@Test
	public void checkingAnArchiveOfAnotherFormatReleasesIt() throws Exception {
		File zip = folder.newFile("other.zip");
		try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
			out.putNextEntry(new ZipEntry("readme.txt"));
			out.write(1);
		}
		assertFalse(new ZipProjectCodec().matchesFile(zip));
		assertFalse(OpenFiles.isOpen(zip));
	}
}
