/*
 * A WritableRaster over a QScreenshotDataBuffer whose origin is fixed at 0,0.
 */
package renvelia.screenshot;

import java.awt.Point;
import java.awt.image.SampleModel;
import java.awt.image.WritableRaster;

public class QScreenshotRaster extends WritableRaster {

	public QScreenshotRaster(SampleModel sampleModel, QScreenshotDataBuffer dataBuffer) {
		super(sampleModel, dataBuffer, new Point(0, 0));
	}
}
