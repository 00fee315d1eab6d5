/*
 * Static helpers used across the application: string splitting and replacement, frame-count time
 * conversion, file, directory and zip copying, Swing component searches and styling, icon
 * cropping, colour and hex conversion, and text wrapping. Most helpers work only on their
 * arguments. The file and directory helpers build on copyFile and moveFile, and the tooltip
 * helpers build on keyStrokeText. The looping helpers read the shared static flag aborted once on
 * entry, and when it is set their loops end early. Log text and some literal fragments are
 * produced at run time by the private decode method.
 */
package renvelia.util;

import java.applet.Applet;
import java.applet.AudioClip;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.Transparency;
import java.awt.event.KeyEvent;
import java.awt.font.FontRenderContext;
import java.awt.font.LineBreakMeasurer;
import java.awt.font.TextAttribute;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.text.AttributedCharacterIterator;
import java.text.AttributedString;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.accessibility.Accessible;
import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.diagram.ImageSprite;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.Page;
import renvelia.diagram.node.MotionClip;
import renvelia.render.ImageItem;
import renvelia.render.PaintItem;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.transform.AnnotationPainter;
import renvelia.transform.CanvasElement;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.messaging.MessageDispatcher;
import qarbon.common.util.AppDataDirs;
import qarbon.common.util.StreamUtils;

public class AppUtils
{
    /**
     * Shared by every static helper in the class; its name comes from decode when the class loads.
     */
    private static Logger log = LogManager.getLogger(decode(""));

    /**
     * Used as milliseconds per frame, not frames per second: secondsToFrames(1.0) gives 1000 / 25
     * = 40 frames, and formatTime multiplies frames by 25 to get milliseconds.
     */
    public final static long frameRate = 25;
    
    /**
     * Public mutable flag that each looping helper here reads once on entry. When it is true,
     * their loops break early, formatTime appends minutes and seconds after the precise format,
     * and unzip writes no entry.
     */
    public static boolean aborted = false;

    /**
     * Splits a string into a collection of sub-strings. Works like the method
     * split in Perl.
     * 
     * @param originalString
     *            the string to split.
     * @param splitString
     *            the string indicating where to split the original string.
     * @return a collection of sub-strings.
     */
    public static Collection split(String originalString,
            String splitString)
    {
        // Scans left to right with indexOf and adds the text between separators. A separator at
        // the very end adds no trailing empty piece, so splitting "a,b,," on "," gives a, b and
        // one empty piece. An empty input gives an empty Vector. The copied flag ends the loop
        // after the first piece when it is set.
        boolean isBuild14 = aborted;
        {
            Vector substrings = new Vector();
            int start = 0;
            int index = 0;
            String substring;

            while (start < originalString.length())
            {
                index = originalString.indexOf(splitString, start);
                if (index == -1)
                {
                    substring = originalString.substring(start);
                    start = originalString.length();
                }
                else
                {
                    substring = originalString.substring(start, index);
                    // Skip past the whole separator, so a multi-character separator is consumed in
                    // one step.
                    start = index + splitString.length();
                }
                substrings.addElement(substring);
                if (isBuild14)
                {
                    break;
                }
            }
            return (substrings);
        }
    }

    /**
     * Returns the unsigned angle in radians, between 0 and pi, taken from the normalised dot
     * product. For (1,0) and (0,1) the dot is 0 and acos gives pi/2. The direction of rotation is
     * not reported.
     */
    public static double angleBetween(Point2D v1, Point2D v2)
    {
        double len1 = Math.sqrt(v1.getX() * v1.getX() + v1.getY() * v1.getY());
        double len2 = Math.sqrt(v2.getX() * v2.getX() + v2.getY() * v2.getY());
        double dot = v1.getX() * v2.getX() + v1.getY() * v2.getY();
        double a = dot / len1 / len2;
        return Math.acos(a);
    }

    /**
     * Puts the modifiers text before the key text. Modifiers are only added when the mask is
     * positive, and a null stroke adds nothing.
     */
    public static String keyStrokeText(KeyStroke ks)
    {
        String resultText = "";
        if (ks != null)
        {
            int modifiersEx = ks.getModifiers();
            if (modifiersEx > 0)
            {
                String modifiersText = KeyEvent.getKeyModifiersText(modifiersEx);
                resultText = modifiersText + "";
            }
            String keyText = KeyEvent.getKeyText(ks.getKeyCode());
            resultText += keyText;
        }
        return resultText;
    }

    /**
     * Delegates unchanged to keyStrokeText.
     */
    public static String formatShortcut(KeyStroke ks)
    {
        return keyStrokeText(ks);
    }

    /**
     * Converts seconds to frames. The result is truncated.
     * 
     * @param time
     *            the time to convert, in seconds.
     * @return the number of frames.
     */
    public static long secondsToFrames(double time)
    {
        // Truncates toward zero: 2.5 s gives 2500 / 25 = 100 frames, and 0.03 s gives 30 / 25 =
        // 1.2, so 1 frame.
        return (long) (time * 1000.0 / frameRate);
    }

    /**
     * Converts a frame count to readable time.
     * 
     * @param time
     *            the time to convert, in frames.
     * @return a string, containing the readable time.
     */
    public static String formatTime(long time)
    {
        // Delegates with the minutes:seconds format.
        return formatTime(time, false);
    }

