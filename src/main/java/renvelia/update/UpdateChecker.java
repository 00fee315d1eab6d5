/*
 * Keeps the update-check settings and runs one background check at a time for a single shared
 * instance. The settings are the auto-check flag, the check frequency and the last-check date, all
 * read and written through EventBus keys. The worker's run method sends a client report and asks
 * the server for a newer version. It then fetches update info and the file list, and keeps only
 * files that differ from the local data directory. Progress goes to registered ProgressListeners
 * as a reused StatusEvent, always posted to the Swing thread through StateNotifier. States are 1
 * started, 2 no update, 3 update available and 0 failed. workerThread is non-null while a check
 * runs, and the start methods return early if one is already running.
 */
package renvelia.update;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.URL;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.license.LicenseManager;
import renvelia.store.PreferencesManager;
import qarbon.common.locale.LocaleManager;
import qarbon.common.util.AppDataDirs;
import qarbon.common.io.FileUtils;
import qarbon.common.util.StringUtil;
import qarbon.common.prefs.Preferences;
import qarbon.common.event.EventBus;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * The application update logic and the worker thread are encapsulated in this class.
 * Instances of this class can be used to change update check settings and to perform
 * update checks on demand. The worker thread that checks for updates is not started
 * directly when this class is instantiated.
 */
public class UpdateChecker implements Runnable {

    /**
     * The logger category is produced by decode during class initialization.
     */
    private static final Logger logger = LogManager.getLogger(decode(""));
    public static final String AUTO_CHECK_KEY = "";
    public static final String UPDATE_MODE_KEY = "";
    public static final String LAST_CHECK_KEY = "";
    private static final String LOGGED_FLAG_KEY = "";
    private static final String FORCE_UPDATE_KEY = "";
    private static final String EXTRA_FLAG_KEY = "";
    private static final String EXTRA_TEXT = "";
    // maximum difference between local and remote file timestamps (61 minutes)
    private static final long CHECK_INTERVAL_MS = 3660000L;
    /**
     * Product code and version are read from Preferences once, when the class is initialized, and
     * are not refreshed later.
     */
    private static final String productCode = Preferences.getInstance().getProductCode();
    private static final String productVersion = Preferences.getInstance().getProductVersion();
    private static final String MODE_DAILY = "";
    private static final String MODE_WEEKLY = "";
    private static final String MODE_MONTHLY = "";
    private static final String DEFAULT_MODE = "";
    private static final String NO_DATE_TEXT = "";
    /**
     * Created on the first getInstance call; the constructor is private, so this is the only way
     * to get an instance.
     */
    private static UpdateChecker instance;
    /**
     * notifyListeners walks this list by index and rereads its size on each pass. A listener
     * removing itself during handle, as UpdateStateListener does, therefore raises no
     * ConcurrentModificationException.
     */
    private Vector listeners = new Vector(); // ProgressListener objects
    private Thread workerThread;
    /**
     * Read at several points in this class: when nonzero, notifyListeners stops after the current
     * listener and selectFilesToDownload ends its scan.
     */
    public static int stopRequested;

    public static UpdateChecker getInstance() {
        if (instance == null) instance = new UpdateChecker();
        return instance;
    }

    private UpdateChecker() {
    }

    /**
     * Vector.add accepts duplicates, so a listener added twice is called twice for each event.
     */
    public void addListener(ProgressListener l) {
        listeners.add(l);
    }

    public void removeListener(ProgressListener l) {
        listeners.remove(l);
    }

    /**
     * Runs on the Swing thread via StateNotifier and forwardEvent, never directly from the worker.
     */
    private void notifyListeners(StatusEvent we) {
        for (int i = 0; i < listeners.size(); i++) {
            ((ProgressListener) listeners.elementAt(i)).handle(we);
            if (stopRequested != 0) {
                break;
            }
        }
    }

    private void dispatchOnUiThread(StatusEvent we) {
        SwingUtilities.invokeLater(new StateNotifier(this, we));
    }

