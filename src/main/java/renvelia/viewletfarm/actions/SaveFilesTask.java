/*
 * Downloads a list of items into a directory. It sends their ids in one downloadFiles call, then
 * writes each returned info's attached data to a file named after the info. A name that would
 * resolve outside the directory raises an IOException. The returned infos are kept for syncInfos
 * when the task succeeds.
 */
package renvelia.viewletfarm.actions;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;

import javax.activation.DataHandler;
import javax.activation.DataSource;

import renvelia.viewletfarm.FileItem;
import renvelia.viewletfarm.FileManager;
import renvelia.viewletfarm.QVFFileInfo;

import org.apache.soap.util.mime.ByteArrayDataSource;

class SaveFilesTask extends FarmTask {

    private LinkedList viewlets;
    private String directory;
    private QVFFileInfo[] files;

    public SaveFilesTask(LinkedList viewlets, String directory) {
        this.viewlets = viewlets;
        this.directory = directory;
    }

    protected void execute() throws Exception {
        int d = FarmAction.abortFlag;
        int[] ids = new int[viewlets.size()];
        int i = 0;
        // Ids are filled in list order by the update clause; a non-zero abort flag returns before
        // anything is requested.
        for (Iterator it = viewlets.iterator(); it.hasNext(); ids[i++] = ((FileItem)it.next()).getId() ) {
            if (d != 0) return;
        }
        files = getResult().downloadFiles(ids, directory);
        // A null reply writes nothing and leaves files null for onSuccess.
        if (files == null) return;

        OutputStream out = null;
        try {
            for (int j = 0; j < files.length; j++) {
                QVFFileInfo info = files[j];

                DataHandler dh = info.getDataHandler();
                DataSource ds = dh.getDataSource();

                // The whole payload is read into memory before the output file is opened.
                ByteArrayDataSource bads = new ByteArrayDataSource(ds.getInputStream(), dh.getContentType());
                out = new BufferedOutputStream(new FileOutputStream(resolveTarget(directory, info.getName())));
                bads.writeTo(out);
                out.flush();
                out.close();
                // Setting the stream to null after a normal close leaves the finally block to
                // close only a stream left open by an exception.
                out = null;
                // Dropping the handler after writing releases that info's data before the next
                // file.
                info.setDataHandler(null);
                
                if (d != 0) break;
            }
        }
        finally {
            if (out != null) {
                try {
                    out.flush();
                    out.close();
                } catch(Exception ex) {}
            }
        }

    }

    protected void onSuccess() {
        FileManager.getInstance().syncInfos(files);
    }

    /**
     * The target is accepted only if its canonical path starts with the directory's canonical path
     * plus a separator. For example, directory /out with name ../x resolves to /x, which lacks the
     * /out/ prefix, so an IOException is thrown.
     */
    private static File resolveTarget(String directory, String name) throws IOException {
        File target = new File(directory, name);
        String base = new File(directory).getCanonicalPath();
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        if (!target.getCanonicalPath().startsWith(prefix))
            throw new IOException("Invalid file name: " + name);
        return target;
    }

}
