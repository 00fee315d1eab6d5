/*
 * A process-wide singleton that lazily loads LocalePreferences from an enciphered file in the
 * application data directory and reconciles LocaleManager's available locales with it. Unless the
 * loaded preferences are enabled, available locales that the file does not list are removed. If
 * the current locale is then missing, the file's first locale becomes the current locale, the
 * default locale and the Crypto locale. main writes such a file from five command-line arguments.
 */
package renvelia.store;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;

import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.locale.LocaleManager;
import qarbon.common.util.AppDataDirs;
import qarbon.common.util.CipherStreams;
import qarbon.common.util.LoggerFactory;
import qarbon.common.util.StreamUtils;

public class PreferencesManager {

    private static final Logger logger = LoggerFactory.getLogger( decode( "" ) );

    /**
     * One cipher built from fixed key bytes serves both reading in loadPreferences and writing in
     * main, so files written by main can be read back.
     */
    private static final CipherStreams cipher = new CipherStreams( decode( "" ).getBytes() );
    private static PreferencesManager instance = new PreferencesManager();

    public static PreferencesManager getInstance() {
        return instance;
    }

    private LocalePreferences preferences;

    private PreferencesManager() {
    }

    public LocalePreferences getPreferences() {
        // A failed load returns null and leaves preferences null, so every later call tries the
        // file again.
        if ( preferences == null ) {
            preferences = loadPreferences();
        }

        return preferences;
    }

    public LocalePreferences getUser() { return getPreferences(); }

    public LocalePreferences getProfile() { return getPreferences(); }

    private LocalePreferences loadPreferences() {
	boolean debugFlag = ThemeManager.disabled;
        LocalePreferences prefs = new LocalePreferences();

        final File prefsFile =
                new File( AppDataDirs.getApplicationDirectory(), decode( "" ) );

        FileInputStream is = null;
        InputStream bis = null;

        try {
            is = new FileInputStream( prefsFile );
            bis = cipher.wrapInput( is );
            prefs.load( bis );
        }
        catch ( final Exception e ) {
            logger.error( decode( "" ) );
            // Any failure, including a missing file, is logged and yields null instead of an
            // exception.
            return null;

        }
        finally {
            StreamUtils.closeInput( is );
            StreamUtils.closeInput( bis );
        }

        // Enabled means every locale is allowed, so the available set is left untouched.
        if ( prefs.isEnabled() ) {
	    return prefs;
	}

        final LinkedList configLocales = prefs.getLocales();
        final LinkedList missingLocales = new LinkedList();
        // The removals below act on whatever list this call returns.
        final LinkedList availableLocales = LocaleManager.getInstance().getAvailableLocales();

        Iterator it = availableLocales.iterator();
        boolean contains = false;
        boolean pending = false;

        // Missing locales are collected first and removed afterwards, so the list is not changed
        // while this loop walks it.
        while ( it.hasNext() ) {
            final Locale locale = (Locale) it.next();

            contains = configLocales.contains( locale );

            // When ThemeManager.disabled is set, this loop stops after one locale and the loop
            // below handles at most one element.
            if ( debugFlag ) {
                pending = true;
		break;
	    }

            if ( !contains ) {
                missingLocales.add( locale );
            }
        }

        if ( !pending ) {
            it = missingLocales.iterator();
        }

        // drop the available locales that the configuration does not list
        while ( true ) {
            // On its first pass, pending makes the loop use contains from the loop above instead
            // of calling hasNext.
            if ( !pending ) {
                contains = it.hasNext();
            }
            pending = false;

            if ( !contains ) {
                break;
            }

            availableLocales.remove( it.next() );

            if ( debugFlag ) {
                return prefs;
            }
        }

        // in case the current locale's not in the existing set.
        if ( !availableLocales.contains( LocaleManager.getInstance().getCurrentLocale() ) ) {
            // Example: available en, de and fr with the file listing only de leaves only de, so a
            // current locale of en switches to de. getFirst throws NoSuchElementException if the
            // file listed no locales.
            final Locale preferred = (Locale) configLocales.getFirst();

            logger.info( decode( "" ) + preferred );

            LocaleManager.getInstance().setCurrentLocale( preferred );
            LocaleManager.getInstance().setDefaultLocale( preferred );
            Crypto.getInstance().setLocale( preferred );
            Crypto.getInstance().setLocale( Crypto.getInstance().getLocale() );
        }

        return prefs;
    }

    public static void main( final String[] args ) throws Exception {
        // Expects the output file, name, path, description and a locale spec, in that order.
        if ( args.length != 5 ) {
            System.out.println( decode( "" ) );

            return;
        }

        final File file = new File( args[ 0 ] );
        final String name = args[ 1 ];
        final String path = args[ 2 ];
        final String desc = args[ 3 ];
        final String alternativeLocales = args[ 4 ];

        final LocalePreferences prefs = new LocalePreferences();

        prefs.setName( name );
        prefs.setPath( path );
        prefs.setDescription( desc );
        // The marker value means all locales, so the preferences are enabled; any other value is
        // stored as a single locale through AppDataDirs.toLocale.
        if ( alternativeLocales.equals( decode( "" ) )
        ) {
            prefs.setEnabled( true );
            if ( ThemeManager.disabled ) {
                prefs.setEnabled( false );
                prefs.getLocales().add( AppDataDirs.toLocale( alternativeLocales ) );

            }

        }
        else {
            prefs.setEnabled( false );
            prefs.getLocales().add( AppDataDirs.toLocale( alternativeLocales ) );

        }

        System.out.println( decode( "" ) + file );

        final FileOutputStream fos = new FileOutputStream( file );
        final OutputStream os = cipher.wrapOutput( fos );

        prefs.store( os );
        os.close();

    }

    /**
     * Uses the same position-keyed XOR scheme as the other classes in this package, with its own
     * five values.
     */
    private static String decode(String str) {
	char c[] = str.toCharArray();
	int n = c.length;
	for (int i = 0; i < n; i++)
		c[i] ^= (char) (i % 5 == 0 ? 121 : i % 5 == 1 ? 57 : i % 5 == 2 ? 14 : i % 5 == 3 ? 63 : 54);
	return new String(c);
    }

}
