/*
 * Stores values of several kinds in an EventBus backed by a file, saves, and opens a second
 * EventBus on the same file to read them back. The listener writes a value while saving is under
 * way. Reading that value back shows listeners run before the data is written.
 */
package qarbon.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Color;
import java.awt.Point;
import java.io.File;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class EventBusTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void savedValuesSurviveARestartOfTheStore() throws Exception {
        File file = new File(folder.getRoot(), EventBus.FILE_NAME);
        final EventBus store = new EventBus(file);
        store.setInt("count", 42);
        store.setString("path", "a/b");
        store.putPoint("where", new Point(-3, 7));
        store.put("tint", new Color(10, 20, 30, 40));
        store.addListener(new EventListener2() {
            public void saveState(Event event) {
                store.setBoolean("saved", event.getType() == Event.SAVING);
            }
        });
        store.save();

        EventBus restarted = new EventBus(file);
        assertEquals(42, restarted.getInt("count", 0));
        assertEquals("a/b", restarted.getString("path"));
        assertEquals(new Point(-3, 7), restarted.getPoint("where"));
        assertEquals(new Color(10, 20, 30, 40), restarted.getColor("tint"));
        // This is true only if the listener saw an event of type SAVING and its value still
        // reached the file.
        assertEquals(true, restarted.getBoolean("saved", false));
        // A key that was never written gives null, not a default.
        assertNull(restarted.getString("never set"));
    }
}
