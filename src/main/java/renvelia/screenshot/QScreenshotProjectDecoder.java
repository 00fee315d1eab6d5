/*
 * Loads a screenshot project. It registers the project with a new QScreenshotDataManager, resets
 * and prepares it, and collects images from the app directory whose names match THUMBNAIL_PATTERN.
 * The project file stream and that image map then go to the ViewletLoader, and the loaded document
 * becomes the project's model. The encoder writes its images into the same directory.
 */
package renvelia.screenshot;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import renvelia.document.Document3;
import renvelia.document.ScreenshotProject;
import renvelia.imagecache.ViewletLoader;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ProjectDecoder;
import qarbon.common.document.ResourceRegistry;
import qarbon.common.io.ImageReader;
import qarbon.common.util.ProgressBar;

public class QScreenshotProjectDecoder implements ProjectDecoder {
	/**
	 * Capture group 1 of a matching file name becomes that thumbnail's key in the map passed to
	 * the loader.
	 */
	public static final Pattern THUMBNAIL_PATTERN = Pattern.compile(decode(""));

	protected ViewletLoader reader;

	public QScreenshotProjectDecoder() {
		this.reader = new ViewletLoader();
	}

	/**
	 * Accepts every source, so format selection does not depend on this check.
	 */
	public boolean accepts(File source) {
		return true;
	}

	private class ThumbnailFileFilter implements FilenameFilter {
		public boolean accept(File dir, String name) {
			Matcher matcher = THUMBNAIL_PATTERN.matcher(name);
			return matcher.matches();
		}
	}

	/**
	 * stopped is read once at entry; later changes to the flag do not affect this call.
	 */
	public DocumentStore decodeProject(File location, ResourceRegistry registry, ProgressBar progress)
			throws IOException {
		boolean stopped = QScreenshotManager.stopped;
		// The cast and the two preparation calls come before the try block, so their failures
		// propagate to the caller instead of being printed.
		ScreenshotProject project = (ScreenshotProject) registry.register(location,
				new QScreenshotDataManager(this));
		project.reset();
		project.prepare();
		try {
			Map<String, BufferedImage> thumbnails = new HashMap<String, BufferedImage>();
			File[] list = QScreenshotManager.getInstance().getAppDir(false)
					.listFiles(new ThumbnailFileFilter());
			// listFiles returns null for a missing directory; the loop is then skipped and the
			// loader gets an empty map.
			for (int i = 0; list != null && i < list.length; i++) {
				FileInputStream is = new FileInputStream(list[i]);
				BufferedImage image = ImageReader.readImage(is);
				Matcher matcher = THUMBNAIL_PATTERN.matcher(list[i].getName());
				// When stopped, this returns the project after reading the first image, without
				// loading the model.
				if (stopped) return project;
				if (matcher.matches()) {
					// Two files whose names give the same group value keep only the later one in
					// list order.
					thumbnails.put(matcher.group(1), image);
				}
				// Every thumbnail file read is marked for deletion when the JVM exits.
				list[i].deleteOnExit();
				is.close();
				if (stopped) break;
			}
			FileInputStream fileinputstream = new FileInputStream(location);
			Document3 document = reader.load(fileinputstream, project, thumbnails);
			project.loadModel((Object) document);
			document.getRoot().refresh();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return project;
	}

	@Override
	public InputStream openStream(DocumentStore doc, String sourceName) throws IOException {
		// Returns null for every source name.
		return null;
	}

	@Override
	public String getFormat() {
		return decode("");
	}

	@Override
	public void close() throws IOException {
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
					key = 17;
					break;
				case 1:
					key = 16;
					break;
				case 2:
					key = 121;
					break;
				case 3:
					key = 81;
					break;
				default:
					key = 46;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}

}
