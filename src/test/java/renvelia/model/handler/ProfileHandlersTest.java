package renvelia.model.handler;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;
import java.awt.Point;
import java.io.File;
import java.net.URL;
import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

import javax.swing.KeyStroke;

import org.junit.Test;

public class ProfileHandlersTest {

    private static void roundTrip(ConstructorToken handler, Object value) throws Exception {
        String text = handler.format(value);
        assertEquals(handler.getTypeName(), value, handler.parse(text));
    }

    @Test
    public void everyValueIsWrittenAndReadBack() throws Exception {
        roundTrip(new AudioConverter(), Integer.valueOf(-42));
        roundTrip(new DialogRefresher(), "a <b> & c");
        roundTrip(new Hotspot(), Boolean.FALSE);
        roundTrip(new MarkerHandler(), Long.valueOf(1234567890123L));
        roundTrip(new ZoomHandler(), Float.valueOf(1.25f));
        roundTrip(new ExportContext(), Double.valueOf(-0.5));
        roundTrip(new StyleHandler(), new Color(0x12, 0xab, 0xef));
        roundTrip(new FormatHandler(), new Font("Dialog", Font.BOLD | Font.ITALIC, 13));
        roundTrip(new ShortcutHandler(), KeyStroke.getKeyStroke("ctrl shift pressed S"));
        roundTrip(new ExportHandler(), new File("dir", "name.txt"));
        roundTrip(new ImportHandler(), new URL("http://localhost:8080/profiles/a.xml"));
        roundTrip(new DeviceHandler(), Locale.CANADA_FRENCH);
        roundTrip(new ReportHandler(), new Date(1700000000000L));
        roundTrip(new ViewHandler(), new Dimension(640, 480));
        roundTrip(new ViewletItem(), new Point(-3, 7));
        roundTrip(new LayoutHandler(), new Insets(1, 2, 3, 4));
        assertEquals("a.b", new SearchHandler().format(new SearchHandler().parse("a.b")));
    }

    @Test
    public void malformedTextIsRefused() {
        ConstructorToken[] handlers = { new AudioConverter(), new Hotspot(), new MarkerHandler(), new ZoomHandler(),
                new ExportContext(), new StyleHandler(), new ShortcutHandler(), new ImportHandler(), new ReportHandler(),
                new ViewHandler(), new ViewletItem(), new LayoutHandler(), new SearchHandler() };
        for (ConstructorToken handler : handlers) {
            try {
                handler.parse("(x,");
                fail(handler.getTypeName());
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void anAliasKeepsItsOwnName() {
        assertEquals("integer", new AudioConverter("integer").getTypeName());
        assertEquals("int", new AudioConverter().getName());
    }
}
