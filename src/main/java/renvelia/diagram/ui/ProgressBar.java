/*
 * Shows one of three theme images chosen from the viewer's rate, repainting from a background
 * thread every 250 ms. start3 launches that thread, and stop blocks, polling every 100 ms, until
 * the thread clears running.
 */
package renvelia.diagram.ui;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import renvelia.diagram.PageViewer;

public class ProgressBar extends Component implements Runnable {
    /**
     * Extra pixels added below the image in the preferred height.
     */
    static final int PADDING = 6;
    Image lowImage;
    Image highImage;
    Image midImage;
    PageViewer core;
    boolean running;
    boolean stopRequested;

    public ProgressBar(PageViewer viewer, ThemeConfig theme) {
        core = viewer;
        lowImage = theme.getButtonImage();
        highImage = theme.getBackgroundImage();
        midImage = theme.getBorderImage();
    }

    public void start3() {
        new Thread(this).start();
    }

    public Dimension getPreferredSize() {
        // Size comes from highImage alone, and paint centres every image using that same width.
        return new Dimension(
                highImage.getWidth(null), highImage.getHeight(null) + PADDING);
    }

    public void run() {
        // A nonzero guard ends run after one repaint before running is cleared; stop's wait
        // likewise breaks after one poll in that case.
        final int cmp = ThemeConfig.guard;
        running = true;
        while (!stopRequested) {
            repaint();
            sleepMillis(250);
            if (cmp != 0)
                return;
            if (cmp != 0)
                break;
        }
        running = false;
    }

    public void stop() {
        stopRequested = true;
        while (running) {
            sleepMillis(100);
            if (ThemeConfig.guard != 0)
                break;
        }
    }

    public void sleepMillis(final long millis) {
        try {
            Thread.sleep(millis);
        } catch (Exception ignored) {
        }
    }

    public void update(final Graphics g) {
        paint(g);
    }

    public void paint(final Graphics g) {
        Dimension size = getSize();
        Image image = lowImage;
        // Rates above 33.3 pick midImage and above 66.6 highImage, otherwise lowImage; a rate of
        // 50 gives midImage.
        if (core.getRate() > 33.3f) {
            image = midImage;
        }
        if (core.getRate() > 66.6f) {
            image = highImage;
        }
        g.drawImage(image, (size.width - highImage.getWidth(null)) / 2, 0, this);
    }
}
