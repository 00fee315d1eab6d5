package renvelia.imagecache;

import static org.junit.Assert.assertNull;

import java.util.Hashtable;

import org.junit.ClassRule;
import org.junit.Test;

import renvelia.document.ProjectFactory;
import renvelia.document.TestApplication;

public class ProjectCodecTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	@Test
	public void aStateTableWithoutADocumentRestoresNoModel() throws Exception {
		assertNull(new ZipProjectCodec().restoreModel(new Hashtable(), ProjectFactory.createProject()));
	}
}
