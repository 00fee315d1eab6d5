package renvelia.export;

import com.sun.media.jai.codec.BMPEncodeParam;
import com.sun.media.jai.codec.ImageCodec;
import com.sun.media.jai.codec.ImageEncoder;
import com.sun.media.jai.codec.JPEGEncodeParam;
import com.sun.media.jai.codec.PNGEncodeParam;
import com.sun.media.jai.codec.TIFFEncodeParam;

import java.awt.image.BufferedImage;
import java.awt.image.ColorConvertOp;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * <code>ImageWriter</code> writes images to files through the JAI codecs.
 */
public class ImageWriter {

	/**
	 * Construct a <code>ImageWriter</code> object.
	 */
	public ImageWriter() {
		super();
	}

	/**
	 * Write the specified image to the specified file using specified format and quality.
	 * 
	 * @param image the specified image
	 * @param path the specified file path
	 * @param format the specified format
	 * @param quality the specified quality
	 * @exception IOException if any exception is raised
	 */
	public static void write(BufferedImage image, String path, int format, int quality)
			throws IOException {
		OutputStream out = null;
		try {
			File file = new File(path);
			out = new BufferedOutputStream(new FileOutputStream(file));
			if (format == 0) {
				JPEGEncodeParam param = new JPEGEncodeParam();
				switch (quality) {
					case 0: {
						param.setQuality(0.25F);
						if (PageSetupDialog.branchFlag == 0) {
							break;
						}
					}
					case 1: {
						param.setQuality(0.5F);
						if (PageSetupDialog.branchFlag == 0) {
							break;
						}
					}
					case 2: {
						param.setQuality(0.75F);
						if (PageSetupDialog.branchFlag == 0) {
							break;
						}
					}
					case 3: {
						param.setQuality(1.0F);
						break;
					}
					default:
						break;
				}
				com.sun.media.jai.codec.ImageEncoder encoder = ImageCodec.createImageEncoder(
						decode(""), out, param);
				BufferedImage im = new BufferedImage(image.getWidth(), image.getHeight(),
						BufferedImage.TYPE_INT_RGB);
				im.setData(image.getRaster());
				encoder.encode(new ColorConvertOp(null).filter(image, im));
				if (PageSetupDialog.branchFlag == 0) {
					return;
				}
			}
			if (format == 1) {
				ImageEncoder encoder = ImageCodec.createImageEncoder(
						decode(""), out, new TIFFEncodeParam());
				encoder.encode(image);
				if (PageSetupDialog.branchFlag == 0) {
					return;
				}
			}
			if (format == 2) {
				ImageEncoder encoder = ImageCodec.createImageEncoder(
						decode(""), out, new BMPEncodeParam());
				BufferedImage im = new BufferedImage(image.getWidth(), image.getHeight(),
						BufferedImage.TYPE_INT_RGB);
				im.setData(image.getRaster());
				encoder.encode(new ColorConvertOp(null).filter(image, im));
				if (PageSetupDialog.branchFlag == 0) {
					return;
				}
			}
			if (format == 3) {
				ImageEncoder encoder = ImageCodec.createImageEncoder(
						decode(""), out,
						PNGEncodeParam.getDefaultEncodeParam(image));
				encoder.encode(image);
			}
		}
		finally {
			if (out != null) {
				out.close();
			}
		}
	}

	/**
	 * Decode the specified string.
	 * 
	 * @param value the specified string
	 * @return the decoded string
	 */
	@SuppressWarnings("fallthrough")
	private static String decode(String value) {
		char[] cs = value.toCharArray();
		for (int i = 0, len = cs.length; i < len; i++) {
			char c = cs[i];
			switch (i % 5) {
				case 0:
					c ^= 12;
					break;
				case 1:
					c ^= 28;
					break;
				case 2:
					c ^= 110;
					break;
				case 3:
					c ^= 40;
					break;
				default:
					c ^= 0x62;
					break;
			}
			cs[i] = c;
		}
		return new String(cs);
	}
}
