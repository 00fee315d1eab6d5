/*
 * Builds pages from an archive: each child of the root element becomes a white page with offset
 * 20, an optional image read from a zip entry, and an optional sound copied from a zip entry to a
 * file and read back as audio. Finished pages collect in a vector that is handed to the progress
 * bar's finish method. Any failure sends its message to the progress bar's message handler and
 * finishes with null instead. The zip file is always closed when run ends and the progress field
 * is cleared, so one instance serves a single run.
 */
package renvelia.command;

import java.awt.Color;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import renvelia.audio.AudioItem;
import renvelia.audio2.AudioClip2;
import renvelia.audio2.AudioSourceLevel3;
import renvelia.document.DocumentController;
import renvelia.document.Page;
import renvelia.document.ScreenshotProject;
import renvelia.util.AppUtils;

import org.jdom.Element;

import qarbon.common.document.FileReference;
import qarbon.common.document.ImageResource;
import qarbon.common.io.FileUtils;
import qarbon.common.util.ProgressBar;
import qarbon.common.util.StreamUtils;

/**
 * Loads the pages described by the entries of an archive, with their images and sounds, and hands
 * them to a progress bar.
 */
class ArchiveLoadTask implements Runnable {
    private File sourceFile;

    /**
     * Receives the step for each page, any error, and the final result; set to null at the end of
     * run.
     */
    private ProgressBar progress;

    /**
     * Source of every image and sound entry; run closes it in its finally block.
     */
    private ZipFile zipFile;

    private ScreenshotProject project;

    /**
     * Each child of this element describes one page.
     */
    private Element root;

    public ArchiveLoadTask(File fileDescriptor, ZipFile zip, ScreenshotProject document, Element rootElement,
            ProgressBar indicator) {
        sourceFile = fileDescriptor;
        progress = indicator;
        zipFile = zip;
        project = document;
        root = rootElement;
    }

    /**
     * A LoadException carries a message that names the offending entry path, so it replaces the
     * generic message. Finishing with null is how listeners learn that nothing was loaded.
     */
    public void reportError(String message, Exception e) {
        if (e != null && (e instanceof LoadException)) {
            message = e.getMessage();
        }

        // report the error to the progress indicator element
        progress.getMessageHandler().showError(decrypt(""), message);

        // finish without a result
        progress.finish(null);
    }

    public void run() {
        // The flag is read once; when it is nonzero, run returns during the first entry, and the
        // finally block then finishes with the still empty page vector.
        int flag = CommandFlags.mode;

        // Stays non-null on success and is set to null after an error, which is how the finally
        // block decides whether to deliver it.
        Vector textures = new Vector();

        List list = root.getChildren(decrypt(""));

        // One step per child, so a complete load brings the progress to its maximum.
        progress.setMaximum(list.size());

        if (list == null) {
            reportError(decrypt(""), null);
            return;
        }

        try {
            for (Object aList : list) {
                Element entryNode = (Element) aList;

                // All pages take the page format from the project settings.
                Page page = new Page(project.getSettings().getPageFormat());
                page.setColor(Color.WHITE);

                // use an offset of 20
                page.setOffset(20);

                // load the image section
                Element imgNode = entryNode.getChild(decrypt(""));
                if (flag != 0) {
                    return;
                }

                // The image section is optional; without it the page has no picture.
                if (imgNode != null) {
                    loadImageEntry(zipFile, imgNode, project, page);
                }

                // now load the sound section
                Element childNode = entryNode.getChild(decrypt(""));
                // The sound section is optional as well.
                if (childNode != null) {
                    loadSoundEntry(zipFile, childNode, project, page);
                }

                // insert the page into our list of pages-to-add
                textures.add(page);

                // advance the progress
                progress.step();
            }
        } catch (Exception e) {
            // One failing entry aborts the whole load; pages built before it are discarded rather
            // than delivered.
            reportError(OpenFileCommand.getDefaultErrorMessage(), e);
            textures = null;
        } finally {
            if (textures != null) {
                progress.finish(textures);
            }
            progress = null;
            try {
                // Close errors are ignored so they cannot replace a result that was already
                // delivered or reported.
                zipFile.close();
            } catch (Exception e2) {
            }
        }
    }

