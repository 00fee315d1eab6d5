/*
 * Holds one update file's description in final fields: the constructor stores all five values and
 * each getter returns its field unchanged.
 */
package renvelia.update;

import java.util.Date;

/**
 * A file of an update: where it is downloaded from, its path under the data folder, and the
 * size, date and checksum it must have once installed.
 */
public class UpdateFile {
    private final String url;

    private final long size;

    /**
     * The Date passed in is the same object that getLastModified hands out, so the caller and this
     * object share it.
     */
    private final Date lastModified;

    private final long checksum;

    private final String path;

    public UpdateFile(String url, long size, Date lastModified, long checksum, String path) {
        this.url = url;
        this.size = size;
        this.lastModified = lastModified;
        this.checksum = checksum;
        this.path = path;
    }

    public String getUrl() {
        return url;
    }

    public long getSize() {
        return size;
    }

    public Date getLastModified() {
        return lastModified;
    }

    public long getChecksum() {
        return checksum;
    }

    public String getPath() {
        return path;
    }
}