    /**
     * True from startCheckThread until the finally block of run clears workerThread.
     */
    public boolean isRunning() {
        return workerThread != null;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public boolean isAutoCheckEnabled() {
        return EventBus.getInstance().getBoolean(AUTO_CHECK_KEY);
    }

    public void setAutoCheckEnabled(boolean isOn) {
        EventBus.getInstance().setBoolean(AUTO_CHECK_KEY, isOn);
    }

    /**
     * A missing or unknown stored mode is replaced by DEFAULT_MODE and written back, so this
     * getter can change stored settings.
     */
    public String getUpdateMode() {
        String mode = EventBus.getInstance().getString(UPDATE_MODE_KEY);
        if (mode == null ||
            !mode.equals(MODE_DAILY) && !mode.equals(MODE_WEEKLY) &&
            !mode.equals(MODE_MONTHLY)) {
            mode = DEFAULT_MODE;
            this.setUpdateMode(mode); // persist the changed value
        }
        return mode;
    }

    /**
     * Any value other than the three known modes is stored as MODE_MONTHLY. A null mode throws
     * NullPointerException at the first equals call.
     */
    public void setUpdateMode(String mode) {
        if (!mode.equals(MODE_DAILY) &&
            !mode.equals(MODE_WEEKLY) && !mode.equals(MODE_MONTHLY))
            mode = MODE_MONTHLY;
        EventBus.getInstance().setString(UPDATE_MODE_KEY, mode);
    }

    /**
     * Due only when now is strictly after the next check date. With no recorded last check, the
     * next date is the epoch, so the first check is always due.
     */
    public boolean isCheckDue() {
        return new Date().after(this.getNextCheckDate());
    }

    /**
     * Adds one day, seven days or one calendar month to the last check date, depending on mode.
     * The local i only decides whether to return early; a mode matches at most one branch, so the
     * result is the same either way. With no valid mode, the last check date itself is returned.
     */
    public Date getNextCheckDate() {
        int i = stopRequested;
        Date lastCheckDate = this.getLastCheckDate();
        if (lastCheckDate == null) return new Date(0); // do a check the first time
        String mode = this.getUpdateMode();
        Calendar then = Calendar.getInstance();
        then.setTime(lastCheckDate);
        if (mode.equals(MODE_DAILY)) {
            then.add(Calendar.DATE, 1);
            if (i == 0) return then.getTime();
        }
        if (mode.equals(MODE_WEEKLY)) {
            then.add(Calendar.DATE, 7);
            if (i == 0) return then.getTime();
        }
        if (mode.equals(MODE_MONTHLY)) {
            then.add(Calendar.MONTH, 1);
        }
        return then.getTime();
    }

    /**
     * These short methods are aliases that delegate to the named methods above; startConversion
     * starts the check thread.
     */
    public boolean isEnabled() { return isAutoCheckEnabled(); }

    public void setEnabled(boolean isOn) { setAutoCheckEnabled(isOn); }

    public String getMode() { return getUpdateMode(); }

    public void setMode(String mode) { setUpdateMode(mode); }

    public Date getLastDate() { return getLastCheckDate(); }

    public void startConversion() { startCheckThread(); }

    /** The date of the next automatic check, or the no-date text when automatic checks are off. */
    public String getStatus() {
        return isAutoCheckEnabled() ? DateFormat.getDateInstance().format(getNextCheckDate()) : NO_DATE_TEXT;
    }

    public Date getLastCheckDate() {
        return EventBus.getInstance().getDate(LAST_CHECK_KEY);
    }

    public void setLastCheckDate(Date lastCheck) {
        EventBus.getInstance().setDate(LAST_CHECK_KEY, lastCheck);
    }

    /**
     * The one-shot UpdateStateListener is registered before the thread starts, so it is in the
     * list when the first event is delivered. It removes itself once the check ends.
     */
    public void checkIfDue() {
        if (this.isRunning()) {
            return;
        }
        if (isAutoCheckEnabled() && this.isCheckDue()) {
            this.addListener(new UpdateStateListener(this, (ConstructorTag) null));
            this.startCheckThread();
        }
    }

    /**
     * While a check is running the dialog is not shown. showModal is given the main frame as its
     * owner.
     */
    public void showUpdateDialog() {
        if (isRunning()) {
            return;
        }
        ScheduleDialog dlg = new ScheduleDialog(QMainApp.getMainFrame(), true);
        dlg.showModal();
    }

    public void startCheckThread() {
        if (isRunning()) {
            return;
        }
        // Starting a new Thread each time is needed because workerThread is cleared when run ends,
        // and a Thread object cannot be started twice.
        this.workerThread = new Thread(this, decode(""));
        this.workerThread.start();
    }

    public void run() {
        StatusEvent we = new StatusEvent(this);
        we.setState(1); // check started
        this.dispatchOnUiThread(we);
        try {
            logger.info(decode(""));
            logger.info(decode("") +
                        (this.getLastCheckDate() == null ? NO_DATE_TEXT : this.getLastCheckDate().toString()));
            logger.info(decode("") +
                        this.getUpdateMode());
            logger.info(decode("") +
                        EventBus.getInstance()
                                .getBoolean(LOGGED_FLAG_KEY));
            logger.info(decode("") +
                        productVersion);
            logger.info(decode("") +
                        productCode);
            // A malformed URL from preferences throws here and ends up in the catch below as state
            // 0.
            String url = Preferences.getInstance().getUpdateServiceUrl();
            SoapUpdateClient uc = new SoapUpdateClient(new URL(url));
            // The local address stays empty if it cannot be resolved; that failure does not stop
            // the check.
            String addr = "";
            try {
                addr = InetAddress.getLocalHost().getHostAddress();
            } catch (Exception e) { }
            // The report is sent before the version query. An exception from it aborts the whole
            // check with state 0 and leaves the last check date unchanged.
            uc.sendClientReport(productCode, productVersion,
                                isAutoCheckEnabled() ? decode("") :
                                decode(""), this.getUpdateMode(),
                                System.getProperties().getProperty(decode("")),
                                LocaleManager.getInstance()
                                        .getLocale().getLanguage(),
                                LicenseManager.getInstance().getSerial(),
                                PreferencesManager.getInstance().getPreferences().serialize(),
                                new Date(QMainApp.getInstance().getLastModified()),
                                addr);
            // The channel starts empty. The primary channel is set first, but the secondary
            // channel and then the fallback channel override it when they apply; while
            // stopRequested is zero, the secondary channel wins over the fallback.
            String channel = "";
            if (AppDataDirs.isPrimaryChannel()) {
                channel = decode("");
            }
            selectChannel: {
                if (AppDataDirs.isSecondaryChannel()) {
                    channel = decode("");
                    if (stopRequested == 0) break selectChannel;
                }
                if (AppDataDirs.isFallbackChannel()) {
                    channel = decode("");
                }
            }
            // A missing force flag is treated as false.
            boolean force = EventBus.getInstance().getBooleanOrDefault(FORCE_UPDATE_KEY,
                                    false);
            String newVersionName = uc.checkUpdate(productVersion, productCode, channel,
                                                    force);
            logger.info(decode("") + newVersionName);
            // The last check date is recorded only after checkUpdate returns without an exception,
            // so a failed check stays due and checkIfDue will try again.
            setLastCheckDate(new Date());
            if (StringUtil.isEmpty(newVersionName)) { // there is no new version
                logger.info(decode(""));
                we.setState(2); // check finished without an update
                this.dispatchOnUiThread(we);
                return;
            } else {
                String info = uc.getUpdateInfo(productCode, productVersion,
                                               newVersionName,
                                               LocaleManager.getInstance()
                                                       .getLocale().getLanguage(),
                                               force);
                // The file list is requested for the new version and a system property value, then
                // reduced to the entries that differ locally.
                UpdateFile[] files = selectFilesToDownload(uc.fetchFileList(productCode, newVersionName, System.getProperties().getProperty(decode(""))));
                logger.debug(decode("") +
                             files.length);
                // An update is reported only if there is update text or at least one file. For
                // example, empty info with zero differing files ends as state 2 even though a
                // newer version name came back.
                if ((info == null || info.length() == 0) &&
                    (files == null || files.length == 0)) {
                    // neither update info nor files to download
                    logger.info(decode(""));
                    we.setState(2); // check finished without an update
                    this.dispatchOnUiThread(we);
                    return;
                }
                we.setState(3); // new version available
                // The holder carries the version name, the info text and the files.
                // UpdateStateListener passes it to Updater through getTask.
                we.setTask(new NamedItemHolder(newVersionName, info, files));
                this.dispatchOnUiThread(we);
            }
        } catch (Exception e) {
            // Any exception from the calls above, including malformed server data, is reported as
            // state 0 with the exception attached.
            logger.error(decode(""), e);
            we.setState(0); // check failed
            we.setError(e);
            this.dispatchOnUiThread(we);
            return;
        } finally {
            // Clearing the thread reference in finally lets a new check start after any outcome.
            // It runs after the final event has been queued, so a listener reacting to that event
            // may still see isRunning as true.
            this.workerThread = null;
        }
    }

    /**
     * Each entry must be an Object[] of path, platform, Long length, Date and Long checksum; any
     * other shape throws ClassCastException, which run's catch turns into state 0. A file is
     * selected if it is missing locally or differs in timestamp, length or checksum. When
     * stopRequested is nonzero on entry, the scan ends at the first in-directory entry and an
     * empty array is returned.
     */
    private UpdateFile[] selectFilesToDownload(Vector files) {
        int i = stopRequested;
        File dataDir = AppDataDirs.getDataDir();
        Vector ufiles = new Vector();
        logger.info(decode(""));
        logger.info(decode(""));
        DateFormat df = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                DateFormat.SHORT);
        for (int x = 0; x < files.size(); x++) {
            Object[] farr = (Object[]) files.elementAt(x);
            String fpath = (String) farr[0]; // path contains file name
            String platform = (String) farr[1];
            long flen = ((Long) farr[2]).longValue();
            Date fdate = (Date) farr[3];
            long fcheck = ((Long) farr[4]).longValue();
            File f = new File(dataDir, fpath);
            // Entries whose resolved path falls outside the data directory are dropped without a
            // log line.
            if (!isInsideDir(dataDir, f)) {
                continue;
            }
            boolean fex = f.exists();
            long frevision = 0;
            // Timestamps count as equal when less than CHECK_INTERVAL_MS apart. For example, a
            // difference of 2700000 ms is treated as unchanged, while 3700000 ms marks the file as
            // different.
            boolean fdateClose = isTimestampClose(f.lastModified(),
                                                  fdate.getTime());
            if (i != 0) break;
            boolean fdiff = !fdateClose;
            // File.length returns 0 for a missing file, so this comparison also runs when the file
            // does not exist.
            boolean flenDiff = f.length() != flen;
            boolean fcheckDiff = false;
            if (fex) {
                try {
                    // The checksum is computed only for existing files, and a read failure counts
                    // as 0. A missing or unreadable file therefore compares 0 against the server
                    // checksum.
                    frevision = FileUtils.computeChecksum(f);
                } catch (Exception e) {
                    frevision = 0;
                }
            }
            fcheckDiff = !(frevision == fcheck);
            // if local file does not exist or files differ
            if (!fex || fdiff || flenDiff || fcheckDiff) {
                logger.info(decode("") + fpath);
                // While i is zero, only the first matching reason is logged: missing, then date,
                // then length, then checksum.
                logReason: {
                    if (!fex) {
                        logger.info(decode(""));
                        if (i == 0) break logReason;
                    }
                    if (fdiff) {
                        logger.info(decode("") +
                                    df.format(new Date(f.lastModified())) +
                                    decode("") + df.format(fdate));
                        if (i == 0) break logReason;
                    }
                    if (flenDiff) {
                        logger.info(decode("") +
                                    f.length() + decode("") + flen);
                        if (i == 0) break logReason;
                    }
                    if (fcheckDiff) {
                        logger.info(decode("") +
                                    frevision + decode("") +
                                    fcheck);
                    }
                }
                // The UpdateFile constructor takes platform, length, date, checksum and path, an
                // order different from the server array.
                ufiles.add(new UpdateFile(platform, flen, fdate, fcheck,
                                          fpath));
            }
        }
        // When stopRequested is nonzero the copy loop breaks, so remaining slots of the array stay
        // null.
        UpdateFile[] rv = new UpdateFile[ufiles.size()];
        for (int q = 0; q < ufiles.size(); q++) {
            if (i != 0) {
                break;
            }
            rv[q] = (UpdateFile) ufiles.elementAt(q);
        }
        return rv;
    }

