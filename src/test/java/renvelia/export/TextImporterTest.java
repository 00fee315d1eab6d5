package renvelia.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import renvelia.document.DocumentModel;
import renvelia.document.ProjectFactory;
import renvelia.document.TestApplication;
import renvelia.util.OpenFiles;

public class TextImporterTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** The import's encoding name is hidden, so the import fails after it opened the file. */
	@Test
	public void aFailedImportReleasesTheFile() throws Exception {
		File text = folder.newFile("pages.xml");
		Files.write(text.toPath(), "<pages></pages>".getBytes("UTF-8"));
		DocumentModel model = (DocumentModel) ProjectFactory.createProject().getSession();
		assertEquals(TextImporter.RESULT_FAILED, new TextImporter().importFile(model, text.getPath()));
		assertFalse(OpenFiles.isOpen(text));
	}
}
