package renvelia;

import java.awt.Container;
import java.io.File;

import javax.swing.JEditorPane;

import renvelia.command.BaseCommand;
import renvelia.component.BasePanel;
import renvelia.component.EditorPanel;
import renvelia.component.QSplashWindow;
import renvelia.component.ReadmeDialog;
import renvelia.component.ScreenshotImportDialog;
import renvelia.component.TrialNoticeDialog;
import renvelia.document.DocumentController;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.ProjectFactory;
import renvelia.edit.SpellCheckController;
import renvelia.license.LicenseManager;
import renvelia.license.LicenseManager2;
import renvelia.model.ProfileManager;
import renvelia.store.PreferencesManager;
import renvelia.update.UpdateChecker;
import renvelia.update.UpdateInstaller;
import renvelia.view.PageView;

import org.apache.log4j.Logger;

import qarbon.common.core.ActionDispatcher;
import qarbon.common.resources.Crypto;
import qarbon.common.locale.LocaleManager;
import qarbon.common.util.AppDataDirs;
import qarbon.common.c.DeferredTasks;
import qarbon.common.io.FileUtils;
import qarbon.common.util.LoggerFactory;
import qarbon.common.util.ProgressBar;
import qarbon.common.progress.ProgressTask;
import qarbon.common.prefs.Preferences;
import qarbon.common.config.ProxyConfig;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

public class QMainApp extends Preferences {
	private static final String productName			    = "";

	private static final String versionName	            = "";

	private static final String homeKey				    = "";

	private static final String userKey				    = "";

	protected static final int port						= 452;

	protected static final String dataFolderName		= "";

	protected static final boolean singleInstance		= false;

	private static final String logFileName		        = "";

	private static final String iconName			    = "";

	private static final Logger logger = LoggerFactory
			.getLogger(decodeString(logFileName));

	private File workDirectory;

	private File defaultDirectory;

	private static ProgressBar sharedSession = null;

	public static boolean testMode;
	
	public static void main(String[] args) {
		try {
			QMainApp app = new QMainApp(decodeString(productName),
					decodeString(versionName), decodeString(homeKey),
					decodeString(userKey), port, singleInstance,
					decodeString(dataFolderName));
			
			app.start(args);
		} catch (Exception ex) {
			QExceptionManager.getInstance().handle(ex);
		}
	}

	public QMainApp(String productName, String versionName, String homeKey,
			String userKey, int port, boolean singleInstance,
			String dataFolderName) {
		super(productName, versionName, homeKey, userKey, port, singleInstance,
				dataFolderName);
	}

	@Override
	public void start(String[] args) throws Exception {

		boolean test = testMode;

		super.start(args);

		long t0 = System.currentTimeMillis();
		long logTime = 0L;

		logger.info(decodeString(""));
		logger.info(decodeString(""));
		logger.info(decodeString(""));
		logger.info(decodeString("")
				+ AppDataDirs.getApplicationDirectory());
		logger.info(decodeString("")
				+ AppDataDirs.getApplicationJar());
		logger.info(decodeString("") + AppDataDirs.getRuntimeInfo());
		logger.info(decodeString(""));
		logger.info(decodeString(""));
		logger.info(decodeString(""));
		AppDataDirs.logProperties(logger, System.getProperties());
		
		logger.info(decodeString(""));
		logger.info(decodeString(""));
		logger.info(decodeString(""));
		AppDataDirs.logProperties(logger, properties);

		PreferencesManager.getInstance().getPreferences();

		Crypto crypto = Crypto.getInstance();
		crypto.addBundle(decodeString(""), loadBundle(decodeString("")));
		crypto.addBundle(decodeString(""), loadBundle(decodeString("")));
		crypto.addBundle(decodeString(""), loadBundle(decodeString("")));

		JEditorPane.registerEditorKitForContentType(decodeString(""),
				decodeString(""));

		if (!SingleInstance.getInstance().processArgs(args)) {
			System.exit(0);
		}

		LicenseManager.getInstance();

		QSplashWindow.show(null, null, false);

		QExceptionManager.getInstance();
		QSplashWindow.setStatus(Crypto.getInstance().getString(
				decodeString("")));
		QSplashWindow.setStatus(Crypto.getInstance().getString(
				decodeString("")));

		ProjectFactory.initialize();

		ProxyConfig.install();

		registerReportBuilder();

		createMainFrame();

		LicenseManager mgr = LicenseManager.getInstance();
		mgr.checkActivation();

		if (AppDataDirs.isMacOS()) {
			initMacIntegration();
		}

		ProfileManager.initialize();

		Thread.sleep(500);
		QSplashWindow.close();

		getMainFrame().show();
		getMainFrame().initAfterShow();

		if (LicenseManager.getInstance().getRegistration() != null
				&& LicenseManager.getInstance().getRegistration().isValid()) {
			UpdateInstaller.getInstance().promptAndExit();
			UpdateChecker.getInstance().checkIfDue();

			if (LicenseManager2.isSupported()) {
				TrialNoticeDialog.showIfNeeded();

				if (test) {
					BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
					frame.repaint();
				}
			}
		} else {
			frame.repaint();
		}

		if (SpellCheckController.getInstance().isModified()) {
			SpellCheckController.getInstance().setLocale(
					LocaleManager.getInstance().getLocale());
		}

		SingleInstance.getInstance().openPending();

		logger.debug(System.currentTimeMillis() - t0 + decodeString(""));

		DeferredTasks.runAll();

		if (!ReadmeDialog.showOnce()) {
			System.exit(0);
		}

		ScreenshotImportDialog.confirmImport();

	}

