package renvelia.document;

import static org.junit.Assert.assertTrue;

import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class Document3Test {

    @ClassRule
    public static TemporaryFolder scratch = new TemporaryFolder();

    @BeforeClass
    public static void application() {
        TestApplication.start(scratch);
    }

    /** The options dialog stores into a copy and copies it back; the movie build reads the pack step from it. */
    @Test
    public void movieOptionChosenInTheDialogPacksTheMovie() {
        Document3 document = new Document3();
        Document3 edited = document.copy();
        edited.setFeatureEnabled(true);
        document.copyFrom(edited);
        assertTrue(document.isPackEnabled());
    }
}
