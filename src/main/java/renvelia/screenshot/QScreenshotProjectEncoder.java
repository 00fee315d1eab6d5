/*
 * Saves a project. The ViewletWriter writes the document to the given location and fills a map of
 * images keyed by id. Each image is then written to its own file in the app directory, which is
 * created if needed, with the id placed between two decoded affixes in the file name.
 */
package renvelia.screenshot;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import renvelia.imagecache.ViewletWriter;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ProjectEncoder;
import qarbon.common.io.ImageReader;
import qarbon.common.util.ProgressBar;

public class QScreenshotProjectEncoder implements ProjectEncoder {

	protected ViewletWriter encoder;

	public QScreenshotProjectEncoder() {
		this.encoder = new ViewletWriter();
	}

	public boolean accepts(DocumentStore document) {
		return true;
	}

	public boolean encodeProject(DocumentStore document, File location, ProgressBar progress)
			throws IOException {
		// stopped is read once at entry.
		boolean stopped = QScreenshotManager.stopped;
		FileOutputStream fileoutputstream = new FileOutputStream(location);
		Map<String, BufferedImage> map = new HashMap<String, BufferedImage>();
		encoder.write(document, fileoutputstream, map);
		boolean result;

		// An empty map skips the loop, and the method returns true.
		Set<String> ids = map.keySet();
		for (String id : ids) {
			BufferedImage image = map.get(id);
			File temp = new File(QScreenshotManager.getInstance().getAppDir(true),
					decode("") + id + decode(""));
			FileOutputStream fos = new FileOutputStream(temp);
			// Each image file is marked for deletion when the JVM exits.
			temp.deleteOnExit();
			result = ImageReader.writeImage(image, fos);
			// The result of writeImage is returned only on this stopped path; otherwise it is
			// replaced by true below.
			if (stopped) return result;
			fos.close();
			if (stopped) break;
		}
		result = true;
		return result;
	}

	@Override
	public String getFormat() {
		return decode("");
	}

	@Override
	public String getName() {
		return decode("");
	}

	// Reverses the XOR masking applied to embedded string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			switch (i % 5) {
				case 0:
					key = 118;
					break;
				case 1:
					key = 51;
					break;
				case 2:
					key = 63;
					break;
				case 3:
					key = 19;
					break;
				default:
					key = 104;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}

}
