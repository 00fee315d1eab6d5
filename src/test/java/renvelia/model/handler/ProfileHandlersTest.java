/*
 * Tests the ValueHandler implementations that turn profile values into text and back. Each handler
 * formats a sample value and must parse that text into an equal value. Handlers that read
 * structured text must refuse one malformed string with a ParseException. A handler built with an
 * alias must report the alias as its type name, while a plain one keeps its own name.
 */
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

    /**
     * The handler formats and then parses, and its type name becomes the assertion message, so a
     * failure names the handler. The value's own equals decides the match.
     */
    private static void roundTrip(ValueHandler handler, Object value) throws Exception {
        String text = handler.format(value);
        assertEquals(handler.getTypeName(), value, handler.parse(text));
    }

    @Test
    public void everyValueIsWrittenAndReadBack() throws Exception {
        roundTrip(new IntHandler(), Integer.valueOf(-42));
        // Angle brackets and an ampersand must come back unchanged.
        roundTrip(new StringHandler(), "a <b> & c");
        roundTrip(new BooleanHandler(), Boolean.FALSE);
        roundTrip(new LongHandler(), Long.valueOf(1234567890123L));
        roundTrip(new FloatHandler(), Float.valueOf(1.25f));
        roundTrip(new DoubleHandler(), Double.valueOf(-0.5));
        roundTrip(new ColorHandler(), new Color(0x12, 0xab, 0xef));
        roundTrip(new FontHandler(), new Font("Dialog", Font.BOLD | Font.ITALIC, 13));
        roundTrip(new KeyStrokeHandler(), KeyStroke.getKeyStroke("ctrl shift pressed S"));
        roundTrip(new FileHandler(), new File("dir", "name.txt"));
        roundTrip(new UriHandler(), new URL("http://localhost:8080/profiles/a.xml"));
        roundTrip(new LocaleHandler(), Locale.CANADA_FRENCH);
        roundTrip(new DateTimeHandler(), new Date(1700000000000L));
        roundTrip(new DimensionHandler(), new Dimension(640, 480));
        roundTrip(new PointHandler(), new Point(-3, 7));
        roundTrip(new InsetsHandler(), new Insets(1, 2, 3, 4));
        // RegexHandler goes from text to value to text instead, so only the pattern's text has to
        // survive.
        assertEquals("a.b", new RegexHandler().format(new RegexHandler().parse("a.b")));
    }

    @Test
    public void malformedTextIsRefused() {
        // StringHandler, FontHandler, FileHandler and LocaleHandler are left out, so none of them
        // is required to refuse this text.
        ValueHandler[] handlers = { new IntHandler(), new BooleanHandler(), new LongHandler(), new FloatHandler(),
                new DoubleHandler(), new ColorHandler(), new KeyStrokeHandler(), new UriHandler(), new DateTimeHandler(),
                new DimensionHandler(), new PointHandler(), new InsetsHandler(), new RegexHandler() };
        for (ValueHandler handler : handlers) {
            try {
                // An open parenthesis, a letter and a trailing comma: not a number, boolean,
                // colour, key stroke, URI, date, size, point or insets, and an unclosed regex
                // group.
                handler.parse("(x,");
                // Reached only if parse accepted the text; the type name tells which handler did.
                fail(handler.getTypeName());
            } catch (ParseException expected) {
            }
        }
    }

    @Test
    public void anAliasKeepsItsOwnName() {
        assertEquals("integer", new IntHandler("integer").getTypeName());
        assertEquals("int", new IntHandler().getName());
    }
}
