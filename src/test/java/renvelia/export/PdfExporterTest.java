/*
 * Checks that PdfExporter turns each added image into one PDF page. Two plain images are exported
 * to a temporary file, which PdfReader then parses. The test counts the pages and checks that each
 * page's resources hold an XObject dictionary, which is where a PDF page refers to embedded
 * images.
 */
package renvelia.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;

import org.junit.Test;

import com.lowagie.text.pdf.PdfDictionary;
import com.lowagie.text.pdf.PdfName;
import com.lowagie.text.pdf.PdfReader;

public class PdfExporterTest {

    /**
     * Makes a 320x240 ARGB image filled with one colour, so each exported page has a plain image
     * that differs from the other.
     */
    private static BufferedImage page(Color color) {
        BufferedImage image = new BufferedImage(320, 240, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, 320, 240);
        g.dispose();
        return image;
    }

    @Test
    public void eachPageImageBecomesOnePdfPage() throws Exception {
        File file = File.createTempFile("export", ".pdf");
        file.deleteOnExit();
        PdfExporter exporter = new PdfExporter(file.getPath(), true);
        exporter.addImage(page(Color.red));
        exporter.addImage(page(Color.blue));
        // The file is read back only after close, and the test relies on close to finish writing
        // the PDF.
        exporter.close();

        PdfReader reader = new PdfReader(file.getPath());
        assertEquals(2, reader.getNumberOfPages());
        // PdfReader numbers pages from 1, so the loop covers pages 1 and 2.
        for (int i = 1; i <= 2; i++) {
            PdfDictionary resources = reader.getPageN(i).getAsDict(PdfName.RESOURCES);
            assertNotNull(resources.getAsDict(PdfName.XOBJECT));
        }
        reader.close();
    }
}
