/*
 * In-memory ProgressBar. fireStart marks the run active and tells the registered listeners. finish
 * marks it done, hands each listener a clone of the task carrying the result, then drops the
 * listeners, so a listener serves one run. Listener and task access is synchronized on the
 * monitor, with listener calls made outside the lock. The range, value and flag setters are
 * unsynchronized; only cancelled is volatile.
 */
package qarbon.common.progress;

import java.util.Iterator;
import java.util.LinkedHashSet;

import qarbon.common.util.ProgressBar;

/**
 * A progress handle that keeps its state in memory and tells its listeners when the task starts and finishes.
 * Subclasses mirror the state onto a component.
 */
public class ProgressMonitor implements ProgressBar {

    /**
     * A set, so adding a listener twice keeps one entry; insertion order fixes the order of
     * notifications.
     */
    private final LinkedHashSet listeners = new LinkedHashSet();
    private ProgressTask task;
    private int minimum;
    /**
     * The default range is 0 to 100, with the value starting at 0.
     */
    private int maximum = 100;
    private int value;
    private String note;
    /**
     * Volatile so a cancel set on one thread is seen by a worker polling isCancelled on another.
     */
    private volatile boolean cancelled;
    private boolean cancelEnabled = true;
    private boolean active;
    private boolean done;

    public synchronized void addListener(ProgressListener listener) {
        listeners.add(listener);
    }

    public synchronized void clearListeners() {
        listeners.clear();
    }

    public synchronized ProgressTask getTask() {
        // Created on first use and kept for the monitor's life; finish resets it rather than
        // replacing it.
        if (task == null) {
            task = new ProgressTask(this);
        }
        return task;
    }

    public void fireStart() {
        Object[] current;
        synchronized (this) {
            active = true;
            done = false;
            cancelled = false;
            // Listeners are copied under the lock and called outside it. A callback can then add
            // or clear listeners, or call the monitor's synchronized methods, without affecting
            // this round.
            current = listeners.toArray();
        }
        for (int i = 0; i < current.length; i++) {
            ((ProgressListener) current[i]).taskStarted(getTask());
        }
    }

    /**
     * Ends the task with the given result: the listeners registered so far are told and then removed.
     */
    public void finish(Object result) {
        ProgressTask lastTask;
        LinkedHashSet current;
        synchronized (this) {
            active = false;
            done = true;
            // Listeners get a separate copy holding the result, while the live task is reset just
            // below for the next run.
            lastTask = (ProgressTask) getTask().clone();
            lastTask.setResult(result);
            current = (LinkedHashSet) listeners.clone();
            // Each new run must register its listeners again; a listener added during these
            // callbacks stays for the next run.
            listeners.clear();
            task.reset();
        }
        for (Iterator i = current.iterator(); i.hasNext();) {
            ((ProgressListener) i.next()).taskFinished(lastTask);
        }
    }

    public void cancel() {
        // When cancelling is disabled, the call is ignored: the flag stays clear and fireCancel is
        // not called.
        if (cancelEnabled) {
            setCancelled(true);
            fireCancel();
        }
    }

    /**
     * Clears only cancelled, done and the value; active, listeners, range, note and the cancel
     * switch keep their state.
     */
    public void reset() {
        cancelled = false;
        done = false;
        // For example, after setMinimum(10) the value returns to 10.
        value = minimum;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isDone() {
        // A cancel counts as done while the run may still be active, so after cancel() isDone is
        // true even if isActive is true.
        return done || cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelEnabled(boolean enabled) {
        this.cancelEnabled = enabled;
    }

    public boolean isCancelEnabled() {
        return cancelEnabled;
    }

    public void setMinimum(int minimum) {
        this.minimum = minimum;
    }

    public int getMinimum() {
        return minimum;
    }

    public void setMaximum(int maximum) {
        this.maximum = maximum;
    }

    public int getMaximum() {
        return maximum;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public void setMessage(String message) {
        // Goes through setNote, so a subclass overriding setNote receives messages too.
        setNote(message);
    }

    public void setNote(String note) {
        this.note = note;
    }
}