    /**
     * Requires a path attribute with an extension, which is passed to addResource as the format
     * hint, and an entry found for that path; each missing piece throws a LoadException that names
     * the path. The picture is sized to the document controller's width and height.
     */
    private void loadImageEntry(ZipFile zipFile, Element node, ScreenshotProject project, Page page)
            throws Exception {
        // get the entry attribute
        String ipath = node.getAttributeValue(decrypt(""));
        if (ipath == null) {
            throw new LoadException(decrypt(""));
        }

        // check the entry attribute
        String extn = FileUtils.getExtension(ipath);
        if (extn == null || extn.length() == 0) {
            throw new LoadException(decrypt("") + ipath);
        }

        ZipEntry entry = AppUtils.findEntry(zipFile, ipath);
        if (entry == null) {
            throw new LoadException(decrypt("") + ipath
                    + decrypt(""));
        }
        InputStream entryStream = null;

        try {
            entryStream = zipFile.getInputStream(entry);

            ImageResource resource = (ImageResource) project.addResource(entryStream, FileReference.FORMAT_IMAGE, extn);

            DocumentController canvas = (DocumentController) project.getDocument();
            // In ImageBatchTask this argument carries the entry's resize flag, so archive images
            // are added without it.
            page.addPicture(resource, canvas.getWidth(), canvas.getHeight(), false);
        } finally {
            StreamUtils.closeInput(entryStream);
        }
    }

    /**
     * Same checks as for images, except the extension must also match one fixed value, ignoring
     * case.
     */
    private void loadSoundEntry(ZipFile zipFile, Element node, ScreenshotProject project,
            Page page) throws Exception {
        AudioInputStream audioStream = null;

        // get the entry attribute
        String ipath = node.getAttributeValue(decrypt(""));
        if (ipath == null) {
            throw new LoadException(decrypt(""));
        } else {
            // check the entry attribute
            String extn = FileUtils.getExtension(ipath);
            if (extn == null || extn.length() == 0 || !extn.equalsIgnoreCase(decrypt(""))) {
                throw new LoadException(decrypt("") + ipath);
            } else {
                ZipEntry entry = AppUtils.findEntry(zipFile, ipath);
                if (entry == null) {
                    throw new LoadException(decrypt("") + ipath
                            + decrypt(""));
                }
                InputStream entryStream = null;
                FileOutputStream fos = null;

                try {
                    entryStream = zipFile.getInputStream(entry);

                    // copy the sound into a file and read it back as audio
                    fos = new FileOutputStream(new File(decrypt("")));
                    StreamUtils.copy(entryStream, fos);
                    entryStream.close();
                    entryStream = null;
                    // Both streams are closed before the file is reopened, and set to null so the
                    // finally block does not close them again.
                    fos.close();
                    fos = null;

                    audioStream = AudioSystem.getAudioInputStream(new File(decrypt("")));
                    FileReference reference = project.addResource(audioStream, FileReference.FORMAT_FILE, extn);

                    AudioItem source = new AudioSourceLevel3(true);
                    source.setFormat(AudioClip2.readFormat(audioStream));
                    source.setReference(reference);
                    source.setVolume(3);

                    page.notifyChanged(source);
                } finally {
                    StreamUtils.closeInput(entryStream);
                    StreamUtils.closeOutput(fos);
                    StreamUtils.closeInput(audioStream);
                }
            }
        }
    }

    /**
     * Decodes a string constant.
     */
    private static String decrypt(String str1) {
        // Each character is XORed with one of five keys chosen by its index modulo 5; since XOR
        // undoes itself, the same routine both encodes and decodes.
        char ac[] = str1.toCharArray(), ac1[] = ac;
        for (int i = 0, j = ac1.length; i < j; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 110;
                    break;
                case 1:
                    key = 61;
                    break;
                case 2:
                    key = 68;
                    break;
                case 3:
                    key = 94;
                    break;
                default:
                    key = 118;
            }
            ac1[i] ^= key;
        }
        return new String(ac);
    }
}