    /**
     * Converts a frame count to readable time.
     * 
     * @param time
     *            the time to convert, in frames.
     * @param usePreciseFormat
     *            indicates if the resulted format should be more precise.
     * @return a string, containing the readable time.
     */
    public static String formatTime(long time, boolean usePreciseFormat)
    {
        StringBuffer result = new StringBuffer();
        // Frames times 25 is milliseconds. Adding 50 rounds to the nearest tenth before the
        // integer division, so 3725 frames give 93125 + 50 = 93175 ms, which is 93 s.
        int secs = (int) (50 + frameRate * time);
        secs = secs / 1000;

        // the precise format is seconds and tenths, like 303.4
        if (usePreciseFormat)
        {
            // Tenths come from the remainder of the same rounded milliseconds: 100 frames give
            // 2550 ms, so secs = 2 and tenths = 550 / 100 = 5, printed as 2.5.
            int tenths = ((int) (50 + frameRate * time) - secs * 1000) / 100;
            result.append(secs);
            result.append('.');
            result.append(tenths);

            // The precise text falls through and gets the minutes:seconds form appended only when
            // aborted is set.
            if (!aborted)
            {
                return result.toString();
            }
        }
        // 93 s gives min = 1 and sec = 33, printed as 01:33. Minutes are zero-padded to two digits
        // but never roll over into hours, so 6000 s prints as 100:00.
        int sec = secs % 60;
        int min = secs / 60;

        if (min < 10)
        {
            result.append('0');
        }
        result.append(min);
        result.append(':');
        if (sec < 10)
        {
            result.append('0');
        }
        result.append(sec);

        return (result.toString());
    }

    /**
     * Copies srcFile over dstFile through NIO channels in 2048-byte chunks; the destination
     * argument comes first. A copy onto the same absolute path is only logged as a warning,
     * because opening the output stream would truncate the source before it is read. Open and read
     * failures are thrown to the caller.
     */
    public static void copyFile(File dstFile, File srcFile) throws FileNotFoundException,
            IOException
    {
        boolean isBuild14 = aborted;
        FileInputStream from = null;
        FileOutputStream to = null;

        try
        {
            if (dstFile.getAbsolutePath().equals(srcFile.getAbsolutePath()))
            {
                log.warn(decode("") + dstFile.getAbsolutePath());
                return;
            }
            // Copie
            log.info(decode("") + srcFile.getName() + decode("") + dstFile.getName());
            from = new FileInputStream(srcFile);
            to = new FileOutputStream(dstFile);
            FileChannel src = from.getChannel();
            FileChannel dst = to.getChannel();
            // The buffer is reused: flip readies the bytes just read for writing, and clear
            // readies the buffer for the next read.
            ByteBuffer buffer = ByteBuffer.allocateDirect(2048);
            do
            {
                // End of input ends the loop; when aborted is set, the do-while makes one pass
                // instead.
                if ((src.read(buffer)) == -1)
                {
                    if (!isBuild14) break;
                }
                buffer.flip();
                dst.write(buffer);
                buffer.clear();
            }
            while (!isBuild14);
        }
        finally
        {

            // Both streams close in finally, so their channels are released even when the copy
            // throws.
            if (to != null)
            {
                to.close();
            }

            if (from != null)
            {
                from.close();
            }

        }
    }

    /**
     * Moves a file by copying it and then deleting the source. If the copy throws, the source
     * stays in place. A move onto the same absolute path returns at once.
     */
    public static void moveFile(File dstFile, File srcFile) throws FileNotFoundException,
            IOException
    {
        if (dstFile.getAbsolutePath().equals(srcFile.getAbsolutePath()))
        {
            return;
        }
        // Copie
        copyFile(dstFile, srcFile);
        srcFile.delete();
    }

