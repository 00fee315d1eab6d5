package renvelia.update;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.Vector;

import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.util.AppUtils;
import renvelia.util.TextDialog;
import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.io.FileUtils;

public class Updater implements Runnable {

    private static Updater instance;
    private Vector listeners = new Vector();
    private ItemHolder task;
    private boolean cancelled = false;
    private Thread worker;
    private File workDir;
    private File tempDir;
    private File targetDir;

    public static Updater getInstance() {
        if (instance == null)
            instance = new Updater();
        return instance;
    }

    private Updater() {
    }

    public void addListener(ItemListener2 l) {
        listeners.add(l);
    }

    public void removeListener(ItemListener2 l) {
        listeners.remove(l);
    }

    private void fireEvent(ProgressEvent evt) {
        for (int i=0; i<listeners.size(); i++) {
            ItemListener2 l = (ItemListener2) listeners.elementAt(i);
            l.handle(evt);
            if (UpdateChecker.stopRequested!=0)
                break;
        }
    }

    private void postEvent(ProgressEvent evt) {
        SwingUtilities.invokeLater(new EventPoster(this, evt));
    }

    public boolean isRunning() { return worker != null; }

    public void cancel() { cancelled = true; }

    public void startUpdate(NamedItemHolder holder) {
        if (isRunning()) return;

        if (holder.getItems()!=null && holder.getItems().length!=0) {
            DownloadDialog dialog = new DownloadDialog(QMainApp.getMainFrame(),
                    true, holder);
            if (dialog.showModal()) {
                UpdateInstaller.getInstance().promptAndExit();
            }
            if (UpdateChecker.stopRequested == 0)
                return;
        }

        TextDialog dialog = new TextDialog(QMainApp.getMainFrame(),
                Crypto.getInstance().getString(unscramble("")),
                holder.getValue(), true);
        dialog.setVisible(true);
    }

    public void startDownload(ItemHolder holder) {
        startDownloadTo(holder, null, null);
    }

    public void startDownloadTo(ItemHolder holder, File tempDir, File targetDir) {
        if (isRunning()) return;

        task = holder;
        this.tempDir = tempDir;
        this.targetDir = targetDir;
        worker = new Thread(this);
        worker.start();
    }

    public void run() {
        int r = UpdateChecker.stopRequested;

        UpdateFile[] files = task.getItems();
        if (files == null || files.length == 0)
            return;

        cancelled = false;
        // state 1: download started
        postEvent(new ProgressEvent(this, 1));

        if (tempDir == null)
            tempDir = getTempDir();
        if (targetDir == null)
            targetDir = getTargetDir();

        // when set, decides instead of the cancel flag whether the target directory is removed
        Boolean removeTarget = null;
        // open input stream of file to download
        InputStream in = null;
        OutputStream out = null;
        try {
            if (tempDir != null && tempDir.exists()) {
                AppUtils.deleteRecursive(tempDir);
            }
            if (targetDir != null && targetDir.exists()) {
                AppUtils.deleteRecursive(targetDir);
            }

            int i = 0;
            byte buf[] = new byte[16384];
            long total = 0;
            long totalDone = 0;
            for (i=0; i<files.length; i++) {
                total += files[i].getSize();
                if (r!=0)
                    break;
            }

            int first = 0;
            if (r==0) {
                // state 2: progress
                postEvent(new ProgressEvent(this,
                        2,
                        "", total, totalDone));

                for (i=0; i<files.length; i++) {
                    if (cancelled)
                        return;

                    UpdateFile uf = files[i];

                    URL url = new URL(uf.getUrl());
                    in = url.openStream();

                    // dest file
                    File dest = resolveTargetFile(uf.getPath());
                    File dir = dest.getParentFile();
                    if (!dir.exists())
                        dir.mkdirs();
                    out = new FileOutputStream(dest);
                    // notify download started for this file
                    postEvent(new ProgressEvent(this,
                            2,
                            uf.getPath(), total, totalDone));

                    // copy the file
                    int k = 0;
                    while ((k=in.read(buf)) > 0) {
                        out.write(buf, 0, k);
                        totalDone += k;
                        postEvent(new ProgressEvent(this,
                                2,
                                uf.getPath(), total, totalDone));
                    }

                    in.close();
                    out.flush();
                    out.close();
                }

                try {
                    Thread.sleep(1000);
                } catch (Exception exc) {
                    // ignore
                }
            } else {
                first = cancelled ? 1 : 0;
            }

            for (i=first; i<files.length; i++) {
                UpdateFile uf = files[i];
                File f = resolveTargetFile(uf.getPath());
                f.setLastModified(uf.getLastModified().getTime());
                long crc1 = FileUtils.getChecksum(f);
                boolean ok = f.exists();
                if (r!=0) {
                    removeTarget = Boolean.valueOf(ok);
                    return;
                }
                if (!ok ||
                    uf.getSize()!=f.length() ||
                        uf.getChecksum()!=crc1) {
                    throw new Exception(uf.getPath() + unscramble(""));
                }
            }

            // state 3: done
            postEvent(new ProgressEvent(this, 3));
        } catch (Exception ex) {
            cancelled = true;
            ex.printStackTrace();
            // state 0: error
            postEvent(new ProgressEvent(this,
                    0, ex.getMessage()));
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (Exception ee) {
            }
            boolean remove = removeTarget != null ? removeTarget.booleanValue() : cancelled;
            if (remove && targetDir.exists()) {
                try {
                    Thread.sleep(1000);
                } catch (Exception exc) {
                    // ignore
                }
                AppUtils.deleteRecursive(targetDir);
            }
            this.worker = null;
        }
    }

    private File getDataDir() {
        return AppDataDirs.getDataDir();
    }

    private File resolveTargetFile(String path) throws IOException {
        File base = targetDir.getCanonicalFile();
        File f = new File(base, path).getCanonicalFile();
        String prefix = base.getPath().endsWith(File.separator)
                ? base.getPath() : base.getPath() + File.separator;
        if (!f.getPath().startsWith(prefix))
            throw new IOException(path);
        return f;
    }

    public File getTempDir() {
        if (tempDir == null)
            tempDir = new File(getDataDir(),
                    unscramble(""));
        return tempDir;
    }

    public File getTargetDir() {
        if (targetDir == null)
            targetDir = new File(getDataDir(),
                    unscramble(""));
        return targetDir;
    }

    // lets the event poster deliver an event on the event dispatch thread
    static void dispatch(Updater updater, ProgressEvent evt) {
        updater.fireEvent(evt);
    }

    private static String unscramble(String str) {
        char[] buf = str.toCharArray();
        int i = buf.length;
        for (int j = 0; j < i; j++) {
            char c = buf[j];
            buf[j] = (char) (c ^ "_\u001A'\u0005R".charAt(j % 5));
        }

        return new String(buf);
    }

}
