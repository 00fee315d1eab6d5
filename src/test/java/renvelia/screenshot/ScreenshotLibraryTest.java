/*
 * Exercises the native encodeImage and decodeImage functions of ScreenshotLibrary. Pixel blocks
 * are encoded into a byte buffer at an offset, decoded into an int buffer at another offset, and
 * must come back equal. Another test encodes a sub-rectangle of a wider image. The last checks
 * that a buffer too small on either side, or encoded data cut short, makes the call return -1. The
 * library is loaded once from the path in a system property.
 */
package renvelia.screenshot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;

/** Runs against the native stand-in built by stubs/native/build.sh, named by -Dscreenshot.library=.../lib.so. */
public class ScreenshotLibraryTest {

    @BeforeClass
    public static void loadLibrary() {
        String path = System.getProperty("screenshot.library");
        // A failed assumption in BeforeClass marks the whole class as skipped, not failed, when
        // the property is unset or names no file.
        assumeTrue(path != null && new File(path).isFile());
        System.load(new File(path).getAbsolutePath());
    }

    private static int[] image(int width, int height) {
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // Positions where i mod 7 is 0 to 3 share one opaque colour, giving runs of equal
            // pixels. The rest vary with i and always have the top alpha bit set.
            pixels[i] = i % 7 < 4 ? 0xFF102030 : 0x80000000 | i * 2654435;
        }
        return pixels;
    }

    @Test
    public void decodingAnEncodedBlockGivesItsPixelsBack() {
        int[] source = image(40, 30);
        // Three 600-pixel sections: all white, all black, then a 30x20 pattern. Long single-value
        // runs are encoded as well as varied pixels.
        int[] pixels = new int[3 * 600];
        Arrays.fill(pixels, 0, 600, 0xFFFFFFFF);
        Arrays.fill(pixels, 600, 1200, 0xFF000000);
        System.arraycopy(image(30, 20), 0, pixels, 1200, 600);
        for (int[] block : new int[][] { source, pixels }) {
            // A 10-byte offset, then room for 5 bytes a pixel plus 8, the bound these tests give
            // every encoding.
            byte[] encoded = new byte[10 + 5 * block.length + 8];
            // The flat block is read as 30 pixels wide with a row stride of 30, so 1200 pixels
            // make 40 rows and 1800 make 60. The region starts at 0,0.
            int length = ScreenshotLibrary.encodeImage(encoded, 10, encoded.length - 10, block, 0, 0, 30, block.length / 30, 30, 100);
            // Decoding starts at offset 2, with two spare slots at each end, so the offset
            // argument is exercised.
            int[] decoded = new int[block.length + 4];
            // decodeImage returns the number of pixels written, which must be the whole block.
            assertEquals(block.length, ScreenshotLibrary.decodeImage(decoded, 2, block.length, encoded, 10, length));
            assertArrayEquals(block, Arrays.copyOfRange(decoded, 2, 2 + block.length));
        }
    }

    @Test
    public void encodesOnlyTheRequestedRegion() {
        int[] source = image(40, 30);
        byte[] encoded = new byte[5 * 200 + 8];
        // The region starts at x 5, y 7 and is 20 wide and 10 high, read from rows 40 pixels
        // apart.
        int length = ScreenshotLibrary.encodeImage(encoded, 0, encoded.length, source, 5, 7, 20, 10, 40, 100);
        int[] decoded = new int[200];
        assertEquals(200, ScreenshotLibrary.decodeImage(decoded, 0, 200, encoded, 0, length));
        for (int row = 0; row < 10; row++) {
            // Row r of the region starts at (7 + r) * 40 + 5 in the source; row 0, for example,
            // covers indexes 285 to 304.
            assertArrayEquals(Arrays.copyOfRange(source, (7 + row) * 40 + 5, (7 + row) * 40 + 25),
                    Arrays.copyOfRange(decoded, row * 20, row * 20 + 20));
        }
    }

    @Test
    public void refusesBuffersThatAreTooSmall() {
        int[] source = image(40, 30);
        // 64 bytes of room for 1200 pixels must make encodeImage return -1.
        assertEquals(-1, ScreenshotLibrary.encodeImage(new byte[64], 0, 64, source, 0, 0, 40, 30, 40, 100));
        byte[] encoded = new byte[5 * 1200 + 8];
        int length = ScreenshotLibrary.encodeImage(encoded, 0, encoded.length, source, 0, 0, 40, 30, 40, 100);
        // Room for 1199 pixels, one short of the 1200 encoded, must give -1, and so must encoded
        // data cut by five bytes.
        assertEquals(-1, ScreenshotLibrary.decodeImage(new int[1200], 0, 1199, encoded, 0, length));
        assertEquals(-1, ScreenshotLibrary.decodeImage(new int[1200], 0, 1200, encoded, 0, length - 5));
    }
}
