package renvelia.document;

import static org.junit.Assert.assertNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.ClassRule;
import org.junit.Test;

public class DocumentReaderTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	@Test
	public void aFileOfAnotherTypeIsNotTakenForTheDocumentLoadedBefore() throws Exception {
		DocumentReader reader = new DocumentReader();
		reader.document = (EditSession) ProjectFactory.createProject().getSession(); // loaded before
		File file = application.newFile("old.bin");
		Files.write(file.toPath(), new byte[] { 1, 0, 0, 0, 0 });
		assertNull(reader.load(file.getPath()));
	}
}
