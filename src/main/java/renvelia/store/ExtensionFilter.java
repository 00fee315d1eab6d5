/*
 * Accepts files whose names end with a fixed suffix, regardless of whether they are directories.
 */
package renvelia.store;

import java.io.File;
import java.io.FileFilter;

class ExtensionFilter implements FileFilter {

    private final ThemeManager owner;

    private ExtensionFilter( final ThemeManager owner ) {
        this.owner = owner;
    }

    public boolean accept( final File file ) {
        // The comparison is case-sensitive and looks only at the name, not the path.
        return file.getName().endsWith( decode( "" ) );
    }

    /**
     * Delegates to the private constructor; only owner is kept.
     */
    ExtensionFilter( final ThemeManager owner, final SyntheticTag tag ) {
        this( owner );
    }

    private static String decode(String str) {
	char c[] = str.toCharArray();
	int n = c.length;
	for (int i = 0; i < n; i++)
		c[i] ^= (char) (i % 5 == 0 ? 51 : i % 5 == 1 ? 66 : i % 5 == 2 ? 85 : i % 5 == 3 ? 123 : 122);
	return new String(c);
    }

}
