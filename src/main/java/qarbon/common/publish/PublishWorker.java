/*
 * Mirrors a local folder tree onto an FTP server on its own thread. run first lists the local
 * directories and files as relative slash-separated paths and sums their sizes. It then connects,
 * logs in, walks to the remote folder, creates the directories and uploads the files one by one,
 * firing a PublishEvent at each step. The cancelled flag is set from another thread and checked
 * between blocks and files. ENDED is fired after the connection is closed and carries any
 * IOException.
 */
package qarbon.common.publish;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPReply;

/**
 * Uploads the files of a local folder, sub-folders included, into a folder of the FTP server a
 * {@link FtpAccount} names, and reports each step to its {@link PublishListener}.
 */
public class PublishWorker extends Thread {

    private static final int BUFFER_SIZE = 8192;

    private final FtpAccount task;
    private final File localDir;
    private final String remoteDir;
    private PublishListener listener;
    /**
     * Volatile because cancel runs on another thread while run and upload poll it.
     */
    private volatile boolean cancelled;

    /**
     * @param task the FTP account.
     * @param localPath the folder whose files are uploaded.
     * @param remotePath the folder on the server, relative to the user's home unless it starts with '/'; it
     * is created if missing.
     */
    public PublishWorker(FtpAccount task, String localPath, String remotePath) {
        this.task = task;
        this.localDir = new File(localPath);
        this.remoteDir = remotePath;
    }

    public void setListener(PublishListener listener) {
        this.listener = listener;
    }

    /**
     * Stops the upload after the block being sent; the file being sent is removed from the server.
     */
    public void cancel() {
        cancelled = true;
    }

    public void run() {
        List dirs = new ArrayList();
        List files = new ArrayList();
        // Parents are listed before their contents, so the directories can be created in list
        // order below.
        collect(localDir, "", dirs, files);
        long total = 0;
        for (int i = 0; i < files.size(); i++) {
            total += new File(localDir, (String) files.get(i)).length();
        }
        int count = files.size();
        int done = 0;
        long sent = 0;
        Exception error = null;
        FTPClient ftp = new FTPClient();
        // Fired before connecting, so listeners hear STARTED even when the connection then fails.
        fire(PublishEvent.STARTED, 0, count, 0, total, null);
        try {
            ftp.connect(task.getHost(), task.getPort());
            // connect can return after a refusing greeting, so the reply code is checked
            // explicitly.
            if (!FTPReply.isPositiveCompletion(ftp.getReplyCode())) {
                throw new IOException(ftp.getReplyString());
            }
            if (!ftp.login(task.getUser(), task.getPassword())) {
                throw new IOException(ftp.getReplyString());
            }
            if (task.isPassive()) {
                ftp.enterLocalPassiveMode();
            }
            ftp.setFileType(FTP.BINARY_FILE_TYPE);
            // The makeDirectory and storeFileStream calls below use relative names, so they
            // resolve against the folder set here.
            changeDirectory(ftp, remoteDir);
            for (int i = 0; i < dirs.size(); i++) {
                // The result is ignored, so a directory that already exists does not stop the
                // upload.
                ftp.makeDirectory((String) dirs.get(i));
            }
            while (done < count && !cancelled) {
                fire(PublishEvent.FILE_STARTED, done, count, sent, total, null);
                sent = upload(ftp, (String) files.get(done), done, count, sent, total);
                // done advances only for a file finished without a cancel, so after a cancel it
                // counts the complete uploads.
                if (!cancelled) {
                    done++;
                }
            }
            // With no files the loop is skipped and COMPLETED follows STARTED directly.
            if (!cancelled) {
                fire(PublishEvent.COMPLETED, done, count, sent, total, null);
            }
            ftp.logout();
        } catch (IOException e) {
            error = e;
        } finally {
            if (ftp.isConnected()) {
                try {
                    ftp.disconnect();
                } catch (IOException e) {
                    // the upload has ended; a failing close changes nothing
                }
            }
        }
        fire(PublishEvent.ENDED, done, count, sent, total, error);
    }

    /**
     * Streams one file and returns the running byte total. For example, with sent at 1000 and a
     * file of 20000 bytes, reads of 8192, 8192 and 3616 fire BYTES_SENT at 9192, 17384 and 21000,
     * and 21000 is returned.
     */
    private long upload(FTPClient ftp, String name, int index, int count, long sent, long total) throws IOException {
        InputStream in = new FileInputStream(new File(localDir, name));
        try {
            OutputStream out = ftp.storeFileStream(name);
            // A null stream means the server refused the store command.
            if (out == null) {
                throw new IOException(ftp.getReplyString());
            }
            try {
                byte[] buffer = new byte[BUFFER_SIZE];
                int n;
                while (!cancelled && (n = in.read(buffer)) > 0) {
                    out.write(buffer, 0, n);
                    sent += n;
                    fire(PublishEvent.BYTES_SENT, index, count, sent, total, null);
                }
            } finally {
                // The data stream must be closed before completePendingCommand reads the server's
                // final reply.
                out.close();
            }
            if (!ftp.completePendingCommand()) {
                throw new IOException(ftp.getReplyString());
            }
            if (cancelled) {
                // Removes the partial file a cancelled transfer left on the server.
                ftp.deleteFile(name);
            }
        } finally {
            in.close();
        }
        return sent;
    }

    /**
     * Walks one segment at a time, creating what is missing. For "/a/b" it goes to the root, skips
     * the empty first segment, then enters or creates a and then b.
     */
    private static void changeDirectory(FTPClient ftp, String path) throws IOException {
        if (path.startsWith("/")) {
            ftp.changeWorkingDirectory("/");
        }
        String[] segments = path.split("/");
        for (int i = 0; i < segments.length; i++) {
            if (segments[i].length() == 0 || ftp.changeWorkingDirectory(segments[i])) {
                continue;
            }
            ftp.makeDirectory(segments[i]);
            if (!ftp.changeWorkingDirectory(segments[i])) {
                throw new IOException(ftp.getReplyString());
            }
        }
    }

    private static void collect(File dir, String prefix, List dirs, List files) {
        File[] children = dir.listFiles();
        // A missing or unreadable folder yields no entries rather than an error, so run then
        // uploads nothing.
        if (children == null) {
            return;
        }
        Arrays.sort(children);
        for (int i = 0; i < children.length; i++) {
            String name = prefix + children[i].getName();
            if (children[i].isDirectory()) {
                dirs.add(name);
                collect(children[i], name + "/", dirs, files);
            } else if (children[i].isFile()) {
                files.add(name);
            }
        }
    }

    private void fire(int type, int index, int count, long current, long total, Object result) {
        if (listener != null) {
            listener.onUpdate(new PublishEvent(this, type, index, count, current, total, result));
        }
    }
}
