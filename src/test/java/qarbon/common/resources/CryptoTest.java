/*
 * Checks that Crypto looks up strings in an added bundle and returns an unknown key unchanged
 * instead of failing. It also checks that format fills {0} in a found pattern, so greeting with
 * "you" gives "Hello you".
 */
package qarbon.common.resources;

import static org.junit.Assert.assertEquals;

import java.util.ListResourceBundle;
import java.util.Locale;

import org.junit.Test;

public class CryptoTest {

    @Test
    public void aMissingKeyIsReturnedAsItIsAndAKnownOneIsFound() {
        Crypto crypto = new Crypto(Locale.ENGLISH);
        crypto.addBundle(new ListResourceBundle() {
            protected Object[][] getContents() {
                return new Object[][] { { "greeting", "Hello {0}" } };
            }
        });
        assertEquals("no.such.key", crypto.getString("no.such.key"));
        assertEquals("", crypto.decrypt(""));
        assertEquals("Hello you", crypto.format("greeting", "you"));
        assertEquals(16, crypto.getIcon("").getIconWidth());
    }
}
