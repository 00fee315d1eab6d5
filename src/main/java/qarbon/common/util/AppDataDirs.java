/*
 * Answers, through static methods, where the running application lives and which platform and
 * install mode it runs under. Folder lookups first ask the registered Preferences application for
 * its data folder and for its home and user property names. When no application is registered they
 * fall back to system properties, the jar location or the working folder. Platform tests read the
 * os.name captured when the class loads, and install flags read the application's boolean
 * settings, or system properties when there is none. Many methods are further names that return
 * the same answer as another.
 */
package qarbon.common.util;

import java.awt.GraphicsEnvironment;
import java.awt.Toolkit;
import java.io.File;
import java.net.URISyntaxException;
import java.util.Locale;
import java.util.Properties;
import java.util.TreeSet;

import org.apache.log4j.Logger;

import qarbon.common.locale.LocaleManager;
import qarbon.common.prefs.Preferences;

/**
 * The folders of the running application and the platform it runs on. Install
 * flags (restricted, embedded, portable, shared) are boolean application
 * properties, which default to the system properties of the same name.
 */
public final class AppDataDirs {

    public static final String RESTRICTED_KEY = "qarbon.restricted";

    public static final String EMBEDDED_KEY = "qarbon.embedded";

    public static final String PORTABLE_KEY = "qarbon.portable";

    public static final String SHARED_KEY = "qarbon.shared";

    public static final String RESIZABLE_KEY = "qarbon.resizable";

    /**
     * Height in pixels below which isCompact holds. The test is strict, so a 1366x768 screen is
     * not compact but a 1024x600 screen is.
     */
    private static final int COMPACT_SCREEN_HEIGHT = 768;

    /**
     * Read once when the class loads, so later changes to the property are not seen.
     */
    private static final String OS_NAME = System.getProperty("os.name");

    private AppDataDirs() {
    }

    /** The application's data folder in the user's home. */
    public static File getAppDataDir() {
        Preferences application = Preferences.getApplication();
        // Before an application is registered, the user's home folder stands in for the data
        // folder.
        if (application == null) {
            return new File(System.getProperty("user.home"));
        }
        return application.getDataFolder();
    }

    public static File getDataDir() {
        return getAppDataDir();
    }

    /**
     * The folder the application is installed in: the one named by the
     * application's home property, else the folder of its jar.
     */
    public static File getApplicationDir() {
        // The home key names a system property that holds the install path. With no application or
        // an empty key, systemProperty returns null and the jar location decides.
        String home = systemProperty(Preferences.getApplication() == null ? null
                : Preferences.getApplication().getHomeKey());
        if (home != null) {
            return new File(home);
        }
        File jar = getApplicationJar();
        // A jar file gives its parent folder. A classes folder, as in a build run, is not a file,
        // so the working folder is used instead.
        return jar.isFile() ? jar.getParentFile() : new File(System.getProperty("user.dir"));
    }

    public static File getApplicationDirectory() {
        return getApplicationDir();
    }

    public static File getInstallDirectory() {
        return getApplicationDir();
    }

    /** The jar (or classes folder) the application was loaded from. */
    public static File getApplicationJar() {
        // With an application registered, its own class is used, so the location is the one
        // holding the application rather than this library.
        Class<?> type = Preferences.getApplication() == null ? AppDataDirs.class
                : Preferences.getApplication().getClass();
        try {
            // Going through the URI turns escapes such as %20 back into plain characters.
            return new File(type.getProtectionDomain().getCodeSource().getLocation().toURI());
        } catch (URISyntaxException e) {
            // Used only when the location is not a valid URI; the URL path is then taken as it
            // stands.
            return new File(type.getProtectionDomain().getCodeSource().getLocation().getPath());
        }
    }

    /**
     * The folder of the user's own files: the one named by the application's
     * user property, else the data folder.
     */
    public static File getUserDir() {
        String user = systemProperty(Preferences.getApplication() == null ? null
                : Preferences.getApplication().getUserKey());
        // Same lookup as for the install folder but with the application's user key, and it ends
        // in the data folder rather than the jar location.
        return user != null ? new File(user) : getAppDataDir();
    }

    public static File getUserDirectory() {
        return getUserDir();
    }

    /**
     * Builds a line of the form "<vendor> Java <version> on <os name> <os version> (<arch>)" from
     * system properties.
     */
    public static String getRuntimeInfo() {
        return System.getProperty("java.vendor") + " Java " + System.getProperty("java.version")
                + " on " + OS_NAME + " " + System.getProperty("os.version")
                + " (" + System.getProperty("os.arch") + ")";
    }

