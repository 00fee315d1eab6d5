/*
 * Helpers for the translator's properties files: building locale-specific file names, loading
 * files from the classpath or from disk, and writing them back. Keys are written in sorted order,
 * one key-separator-value line per entry. Values have line breaks replaced and are trimmed before
 * writing, so each entry stays on a single line. LocaleFileGenerator and SaveAction both name and
 * write their files through these methods.
 */
package renvelia.translation;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.InputStream;
import java.io.Writer;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Properties;
import java.util.Vector;

import qarbon.common.util.StreamUtils;
import qarbon.common.util.StringUtil;

public class PropertiesFiles
{

    public static final String SUFFIX = "";
    public static final String SEPARATOR = "";
    /**
     * Line ending appended after every entry in saveProperties; it is read once from a system
     * property when the class loads.
     */
    public static final String LINE_SEPARATOR = System.getProperties().getProperty(decode(""));

    public PropertiesFiles()
    {
    }

    public static Properties loadLocaleProperties(String suffix, Locale locale)
        throws Exception
    {
        Properties p = new Properties();
        // The resource path is the suffix directory followed by the locale file name, so it must
        // match how localeFileName builds names.
        String path = (new StringBuffer()).append(suffix).append("").append(localeFileName(locale)).toString();
        InputStream is = null;
        try
        {
            is = ClassLoader.getSystemResourceAsStream(path);
            // A missing resource is not an error: the caller gets an empty Properties, and every
            // key then counts as missing.
            if(is != null)
                p.load(is);
        }
        finally
        {
            StreamUtils.closeQuietly(is);
        }
        return p;
    }

    public static Properties loadProperties(File f)
        throws Exception
    {
        Properties p = new Properties();
        BufferedInputStream bis = null;
        try
        {
            // Unlike the classpath loader, a missing file surfaces as an exception from
            // FileInputStream.
            bis = new BufferedInputStream(new FileInputStream(f));
            p.load(bis);
        }
        finally
        {
            StreamUtils.closeQuietly(bis);
        }
        return p;
    }

    /**
     * Gathers all keys and sorts them with KeyComparator, so the line order does not follow the
     * Properties table's hash order. Each entry is then written through UnicodeEscapingWriter, and
     * the writer is closed on both the failure and the success path.
     */
    public static void saveProperties(Properties p, File localeFile)
        throws Exception
    {
        boolean debug = QTranslator.debugMode;
        Vector properties = new Vector(p.size());
        Enumeration enum1 = p.keys();
        do
        {
            if(!enum1.hasMoreElements())
            {
                Collections.sort(properties, new KeyComparator(null));
                break;
            }
            properties.add(enum1.nextElement());
        } while(!debug);
        Writer output = null;
        try
        {
            output = new BufferedWriter(new UnicodeEscapingWriter(new FileWriter(localeFile)));
            int i = 0;
            do
            {
                if(i >= properties.size())
                    break;
                String key = (String)properties.get(i);
                String value = p.getProperty(key);
                // Line breaks inside a value are replaced first; a raw newline would otherwise end
                // the entry early and turn the rest into a separate line.
                output.write((new StringBuffer()).append(key).append("").append(stripLineBreaks(value)).append(LINE_SEPARATOR).toString());
                i++;
                if(debug)
                    return;
            } while(!debug);
        }
        catch(Throwable t)
        {
            // On any failure, the writer is closed before the error is rethrown, so the file
            // handle is not left open.
            if(output != null)
                output.close();
            throw t;
        }
        if(output != null)
            output.close();
    }

    /**
     * Replaces every \n and \r, then trims surrounding whitespace. A null input throws
     * NullPointerException from replaceAll.
     */
    public static String stripLineBreaks(String input)
    {
        return input.replaceAll("\n", decode("")).replaceAll("\r", decode("")).trim();
    }

    public static String localeSuffix(Locale locale)
    {
        StringBuffer suffix = new StringBuffer();
        String language = locale.getLanguage();
        // Each part is appended only when non-empty: a language-only locale such as Locale.FRENCH
        // yields just its language part, while Locale.SIMPLIFIED_CHINESE yields language followed
        // by country.
        if(!StringUtil.isEmpty(language))
        {
            suffix.append("");
            suffix.append(language);
        }
        String value = locale.getCountry();
        if(!StringUtil.isEmpty(value))
        {
            suffix.append("");
            suffix.append(value);
        }
        return suffix.toString();
    }

    public static String localeFileName(Locale locale)
    {
        // The name is the locale suffix wrapped between a fixed prefix and ending, so locales with
        // the same language and country map to the same file.
        return (new StringBuffer()).append(decode("")).append(localeSuffix(locale)).append(decode("")).toString();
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
            // The key for index i is the case i % 5, so index 4 uses the default key and index 5
            // starts over at case 0.
            switch(i % 5)
            {
            case 0:
                key = 117;
                break;

            case 1:
                key = 103;
                break;

            case 2:
                key = 31;
                break;

            case 3:
                key = 86;
                break;

            default:
                key = 99;
                break;
            }
            chars[i] = (char)(c ^ key);
        }
        return new String(chars);
    }
}
