/*
 * Asks the user for one or more image files, then decodes them on a new thread while a
 * ProgressMonitor reports to the given listener. Both register overloads pass the same object as
 * dialog parent and as progress listener. The listener hears of the start on the calling thread
 * and gets the count after each file. Finally, finish is called with the Vector of entries on the
 * Swing event thread.
 */
package renvelia.util;

import java.awt.Component;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.imageio.ImageIO;
import javax.swing.JFileChooser;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import renvelia.component.DataTablePanel;
import renvelia.component.ImageSourceDialog;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.progress.ProgressListener;
import qarbon.common.progress.ProgressMonitor;

/**
 * Lets the user pick image files and reads them in the background; the registered
 * listener is told when reading starts and gets a Vector of {@link ImageEntry} when
 * it is done.
 */
public class ImageFileLoader {
    public void register(DataTablePanel panel) {
        loadImages(panel, panel);
    }

    public void register(ImageSourceDialog dialog) {
        loadImages(dialog, dialog);
    }

    private void loadImages(Component parent, ProgressListener listener) {
        JFileChooser chooser = new JFileChooser();
        chooser.setMultiSelectionEnabled(true);
        // Only suffixes that some installed ImageIO reader accepts are offered.
        chooser.setFileFilter(new FileNameExtensionFilter(null, ImageIO.getReaderFileSuffixes()));
        // A cancelled or closed dialog returns before any monitor exists, so the listener hears
        // nothing.
        if (chooser.showOpenDialog(parent) != JFileChooser.APPROVE_OPTION) {
            return;
        }
        final File[] files = chooser.getSelectedFiles();
        final ProgressMonitor monitor = new ProgressMonitor();
        monitor.addListener(listener);
        // The maximum equals the file count, so the setValue(i + 1) after each file reaches it
        // once all files are tried; three files give 1, 2 and 3.
        monitor.setMaximum(files.length);
        monitor.fireStart();
        new Thread(new Runnable() {
            public void run() {
                final Vector images = new Vector();
                // Cancellation is checked before each file, so a cancel takes effect after the
                // current file, and the images read so far are still delivered.
                for (int i = 0; i < files.length && !monitor.isCancelled(); i++) {
                    try {
                        BufferedImage image = ImageIO.read(files[i]);
                        // ImageIO.read returns null for a file no reader understands, and that
                        // file is skipped silently. An IOException goes to the exception manager.
                        // In both cases the loop goes on with the next file.
                        if (image != null) {
                            images.add(new ImageEntry(files[i], image));
                        }
                    } catch (IOException e) {
                        QExceptionManager.getInstance().handle(e);
                    }
                    monitor.setValue(i + 1);
                }
                // finish is posted to the event thread so that listeners can update Swing
                // components directly.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        monitor.finish(images);
                    }
                });
            }
        }).start();
    }
}
