/*
 * Uploads one local file as a FarmTask. execute reads the file into a DataHandler and sends it to
 * the task's client with its local name, the chosen file name, the folder and the description. It
 * wraps the returned QVFFileInfo in a FileItem and renames the local file aside. onSuccess then
 * adds that item to FileManager on the event thread.
 */
package renvelia.viewletfarm.actions;

import java.io.File;
import java.io.FileInputStream;

import javax.activation.DataHandler;
import javax.activation.FileTypeMap;

import renvelia.command.BaseCommand;
import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.FileUtil;
import renvelia.viewletfarm.QVFFileInfo;

import org.apache.soap.util.mime.ByteArrayDataSource;

class UploadTask extends FarmTask
{
	private File file;
	private String fileName;
	private String folder;
	private String description;
	private FileItem uploaded;
	private FileItem session;

	public UploadTask(File file, String fileName, String folder, String description)
	{
		super();
		session = FileManager.getInstance().getCurrentItem();
		this.file = file;
		this.fileName = fileName;
		this.folder = folder;
		this.description = description;
	}

	protected void execute() throws Exception
	{
		int n = FarmAction.abortFlag;
		FileInputStream inputStream = new FileInputStream(file);
		String contentType = FileTypeMap.getDefaultFileTypeMap().getContentType(file);
		ByteArrayDataSource dataSource = new ByteArrayDataSource(inputStream, contentType);
		DataHandler dataHandler = new DataHandler(dataSource);
		inputStream.close();

		// file.getName() supplies the local name and fileName the caller's chosen name. An
		// exception here skips the rename, so the local file stays in place.
		QVFFileInfo info = getResult().uploadFile(file.getName(), fileName, folder, description, dataHandler);
		// Kept for onSuccess, which runs only when execute finished without an error.
		uploaded = new FileItem(info);
		FileUtil.renameAside(file);

		if (n != 0) BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
	}

	protected void onSuccess()
	{
		FileManager.getInstance().addChildItem(uploaded);
	}
}