	protected void registerReportBuilder() {
		SystemInfoReport sysReport = new SystemInfoReport(
				decodeString(""));

		ActionDispatcher dispatcher = ActionDispatcher.getInstance();
		dispatcher.register(sysReport);
	}

	protected void createMainFrame() {
		frame = new AppContext();
	}

	public static QMainApp getInstance() {
		return (QMainApp) Preferences
				.getApplication();
	}

	public static AppContext getMainFrame() {
		return (AppContext) Preferences
				.getApplication().getFrame();
	}

	public static ProgressBar getSharedSession() {
		if (sharedSession == null) {
			sharedSession = getMainFrame().getStatusBar().beginTask();
		}

		return sharedSession;
	}

	public static ProgressBar newSession(String name) {
		ProgressBar session = getSharedSession();

		if (session != null) {
			session.setMessage(name);
			session.setActive(true);
			session.setCanceled(false);
			session.setProgress(0);
		}

		return session;
	}

	public static void setSharedSession(ProgressBar sharedSession) {
		QMainApp.sharedSession = sharedSession;
	}

	public static ProgressBar getProgress() { return getSharedSession(); }

	public static void setActiveProgress(ProgressBar progress) { setSharedSession(progress); }

	public static void setActiveProgress(ProgressTask task) { setSharedSession(task == null ? null : task.getProgress()); }

	public static void setProgressListener(ProgressBar progress) { setSharedSession(progress); }

	public static DocumentController getMainFrameBase() { return getMainFrame().getController(); }

	public AppContext getMainWindow() { return getMainFrame(); }

	public BasePanel getActiveView() { return getMainFrame().getActiveView(); }

	public BasePanel getMainPanel() { return getMainFrame().getMainPanel(); }

	public EditorPanel getCanvas() { return getMainFrame().getCanvas(); }

	public PageView getTreePanel() { return getMainFrame().getModel(); }

	public Container getContentPane() { return getMainFrame().getContentPane(); }

	public void refreshActions() { getMainFrame().refreshMenuItems(); }

	public EditSession getEditSession() { return getMainFrame().getEditSession(); }

	public Document3 getDefaultDocument() { return getMainFrame().getActiveDocument(); }

	public Document3 getDocument() { return getDefaultDocument(); }

	public Document3 getProject() { return getDefaultDocument(); }

	public Document3 getEditor() { return getDefaultDocument(); }

	public Document3 getWorkspace() { return getDefaultDocument(); }

	public Document3 getDocumentSource() { return getDefaultDocument(); }

	public File getDefaultDirectory() {
		if (defaultDirectory == null) {
			if (AppDataDirs.isMacOS()) {
				defaultDirectory = new File(FileUtils.getHomeDirectory(),
						decodeString(""));

				if (testMode) {
					defaultDirectory = new File(FileUtils.getHomeDirectory(),
						decodeString(""));
				}
			} else {
				defaultDirectory = new File(FileUtils.getHomeDirectory(),
					decodeString(""));
			}

			if (!defaultDirectory.exists()) {
				defaultDirectory.mkdirs();
			}
		}

		return defaultDirectory;
	}

	public File getWorkDirectory() {
		if (workDirectory == null) {
			String lastDirectory = EventBus.getInstance().getString(
					decodeString(""));

			if (lastDirectory == null) {
				lastDirectory = getDefaultDirectory().getAbsolutePath();
			}

			workDirectory = new File(lastDirectory);

			if (!workDirectory.exists()) {
				workDirectory.mkdirs();
			}
		}

		return workDirectory;
	}

	public void setWorkDirectory(File workDirectory) {
		this.workDirectory = workDirectory;

		EventBus.getInstance().setString(decodeString(""),
				this.workDirectory.getAbsolutePath());
	}
	
	public long getLastModified() {
		return AppDataDirs.getApplicationJar().lastModified();
	}

	public boolean isPersistedFlag() {
		return EventBus.getInstance().getBoolean(decodeString(""));
	}

	public void setPersistedFlag(boolean flag) {
		EventBus.getInstance()
				.setBoolean(decodeString(""), flag);
	}

	static Logger getLog() {
		return logger;
	}
	
	private static String decodeString(String enc)
	{
		char[] chars = enc.toCharArray();
		int len = chars.length;
		
		for(int i=0; i<len; i++)
			chars[i] ^= (i % 5 == 0 ? 0x16 : (i % 5 == 1 ? 0x29 : 
				(i % 5 == 2 ? 0x1F : (i % 5 == 3 ? 0x27 : 0x64))));
		
		return new String(chars);
	}
}
