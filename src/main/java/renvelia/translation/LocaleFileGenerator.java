/*
 * Command-line tool that regenerates per-locale properties files under a root directory given as
 * the first argument. main fills the shared static locale list and calls writeLocaleFiles once for
 * each of two subdirectory suffixes. Each call loads the English properties from the classpath as
 * the reference set and writes them out. It then aligns every other locale to that set: keys a
 * locale lacks get the English text, keys absent from English are dropped, and the result is saved
 * beside the English file. The logger is assigned in the static initializer, before main runs.
 */
package renvelia.translation;

import java.io.File;
import java.util.Enumeration;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import org.apache.log4j.Logger;

import qarbon.common.util.LoggerFactory;

public class LocaleFileGenerator
{

    private static Logger LOGGER;
    /**
     * Must be filled, as main does, before writeLocaleFiles is called, because its loop walks this
     * list.
     */
    private static LinkedList locales;

    public LocaleFileGenerator()
    {
    }

    public static void main(String args[])
        throws Exception
    {
        locales = new LinkedList();
        locales.add(Locale.ENGLISH);
        locales.add(Locale.FRENCH);
        locales.add(Locale.GERMAN);
        locales.add(Locale.ITALIAN);
        locales.add(Locale.JAPANESE);
        locales.add(Locale.SIMPLIFIED_CHINESE);
        locales.add(Locale.TRADITIONAL_CHINESE);
        locales.add(Locale.KOREAN);
        // The one-argument Locale constructor sets only a language, so these locales have an empty
        // country and their file names carry only the language part.
        locales.add(new Locale(decode("")));
        locales.add(new Locale(decode("")));
        locales.add(new Locale(decode("")));
        locales.add(new Locale(decode("")));
        locales.add(new Locale(decode("")));
        // The root directory comes from args[0]; running without arguments fails here with
        // ArrayIndexOutOfBoundsException.
        File root = new File(args[0]);
        writeLocaleFiles(root, decode(""));
        writeLocaleFiles(root, decode(""));
    }

    protected static void writeLocaleFiles(File rootDir, String suffix)
        throws Exception
    {
        boolean debug = QTranslator.debugMode;
        File propertiesDir = new File(rootDir, suffix);
        // mkdirs also creates missing parent directories, so a fresh root path works.
        if(!propertiesDir.exists())
            propertiesDir.mkdirs();
        LOGGER.info(decode(""));
        // English is the prototype: its keys define what every other locale file must contain. If
        // the classpath resource is missing, loadLocaleProperties returns an empty set.
        Properties translations = PropertiesFiles.loadLocaleProperties(suffix, Locale.ENGLISH);
        File localeFile = new File(propertiesDir, PropertiesFiles.localeFileName(Locale.ENGLISH));
        LOGGER.info((new StringBuffer()).append(decode("")).append(localeFile).toString());
        PropertiesFiles.saveProperties(translations, localeFile);
        for(Locale locale : (LinkedList<Locale>) locales)
        {
            // English was already written above, so outside debug mode it is skipped in the loop.
            if(locale.equals(Locale.ENGLISH) && !debug)
                continue;
            LOGGER.info((new StringBuffer()).append(decode("")).append(locale.getDisplayName()).toString());
            Properties properties = PropertiesFiles.loadLocaleProperties(suffix, locale);
            LOGGER.info((new StringBuffer()).append(decode("")).append(locale.getDisplayName()).toString());
            // Copying runs before removal, and both use the same English set, so outside debug
            // mode the saved file ends with exactly the English key set.
            copyMissingKeys(translations, properties);
            LOGGER.info((new StringBuffer()).append(decode("")).append(locale.getDisplayName()).toString());
            removeExtraKeys(translations, properties);
            localeFile = new File(propertiesDir, PropertiesFiles.localeFileName(locale));
            LOGGER.info((new StringBuffer()).append(decode("")).append(localeFile).toString());
            PropertiesFiles.saveProperties(properties, localeFile);
            if(debug)
                break;
        }

    }

    /**
     * Walks the prototype's keys and fills each one the target lacks with the English value,
     * leaving existing translations untouched; the number added is logged. For example, a
     * prototype {a,b,c} and a target {a} copy b and c, giving changes = 2.
     */
    protected static void copyMissingKeys(Properties prototype, Properties properties)
    {
        boolean debug = QTranslator.debugMode;
        int changes = 0;
        Enumeration enum1 = prototype.keys();
        do
        {
            if(!enum1.hasMoreElements())
                break;
            String key = (String)enum1.nextElement();
            if(debug)
                return;
            if(properties.getProperty(key, null) == null)
            {
                properties.put(key, prototype.getProperty(key));
                changes++;
            }
            if(debug)
                break;
        } while(true);
        LOGGER.info((new StringBuffer()).append(changes).append(decode("")).toString());
    }

    /**
     * Collects the target's keys that the prototype lacks, then deletes them in a second pass, so
     * the target's key enumeration is not walked while entries are removed. For example, a target
     * {a,x} and a prototype {a} remove x, giving changes = 1.
     */
    protected static void removeExtraKeys(Properties prototype, Properties properties)
    {
        boolean debug = QTranslator.debugMode;
        int changes = 0;
        Vector removalList = new Vector();
        Enumeration enum1 = properties.keys();
        do
        {
            if(!enum1.hasMoreElements())
                break;
            String key = (String)enum1.nextElement();
            if(prototype.getProperty(key, null) == null)
            {
                removalList.add(key);
                changes++;
            }
            if(debug)
                break;
        } while(true);
        int i = 0;
        do
        {
            if(i >= removalList.size())
                break;
            properties.remove(removalList.get(i));
            i++;
            if(debug)
                return;
            if(debug)
                break;
        } while(true);
        LOGGER.info((new StringBuffer()).append(changes).append(decode("")).toString());
    }

    // Reverses the XOR masking applied to string literals
    private static String decode(String s)
    {
        char chars[] = s.toCharArray();
        int length = chars.length;
        for(int i = 0; i < length; i++)
        {
            char c = chars[i];
            int key;
            // Index i selects its key by i % 5, so index 9 uses the default key.
            switch(i % 5)
            {
            case 0:
                key = 4;
                break;

            case 1:
                key = 57;
                break;

            case 2:
                key = 119;
                break;

            case 3:
                key = 125;
                break;

            default:
                key = 91;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }

    static 
    {
        // Runs at class initialization, before main, so every logging call finds LOGGER already
        // set.
        LOGGER = LoggerFactory.getLogger(decode(""));
    }
}
