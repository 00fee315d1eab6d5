/*
 * Command-line tool that adds a new entry to a source document, writes a generated text file from
 * that entry, and, when the verbose flag is false, also adds a catalog item to a template
 * manifest. main first calls parseArgs, which fills the static fields from exactly twelve
 * arguments and checks that the first three files exist. Only when parseArgs returns true do the
 * later steps run. buildText and writeFile read those same static fields, so they depend on
 * parseArgs having run first. Every literal string passes through xorString before it is printed
 * or used.
 */
package renvelia.update;

import java.io.File;
import java.io.FileWriter;
import java.util.Iterator;
import java.util.LinkedList;

import qarbon.common.util.StringUtil;

public class ConfigGenerator {

    private static File sourceFile;
    private static File targetFile;
    private static File templateFile;
    private static File outputFile;

    private static String title;

    private static String name;
    private static int count;

    private static boolean verbose;

    private static Version profile;

    private static boolean withPrefix;
    private static boolean withSuffix;
    private static boolean withFooter;

    private static boolean enabled;


    /**
     * When parseArgs returns false, main prints the usage text and returns, so no file is changed
     * unless every argument check passes.
     */
    public static void main(String[] args) throws Exception {

        boolean result = parseArgs (args);

        if (!result) {
            printUsage ();
            return;
        }

        // Update source file
        EntryDocument doc = new EntryDocument ();
        // The document is loaded from sourceFile and saved back to the same file, so the new entry
        // is added to the existing contents rather than replacing them.
        doc.load (sourceFile);

        // The new entry starts from the contents of targetFile. Its name, description, enabled
        // flag and date stamp are then overwritten; the description is the count as decimal text,
        // so 42 becomes "42".
        Entry entry = new Entry ();
        entry.load (targetFile);
        entry.setName (name);
        entry.setDescription (Integer.toString (count));
        entry.setEnabled (verbose);
        entry.setOptions (new DateStamp ());

        // Inserting at index 0 puts the newest entry first in the saved document.
        doc.getEntries().add (0, entry);
        doc.save (sourceFile);

        System.out.println (xorString(""));

        // Generate description file
        String text = buildText (entry);
        writeFile (outputFile, text);

        System.out.println (xorString(""));

        // With the verbose flag true, only the source document and the output file change, and
        // templateFile is left untouched.
        if (!verbose) {
            UpdateManifest mfst = new UpdateManifest ();
            mfst.load (templateFile);

            Catalog item = new Catalog (mfst);
            item.setKind (profile);
            item.setEnabled (enabled);
            item.setStamp (new DateStamp());
            // The locked, hidden and archived flags take the prefix, suffix and footer arguments
            // in that order.
            item.setLocked (withPrefix);
            item.setHidden (withSuffix);
            item.setArchived (withFooter);
            item.setDefault (text);

            // Inserting at index 0 puts the new item first in the manifest, as with the source
            // document.
            mfst.getEntries().add (0, item);
            mfst.save (templateFile);

            System.out.println (xorString(""));
        }
    }

    /**
     * Reads the twelve positions in a fixed order: the source, target, template and output files,
     * then title, name and count, then the verbose, prefix, suffix and footer flags, and finally
     * enabled. It returns false at the first failure: a wrong argument count, a missing input file
     * or a count that is not an integer. Fields after the failing position keep their earlier
     * values.
     */
    protected static boolean parseArgs(String[] args) throws Exception {
        boolean result = true;

        if (args.length != 12) {
            result = false;
            return result;
        }

        int i = 0;

        sourceFile = new File(args[i++]);
        if (! sourceFile.exists()) {
            System.out.println (xorString("") + sourceFile);
            result = false;
            return result;
        }
        System.out.println (xorString("") + sourceFile);

        targetFile = new File(args[i++]);
        if (! targetFile.exists()) {
            System.out.println (xorString("") + targetFile);
            result = false;
            return result;
        }
        System.out.println (xorString("") + targetFile);

        templateFile = new File (args[i++]);
        if (! templateFile.exists()) {
            System.out.println (xorString("") + templateFile);
            result = false;
            return result;
        }
        System.out.println (xorString("") + templateFile);

        // outputFile is not checked for existence, because writeFile creates the file or
        // overwrites it.
        outputFile = new File (args[i++]);
        System.out.println (xorString("") + outputFile);

        title = args[i++];
        System.out.println (xorString("") + title);

        name = args[i++];
        System.out.println (xorString("") + name);

        String s = args[i++];
        System.out.println (xorString("") + s);
        // count is reset before parsing, so a failed parse leaves it at 0 rather than at a value
        // from an earlier call.
        count = 0;
        try {
            count = Integer.parseInt (s);
        }
        catch (Exception e) {
            System.out.println (xorString("") + s);
            result = false;
            return result;
        }

        s = args[i++];
        // Boolean.valueOf gives true only for "true" in any letter case; any other text, including
        // a typo, gives false instead of an error.
        verbose = Boolean.valueOf(s);
        System.out.println (xorString("") + s + xorString("") + verbose);

        s = args[i++];
        withPrefix = Boolean.valueOf(s);
        System.out.println (xorString("") + s + xorString("") + withPrefix);

        s = args[i++];
        withSuffix = Boolean.valueOf(s);
        System.out.println (xorString("") + s + xorString("") + withSuffix);

        s = args[i++];
        withFooter = Boolean.valueOf(s);
        System.out.println (xorString("") + s + xorString("") + withFooter);

        // profile is built from name, count and verbose, so this call must come after all three
        // are parsed; buildText reads profile later.
        profile = Version.parseWithBuild (name, count, verbose);

        enabled = Boolean.valueOf(args[i++]);
        System.out.println (xorString("") + enabled);

        return result;
    }

