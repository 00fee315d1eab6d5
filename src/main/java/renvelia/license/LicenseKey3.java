/*
 * Adds to LicenseKey2 a static check-letter helper and a generate override that always throws
 * UnsupportedOperationException. Both constructors pass straight to LicenseKey2.
 */
package renvelia.license;

/**
 * Licence key of the short form (at most 24 characters, see LicenseManager.createRegistration),
 * read and checked by the rules of LicenseKey2 and activated per machine.
 */
public class LicenseKey3 extends LicenseKey2 {
    public LicenseKey3() {
        super();
    }

    public LicenseKey3(String keyCode) {
        super(keyCode);
    }

    /** Two check letters of a text, used to build and verify the activation code. */
    public static String checksumChars(String text, int offset) {
        // Sums the character codes, weighted by their 1-based position, into separate totals for
        // even and odd indexes, both starting at offset. Each total mod 26 then becomes a
        // lowercase letter: "ab" with offset 0 gives 97 and 196, so "to".
        int even = offset;
        int odd = offset;
        for (int i = 0; i < text.length(); i++) {
            if (i % 2 == 0) {
                even += text.charAt(i) * (i + 1);
            } else {
                odd += text.charAt(i) * (i + 1);
            }
        }
        return new StringBuffer().append((char) ('a' + even % 26)).append((char) ('a' + odd % 26)).toString();
    }

    /** Keys are issued by the maker, never made by the program. */
    public void generate(int customerNo, int maxUsers, int startYear, int startMonth, int startDay,
                         boolean allowOnline, boolean allowIntranet, boolean extraOption) {
        throw new UnsupportedOperationException("licence keys are not made by the program");
    }
}
