/*
 * Base of the export threads: subclasses implement run and use getPages, canWrite, fireEvent and
 * the page-number formatting. Listeners receive events on the event thread through dispatch and
 * answer questions with setReply. canWrite and setReply meet on the task's monitor, where the
 * export thread waits until a reply arrives or abort is called. The replies counter lets dispatch
 * tell whether a question was answered while the listeners ran.
 */
package renvelia.export;

import java.io.File;
import java.util.Vector;

import javax.swing.SwingUtilities;

import renvelia.document.Document3;

/**
 * A thread that exports the pages of a document one file each. Its events go to the task listeners
 * on the event thread; when a file exists it asks them (an event of status 3) and waits for the
 * reply given to {@link #setReply(int)}.
 */
public abstract class BaseExportTask extends Thread {

    public static final int REPLY_NONE = 0;
    public static final int REPLY_SKIP = 1;
    public static final int REPLY_OVERWRITE = 2;
    public static final int REPLY_OVERWRITE_ALL = 3;

    protected AbstractExportSettings settings;

    /**
     * A raw Vector of TaskListener objects; dispatch iterates over a snapshot of it.
     */
    private final Vector listeners = new Vector();
    /**
     * Volatile, because isCancelled reads it without taking the lock.
     */
    private volatile boolean cancelled;
    private int reply = REPLY_NONE;
    /**
     * Counts every setReply call, so dispatch can detect an answer even after canWrite has reset
     * reply for its next question.
     */
    private int replies;
    /**
     * Once set, every later existing file is overwritten without asking.
     */
    private boolean overwriteAll;

    protected BaseExportTask(String name, AbstractExportSettings settings) {
        super(name);
        this.settings = settings;
    }

    /**
     * Only registers the context as a listener, so calling it twice delivers every event twice.
     */
    public void setContext(ExportContext context) {
        addTaskListener(context);
    }

    public void addTaskListener(TaskListener listener) {
        listeners.add(listener);
    }

    public void removeTaskListener(TaskListener listener) {
        listeners.remove(listener);
    }

    /** Hands a copy of the event to the listeners on the event thread. */
    protected void fireEvent(ExportEvent event) {
        SwingUtilities.invokeLater(new ResultDispatcher(this, new ExportEvent(event)));
    }

    /** A question the listeners leave unanswered (the cancel choice) cancels the task. */
    public void dispatch(ExportEvent event) {
        int answered;
        synchronized (this) {
            answered = replies;
        }
        // The snapshot lets a listener add or remove listeners during its callback without
        // disturbing this loop.
        Object[] targets = listeners.toArray();
        for (int i = 0; i < targets.length; i++) {
            ((TaskListener) targets[i]).onTaskEvent(event);
        }
        synchronized (this) {
            // no reply given while the listeners ran (a reply may already have let the task ask again)
            if (event.getStatus() == ExportEvent.STATUS_PROGRESS && replies == answered) {
                abort();
            }
        }
    }

    public synchronized void abort() {
        cancelled = true;
        notifyAll();
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public synchronized void setReply(int reply) {
        this.reply = reply;
        replies++;
        notifyAll();
    }

    /**
     * Whether the file may be written: yes when it does not exist or the listeners allow
     * overwriting it; no when they skip it or the task is cancelled while it waits.
     */
    protected synchronized boolean canWrite(String directory, String fileName) {
        if (!new File(directory, fileName).exists() || overwriteAll) {
            return true;
        }
        // The reset keeps an answer to an earlier question from answering this one.
        reply = REPLY_NONE;
        ExportEvent question = new ExportEvent(this, ExportEvent.STATUS_PROGRESS);
        question.setMessage(directory);
        question.setFileName(fileName);
        fireEvent(question);
        // wait releases the monitor so setReply and abort can run. The loop re-checks after every
        // wake-up, including spurious ones.
        while (reply == REPLY_NONE && !cancelled) {
            try {
                wait();
            } catch (InterruptedException e) {
                // An interrupt counts as a cancel, which also ends the loop.
                abort();
            }
        }
        // Only reached while overwriteAll is false, so it changes only when the listener chose
        // overwrite-all.
        overwriteAll = reply == REPLY_OVERWRITE_ALL;
        return !cancelled && reply != REPLY_SKIP;
    }

    /** The pages of the settings' range mode, first to last. */
    protected Vector getPages() {
        // For example, RANGE_PAGES with start 2 and end 4 yields pages 2, 3 and 4. A mode that is
        // neither current nor pages yields every page.
        Document3 document = settings.getSource();
        int first = 0;
        // For an empty document, last is -1 and the vector stays empty.
        int last = document.getPageCount() - 1;
        if (settings.getRangeMode() == AbstractExportSettings.RANGE_CURRENT) {
            first = settings.getCurrentPage();
            last = first;
        } else if (settings.getRangeMode() == AbstractExportSettings.RANGE_PAGES) {
            first = settings.getStartPage();
            last = settings.getEndPage();
        }
        Vector pages = new Vector();
        for (int i = first; i <= last; i++) {
            pages.add(document.getPage(i));
        }
        return pages;
    }

    /** A page number padded with zeros to the width of the document's page count. */
    protected String formatPageNumber(int number) {
        // The width is the digit count of the page count: with 120 pages the width is 3, so 7
        // becomes "007". A longer number is returned unchanged.
        int width = String.valueOf(settings.getSource().getPageCount()).length();
        StringBuffer text = new StringBuffer(String.valueOf(number));
        while (text.length() < width) {
            text.insert(0, '0');
        }
        return text.toString();
    }

    protected String formatIndex(int number) {
        return formatPageNumber(number);
    }
}
