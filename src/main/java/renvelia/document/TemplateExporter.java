/*
 * Builds a wrapper page by taking a template and a trailing part, then inserting generated markup
 * into the template. The template can come from a per-theme file in the theme cache directory or
 * from a theme archive. Text comes from the Document3 settings, the Exporter created from them and
 * the shared preferences, and can be placed at two marker strings or appended at the end. When a
 * Vector is passed in, the character range of each insertion is recorded as a MatchRange. Export
 * then hands the rendered page to the Exporter, can write a page filled in from a bundled resource
 * plus two bundled files, and copies matching entries out of the theme's zip archive. Long reads
 * and the extraction loop stop early when the shared ContainerNode.abortFlag is set.
 */
package renvelia.document;

import java.awt.Insets;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import renvelia.descriptor.Exporter;
import renvelia.store.ThemeManager;
import renvelia.swf.ThemeArchive;
import renvelia.util.AppUtils;

import qarbon.common.resources.Crypto;
import qarbon.common.util.StreamUtils;
import qarbon.common.util.StringUtil;
import qarbon.common.prefs.Preferences;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * Renders wrapper template pages by inserting generated sections into
 * templates read from disk or from theme archives, and writes them out.
 */
public class TemplateExporter
{
    /**
     * Added to the document width, together with the archive's left and right padding, when
     * filling the page written by copyAssets.
     */
    private static final int PADDING_X = 24;
    /**
     * Added to the document height, together with the archive's top and bottom padding, in the
     * same way as PADDING_X.
     */
    private static final int PADDING_Y = 32;

    /**
     * Source of theme name, output type, file names, sizes and the asset-copy switch, read on each
     * call rather than cached.
     */
    private Document3 settings;
    /**
     * Supplies the head, title, body and closing markup for injectSections, and writes the final
     * page in exportTo.
     */
    private Exporter headerProvider;

    /**
     * The logger name is produced by running the stored constant through decode while the class
     * initialises.
     */
    private static Logger logger =
        LogManager.getLogger(TemplateExporter.decode(""));

    public TemplateExporter(Document3 settings)
    {
        this.settings = settings;
        // The Exporter is built once from the same settings object, so later changes to settings
        // that it reads itself are seen only as far as it looks them up again.
        this.headerProvider = Exporter.create(this.settings);
    }

    // ---------------------------------------------------------------
    //  Resource loading
    // ---------------------------------------------------------------