    /** Logs every property as {@code key=value}, in key order. */
    public static void logProperties(Logger logger, Properties properties) {
        // The TreeSet puts the keys in order. stringPropertyNames also includes defaults and skips
        // entries whose key or value is not a String.
        for (String key : new TreeSet<String>(properties.stringPropertyNames())) {
            logger.info(key + "=" + properties.getProperty(key));
        }
    }

    public static Locale toLocale(String text) {
        return LocaleManager.parseLocale(text);
    }

    public static boolean isMac() {
        // A prefix match, so any os.name beginning with "Mac" counts.
        return OS_NAME.startsWith("Mac");
    }

    public static boolean isMacOS() {
        return isMac();
    }

    public static boolean isMacOs() {
        return isMac();
    }

    public static boolean isWindows() {
        return OS_NAME.startsWith("Windows");
    }

    public static boolean isWindows7() {
        // An exact match, so only a name of exactly "Windows 7" counts; isWindows is the prefix
        // test.
        return OS_NAME.equals("Windows 7");
    }

    public static boolean isWindowsVista() {
        return OS_NAME.equals("Windows Vista");
    }

    public static boolean isLinux() {
        return OS_NAME.startsWith("Linux");
    }

    public static boolean isUnix() {
        // Decided by the path separator, so it is true on the Mac and Linux as well as on other
        // Unix systems.
        return File.separatorChar == '/';
    }

    /** Shortcuts use the Control key everywhere but on the Mac (Command). */
    public static boolean prefersControlKey() {
        return !isMac();
    }

    /** A screen too low for the full layout. */
    public static boolean isCompact() {
        // The headless check comes first because asking the toolkit for the screen size throws
        // HeadlessException without a display. A headless runtime counts as not compact.
        return !GraphicsEnvironment.isHeadless()
                && Toolkit.getDefaultToolkit().getScreenSize().height < COMPACT_SCREEN_HEIGHT;
    }

    public static boolean isCompactLayout() {
        return isCompact();
    }

    public static boolean isCompactMode() {
        return isCompact();
    }

    public static boolean useCompactLayout() {
        return isCompact();
    }

    /** The Mac look of dialogs and wizards. */
    public static boolean isAlternateStyle() {
        return isMac();
    }

    public static boolean isAlternateMode() {
        return isAlternateStyle();
    }

    public static boolean isRestricted() {
        return flag(RESTRICTED_KEY);
    }

    public static boolean isRestrictedMode() {
        return isRestricted();
    }

    public static boolean isLimitedMode() {
        return isRestricted();
    }

    public static boolean isResizeAllowed() {
        return flag(RESIZABLE_KEY);
    }

    public static boolean isEmbedded() {
        return flag(EMBEDDED_KEY);
    }

    public static boolean isPortable() {
        return flag(PORTABLE_KEY);
    }

    public static boolean isSharedInstall() {
        return flag(SHARED_KEY);
    }

    /** Running from an installed jar rather than from a build's classes. */
    public static boolean isInstalled() {
        // False when the classes are loaded from a folder, as in a build run.
        return getApplicationJar().isFile();
    }

    /** The Mac gives the application its icon from the bundle. */
    public static boolean hasNativeIcon() {
        return isMac();
    }

    public static boolean isRecorderPlatform() {
        return isWindows();
    }

    public static boolean isAltRecorderPlatform() {
        return isWindowsVista() || isWindows7();
    }

    public static boolean isViewletPlatform() {
        return isMac();
    }

    /** A 64-bit operating system. */
    public static boolean isExtendedPlatform() {
        // A suffix test on os.arch: "amd64", "x86_64" and "aarch64" count, while "x86" does not.
        return System.getProperty("os.arch").endsWith("64");
    }

    /** A 64-bit Java runtime. */
    public static boolean isExtendedRuntime() {
        // False when the property is absent, since the constant is then compared against null.
        return "64".equals(System.getProperty("sun.arch.data.model"));
    }

    /** The update channel of Windows. */
    public static boolean isPrimaryChannel() {
        return isWindows();
    }

    /** The update channel of the Mac. */
    public static boolean isSecondaryChannel() {
        return isMac();
    }

    /** The update channel of the other platforms. */
    public static boolean isFallbackChannel() {
        // Together with the two channel methods above it, exactly one channel holds on every
        // platform.
        return !isWindows() && !isMac();
    }

    private static boolean flag(String key) {
        Preferences application = Preferences.getApplication();
        // Without an application, Boolean.getBoolean is true only when the system property is set
        // to "true", case ignored. An unset property or any other text reads as false.
        return application != null ? application.getBoolean(key) : Boolean.getBoolean(key);
    }

    private static String systemProperty(String key) {
        // A null or empty key gives null here instead of reaching System.getProperty, which
        // rejects both with an exception.
        return key == null || key.length() == 0 ? null : System.getProperty(key);
    }
}
