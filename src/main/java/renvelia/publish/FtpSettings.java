/*
 * FTP account that keeps most of its settings in the inherited ViewletEntry properties. Each
 * getter and setter pair reads or writes the matching inherited property. Only the local folder
 * has a field of its own.
 */
package renvelia.publish;

import javax.swing.Icon;

/**
 * An FTP account of the publish list. It keeps its values in the fields of {@link ViewletEntry}: host in the
 * source, user in the folder, password in the (encoded) URL, port in the size, passive mode in the visibility and
 * the remote folder in the title.
 */
public class FtpSettings extends ViewletEntry {

	public static final Icon DEFAULT_ICON = ICON;

	/**
	 * Starts empty, not null, and is the only value not shared with an inherited property.
	 */
	private String localDir = "";

	public String getHost() {
		return getSource();
	}

	public void setHost(String host) {
		setSource(host);
	}

	public String getUser() {
		return getFolder();
	}

	public void setUser(String user) {
		setFolder(user);
	}

	public String getPassword() {
		return getUrl();
	}

	public void setPassword(String password) {
		setUrl(password);
	}

	/**
	 * The port shares the size value, so setting a port replaces the size and the other way round.
	 */
	public int getPort() {
		return getSize();
	}

	public void setPort(int port) {
		setSize(port);
	}

	/**
	 * Passive mode shares the visibility flag, so changing one changes the other.
	 */
	public boolean isPassive() {
		return isVisible();
	}

	public void setPassive(boolean passive) {
		setVisible(passive);
	}

	public String getRemoteDir() {
		return getTitle();
	}

	public void setRemoteDir(String remoteDir) {
		setTitle(remoteDir);
	}

	public String getLocalDir() {
		return localDir;
	}

	public void setLocalDir(String localDir) {
		this.localDir = localDir;
	}
}
