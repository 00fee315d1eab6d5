/*
 * Singleton that manages theme archives. It keeps a primary archive from the application
 * directory, a secondary archive from a per-user cache directory, and a name-keyed map of every
 * archive in that cache directory that the filter accepts. The constructor runs in a fixed order:
 * it handles archives found in the application directory, opens the two fixed archives, then loads
 * the cache. applyConfig stores license credentials, writes the archives it is given into the
 * cache, and reloads the map. The static disabled flag cuts each of these loops short after its
 * first item.
 */
package renvelia.store;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import renvelia.license.LicenseManager2;
import renvelia.swf.ThemeArchive;
import renvelia.util.AppUtils;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.util.AppDataDirs;
import qarbon.common.event.EventBus;

public class ThemeManager {

    private static Logger logger = LogManager.getLogger( decode( "" ) );

    public static final String KEY_MAIN = "";
    public static final String KEY_ALT = "";
    public static final String KEY_ONE = "";
    public static final String KEY_TWO = "";
    private static final String KEY_HIDDEN = "";

    /**
     * Created eagerly when the class loads, so the constructor's file work runs the first time the
     * class is used.
     */
    private static ThemeManager instance = new ThemeManager();

    /**
     * Null until ensureDirectory first builds it or setCacheDirectory sets it; after that
     * ensureDirectory returns it unchanged, so a later setCacheDirectory redirects every load and
     * write.
     */
    private File cacheDirectory;
    private ExtensionFilter filter = new ExtensionFilter( this, null );

    /**
     * Raw map from archive name to ThemeArchive; loadEntries closes the archives and rebuilds the
     * map.
     */
    private HashMap entries = new HashMap();

    private ThemeArchive primaryEntry;
    private ThemeArchive secondaryEntry;

    /**
     * When true, loadEntries and removeStaleEntries stop after their first file, clearEntries
     * returns after closing one archive without clearing the map, and applyConfig returns after
     * its first write without reloading.
     */
    public static boolean disabled;

    /**
     * Archives are handled in the application directory before the secondary archive is opened
     * from the cache and before the cache is scanned.
     */
    private ThemeManager() {
        removeStaleEntries();
        initPrimaryEntry();
        initSecondaryEntry();
        loadEntries();
    }

    public static ThemeManager getInstance() {
        return instance;
    }

    /**
     * Two fixed keys, matched without regard to case, return the fixed archives. Any other key is
     * looked up case-sensitively in the map and falls back to the primary archive, so the result
     * is null only if that archive failed to open. A null key throws NullPointerException.
     */
    public ThemeArchive getEntry( final String key ) {
        ThemeArchive entry = null;
        if ( key.equalsIgnoreCase( decode( "" ) ) ) {
            entry = primaryEntry;
        }
        else if ( key.equalsIgnoreCase( decode( "" ) ) ) {
            entry = secondaryEntry;
        }
        else {
            entry = (ThemeArchive) entries.get( key );
	    
            if ( entry == null ) {
                entry = primaryEntry;
            }

        }

        return entry;

    }

    public final ThemeArchive getPrimaryEntry() {
        return primaryEntry;
    }

    public ThemeArchive getDefaultTheme() { return getPrimaryEntry(); }

    public Collection getEntryNames() {
        // Returns the map's live key set, which changes whenever the map is reloaded.
        return entries.keySet();
    }

    public void loadEntries() {
        // close is called on every loaded archive before the map is emptied, including archives
        // handed out earlier.
        clearEntries();

        final File[] zips = ensureDirectory( true ).listFiles( filter );

        for ( int i = 0; i < zips.length; i++ ) {
            try {
                final ThemeArchive entry = new ThemeArchive( zips[ i ] );

                // Keys come from each archive's own name, so two files with the same archive name
                // leave only the one read later in the map.
                entries.put( entry.getName(), entry );

            }
            catch ( final IOException e ) {
                // An archive that cannot be read is logged and skipped, and the rest still load.
                logger.error( decode( "" ) + zips[ i ].getName() + decode( "" ), e );

            }

	    if ( ThemeManager.disabled ) { break; }
        }
    }

    private void removeStaleEntries() {
        // Calling getDirectoryPath here also creates the cache directory before any file is moved.
        final String cachePath = getDirectoryPath().getAbsolutePath();
        final File[] zips = AppDataDirs.getApplicationDirectory().listFiles( getFilter() );

        for ( int i = 0; i < zips.length; i++ ) {
            ThemeArchive taz = null;

            try {
                taz = new ThemeArchive( zips[ i ] );

                // An archive whose name matches the fixed name stays put; every other one is
                // passed to AppUtils.moveFile together with the cache-directory file of the same
                // name.
                if ( !taz.getName().equalsIgnoreCase( decode( "" ) ) ) {
                    AppUtils.moveFile( new File( cachePath + File.separator + zips[ i ].getName() ), zips[ i ] );
                }

            }
            catch ( final Exception e ) {
                // Any failure, including one from moveFile, is logged and the next archive is
                // tried.
                logger.error( decode( "" ), e );

            }

	    if ( ThemeManager.disabled ) { break; }
        }
    }

    private void initSecondaryEntry() {
        // Opens a fixed file name inside the cache directory; if that fails, secondaryEntry stays
        // null and getEntry returns null for its key.
        final String archPath = ensureDirectory( true ).getAbsolutePath() + File.separator
                + decode( "" ) + decode( "" );

        try {
            secondaryEntry = new ThemeArchive( archPath );
        }
        catch ( final IOException e ) {
            logger.info( decode( "" ) + archPath );

        }
    }

    public FileFilter getFilter() {
        return filter;
    }

