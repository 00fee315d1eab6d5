/*
 * Shows one image in an applet and opens a stored URL in the browser when the applet is clicked.
 * The image and URL live in static fields set by setBanner, which can be called before or after an
 * applet exists. The constructor records the newest instance so that setBanner can ask it to
 * repaint. paint draws whatever image is current, and mouseClicked passes the stored link to the
 * applet context.
 */
package renvelia.diagram.ui;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

public class BannerApplet extends Applet implements MouseListener {
    /**
     * Most recently constructed applet; setBanner repaints it when it is non-null.
     */
    private static BannerApplet instance;
    private static Image image;
    private static URL link;

    public static void setBanner(Image im, String s) {
        image = im;
        // A null or empty string leaves the previous link in place rather than clearing it.
        if (s != null && !(s.equals(""))) {
            try {
                link = new URL(s);
            } catch (MalformedURLException ignored) {
                // On an unparseable URL, link keeps its earlier value and the rejected string is
                // printed to standard output after a prefix.
                System.out.println(decode("") + s);
            }
        }
        if (instance != null) {
            instance.repaint();
        }
    }

    public BannerApplet() {
        // Registering here is what lets a later setBanner call trigger a repaint.
        instance = this;
        addMouseListener(this);
        setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
        setBackground(Color.white);
    }

    public void init() {
    }

    public void paint(final Graphics g) {
        if (image != null) {
            // Drawn at the top-left corner without scaling; passing the applet as observer lets a
            // partly loaded image repaint as more of it arrives.
            g.drawImage(image, 0, 0, this);
        }
    }

    public void mouseClicked(final MouseEvent e) {
        getAppletContext().showDocument(link, decode(""));
    }

    public void mousePressed(final MouseEvent e) {
    }

    public void mouseReleased(final MouseEvent e) {
    }

    public void mouseEntered(final MouseEvent e) {
    }

    public void mouseExited(final MouseEvent e) {
    }

    /**
     * Each char is XORed with one of five constants picked by its index modulo 5, so indexes 2 and
     * 7 both use 81; applying the same XOR again restores the input.
     */
    private static String decode(String s) {
        char[] value = s.toCharArray();
        int length = value.length;
        int c;
        for (int i = 0; i < length; i++) {
            c = value[i];
            switch (i % 5) {
                case 0:
                    c ^= (char) 2;
                    break;
                case 1:
                    c ^= (char) 4;
                    break;
                case 2:
                    c ^= (char) 81;
                    break;
                case 3:
                    c ^= (char) 115;
                    break;
                default:
                    c ^= (char) 94;
                    break;
            }
            value[i] = (char) c;
        }
        return new String(value);
    }
}
