/*
 * Resolves named image resources for a project. A name the inherited lookup cannot find is opened
 * from the application directory and cached in the inherited resources map under its file name.
 */
package renvelia.screenshot;

import java.io.File;

import qarbon.common.document.FileReference;
import qarbon.common.document.ImageResource;
import qarbon.common.document.ProjectDecoder;
import qarbon.common.document.ResourceLoader;

public class QScreenshotDataManager extends ResourceLoader {

	public QScreenshotDataManager(ProjectDecoder decoder) {
		super(decoder);
	}

	/**
	 * A null name returns null before any lookup. On a miss the file goes through openFile, so no
	 * size cap applies, and it is marked for deletion when the JVM exits.
	 */
	public FileReference get(String name) {
		if (name == null) {
			return null;
		}
		FileReference file = super.get(name);
		if (file == null) {
			File temp = new File(QScreenshotManager.getInstance().getAppDir(false), name);
			file = openFile(temp);
			temp.deleteOnExit();
		}
		return file;
	}

	public FileReference openFile(File file) {
		return openFileSized(file, -1, -1);
	}

	/**
	 * maxW and maxH are passed straight to ImageResource, and openFile passes -1 for both. A later
	 * file with the same name replaces the earlier map entry.
	 */
	public FileReference openFileSized(File file, int maxW, int maxH) {
		String id = file.getName();
		ImageResource doc = new ImageResource(context, this, file, id, maxW, maxH);
		resources.put(id, doc);
		return doc;
	}
}