    /** Reads the primary wrapper template from disk. */
    private String readTemplate()
    {
        // The flag is read once here, so setting it while the loop runs has no effect on this
        // call.
        boolean abort = ContainerNode.abortFlag;
        String template;
        BufferedReader reader;
        StringBuffer buffer;
        String line;

        try {
            // The file is looked up under the cache directory for the current theme and output
            // type.
            template = resolveTemplatePath(TemplateExporter.decode(""));

            File file = new File(template);
            // A missing file is not an error: the text is read from the theme archive instead.
            if (!file.exists())
                return TemplateExporter.this.readResourceText(TemplateExporter.decode(""));

            reader = new BufferedReader(new FileReader(file));
            buffer = new StringBuffer();

            // Each line is re-terminated with "\n", so Windows line endings become plain newlines,
            // and a final line gets a newline even if the file had none.
            line = reader.readLine();

            while (line != null)
            {
                buffer.append(line);
                buffer.append("\n");

                line = reader.readLine();
                if (abort) return line;
                if (abort) break;
            }

            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any read failure is printed and an empty template is returned, so rendering goes on with
        // no text from this part.
        return "";
    }

    /** Builds the generated markup inserted after the first template marker. */
    private String buildHeader()
    {
        StringBuffer buffer = new StringBuffer();

        // The document's file name is placed between two constant strings, and the result goes
        // into the text inserted after the first marker.
        buffer.append(TemplateExporter.decode("") + settings.getFileName() + TemplateExporter.decode(""));
        buffer.append(TemplateExporter.decode(""));

        // A value from the shared preferences is copied in as it is stored, with no escaping.
        buffer.append(Preferences.getInstance().get(TemplateExporter.decode("")));

        buffer.append(TemplateExporter.decode(""));
        // The settings' header attribute is wrapped in constants like the file name above.
        buffer.append(TemplateExporter.decode("") + settings.getHeaderAttribute() + TemplateExporter.decode(""));

        return buffer.toString();
    }

    /** Reads the second wrapper template part from disk. */
    private String readFallbackTemplate()
    {
        boolean abort = ContainerNode.abortFlag;
        String template;
        BufferedReader reader;
        StringBuffer buffer;
        String line;

        try {
            // Same lookup as readTemplate but with a different base name, and on a missing file it
            // falls back to a different archive key.
            template = resolveTemplatePath(TemplateExporter.decode(""));

            File file = new File(template);
            if (!file.exists())
                return TemplateExporter.this.readResourceText(TemplateExporter.decode(""));

            reader = new BufferedReader(new FileReader(file));
            buffer = new StringBuffer();

            line = reader.readLine();

            while (line != null)
            {
                buffer.append(line);
                buffer.append("\n");

                line = reader.readLine();
                if (abort) return line;
                if (abort) break;
            }

            return buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    /** Builds the path of a template file in the cache directory for the current theme and output type. */
    private String resolveTemplatePath(String base)
    {
        // The path is rebuilt on every call, so a change of theme or output type takes effect on
        // the next read.
        String resourceFolder = ThemeManager.getInstance().getDirectoryPath().getAbsolutePath();
        String themeName = settings.getThemeName();

        String suffix = "";
        // Output type 1 gets a different suffix from every other type, which keeps the cache files
        // for the two kinds apart.
        if (settings.getOutputType() == 1)
        {
            suffix = TemplateExporter.decode("");
            if (ContainerNode.abortFlag) suffix = TemplateExporter.decode("");
        }
        else
            suffix = TemplateExporter.decode("");

        // Spaces in the theme name become underscores, so "My Theme" gives "My_Theme" in the file
        // name.
        String cleanTheme = themeName.replace(' ', '_');
        // The result is folder, separator, base, cleaned theme name and suffix with nothing
        // between the last three, so the base constant must carry any separator it needs.
        return resourceFolder + File.separator + base + "" + cleanTheme + suffix;
    }

    /** Reads a keyed text resource from the current theme archive or the primary one. */
    private String readResourceText(String key)
    {
        String targetTheme = settings.getThemeName();
        ThemeArchive archive = null;

        // The comparison ignores case, so a theme name differing only in letter case from the
        // constant also selects the primary archive.
        if (targetTheme.equalsIgnoreCase(TemplateExporter.decode("")))
        {
            archive = ThemeManager.getInstance().getPrimaryEntry();
        }
        else
            archive = ThemeManager.getInstance().getEntry(settings.getThemeName());

        // An unknown theme name falls back to the primary archive rather than failing.
        if (archive == null) archive = ThemeManager.getInstance().getPrimaryEntry();

        int activeType = settings.getOutputType();

        BufferedReader reader;
        InputStream inputStream;
        StringBuffer buffer = new StringBuffer();

        try {

            inputStream = openResourceStream(archive, key, activeType);

            // A key with no stream in the theme's archive is tried once more in the primary
            // archive; the primary is not tried twice when it was already the first choice.
            if (inputStream == null &&
                archive != ThemeManager.getInstance().getPrimaryEntry())
                inputStream = openResourceStream(ThemeManager.getInstance().getPrimaryEntry(), key, activeType);

            // If no stream was found, creating the reader throws, the error is logged below, and
            // an empty string is returned.
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line = reader.readLine();

            while (line != null)
            {
                buffer.append(line);
                buffer.append("\n");

                line = reader.readLine();
                // Unlike the disk readers, this checks the flag on every line, so an abort returns
                // the text read so far.
                if (ContainerNode.abortFlag) break;
            }

        } catch (Exception e) {
            // The key is added to the log message so the failing resource can be identified.
            logger.error(TemplateExporter.decode("") + key, e);
        }

        return buffer.toString();
    }

    /** Opens the archive stream for a key and output type; null for an unknown key. */
    private InputStream openResourceStream(ThemeArchive archive, String key, int type)
    {
        // Only two keys are known; for each, output type 1 reads the archive's own stream and
        // every other type its default stream.
        if (key.equals(TemplateExporter.decode("")))
            return (type == 1) ? archive.getTemplateStream() : archive.getDefaultTemplateStream();
        else if (key.equals(TemplateExporter.decode("")))
            return (type == 1) ? archive.getTrailerStream() : archive.getDefaultTrailerStream();

        return null;
    }

    // ---------------------------------------------------------------
    //  Template rendering
    // ---------------------------------------------------------------

    /** Renders the wrapper from the theme archive resources. */
    public String renderDefault()
    {
        // Both parts come from the archives, so any per-theme files on disk are ignored here.
        String defaultTemplate   = readResourceText(TemplateExporter.decode(""));
        String defaultPlaceholder = readResourceText(TemplateExporter.decode(""));

        // Passing null for marks skips all range recording in injectSections.
        return injectSections(defaultTemplate, defaultPlaceholder, null);
    }

    /** Like {@link #renderDefault()} but records hotspot markers. */
    public String renderWithMarks(Vector marks)
    {
        String defaultTemplate   = readResourceText(TemplateExporter.decode(""));
        String defaultPlaceholder = readResourceText(TemplateExporter.decode(""));

        return injectSections(defaultTemplate, defaultPlaceholder, marks);
    }

    /** Renders the active wrapper template from disk. */
    public String renderTemplate()
    {
        // Each part falls back to the archive on its own, so one part can come from disk and the
        // other from the archive.
        String fetchedTemplate   = readTemplate();
        String fetchedPlaceholder = readFallbackTemplate();

        return injectSections(fetchedTemplate, fetchedPlaceholder, null);
    }

    /** Like {@link #renderTemplate()} but records hotspot markers. */
    public String renderTemplateWithMarks(Vector marks)
    {
        String fetchedTemplate   = readTemplate();
        String fetchedPlaceholder = readFallbackTemplate();

        return injectSections(fetchedTemplate, fetchedPlaceholder, marks);
    }

    /**
     * Inserts generated sections into the template:
     * <ol>
     *   <li>Generated header and head markup after the first marker</li>
     *   <li>Title text after the second marker</li>
     *   <li>Body markup appended</li>
     *   <li>Closing markup appended</li>
     *   <li>Placeholder part appended last</li>
     * </ol>
     * If marks is not null, the inserted ranges are recorded in it.
     */
    public String injectSections(String template, String placeholder, Vector marks)
    {
        // Offsets recorded in marks refer to the buffer as it stands when each range is recorded.
        int insertPos;
        String headerExtra;
        StringBuffer buffer = new StringBuffer();

        try {
            buffer.append(template);

            // If this marker is missing, no header or head markup is inserted and nothing is
            // recorded for them.
            insertPos = buffer.indexOf(TemplateExporter.decode(""));

            if (insertPos != -1)
            {
                // The insertion point is moved six characters past where the marker starts, so the
                // new text goes after those characters.
                insertPos += 6;

                StringBuffer inserted = new StringBuffer();

                // Text is first gathered in a separate buffer, so each range is its offset inside
                // that buffer plus insertPos; for insertPos 10 and a 20-character header, the
                // range is 10 to 32 and includes both newlines.
                int start = insertPos + inserted.length();
                inserted.append("\n");
                inserted.append(buildHeader());
                inserted.append("\n");
                int end = insertPos + inserted.length();

                // A range is recorded only when it is not empty; kind 0 is used for this generated
                // header.
                if (marks != null)
                    if (start != end)
                        marks.add(new MatchRange(0, start, end));

                // The head markup is appended to the same gathered text, so a single insert at the
                // end keeps it right after the header.
                headerExtra = headerProvider.getHeadMarkup();

                if (headerExtra.length() > 0)
                {
                    // Continuing the example, 8 characters of head markup start at 32, and the
                    // range ends at 41 after its newline.
                    start = insertPos + inserted.length();
                    inserted.append(headerExtra);
                    inserted.append("\n");
                    end = insertPos + inserted.length();
                    // This second newline is appended after the end was taken, so it stays outside
                    // the recorded range.
                    inserted.append("\n");

                    if (marks != null)
                        if (start != end)
                            marks.add(new MatchRange(1, start, end));
                }

                // One insert places the header and head markup together at the marker.
                buffer.insert(insertPos, inserted.toString());
            }

            // The title is inserted only when the Exporter returns a non-empty title.
            String htmlTitle = headerProvider.getTitleText();

            if (!StringUtil.isEmpty(htmlTitle))
            {
                insertPos = buffer.indexOf(TemplateExporter.decode(""));

                if (insertPos != -1)
                {
                    // Text goes five characters past where the second marker starts, after a
                    // leading space; its range, kind 3, includes that space.
                    insertPos = insertPos + 5;

                    StringBuffer inserted = new StringBuffer();

                    int start = insertPos + inserted.length();
                    inserted.append(" ");
                    inserted.append(htmlTitle);
                    int end = insertPos + inserted.length();

                    if (marks != null)
                        if (start != end)
                            marks.add(new MatchRange(3, start, end));

                    buffer.insert(insertPos, inserted.toString());
                }
            }

            // Body markup and everything after it is appended at the end of the buffer, so these
            // offsets need no adjustment.
            headerExtra = headerProvider.getBodyMarkup();

            if (headerExtra.length() > 0)
            {
                // The body range starts before its leading newline and, like the head markup, is
                // recorded with kind 1.
                int start = buffer.length();
                buffer.append("\n");
                buffer.append(headerExtra);
                int end = buffer.length();

                if (marks != null)
                    if (start != end)
                        marks.add(new MatchRange(1, start, end));
            }

            // Closing markup is always appended and, with its newline, recorded as kind 2, even
            // when the markup itself is empty.
            int start = buffer.length();
            buffer.append(headerProvider.getClosingMarkup());
            buffer.append("\n");
            int end = buffer.length();

            if (marks != null)
                if (start != end)
                    marks.add(new MatchRange(2, start, end));

            // The trailing part goes after the closing markup and is never recorded in marks.
            buffer.append(placeholder);
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        return buffer.toString();
    }

    // ---------------------------------------------------------------
    //  Export to file
    // ---------------------------------------------------------------

    /**
     * Renders the template and hands it to the exporter, copies the
     * bundled assets if enabled, and extracts the theme archive's files
     * into the output folder.
     *
     * @param directory  output folder
     * @param activeSwf  file passed on to the exporter
     * @throws Exception on I/O errors
     */
    public void exportTo(File directory, File activeSwf)
        throws Exception
    {
        // The page is rendered from the disk templates, each falling back to the archive, without
        // recording marks.
        String wrapper = renderTemplate();

        // Errors from writing the page propagate to the caller and stop the later steps.
        headerProvider.write(directory, activeSwf, wrapper);

        // The filled-in page and the two bundled files are written only when the settings ask for
        // it.
        if (settings.shouldCopyAssets())
            copyAssets(directory);

        // Failures while extracting are printed to standard output and swallowed, so the export
        // still counts as done.
        try {
            extractArchive(directory);
        } catch (Exception ex) {
            ex.printStackTrace(System.out);
        }
    }

    /** Writes a page filled in from a bundled template and copies two bundled resources into the output folder. */
    private void copyAssets(File output)
        throws Exception
    {
        // The page file name is the document's base name followed by two constants.
        File pageFile = new File(output,
            settings.getBaseName() + TemplateExporter.decode("") +
            TemplateExporter.decode(""));

        ThemeArchive archive = ThemeManager.getInstance().getEntry(settings.getThemeName());

        // The theme archive's padding is summed per axis, so insets of 5 on the left and right add
        // 10 to the width.
        Insets insets = archive.getPadding();
        int paddingY = insets.top + insets.bottom;
        int paddingX = insets.left + insets.right;

        // The page title is the base name, the export task's separator and two constants.
        String title = settings.getBaseName() + MovieExportTask.SEPARATOR + TemplateExporter.decode("") +
            TemplateExporter.decode("");

        // Spaces and dots in the base name become underscores before the name is passed to
        // AppUtils.sanitizeFileName, so "my file.v2" becomes "my_file_v2" first.
        String ident = settings.getBaseName().replace(' ', '_').replace('.', '_');
        ident = AppUtils.sanitizeFileName(ident);

        FileOutputStream outStream = null;
        InputStream inStream = null;
        ByteArrayInputStream bias = null;
        ByteArrayOutputStream baos = null;

        try {
            // The bundled template is read whole into memory before any placeholder is replaced.
            inStream = Crypto.getInstance().openResource(TemplateExporter.decode(""));

            baos = new ByteArrayOutputStream();
            StreamUtils.copy(inStream, baos);

            // Both the conversion to text here and getBytes below use the platform default
            // charset.
            String result = baos.toString();
            baos.close();

            // Each replaceAll treats its first argument as a regular expression and replaces every
            // match, not just the first.
            result = result.replaceAll(TemplateExporter.decode(""), title);
            result = result.replaceAll(TemplateExporter.decode(""), ident);

            // For a width of 400 and side insets of 5 each, the value written is 400 + 24 + 10 =
            // 434.
            result = result.replaceAll(
                TemplateExporter.decode(""),
                Integer.toString((settings.getWidth() + PADDING_X) + paddingX));
            result = result.replaceAll(
                TemplateExporter.decode(""),
                Integer.toString((settings.getHeight() + PADDING_Y) + paddingY));

            // The settings' file name is placed into the page as it is stored.
            String fileName = settings.getFileName();

            result = result.replaceAll(TemplateExporter.decode(""), fileName);

            outStream = new FileOutputStream(pageFile);

            byte[] resBytes = result.getBytes();

            bias = new ByteArrayInputStream(resBytes);

            StreamUtils.copy(bias, outStream);
        } finally {
            StreamUtils.closeInput(inStream);
            StreamUtils.closeOutput(outStream);
            StreamUtils.closeInput(bias);
            StreamUtils.closeOutput(baos);
        }

        InputStream assetStream = null;
        FileOutputStream assetOut = null;

        try
        {
            // Each bundled file is written only when its resource opens; a null stream skips it
            // and creates no output file.
            assetStream = Crypto.getInstance().openResource(TemplateExporter.decode(""));

            if (assetStream != null)
            {
                assetOut = new FileOutputStream(new File(output, TemplateExporter.decode("")));

                StreamUtils.copy(assetStream, assetOut);
            }
        }
        finally
        {
            StreamUtils.closeInput(assetStream);
            StreamUtils.closeOutput(assetOut);
        }

        // The variables are reset so the finally block of the next copy cannot close the streams
        // of this one again.
        assetStream = null;
        assetOut = null;

        try {
            assetStream = Crypto.getInstance().openResource(TemplateExporter.decode(""));

            if (assetStream != null)
            {
                assetOut = new FileOutputStream(new File(output, TemplateExporter.decode("")));

                StreamUtils.copy(assetStream, assetOut);
            }
        } finally {
            StreamUtils.closeInput(assetStream);
            StreamUtils.closeOutput(assetOut);
        }
    }

    /** Copies the theme archive's file entries under a name prefix into the output folder. */
    private void extractArchive(File output)
        throws IOException, ZipException
    {
        // A theme with no archive entry leaves the output folder unchanged.
        ThemeArchive archive = ThemeManager.getInstance().getEntry(settings.getThemeName());
        if (archive == null) return;

        ZipFile zipFile = archive.getZipFile();

        ZipEntry zipEntry;
        InputStream zipStream;
        BufferedInputStream bis;

        // Only entries whose names start with this prefix are copied; their paths below the output
        // folder keep the full entry name, prefix included.
        String className = TemplateExporter.decode("");

        Enumeration entries = zipFile.entries();

        while (entries.hasMoreElements())
        {
            zipEntry = (ZipEntry)entries.nextElement();

            // Directory entries are skipped, and an entry whose resolved path leaves the output
            // folder, such as one containing "../", is not written.
            if ((zipEntry.getName().startsWith(className)) &&
                (!zipEntry.isDirectory()) &&
                isInsideFolder(output, new File(output, zipEntry.getName())))
            {
                File f = new File(output, zipEntry.getName());

                // Parent folders are created as needed, since entries can be nested deeper than
                // any folder listed in the archive.
                File fp = f.getParentFile();
                if (!fp.exists()) fp.mkdirs();

                zipStream = zipFile.getInputStream(zipEntry);

                bis = new java.io.BufferedInputStream(zipStream);

                // The whole entry is held in one array sized from the size recorded in the
                // archive.
                int size = (int)zipEntry.getSize();
                byte[] data = new byte[size];

                bis.read(data);
                bis.close();

                FileOutputStream fos = new FileOutputStream(f);
                java.io.BufferedOutputStream bos = new BufferedOutputStream(fos);

                bos.write(data);

                bos.flush();
                bos.close();
            }
            // The abort flag is checked after each entry, so files already written stay in place.
            if (ContainerNode.abortFlag) break;
        }
    }

    /** Tells whether a file lies within the given folder once both paths are resolved. */
    private static boolean isInsideFolder(File folder, File file)
        throws IOException
    {
        // Canonical paths resolve "..", "." and symbolic links, so the comparison is made on real
        // locations.
        String base = folder.getCanonicalPath();
        String path = file.getCanonicalPath();
        // The trailing separator stops a folder such as "/out" from matching a sibling such as
        // "/outside/page".
        if (!base.endsWith(File.separator)) base = base + File.separator;
        // The folder itself does not count as inside, because its path lacks the added separator.
        return path.startsWith(base);
    }

    /** Decodes an encoded string constant. */
    @SuppressWarnings("all")
    private static String decode(String str)
    {
        // Each character is XORed with one of five fixed values chosen by its position modulo 5,
        // so the length never changes and applying the method twice gives back the input.
        char[] chars = str.toCharArray();
        final int len = chars.length;
        for (int i = 0; i < len; i++) {
            switch (i % 5) {
                case 0: chars[i] = (char) (chars[i] ^ 16);  break;
                case 1: chars[i] = (char) (chars[i] ^ 121); break;
                case 2: chars[i] = (char) (chars[i] ^ 91);  break;
                case 3: chars[i] = (char) (chars[i] ^ 66);  break;
                default: chars[i] = (char) (chars[i] ^ 72); break;
            }
        }
        return new String(chars);
    }
}
