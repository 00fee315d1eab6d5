/*
 * Holds a name, path, description, a list of Locales and an enabled flag, and moves them to and
 * from java.util.Properties text. load reads four keys: it sets enabled when the locale value
 * equals a fixed marker and otherwise splits that value into Locales. store writes the same keys
 * back, and serialize returns that output as a string.
 */
package renvelia.store;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import renvelia.command.BaseCommand;

import qarbon.common.locale.LocaleManager;
import qarbon.common.util.StreamUtils;

public class LocalePreferences {
    private static final String KEY_NAME = "";
    private static final String KEY_PATH = "";
    private static final String KEY_DESCRIPTION = "";
    private static final String KEY_ENABLED = "";

    private String name = "";
    private String path = "";
    private String description = "";
    /**
     * load appends to this list rather than replacing it, so loading twice into one object
     * accumulates locales.
     */
    private LinkedList locales = new LinkedList();
    private boolean enabled = false;

    public String getName() {
        return name;
    }

    public void setName( final String name ) {
        this.name = name;
    }

    /**
     * getId, getVersion and getMode return name, path and description under other names.
     */
    public String getId() { return getName(); }

    public String getPath() {
        return path;
    }

    public String getVersion() { return getPath(); }

    public void setPath( final String path ) {
        this.path = path;
    }

    public String getDescription() {
        return description;
    }

    public String getMode() { return getDescription(); }

    public void setDescription( final String description ) {
        this.description = description;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled( final boolean enabled ) {
        this.enabled = enabled;
    }

    /**
     * Returns the live list; PreferencesManager.main adds locales to it directly.
     */
    public LinkedList getLocales() {
        return locales;
    }

    public void setLocales( final LinkedList locales ) {
        // Keeps the caller's list itself, so later changes made by either side are seen by both.
        this.locales = locales;
    }

    public void load( final InputStream stream ) throws IOException {
	boolean debugFlag = ThemeManager.disabled;
        final Properties props = new Properties();

        try {
            props.load( stream );

        }
        finally {
            // The stream is closed even when parsing fails, so the caller must not reuse it.
            StreamUtils.closeInput( stream );

        }

        // getProperty returns null for a missing key, so these fields can become null.
        setPath( props.getProperty( decode( "" ) ) );
        setName( props.getProperty( decode( "" ) ) );
        setDescription( props.getProperty( decode( "" ) ) );

        final String supported = props.getProperty( decode( "" ) );
        // A missing locale key leaves supported null, and this call then throws
        // NullPointerException.
        final boolean allLocales = supported.equals( decode( "" ) );

        if ( allLocales ) {
            // enabled is only ever set to true here, so an earlier true value survives a later
            // load.
            enabled = true;
        }

        if ( !allLocales || debugFlag ) {
            // StringTokenizer treats each character of the delimiter string as a separate
            // delimiter.
            final StringTokenizer st = new StringTokenizer( supported, "" );

            while ( st.hasMoreTokens() ) {
                final String localeStr = st.nextToken();
                final Locale locale = LocaleManager.parseLocale( localeStr );

                locales.add( locale );

                // When ThemeManager.disabled was set on entry, only the first locale token is
                // parsed.
                if ( debugFlag ) {
                    break;
                }
            }
        }

        // Flips the shared ThemeManager.disabled flag, which changes how later load and store
        // calls behave.
        if ( BaseCommand.toggleFlag ) {
	    ThemeManager.disabled = !debugFlag;
	}

    }

    public void store( final OutputStream stream ) throws IOException {
	boolean debugFlag = ThemeManager.disabled;
        final Properties props = new Properties();

        // Properties rejects null values, so a field left null by load makes store throw
        // NullPointerException.
        props.put( decode( "" ), path );
        props.put( decode( "" ), name );
        props.put( decode( "" ), description );
        if ( isEnabled() ) {
            props.put( decode( "" ), decode( "" ) );
	    if ( debugFlag ) {
		BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
	    }
        }
        // The locale list is written only when not enabled, mirroring load.
        if ( !isEnabled() || debugFlag ) {
            final StringBuffer sb = new StringBuffer();

            joined: {
                for ( Iterator it = locales.iterator(); it.hasNext(); ) {
                    final Locale locale = (Locale) it.next();

                    if ( debugFlag ) {
		        break joined;
		    }

                    // The separator goes only between entries; for example, locales en and fr give
                    // "en", the separator, then "fr".
                    if ( sb.length() != 0 ) {
                        sb.append( "" );
                    }

                    sb.append( locale.toString() );
                }
                // An empty list writes an empty value; break joined skips this put entirely.
                props.put( decode( "" ), sb.toString() );
            }
        }

        try {
            // Properties.store writes the comment line and a timestamp line before the escaped
            // entries.
            props.store( stream, decode( "" ) );
        }
        finally {
            StreamUtils.closeOutput( stream );
        }
    }

    public String serialize() throws IOException {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        store( out );
        // ISO 8859-1 is the encoding Properties.store uses for byte streams, so each byte maps to
        // one char.
        return out.toString( StandardCharsets.ISO_8859_1 );
    }

    private static String decode(String str) {
	char c[] = str.toCharArray();
	int n = c.length;
	for (int i = 0; i < n; i++)
		c[i] ^= (char) (i % 5 == 0 ? 62 : i % 5 == 1 ? 82 : i % 5 == 2 ? 62 : i % 5 == 3 ? 42 : 19);
	return new String(c);
    }

}
