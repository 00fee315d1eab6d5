/*
 * Uploads a list of FileItems to one folder in a single request, on a FarmTask thread. Each item's
 * QVFFileInfo gets a DataHandler over the file's bytes and content type. The filled array goes to
 * updateFiles on the task's client, and each local file is then renamed aside. The returned infos
 * replace the array, and onSuccess passes them to FileManager.syncInfos on the event thread.
 */
package renvelia.viewletfarm.actions;

import java.io.File;
import java.io.FileInputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.FileUtil;
import renvelia.viewletfarm.QVFFileInfo;

import org.apache.soap.util.mime.ByteArrayDataSource;

class BatchUploadTask extends FarmTask
{
	private LinkedList files;
	private String folder;
	/**
	 * Sized to the list in execute, then overwritten with the server's reply.
	 */
	private QVFFileInfo[] infos;

	public BatchUploadTask(LinkedList files, String folder)
	{
		super();
		this.files = files;
		this.folder = folder;
	}

	protected void execute() throws Exception
	{
		int n = FarmAction.abortFlag;
		infos = new QVFFileInfo[files.size()];
		int offset = 0;

		Iterator i = files.iterator();

		// Attach the file data to each info, then send them all at once
		while (true)
		{
			if (i.hasNext())
			{
				FileItem item = (FileItem) i.next();
				QVFFileInfo info = item.getInfo();
				File file = item.getFile();

				// ByteArrayDataSource reads the stream into memory, so the stream can be closed
				// once the handler exists. The content type comes from the default FileTypeMap for
				// the file.
				FileInputStream inputStream = new FileInputStream(file);
				String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
				ByteArrayDataSource dataSource = new ByteArrayDataSource(inputStream, contentType);
				DataHandler dataHandler = new DataHandler(dataSource);
				info.setDataHandler(dataHandler);
				inputStream.close();

				infos[offset++] = info;

				if (n != 0) break;

				continue;
			}

			// Reached once the iterator is empty. All infos are sent together, and an empty list
			// sends a zero-length array.
			infos = getResult().updateFiles(infos, folder);
			break;
		}

		// Files are renamed aside only after updateFiles returns. An exception from it skips this
		// loop and leaves the files where they are.
		for (Iterator j = files.iterator(); j.hasNext();)
		{
			File file = ((FileItem) j.next()).getFile();
			FileUtil.renameAside(file);

			if (n != 0) break;
		}
	}

	protected void onSuccess()
	{
		FileManager.getInstance().syncInfos(infos);
	}
}
