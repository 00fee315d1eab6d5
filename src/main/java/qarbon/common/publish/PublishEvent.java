/*
 * Immutable record of one upload step, built only by PublishWorker.fire with the worker as source;
 * listeners switch on getType and read the fields that type fills.
 */
package qarbon.common.publish;

import java.util.EventObject;

/**
 * A step of a {@link PublishWorker}'s upload.
 */
public class PublishEvent extends EventObject {

    /** The worker has ended; the result is the exception that stopped it, or null. Always the last event. */
    public static final int ENDED = 0;
    /** The worker has connected and starts uploading. */
    public static final int STARTED = 1;
    /** A file starts uploading: index and count. */
    public static final int FILE_STARTED = 5;
    /** Bytes were sent: current and total bytes of all files. */
    public static final int BYTES_SENT = 7;
    /** Every file was uploaded. */
    public static final int COMPLETED = 9;

    private final int type;
    /**
     * For FILE_STARTED and BYTES_SENT, the zero-based index of the file being sent. For COMPLETED
     * and ENDED, the number of files fully uploaded. For STARTED, 0.
     */
    private final int index;
    private final int count;
    /**
     * Bytes sent so far across all files, measured against a total summed from the file sizes
     * before connecting.
     */
    private final long currentBytes;
    private final long totalBytes;
    private final Object result;

    public PublishEvent(PublishWorker worker, int type, int index, int count, long currentBytes, long totalBytes,
            Object result) {
        super(worker);
        this.type = type;
        this.index = index;
        this.count = count;
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
        this.result = result;
    }

    public int getType() {
        return type;
    }

    public int getIndex() {
        return index;
    }

    public int getCount() {
        return count;
    }

    public long getCurrentBytes() {
        return currentBytes;
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public Object getResult() {
        return result;
    }

    /**
     * The cast holds because the constructor only accepts a PublishWorker as source.
     */
    public PublishWorker getWorker() {
        return (PublishWorker) getSource();
    }
}
