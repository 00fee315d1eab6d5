/*
 * A FileItem whose info is built from a DialogEntry as a folder of type 1, named after the entry's
 * title, with the server as its title. It owns at most one ViewletFarmClient, created lazily by
 * loadFile and dropped by releaseFile once the client is no longer logged in.
 */
package renvelia.viewletfarm;

import renvelia.publish.DialogEntry;

/**
 * A farm account of the publish list, shown as a top folder of the farm tree. It keeps the client that talks
 * to the account's server.
 */
public class PublishedItem extends FileItem {

	private final DialogEntry entry;
	private ViewletFarmClient client;

	PublishedItem(DialogEntry entry) {
		super(createInfo(entry));
		this.entry = entry;
	}

	private static QVFFileInfo createInfo(DialogEntry entry) {
		QVFFileInfo info = new QVFFileInfo();
		info.setFolder(true);
		info.setFolderType(1);
		info.setName(entry.getTitle());
		info.setTitle(entry.getServer());
		return info;
	}

	public DialogEntry getPublishedFile() {
		return entry;
	}

	/**
	 * The account's client, made on first use.
	 */
	public ViewletFarmClient loadFile() {
		// Made on the first call and reused by later tasks until releaseFile drops it.
		if (client == null)
			client = new ViewletFarmClient();
		return client;
	}

	/**
	 * Ends a task's use of the client; a client that is not logged in is dropped, so the next task starts afresh.
	 */
	public void releaseFile() {
		// A client still logged in is kept, so the next task reuses its session; with no client,
		// nothing happens.
		if (client != null && !client.isLoggedIn())
			client = null;
	}
}
