/*
 * Checks ImageScaler's fitting arithmetic. A size is scaled by one factor until it fits the box,
 * and it can grow as well as shrink. The offset of a scaled image centres it in the box.
 */
package renvelia.util;

import static org.junit.Assert.assertEquals;

import java.awt.Dimension;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class ImageScalerTest {
    private final ImageScaler scaler = ImageScaler.getInstance();

    @Test
    public void fittingAWideSizeIntoASquareBoxKeepsItsAspectRatio() {
        // 400x200 in 128x128: the width limits it, with a factor of 128/400 = 0.32, giving 128x64.
        assertEquals(new Dimension(128, 64), scaler.fitSize(new Dimension(400, 200), new Dimension(128, 128)));
    }

    @Test
    public void fittingATallSizeIntoAWideBoxIsBoundByTheHeight() {
        // 300x600 in 400x100: the height limits it, with a factor of 100/600, giving 50x100.
        assertEquals(new Dimension(50, 100), scaler.fitScale(new Dimension(300, 600), new Dimension(400, 100)));
    }

    @Test
    public void aSmallSizeGrowsToTheBox() {
        // 30x20 in 90x90: the width limits it, with a factor of 3, giving 90x60.
        assertEquals(new Dimension(90, 60), scaler.fitSize(new Dimension(30, 20), new Dimension(90, 90)));
    }

    @Test
    public void scalingAnImageFitsItIntoTheBoxAndTheOffsetCentresIt() {
        // 640x480 into 100x100: the width limits it, with a factor of 100/640, so 480 becomes 75.
        BufferedImage scaled = scaler.scale(new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB), 100, 100);
        assertEquals(100, scaled.getWidth());
        assertEquals(75, scaled.getHeight());
        // The offset is half the spare room: (100 - 100) / 2 = 0 across and (100 - 75) / 2 = 12.5
        // down, which comes out as 12.
        assertEquals(new Dimension(0, 12), scaler.computeOffset(scaled, 100, 100));
    }
}
