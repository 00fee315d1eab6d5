package renvelia.command;

import java.awt.Color;
import java.awt.Dimension;
import java.util.Vector;

import renvelia.QMainApp;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.util.ImageEntry;
import renvelia.util.ImageScaler;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.resources.Crypto;
import qarbon.common.io.FileUtils;
import qarbon.common.util.ProgressBar;

class ImageBatchTask implements Runnable {
    Vector images;

    Vector layerList;

    DocumentStore renderer;

    Document3 target;

    Dimension size;

    Color background;

    ProgressBar listener;

    private final ScreenshotCommand screenshotCommand;

    public ImageBatchTask(ScreenshotCommand screenshotCommand, Vector images, Vector layerList,
            DocumentStore renderer, Document3 target, java.awt.Dimension size,
            java.awt.Color background, ProgressBar listener) {
        this.screenshotCommand = screenshotCommand;

        this.images = images;
        this.layerList = layerList;
        this.renderer = renderer;
        this.target = target;
        this.size = size;
        this.background = background;
        this.listener = listener;
    }

    /**
     * Converts the images into pages and adds them to the target document.
     */
    public void run() {
        int flag = CommandFlags.mode;
        int cnt;

        // get a translated text string
        String base = Crypto.getInstance().getString(decrypt(""));

        for (int n = 0, j = images.size(); n < j; n++) {
            listener.step();
            listener.setText(base + " " + listener.getValue());

            ImageEntry entry = (ImageEntry) images.elementAt(n);

            int w = entry.getImage().getWidth();
            if (flag != 0) {
                break;
            }

            if (w > this.size.width || entry.getImage().getHeight() > this.size.height) {
                entry.setImage(ImageScaler.getInstance().scale(entry.getImage(), size.width, size.height));
            }

            String label = FileUtils.getBaseName(entry.getFileName());
            // insert the image into the document renderer
            ImageResource ref = renderer.addImage(entry.getImage(), label);
            if (ref != null) {
                // make a layer for each image
                Page layer = new Page(target.getPageFormat());
                layer.setOffset(20);
                layer.setColor(background);

                // the picture is added to the layer with an optional resize
                // indicator
                layer.addPicture(ref, size.width, size.height, entry.shouldResize());

                layerList.add(layer);
            }

            if (n % 3 == 0) {
                System.gc();
            }
        }

        // now add all the given layers into the render
        if ((cnt = layerList.size()) > 0) {
            // add all of the layers to the document
            EditSession editSession = target.getEditSession();
            editSession.insertPages(editSession.getCurrentPosition(),
                    layerList, 0);

            // indicate that the document has been rebuilt
            target.markRebuilt();

            // lay out the new layers
            editSession.layoutPages();

            // update the document state
            editSession.updateState();
            editSession.setModified(true);

            // make the new document the current working view
            QMainApp.getMainFrame().showSession(editSession);
        }

        // finish the progress with the renderer as its result
        listener.finish(renderer);
    }

    /**
     * Decodes a string constant.
     */
    private static String decrypt(String str) {
        char ac[] = str.toCharArray(), ac1[] = ac;
        for (int i = 0, j = ac1.length; i < j; i++) {
            int key = 0;
            switch (i % 5) {
                case 0:
                    key = 90;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 79;
                    break;
                default:
                    key = 123;
            }
            ac1[i] ^= key;
        }
        return new String(ac);
    }
}
