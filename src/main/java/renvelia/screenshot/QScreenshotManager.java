package renvelia.screenshot;

import java.awt.Point;
import java.awt.event.KeyEvent;
import java.io.File;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.event.EventBus;
import qarbon.common.util.AppDataDirs;
import qarbon.common.io.FileUtils;

public class QScreenshotManager {
	private static QScreenshotManager instance;

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static QScreenshotManager getInstance() {
		if (instance == null) {
			instance = new QScreenshotManager();
		}
		return instance;
	}
	/**
	 * Both directories are null until their first accessor call and are fixed after it.
	 */
	private File appDir;
	private File shotDir;
	private static final String pendingKey = "";
	private static final String hotkeyKey = "";
	private static final String optionDKey = "";
	private static final String optionEKey = "";
	private static final String optionFKey = "";
	private static final String positionKey = "";
	private static final String attemptKey = "";
	private static final String retryKey = "";
	private static final Logger log = LogManager.getLogger(decode(""));
	/**
	 * maxAttempts and maxUses are the caps for consumeAttempt and consumeRetry.
	 */
	private static final int maxAttempts = 2;
	private static final int maxUses = 2;
	public static boolean stopped = false;

	/**
	 * The path is fixed on the first call whatever create is. create only decides whether a
	 * missing directory is made, so a later call with true still creates it.
	 */
	public File getAppDir(boolean create) {
		if (appDir == null) {
			appDir = new File(FileUtils.getBaseDir(), decode(""));
			appDir.deleteOnExit();
		}

		if (create && !appDir.exists()) {
			appDir.mkdirs();
		}
		return appDir;
	}

	public File getShotDir() {
		return getShotDir(false);
	}

	/**
	 * create is used only on the first call, and only for the parent app directory; this directory
	 * is never made here. The path is logged once, when it is first built.
	 */
	public File getShotDir(boolean create) {
		if (shotDir == null) {
			shotDir = new File(getAppDir(create), decode(""));
			log.info(decode("") + shotDir.getAbsolutePath());
			shotDir.deleteOnExit();
		}
		return shotDir;
	}

	/**
	 * The default is Control when prefersControlKey is set and stopped is false, and Pause
	 * otherwise. A value already stored under the key takes precedence over the default.
	 */
	public String getHotkey() {
		String initHotkey = null;
		if (AppDataDirs.prefersControlKey()) {
			initHotkey = KeyEvent.getKeyText(KeyEvent.VK_CONTROL).toUpperCase();
			if (stopped) {
				initHotkey = KeyEvent.getKeyText(KeyEvent.VK_PAUSE).toUpperCase();
			}
		} else {
			initHotkey = KeyEvent.getKeyText(KeyEvent.VK_PAUSE).toUpperCase();
		}
		return EventBus.getInstance().getString(decode(hotkeyKey), initHotkey);

	}

	public void setHotkey(String combination) {
		EventBus.getInstance().setString(decode(hotkeyKey), combination);
	}

	public boolean isOptionD() {
		return EventBus.getInstance().getBoolean(decode(optionDKey), false);
	}

	public void setOptionD(boolean option) {
		EventBus.getInstance().setBoolean(decode(optionDKey), option);
	}

	public boolean isOptionE() {
		return EventBus.getInstance().getBoolean(decode(optionEKey), false);
	}

	public void setOptionE(boolean option) {
		EventBus.getInstance().setBoolean(decode(optionEKey), option);
	}

	public boolean isOptionF() {
		return EventBus.getInstance().getBoolean(decode(optionFKey), false);
	}

	public void setOptionF(boolean option) {
		EventBus.getInstance().setBoolean(decode(optionFKey), option);
	}

	public Point getPosition() {
		return EventBus.getInstance().getPoint(decode(positionKey));
	}

	public void setPosition(Point position) {
		EventBus.getInstance().setPoint(decode(positionKey), position);
	}

	/**
	 * A missing count reads as 0. With the cap of 2, a stored 0 becomes 1 and returns true, 1
	 * becomes 2 and returns true, and 2 returns false with the count unchanged.
	 */
	public boolean consumeAttempt() {
		int attempt = EventBus.getInstance().getInt(decode(attemptKey), 0);
		if (attempt < maxAttempts) {
			EventBus.getInstance().setInt(decode(attemptKey), attempt + 1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Works like consumeAttempt but keeps its own count under a separate key, capped by maxUses.
	 */
	public boolean consumeRetry() {
		int attempt = EventBus.getInstance().getInt(decode(retryKey), 0);
		if (attempt < maxUses) {
			EventBus.getInstance().setInt(decode(retryKey), attempt + 1);
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Reads through getFlag, while setPending writes through setBoolean under the same key.
	 */
	public boolean isPending() {
		return EventBus.getInstance().getFlag(decode(pendingKey));
	}

	public void setPending(boolean pending) {
		EventBus.getInstance().setBoolean(decode(pendingKey), pending);
	}

	/**
	 * Forwards to setPending, so this option and the pending flag share one stored value.
	 */
	public void setOptionG(boolean pending) {
		setPending(pending);
	}

	// Reverses the XOR masking applied to embedded string constants.
	private static String decode(String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for (int i = 0; i < length; i++) {
			int index = i;
			char ch = chars[index];
			int key;
			// The key cycles with the position modulo 5; for example, index 7 gives 7 % 5 = 2, so
			// key 26. XOR with the same key restores the input, and an empty input gives an empty
			// string.
			switch (i % 5) {
				case 0:
					key = 102;
					break;
				case 1:
					key = 72;
					break;
				case 2:
					key = 26;
					break;
				case 3:
					key = 13;
					break;
				default:
					key = 51;
					break;
			}
			chars[index] = (char) (ch ^ key);
		}
		return new String(chars);
	}
}