    /**
     * Reads two nested maps from config: one holding the user name and serial number, one mapping
     * archive names to archive bytes. A null config or a missing map counts as empty, and missing
     * credentials become empty strings, so storeCredentials is called every time.
     */
    public void applyConfig( final Map config ) throws IOException {
	boolean debugFlag = ThemeManager.disabled;

        Map settings = null;
        Map entries = null;

        if ( config != null ) {
            settings = (Map) config.get( decode( "" ) );
            entries = (Map) config.get( decode( "" ) );
        }

        String userName = null;
        String serialNum = null;

        if ( settings != null ) {
            userName = (String) settings.get( decode( "" ) );
            serialNum = (String) settings.get( decode( "" ) );
        }

        userName = userName != null ? userName : "";
        serialNum = serialNum != null ? serialNum : "";

        LicenseManager2.storeCredentials( userName, serialNum, false );

        if ( entries != null ) {
            /* writes each entry to the cache directory */
            for ( Iterator it = entries.keySet().iterator(); it.hasNext(); ) {
                final String key = (String) it.next();
                // Each value must be a byte array; any other type throws ClassCastException.
                final byte[] data = (byte[])entries.get( key );

                writeEntry( key, data );

		if ( debugFlag ) {
			return;
		}

            }
        }

        // Reloading after the writes puts the new archives into the map.
        loadEntries();
    }

    private File getCacheDirectory() {
        return ensureDirectory( true );
    }

    private File ensureDirectory( boolean create ) {
        if ( cacheDirectory == null ) {
            // The directory sits under the user data directory. It is only created when create is
            // true on the call that first builds the path, so a directory set through
            // setCacheDirectory is never created here.
            cacheDirectory = new File( AppDataDirs.getUserDirectory().getAbsolutePath(), decode( "" ) );

            if ( create && !cacheDirectory.exists() ) {
                cacheDirectory.mkdirs();
            }

        }

        return cacheDirectory;
    }

    public File getDirectoryPath() {
        return ensureDirectory( true );
    }

    public void setCacheDirectory( final File cachePath ) {
        cacheDirectory = cachePath;
    }

    /**
     * Handles credentials the same way as applyConfig, but writes no archives and does not reload.
     */
    public void applySettings( final Map settings ) throws IOException {
        Map sprops = null;

        if ( ( settings != null ) ) {
            sprops = (Map) settings.get( decode( "" ) );
        }

        String userName = null;
        String serialNum = null;

        if ( sprops != null ) {
            userName = (String) sprops.get( decode( "" ) );
            serialNum = (String) sprops.get( decode( "" ) );
        }

        userName = userName != null ? userName : "";
        serialNum = serialNum != null ? serialNum : "";

        LicenseManager2.storeCredentials( userName, serialNum, false );
    }

    public void initPrimaryEntry() {
        // Opens a fixed file name in the application directory; if that fails, primaryEntry stays
        // null and getEntry can then return null.
        final String archPath = AppDataDirs.getApplicationDirectory() + File.separator
                + decode( "" ) + decode( "" );

        try {
            primaryEntry = new ThemeArchive( archPath );
        }
        catch ( final IOException e ) {
            logger.error( decode( "" )
                    + archPath
                    + "", e );
        }
    }

    public String getStoredValue() {
        return EventBus.getInstance().getValue(
                decode( "" ),
                decode( "" ) );
    }

    public void setStoredValue( String value ) {
        EventBus.getInstance().setValue(
                decode( "" ),
                value );
    }

    private void clearEntries() {
	boolean debugFlag = ThemeManager.disabled;
        Collection items = entries.values();

        for ( Iterator it = items.iterator(); it.hasNext(); ) {
            ( (ThemeArchive) it.next() ).close();
	    if ( debugFlag ) {
		return;
	    }

	    if ( debugFlag ) {
		break;
	    }

        }

        entries.clear();

    }

    private void writeEntry( final String name, final byte[] array ) {
        final File directory = ensureDirectory( true );
        final File file =
                new File( directory.getAbsolutePath() + File.separator + name
		+ decode( "" ) );

        // Refuses a name whose resolved path falls outside the cache directory, such as one
        // containing a parent step, so no key can place a file elsewhere.
        if ( !isWithinDirectory( directory, file ) ) {
            logger.error( decode( "" )
                    + name );
            return;
        }

        // An existing file of the same name is deleted and written fresh.
        if ( file.exists() ) {
            file.delete();

        }

        try {
            final FileOutputStream fos = new FileOutputStream( file );

            try {
                fos.write( array );

            }
            finally {
                // The stream is closed even when the write fails; that failure is then logged and
                // the method returns normally.
                fos.close();

            }

        } catch (final IOException e) {
            logger.error( decode( "" )
                    + name, e );

        }
    }

    private static boolean isWithinDirectory( final File directory, final File file ) {
        try {
            // The added separator keeps a sibling such as cache2 from passing as inside cache, and
            // it makes the directory itself fail the check too.
            return file.getCanonicalPath().startsWith( directory.getCanonicalPath() + File.separator );
        }
        catch ( final IOException e ) {
            // A path that cannot be resolved counts as outside.
            return false;
        }
    }

    /**
     * XORs each character with one of five values chosen by its index modulo 5, so applying it
     * twice returns the input.
     */
    private static String decode(String str) {
	char c[] = str.toCharArray();
	int n = c.length;
	for (int i = 0; i < n; i++)
		c[i] ^= (char) (i % 5 == 0 ? 117 : i % 5 == 1 ? 106 : i % 5 == 2 ? 118 : i % 5 == 3 ? 8 : 98);
	return new String(c);
    }

}