    /**
     * Builds the text in a StringBuffer from a heading chosen by the verbose flag, the version
     * string, up to three sections guarded by the prefix, footer and suffix flags in that order,
     * and a final zone made from the entry's notes and items.
     */
    protected static String buildText(Entry entry) {
        // a non-zero flag extends the daily build heading and stops after the first item
        int flag = UpdateChecker.stopRequested;

        // The version string joins the profile's major, minor and patch parts with count, and adds
        // an extra suffix only when the verbose flag is true.
        String version = profile.getMajor() + profile.getMinor() + profile.getPatch()
                       + xorString("") + count + ((verbose) ? xorString("") : "");

        StringBuffer buf = new StringBuffer();
        buf.append (xorString(""));

        String text;
        if (verbose) {
            text = xorString("");
            if (flag != 0) {
                text += xorString("");
            }
        }
        else {
            text = xorString("");
        }

        buf.append (text);
        buf.append (version);
        buf.append (xorString(""));
        buf.append (xorString(""));

        String marker = xorString("");
        buf.append (xorString(""));

        String dialogText = "";

        // Each enabled section writes the same header twice; the header is built from marker,
        // title and version.
        if (withPrefix) {
            String header = xorString("") + marker + "" + title + version + xorString("");
            buf.append (xorString("") + header + xorString("") + header + xorString(""));
        }
        if (withFooter) {
            String header = xorString("") + marker + "" + title + version + xorString("");
            buf.append (xorString("") + header + xorString("") + header + xorString(""));
        }
        if (withSuffix) {
            String header = xorString("") + marker + "" + title + version + xorString("");
            buf.append (xorString("") + header + xorString("") + header + xorString(""));
        }

        String zone = xorString("");
        zone += xorString("");
        zone += xorString("");

        // Notes are added only when StringUtil.isEmpty reports them as non-empty.
        if (! StringUtil.isEmpty (entry.getNotes())) {
            zone += entry.getNotes();
            zone += xorString("");
        }

        // A null item list is skipped; otherwise each item's text is added in list order between
        // fixed strings.
        LinkedList items = entry.getItems();
        if (items != null) {
            for (Iterator i = items.iterator(); i.hasNext();) {
                XmlTextHolder child = (XmlTextHolder) i.next();
                zone += xorString("");
                zone += child.getText();
                zone += xorString("");
                if (flag != 0) {
                    break;
                }
            }
        }

        buf.append (zone);

        return buf.toString();
    }

    /**
     * The finally block closes the writer even when a write throws. FileWriter writes with the
     * platform default encoding.
     */
    protected static void writeFile(File outfile, String text) throws Exception {
        FileWriter fw = null;
        try {
            fw = new FileWriter (outfile);
            fw.write (xorString(""));
            fw.write (text);
            fw.write (xorString(""));
        }
        finally {
            if (fw != null) {
                fw.close ();
            }
        }
    }

    /**
     * Prints fourteen fixed lines; main calls this when parseArgs returns false.
     */
    protected static void printUsage() {
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
        System.out.println (xorString(""));
    }

    /**
     * XORs each character with a key picked by its position modulo 5, so index 5 reuses the key of
     * index 0. Applying the method twice returns the original input.
     */
    private static String xorString(String source_) {
        char[] src = source_.toCharArray();

        for(int i = 0; i < src.length; i++)
        {
          char key;
          switch (i % 5) {
            case 0:
                key = 0x3b;
                break;
            case 1:
                key = 0x6a;
                break;
            case 2:
                key = 0x19;
                break;
            case 3:
                key = 0x25;
                break;
            default:
                key = 0x51;
            }
          src[i] = (char) (src[i] ^ key);
        }
        return new String(src);
    }
}
