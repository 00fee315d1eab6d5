/*
 * Tests LicenseKey2 and LicenseKey3 against malformed keys. Every key is fed to both classes, and
 * neither may report it as valid, activatable or activated when its length is wrong or its check
 * letters don't fit its body. The file also checks that LicenseKey3 refuses to generate a key,
 * that StringCipher restores stored text at the same length, and that its digit encoding
 * round-trips.
 */
package renvelia.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

public class LicenseKeyCheckTest {

    /**
     * Builds both key classes from the same text, so every assertion in the loops covers each of
     * them.
     */
    private static LicenseBase[] both(String key) {
        return new LicenseBase[] { new LicenseKey2(key), new LicenseKey3(key) };
    }

    @Test
    public void rejectsKeysOfAnyOtherLength() {
        // The keys are 0, 3, 17 and 31 characters long, and each length must be refused.
        String[] keys = { "", "abc", "bqxmkrtzhf0123456", "bqxmkrtzhfkxmqbtzrhfkxmqbtzrhfq" };
        for (String key : keys) {
            for (LicenseBase reg : both(key)) {
                assertFalse(key, reg.isValid());
                assertFalse(key, reg.canActivate());
            }
        }
    }

    @Test
    public void rejectsTamperedKeysWhoseCheckLettersDoNotMatch() {
        // a well-formed short body (issued 2100, 9999 days) whose check letters cannot fit it
        String shortKey = "z" + StringCipher.encodeDigits("4102444800000" + "9999" + "0") + "z";
        String body = "kxmqbtzrhfkxmqbtzrhfkxmqbt";
        // Wrapping the first 23, 24 or 25 body letters, or all 26, between two z's gives keys of
        // 25 to 28 characters, and each must still be refused.
        String[] keys = { shortKey, "z" + body.substring(0, 23) + "z", "z" + body.substring(0, 24) + "z",
                "z" + body.substring(0, 25) + "z", "z" + body + "z" };
        for (String key : keys) {
            for (LicenseBase reg : both(key)) {
                assertFalse(key, reg.isValid());
                assertFalse(key, reg.canActivate());
                assertFalse(key, reg.isActivated());
            }
        }
    }

    @Test
    public void theShortKeyClassMakesNoKey() {
        try {
            // The arguments are never used, because the call must throw
            // UnsupportedOperationException; reaching fail means a key was returned.
            new LicenseKey3().generate(1, 1, 2024, 1, 1, true, true, false);
            fail("a key was made");
        } catch (UnsupportedOperationException expected) {
        }
    }

    @Test
    public void storedTextCipherRoundTripsAndKeepsLength() {
        String owner = "bqxmkrtzhf0123456q";
        String stored = StringCipher.encrypt(owner, "");
        // The stored form must be exactly as long as the 18-character owner text, yet differ from
        // it.
        assertTrue(stored.length() == owner.length());
        assertFalse(stored.equals(owner));
        assertTrue(owner.equals(StringCipher.decrypt(stored, null)));
        // encodeDigits and decodeDigits must be inverses over all ten digits.
        assertTrue("0123456789".equals(StringCipher.decodeDigits(StringCipher.encodeDigits("0123456789"))));
    }
}