    /**
     * Empties dir depth first: each subdirectory is emptied before its own delete call, because
     * File.delete only removes empty directories. dir itself is left in place. A non-directory or
     * unreadable dir gives a null listing, and nothing happens.
     */
    public static void deleteRecursive(File dir)
    {

        File[] files;
        boolean isBuild14 = aborted;
        {
            files = dir.listFiles();
            if (files != null)
            {
                for (int i = 0; i != files.length; i++)
                {
                    if (files[i].isDirectory())
                    {
                        deleteRecursive(files[i]);
                    }
                    files[i].delete();
                    if (isBuild14)
                    {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Plain copy with no renaming; mapName returns names unchanged when the map is null.
     */
    public static void copyDirectory(File dstDir, File srcDir)
    {
        copyDirectoryMapped(dstDir, srcDir, null);
    }

    /**
     * Recreates srcDir's tree under dstDir, creating dstDir if needed, and passes each entry name
     * through mapName with mapIds. Subdirectories are recursed into. A file that fails to copy is
     * logged and the remaining files are still copied.
     */
    public static void copyDirectoryMapped(File dstDir, File srcDir, Map mapIds)
    {
        boolean isBuild14 = aborted;
        File[] files;
        log.info(decode("") + srcDir.getAbsolutePath() + decode("") + dstDir.getAbsolutePath());

        if (!dstDir.exists())
        {
            dstDir.mkdirs();
        }
        files = srcDir.listFiles();
        if (files != null)
        {
            for (int i = 0; i != files.length; i++)
            {
                String name = mapName(files[i].getName(), mapIds);
                name = dstDir.getAbsolutePath() + File.separator + name;
                File file = new File(name);
                if (files[i].isDirectory())
                {
                    file.mkdirs();
                    copyDirectoryMapped(file, files[i], mapIds);
                    // Without the aborted flag, a directory never reaches copyFile below.
                    if (!isBuild14) continue;
                }
                try
                {
                    copyFile(file, files[i]);
                }
                catch (Exception e)
                {
                    log.error(decode(""), e);
                }
                if (isBuild14)
                {
                    break;
                }
            }
        }
    }

    /**
     * The same as #copyDirectory, but moves the files instead of copying them
     */
    public static void mergeDirectories(File dstDir, File srcDir)
    {
        // Walks srcDir and moves each file to the same relative path under dstDir. It creates
        // subdirectories as needed and merges into any that already exist, and copyFile overwrites
        // an existing destination file. Top-level files need dstDir to exist already, since only
        // subdirectories are created. Source directories are emptied of files but not removed. A
        // failed move goes to QExceptionManager, and the walk continues.
        boolean isBuild14 = aborted;

        File[] files = srcDir.listFiles();
        if (files != null)
        {
            for (int i = 0; i != files.length; i++)
            {
                if (files[i].isDirectory())
                {
                    File newDestDir = new File(dstDir.getAbsolutePath() + File.separator
                            + files[i].getName());
                    newDestDir.mkdirs();
                    mergeDirectories(newDestDir, files[i]);
                    if (!isBuild14) continue;
                }
                try
                {
                    File file = new File(dstDir.getAbsolutePath() + File.separator
                            + files[i].getName());
                    moveFile(file, files[i]);
                }
                catch (Exception e)
                {
                    QExceptionManager.getInstance().handle(e);
                }

                if (isBuild14)
                {
                    break;
                }
            }
        }
    }

    /**
     * Adds every file below file to zos, recursing into subdirectories; directories get no entries
     * of their own. An entry name is the absolute path with its first srcDir.length() characters
     * cut off, so srcDir must be the absolute prefix of the tree. For example, srcDir /tmp/x/ and
     * file /tmp/x/a/b.txt give the entry a/b.txt.
     */
    public static void addToZip(ZipOutputStream zos,String srcDir, File file) throws IOException
    {
        boolean isBuild14 = aborted;
        {
            File[] files = file.listFiles();
            if (files != null)
            {
                for (int i = 0; i < files.length; i++)
                {
                    if (files[i].isDirectory())
                    {
                        addToZip(zos,srcDir, files[i]);
                    }
                    else
                    {
                        ZipEntry entry = new ZipEntry(
                                files[i].getAbsolutePath().substring(srcDir.length()));
                        zos.putNextEntry(entry);
                        // The whole file is read into one array sized from its length, so each
                        // file must fit in an int-sized array.
                        int size = (int) files[i].length();
                        InputStream in = new FileInputStream(files[i]);
                        byte[] bytes = new byte[size];
                        in.read(bytes, 0, size);
                        in.close();
                        zos.write(bytes, 0, size);
                        zos.closeEntry();
                    }
                    if (isBuild14)
                    {
                        break;
                    }
                }
            }
        }
    }

    /**
     * Extracts every entry of zipFileName below outputDirectory, creating parent directories as
     * needed and overwriting existing files. Entries whose canonical path leaves outputDirectory
     * are skipped. Open and I/O failures are logged and passed to QExceptionManager instead of
     * being thrown.
     */
    public static void unzip(String zipFileName, String outputDirectory)
    {
        boolean isBuild14 = aborted;
        ZipFile zipFile = null;
        try
        {
            zipFile = new ZipFile(zipFileName);
            File baseDir = new File(outputDirectory + File.separator);
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry entry = (ZipEntry) entries.nextElement();
                String entryName = outputDirectory + File.separator + entry.getName();
                entryName.replaceAll("", "");
                File destFile = new File(entryName);
                if (isBuild14) break;
                // Skips names such as ../x that resolve outside the base, so they are not written
                // beyond outputDirectory. A canonicalisation failure throws IOException, and the
                // catch below then ends the whole extraction.
                if (!isInsideDirectory(baseDir, destFile))
                {
                    continue;
                }
                if (entry.isDirectory())
                {
                    destFile.mkdirs();
                }
                // Directory entries stop here after mkdirs.
                if (!isBuild14 && entry.isDirectory())
                {
                    continue;
                }
                InputStream in = zipFile.getInputStream(entry);
                BufferedInputStream bin = new BufferedInputStream(in);
                // Make sure the directory exists
                File parent = new File(destFile.getParent());
                parent.mkdirs();
                // Write the data to a new file
                FileOutputStream fout = new FileOutputStream(destFile);
                BufferedOutputStream bout = new BufferedOutputStream(fout);
                // Use easy way to copy stream
                do
                {
                    // Copies one byte at a time; the buffered streams keep this from becoming one
                    // system call per byte.
                    int read = bin.read();
                    if (read == -1) break;
                    bout.write((byte) read);
                    if (isBuild14) break;
                }
                while (!isBuild14);
                // Release resources
                bout.close();
                fout.close();
            }
            if (isBuild14) return;
        }
        catch (FileNotFoundException e)
        {
            log.error(decode(""), e);
            QExceptionManager.getInstance().handle(e);
        }
        catch (ZipException e)
        {
            log.error(decode(""), e);
            QExceptionManager.getInstance().handle(e);
        }
        catch (IOException e)
        {
            log.error(decode(""), e);
            QExceptionManager.getInstance().handle(e);
        }
        finally
        {
            // Closes the archive whether extraction finished or failed.
            StreamUtils.closeQuietly(zipFile);
        }
    }

    /**
     * Compares canonical paths, so .. segments and symbolic links are resolved before the prefix
     * test.
     */
    private static boolean isInsideDirectory(File baseDir, File file) throws IOException
    {
        String basePath = baseDir.getCanonicalPath();
        String filePath = file.getCanonicalPath();
        // The trailing separator stops a sibling from matching: base /out must not accept
        // /outside/f, and with /out/ it does not.
        if (!basePath.endsWith(File.separator))
        {
            basePath += File.separator;
        }
        return filePath.startsWith(basePath);
    }

    /**
     * Plays an audio clip in a loop.
     * 
     * @param audioClip
     *            the clip to play.
     */
    public static void playLoop(AudioClip audioClip)
    {
        // Repeats the clip until something calls stop on it.
        audioClip.loop();
    }

    /**
     * Plays a sound file.
     * 
     * @param path
     *            the path to the sound file.
     */
    public static void playSound(String path)
    {
        try
        {
            // The URL joins a fixed prefix from decode with path. Any failure, including a
            // malformed URL, is only logged.
            Applet.newAudioClip(new URL(decode("") + path)).play();
        }
        catch (Exception e)
        {
            log.error(decode(""), e);
        }
    }

    /**
     * Extracts the name of the parent folder from a given path.
     * 
     * @return the name of the parent folder.
     */
    public static String parentFolderName(String path)
    {
        // Returns the last directory name before the final separator, so a/b/c.txt on a '/' system
        // gives b. With no separator the whole path comes back; with one separator, as in a/c.txt,
        // the part before it, a, is returned.
        int endIndex = path.lastIndexOf(File.separator);
        if (endIndex < 0)
        {
            return path;
        }
        path = path.substring(0, endIndex);
        int beginIndex = path.lastIndexOf(File.separator);
        if (beginIndex < 0)
        {
            return path;
        }
        // After truncation, path has length endIndex, so this takes everything after the new last
        // separator.
        return path.substring(beginIndex + 1, endIndex);
    }

    /**
     * Applies color to c and then to every descendant, depth first.
     */
    public static void setBackgroundRecursive(Component c, Color color)
    {
        boolean isBuild14 = aborted;
        {
            c.setBackground(color);
            // A colour with any transparency needs a non-opaque component so Swing paints what
            // lies behind it. Opaque colours leave the opaque setting unchanged.
            if (color.getAlpha() != 255 && c instanceof JComponent)
            {
                ((JComponent) c).setOpaque(false);
            }
            if (!(c instanceof Container))
            {
                return;
            }
            Container cont = (Container) c;
            for (int i = 0; i < cont.getComponents().length; i++)
            {
                Component subcomp = cont.getComponents()[i];
                setBackgroundRecursive(subcomp, color);
                if (isBuild14)
                {
                    break;
                }
            }
        }
    }

    /**
     * Sets button's tooltip.
     */
    public static void setButtonTooltip(AbstractButton button, String text,
            String shortcut)
    {

        // A null or empty shortcut string leaves the text as given.
        text = appendShortcut(text, shortcut);
        button.setToolTipText(text);
    }

    /**
     * Sets button's tooltip.
     */
    public static void setButtonTooltip(AbstractButton button, String text,
            KeyStroke shortcut)
    {
        // A null KeyStroke leaves the text as given.
        button.setToolTipText(appendShortcut(text, shortcut));
    }

    /**
     * Adds shortcut to text for button
     * 
     * @param text
     *            - string for append
     * @param shortcut
     *            - the shortcut to append
     * @return - string with appended shortcut
     */
    public static String appendShortcut(String text, KeyStroke shortcut)
    {
        // Appends a fixed separator from decode, then the stroke's text. When text is null and a
        // shortcut is given, Java concatenation starts the result with the word null.
        String tooltip = text;
        if (shortcut != null)
        {
            tooltip += decode("");
            tooltip += keyStrokeText(shortcut);
        }
        return tooltip;
    }

    /**
     * Adds shortcut to text for button
     * 
     * @param String
     *            text - string for append
     * @param String
     *            shortCut
     * @return String - string with appended shortcut
     */
    public static String appendShortcut(String text, String shortCut)
    {
        String tooltip = text;

        if (shortCut != null && shortCut.length() != 0)
        {
            tooltip += decode("");

            // KeyStroke.getKeyStroke(String) expects the AWT stroke syntax, such as ctrl S, and
            // returns null when it cannot parse the string; keyStrokeText then adds nothing after
            // the separator.
            KeyStroke shortcut = KeyStroke.getKeyStroke(shortCut);
            tooltip += keyStrokeText(shortcut);
        }
        return tooltip;
    }

    /**
     * Sends a message string built from the message and the parameter.
     */
    public static void sendMessage(String cellType, String message, String parameter, String value)
    {
        // Builds the message from fixed fragments around message and parameter, logs it, and hands
        // it to the MessageDispatcher singleton. Dispatch failures go to QExceptionManager instead
        // of the caller.
        String messageString;
        try
        {
            messageString = decode("") + message
                    + decode("") + parameter + "";
            log.info(decode("") + messageString);
            MessageDispatcher.getInstance().dispatch(messageString);
        }
        catch (Exception e)
        {
            QExceptionManager.getInstance().handle(e);
        }
    }

    /**
     * Paints icon at full size into a translucent image compatible with the default screen, then
     * returns an inner region of it as a new ImageIcon. The region is the icon width less left +
     * right and the icon height less top + bottom, so a 32 by 32 icon with 4 on every side gives
     * 24 by 24. getSubimage throws RasterFormatException when the region leaves the image.
     */
    public static Icon cropIcon(Icon icon, int top, int left, int bottom, int right)
    {
        GraphicsConfiguration c = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration();
        BufferedImage bi = c.createCompatibleImage(icon.getIconWidth(), icon.getIconHeight(),
                Transparency.TRANSLUCENT);
        Graphics g = bi.createGraphics();
        icon.paintIcon(null, g, 0, 0);

        BufferedImage cropped = bi.getSubimage(left - 1, top - 1,
                icon.getIconWidth() - (left + right), icon.getIconHeight() - (top + bottom));
        return new ImageIcon(cropped);
    }

    /**
     * Splits the size difference evenly between opposite sides with integer division, so an odd
     * difference leaves one extra pixel. A 33-wide icon cut to 24 loses 4 on each side and comes
     * out 25 wide.
     */
    public static Icon centerCropIcon(Icon icon, int newWidth, int newHight)
    {
        return cropIcon(icon, (icon.getIconHeight() - newHight) / 2, (icon.getIconWidth() - newWidth)
                / 2, (icon.getIconHeight() - newHight) / 2, (icon.getIconWidth() - newWidth) / 2);
    }

    /**
     * Unpacks red, green and blue from a packed RGB int and writes each as a decimal number
     * between fixed literal pieces; 0x336699 gives 51, 102 and 153. Bits above the low 24 are
     * ignored.
     */
    static public String rgbToString(int rgb)
    {
        return "" + ((rgb & 0xff0000) >> 16 & 0xff) + "" + ((rgb & 0xff00) >> 8) + ""
                + (rgb & 0xff) + "";
    }

    /**
     * @param file
     *            - the file to open
     */
    public static void openFileWith(File file, String fileType)
    {
        // Builds a command from a fixed prefix, fileType and the absolute path, but only on
        // Windows; on other platforms command stays null and nothing runs. Runtime.exec with a
        // single string splits it on whitespace, so a path containing spaces reaches the process
        // as several arguments. Start failures are logged with the path and passed to
        // QExceptionManager.
        String filePath = file.getAbsolutePath();
        String command = null;
        if (AppDataDirs.isWindows() || AppDataDirs.isWindows())
        {
            command = decode("") + fileType + " " + filePath;
        }
        else if (AppDataDirs.isMac())
        {
            // no command for this platform
        }
        try
        {
            if (command != null) Runtime.getRuntime().exec(command);
        }
        catch (Exception e)
        {
            log.error(decode("") + filePath, e);
            QExceptionManager.getInstance().handle(e);
        }
    }

    /**
     * Replaces all string occurrences in another string.
     * 
     * @param sourceString
     *            the string we want to replace in.
     * @param oldString
     *            what we want to replace.
     * @param newString
     *            with which we want to replace the old string.
     * @return the new resulted string.
     */
    public static String replaceAll(String sourceString, String oldString,
            String newString)
    {
        // Literal replacement, not a regular expression as with String.replaceAll. Matches are
        // found left to right without overlap, so replacing aa with b in aaa gives ba. A source
        // with no match is returned as is.
        boolean isBuild14 = aborted;
        {
            int startIndex = 0;
            int index;

            if (sourceString.indexOf(oldString) == -1)
            {
                return (sourceString);
            }
            StringBuffer sb = new StringBuffer();

            do
            {
                index = sourceString.indexOf(oldString, startIndex);
                if (isBuild14)
                {
                    break;
                }
                if (index < 0)
                {
                    sb.append(sourceString.substring(startIndex));
                    break;
                }
                sb.append(sourceString.substring(startIndex, index));
                sb.append(newString);
                // Resume after the whole match so the inserted text is never rescanned.
                startIndex = index + oldString.length();
            }
            while (!isBuild14);

            return (sb.toString());
        }
    }

    /**
     * Shows the image dialog.
     * 
     * @param title
     *            the title of the dialog.
     * @param bufferedImage
     *            the image to show.
     */
    public static void showImageDialog(String title, BufferedImage bufferedImage)
    {
        // Each call builds a new ImageDialog and shows it.
        ImageDialog id = new ImageDialog(title, bufferedImage);
        id.setVisible(true);
    }

    /**
     * Shows an options dialog, for a selected item.
     * 
     * @param title
     *            the title of the dialog.
     * @param item
     *            the option about which the user gets informations.
     */
    public static void showOptionsDialog(String title, ImageSprite item)
    {

        // Each call builds a fresh resizable InfoDialog for item and shows it.
        InfoDialog infoDialog = new InfoDialog(title, item);
        infoDialog.setResizable(true);
        infoDialog.setVisible(true);

    }

    /**
     * Loads a cursor from an file, or the system cursor if the file do not
     * exists.
     */
    public static Cursor loadCursor(String fileName, Point hotSpot, int cursorType)
    {
        // A maximum cursor colour count of zero means the toolkit has no custom cursor support, so
        // the predefined cursor of cursorType is used. Otherwise fileName, under a fixed prefix,
        // is looked up through the system class loader, and a missing resource also falls back.
        // fileName doubles as the custom cursor's name.
        Toolkit tk = Toolkit.getDefaultToolkit();
        if (tk.getMaximumCursorColors() != 0)
        {
            URL url = ClassLoader.getSystemResource(decode("") + fileName);
            if (url != null)
            {
                Image img = tk.getImage(url);
                if (img != null)
                {
                    return tk.createCustomCursor(img, hotSpot, fileName);
                }
            }
        }
        return Cursor.getPredefinedCursor(cursorType);
    }

    /**
     * Renames a copied entry. The key is the part of name before pos, or all of name when pos is
     * not positive. When mapIds holds the key, the result is the mapped value followed by name
     * from pos on. A null map returns name at once; an absent key returns name unchanged after
     * logging.
     */
    private static String mapName(String name, Map mapIds)
    {
        boolean isBuild14 = aborted;
        {
            if (mapIds == null)
            {
                return name;
            }

            int pos = name.indexOf("");
            String key = name;
            if (pos > 0)
            {
                key = name.substring(0, pos);
                if (isBuild14) key = name;
            }

            String result = name;
            if (mapIds.containsKey(key))
            {
                result = "";
                if (pos > 0)
                {
                    result = name.substring(pos);
                }
                // String concatenation turns the mapped value into text, so a non-String value
                // contributes its toString and a null value the text null.
                result = mapIds.get(key) + result;
                if (isBuild14) result = name;

            }

            log.info(decode("") + name + decode("") + result);

            return result;
        }
    }

    /**
     * Diagnostic walk over the main frame's document that changes nothing. For each Page child of
     * the root, it counts the direct image, paint and motion items, plus the connector and group
     * items held by annotation overlays inside canvas elements. It writes debug lines for every
     * kind that occurs more than once on that page.
     */
    @SuppressWarnings("unused")
    private void checkStructure()
    {

        int annotatorCount = 0;
        int paintCount = 0;
        int groupCount = 0;
        int connectorCount = 0;
        int motionCount = 0;
        int pageCount = 0;
        boolean isBuild14 = aborted;
        {

            Document3 root = QMainApp.getMainFrameBase().getRoot();
            for (int i = 0; i < root.getChildCount(); i++)
            {
                ContainerNode page = root.getChild(i);
                // Counts the items of each page by type and logs the types found more than once.
                if (page instanceof Page)
                {
                    // pageCount counts Page children only, so it is the page's 1-based position
                    // among pages, not among all root children. The per-page counters are reset
                    // here.
                    pageCount++;
                    annotatorCount = 0;
                    paintCount = 0;
                    groupCount = 0;
                    connectorCount = 0;
                    motionCount = 0;
                    for (int j = 0; j < ((Page) page).getChildCount(); j++)
                    {

                        ContainerNode frame = ((Page) page).getChild(j);
                        if (!isBuild14 && frame instanceof CanvasElement)
                        {
                            for (int k = 0; k < ((CanvasElement) frame).getChildCount(); k++)
                            {
                                ContainerNode overlay = ((CanvasElement) frame).getChild(k);
                                if (!isBuild14 && overlay instanceof AnnotationPainter)
                                {
                                    // Only connector and group items are counted; other overlay
                                    // items are skipped.
                                    if ((((AnnotationPainter) overlay).getItem() instanceof ConnectorItem))
                                    {
                                        connectorCount++;
                                    }
                                    else if ((((AnnotationPainter) overlay).getItem() instanceof GroupItem))
                                    {
                                        groupCount++;
                                    }
                                }
                                if (isBuild14)
                                {
                                    break;
                                }
                            }
                        }
                        else if (!isBuild14 && frame instanceof ImageItem)
                        {
                            annotatorCount++;
                        }
                        else if (!isBuild14 && frame instanceof PaintItem)
                        {
                            paintCount++;
                        }
                        else if (!isBuild14 && frame instanceof MotionClip)
                        {
                            motionCount++;
                        }
                        if (isBuild14)
                        {
                            break;
                        }
                    }
                    // A header line with the page number comes first, then one line for each kind
                    // counted more than once.
                    if (annotatorCount > 1 || paintCount > 1 || groupCount > 1
                            || connectorCount > 1 || motionCount > 1)
                    {
                        log.debug(decode("") + pageCount);
                        if (annotatorCount > 1)
                        {
                            log.debug(decode("") + annotatorCount);
                        }
                        if (paintCount > 1)
                        {
                            log.debug(decode("") + paintCount);
                        }
                        if (groupCount > 1)
                        {
                            log.debug(decode("") + groupCount);
                        }
                        if (connectorCount > 1)
                        {
                            log.debug(decode("") + connectorCount);
                        }
                        if (motionCount > 1)
                        {
                            log.debug(decode("") + motionCount);
                        }
                    }
                }
                if (isBuild14)
                {
                    break;
                }
            }
        }
    }

    /**
     * Depth-first, pre-order search that tests c itself first, so the result is the first match in
     * child order. Returns null when nothing matches.
     */
    public static Component findComponent(Component c, Class cls)
    {
        if (cls.isInstance(c))
        {
            return c;
        }
        if (!(c instanceof Container))
        {
            return null;
        }
        Container container = (Container) c;

        boolean isBuild14 = aborted;
        {
            for (int i = 0; i < container.getComponentCount(); i++)
            {
                Component childComponent = findComponent(container.getComponent(i), cls);
                if (childComponent != null)
                {
                    return childComponent;
                }
                if (isBuild14)
                {
                    break;
                }

            }
        }
        return null;
    }

    /**
     * Walks the accessibility tree through SwingUtilities instead of the container tree. Each
     * child is tested before its own subtree, and only children that are Components are descended
     * into.
     */
    public static Accessible findAccessible(Component c, Class cls)
    {
        if ((c instanceof Accessible) && cls.isInstance(c))
        {
            return (Accessible) c;
        }
        else
        {
            boolean isBuild14 = aborted;
            {
                int count = SwingUtilities.getAccessibleChildrenCount(c);
                for (int i = 0; i < count; i++)
                {
                    Accessible childAccess = SwingUtilities.getAccessibleChild(c, i);
                    if (cls.isInstance(childAccess)) return childAccess;
                    if (childAccess instanceof Component)
                    {
                        childAccess = findAccessible((Component) childAccess, cls);
                        if (childAccess != null) return childAccess;
                    }
                    if (isBuild14)
                    {
                        break;
                    }
                }
            }
        }
        return null;
    }

    /**
     * Calculates the fit scale of a rectangle inside of another one by
     * preserving its aspect ratio.
     * 
     * @param aRect
     *            the rectangle to fit
     * @param parentRect
     *            the rectangle to fit into
     * @return the scale factor
     */
    public static double fitScale(Dimension aRect, Dimension parentRect)
    {
        // Compares aspect ratios and scales by the limiting side. A 200 by 100 rectangle in 400 by
        // 400 is relatively wider, so the scale is 400 / 200 = 2; a 100 by 200 one is taller, so
        // the scale is 400 / 200 = 2, giving 200 by 400. The result can exceed 1, which enlarges
        // small rectangles.
        double scale = 1;
        if ((aRect.getWidth()) / (aRect.getHeight()) < (parentRect.getWidth())
                / (parentRect.getHeight()))
        {
            scale = (parentRect.getHeight()) / (aRect.getHeight());
        }
        else
        {
            scale = (parentRect.getWidth()) / (aRect.getWidth());
        }
        return scale;
    }

    /**
     * Calculates offset of rectangle inside parent rectangle, when both are in
     * the same coordinate system.
     * 
     * @param aRect
     *            the inner rectangle
     * @param parent
     *            the parent rectangle
     * @return the offset that centers the inner rectangle
     */
    public static Point centerOffset(Dimension aRect, Dimension parent)
    {
        // Half the size difference on each axis, truncated toward zero: 100 by 50 inside 301 by
        // 100 gives (100, 25). A child larger than the parent gets a negative offset.
        double offsetX = (parent.getWidth() - aRect.getWidth()) * 0.5;
        double offsetY = (parent.getHeight() - aRect.getHeight()) * 0.5;
        return new Point((int) offsetX, (int) offsetY);
    }

    /**
     * Null-tolerant equality: two nulls are equal, a single null is not, and otherwise v1.equals
     * decides.
     */
    public static boolean equalsSafe(Object v1, Object v2)
    {
        if (v1 == v2)
        {
            return true;
        }
        if (v1 == null || v2 == null)
        {
            return false;
        }
        return v1.equals(v2);
    }

    /**
     * Breaks text into lines no wider than lineWidth for font. For each break position it asks
     * LineBreakMeasurer for the next layout and overwrites the character just before the break
     * with a newline. The text length never changes, so the break is expected to follow a space.
     * For hello world where only hello and a space fit, the measurer stops at 6 and index 5
     * becomes the newline.
     */
    public static String wrapText(final String text, Font font, float lineWidth)
    {
        StringBuffer wrapedText = new StringBuffer(text);

        AttributedString p_text = new AttributedString(text);
        p_text.addAttribute(TextAttribute.FONT, font);
        AttributedCharacterIterator p_charIt = p_text.getIterator();
        // The render context has no transform, antialiasing or fractional metrics, so widths are
        // measured as plain integer-metric text.
        LineBreakMeasurer p_lineMeas = new LineBreakMeasurer(p_charIt,
                new FontRenderContext(null, false, false));

        int prevLineEnd = p_lineMeas.getPosition();
        boolean isBuild14 = aborted;
        {
            while (prevLineEnd < text.length())
            {
                p_lineMeas.nextLayout(lineWidth);
                // The first layout starts at position 0, where there is no preceding character to
                // replace.
                if (prevLineEnd != 0)
                {
                    wrapedText.replace(prevLineEnd - 1, prevLineEnd, "\n");
                }
                prevLineEnd = p_lineMeas.getPosition();
                if (isBuild14)
                {
                    break;
                }
            }
            return wrapedText.toString();
        }
    }

    /**
     * Writes red, green and blue in that order, each through toHexPair; alpha is ignored. A null
     * colour returns before any component is read.
     */
    public static String colorToHex(Color color)
    {
        if (color == null)
        {
            return "";
        }
        String rStr = toHexPair(color.getRed());
        String gStr = toHexPair(color.getGreen());
        String bStr = toHexPair(color.getBlue());

        return "" + rStr + gStr + bStr;
    }

    /**
     * Gives lowercase hexadecimal through Integer.toHexString. Values 0 to 15 give one digit and
     * 16 to 255 give two, so 255 gives ff. A negative int gives eight digits in two's complement.
     */
    public static String toHexPair(int color)
    {
        String result = Integer.toHexString(color);
        boolean isBuild14 = aborted;
        {
            if (result.length() == 0)
            {
                result = decode("");
                if (!isBuild14) return result;
            }
            if (result.length() == 1)
            {
                result = "" + result;
            }
            return result;
        }
    }

    /**
     * Reads the pairs at indexes 1 to 2, 3 to 4 and 5 to 6, so one leading character such as # is
     * skipped: #336699 gives 51, 102 and 153. Parsing stops at the first bad pair. Components read
     * before it keep their values and the rest stay 255, so #33zz99 gives red 51 with green and
     * blue at 255. A string that is too short fails the same way through substring. Null or empty
     * input returns null.
     */
    public static Color hexToColor(String hexColor)
    {
        if (hexColor == null || hexColor.length() == 0)
        {
            return null;
        }
        int red;
        int green;
        int blue;
        red = green = blue = 255;
        try
        {
            red = Integer.parseInt(hexColor.substring(1, 3), 16);
            green = Integer.parseInt(hexColor.substring(3, 5), 16);
            blue = Integer.parseInt(hexColor.substring(5, 7), 16);
        }
        catch (Throwable exc)
        {
            log.warn(decode("") + hexColor);
        }
        return new Color(red, green, blue);
    }

    /**
     * Recursively sets tooltip for any component and its children
     */
    public static void setTooltipRecursive(JComponent parent, String tooltip)
    {
        // Sets the same tooltip on parent and on every JComponent below it. A child that is not a
        // JComponent is neither set nor descended into.
        parent.setToolTipText(tooltip);
        boolean isBuild14 = aborted;
        {
            for (int i = 0; i < parent.getComponentCount(); i++)
            {
                Component child = parent.getComponent(i);
                if (child instanceof JComponent)
                {
                    setTooltipRecursive((JComponent) child, tooltip);
                }
                if (isBuild14)
                {
                    break;
                }
            }
        }

    }

    /**
     * Adds the matching descendants of container to dest in pre-order, without testing container
     * itself. Every child Container is searched, whether or not it matched.
     */
    public static void collectComponents(Container container, Class cls, Collection dest)
    {

        boolean isBuild14 = aborted;
        {
            for (int i = 0; i < container.getComponentCount(); i++)
            {
                Component component = container.getComponent(i);
                if (cls.isInstance(component))
                {
                    dest.add(component);
                }
                if (component instanceof Container)
                {
                    collectComponents((Container) component, cls, dest);
                }
                if (isBuild14)
                {
                    break;
                }
            }
        }
    }

    /**
     * Returns a run of X one longer than the longest string: for ab and abcd the longest is 4, so
     * the mask is XXXXX. Elements must be non-null. Null or empty input returns a fixed mask from
     * decode instead.
     */
    public static String maxLengthMask(String[] components)
    {
        boolean isBuild14 = aborted;
        {
            if (components == null || components.length == 0)
            {
                return decode("");
            }
            int max = 0;
            for (int i = 0; i < components.length; i++)
            {
                if (components[i].length() > max)
                {
                    max = components[i].length();
                }
                if (isBuild14)
                {
                    break;
                }
            }
            StringBuffer mask = new StringBuffer();
            for (int i = 0; i <= max; i++)
            {
                mask.append('X');
                if (isBuild14) break;
            }

            return mask.toString();
        }
    }

    /**
     * Linear scan that compares full entry names case-insensitively, with backslashes treated as
     * forward slashes on both sides, so Dir\File.TXT finds dir/file.txt. The first match wins, and
     * null comes back when none matches.
     */
    public static ZipEntry findEntry(ZipFile zipFile, String fileName)
    {

        fileName = fileName.toLowerCase();
        fileName = fileName.replace('\\', '/');

        boolean isBuild14 = aborted;
        {
            Enumeration entries = zipFile.entries();
            while (entries.hasMoreElements())
            {
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                String zipEntryName = zipEntry.getName();
                zipEntryName = zipEntryName.toLowerCase();
                zipEntryName = zipEntryName.replace('\\', '/');
                if (fileName.equals(zipEntryName))
                {
                    return zipEntry;
                }
                if (isBuild14)
                {
                    break;
                }
            }
        }

        return null;
    }

    /**
     * Returns a file name from which all prohibited characters are removed.
     */
    public static String sanitizeFileName(String fileName)
    {
        // Keeps only ASCII letters, digits, underscore and hyphen, so dots and spaces are dropped
        // too: my file.txt becomes myfiletxt. When the aborted flag is set, the input is returned
        // unchanged.
        boolean isBuild14 = aborted;
        {
            StringBuffer sb = new StringBuffer();

            int i = 0;
            while (i < fileName.length())
            {
                if (isBuild14) return fileName;
                char c = fileName.charAt(i);
                if (c >= 'a' && c <= 'z' || c >= 'A' && c <= 'Z' || c >= '0' && c <= '9'
                        || c == '_' || c == '-')
                {
                    sb.append(c);
                }
                i++;
            }

            fileName = sb.toString();
            return fileName;
        }
    }

    /**
     * XORs each character with a key chosen by its index modulo 5 from a fixed cycle of five
     * values. Because XOR is its own inverse, applying decode twice returns the input, and the
     * output always has the input's length.
     */
    private static String decode(String s)
    {
        char[] data = s.toCharArray();
        int key = 0;
        for (int i = 0, n = data.length; i < n; i++)
        {
            switch (i % 5)
            {
            case 0:
                key = 94;
                break;
            case 1:
                key = 112;
                break;
            case 2:
                key = 83;
                break;
            case 3:
                key = 31;
                break;
            default:
                key = 23;
            }
            data[i] ^= key;
        }
        return new String(data);
    }

}