    /**
     * Canonical paths resolve ".." segments and symbolic links before comparing. The separator is
     * appended so that a sibling directory whose name merely starts with the base name does not
     * match. A null dir means the current directory, and an IOException excludes the file.
     */
    private static boolean isInsideDir(File dir, File f) {
        try {
            String base = (dir != null ? dir : new File("")).getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return f.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Strict comparison, so a difference of exactly CHECK_INTERVAL_MS counts as different.
     */
    private boolean isTimestampClose(long l1, long l2) {
        return Math.abs(l1 - l2) < CHECK_INTERVAL_MS;
    }

    /**
     * Static, package-visible entry point that lets StateNotifier reach the private
     * notifyListeners.
     */
    static void forwardEvent(UpdateChecker uc, StatusEvent we) {
        uc.notifyListeners(we);
    }

    /**
     * Same scheme as the decode in SoapUpdateClient but with keys 40, 126, 42, 81 and 108 for
     * indexes modulo 5 of 0 through 4.
     */
    private static String decode(String s) {
        int key;
        char[] charr;
        int length;
        charr = s.toCharArray();
        length = charr.length;
        for (int i = 0; i < length; i++) {
            switch (i % 5) {
                case 0:
                    key = 40;
                    break;
                case 1:
                    key = 126;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 81;
                    break;
                default:
                    key = 108;
            }
            charr[i] = (char) (charr[i] ^ key);
        }
        return new String(charr);
    }
}
