/*
 * Paints a solid blue 64 by 40 ARGB image and writes it with ImageWriter in each of the four page
 * formats. Each file is then read back with ImageIO to check its size and colour.
 */
package renvelia.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ImageWriterTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void writesEachPageFormatReadableAtItsSize() throws Exception {
        BufferedImage page = new BufferedImage(64, 40, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = page.createGraphics();
        g.setColor(Color.BLUE);
        // Fills the whole image opaque, so the pixel checked later has no transparency to lose in
        // formats without alpha.
        g.fillRect(0, 0, 64, 40);
        g.dispose();
        // formats 0..3: JPEG, TIFF, BMP, PNG, as the export settings number them
        for (int format = 0; format < 4; format++) {
            // The file name has no extension, so ImageIO.read must recognise each format from the
            // file's contents.
            File file = new File(folder.getRoot(), "page" + format);
            ImageWriter.write(page, file.getPath(), format, 2);
            BufferedImage read = ImageIO.read(file);
            assertNotNull("format " + format, read);
            assertEquals(64, read.getWidth());
            assertEquals(40, read.getHeight());
            // getRGB gives packed ARGB; this Color constructor ignores the alpha byte and takes
            // red, green and blue.
            Color pixel = new Color(read.getRGB(10, 10));
            // Thresholds rather than exact equality leave room for lossy JPEG compression shifting
            // the blue slightly.
            assertTrue("format " + format, pixel.getBlue() > 200 && pixel.getRed() < 40 && pixel.getGreen() < 40);
        }
    }
}
