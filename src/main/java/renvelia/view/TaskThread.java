/*
 * Runs one background thread, started when the class loads, that takes ItemView panels from a FIFO
 * queue and hands each one to the Swing event thread as a RepaintTask. All queue methods
 * synchronize on the instance, and enqueue and shutdown notify the waiting loop. The loop ends
 * after shutdown clears the running flag, or at once when PageView.skipChecks is set.
 */
package renvelia.view;

import java.util.LinkedList;

import javax.swing.SwingUtilities;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

public class TaskThread extends Thread {

    private static Logger LOG = LogManager.getLogger(decodeString(""));
    /**
     * Building this instance starts the thread, so the worker is running from the first use of the
     * class.
     */
    private static TaskThread INSTANCE = new TaskThread();

    private LinkedList queue = null;
    private boolean running = true;

    public static TaskThread getInstance() {
        return INSTANCE;
    } // getInstance

    private TaskThread() {
        super(decodeString(""));
        this.queue = new LinkedList();
        start();
    } // Constructor

    public synchronized void enqueue(ItemView panel) {
        this.queue.addLast(panel);
        notify();
    } // enqueue

    /**
     * removeFirst throws on an empty queue; run calls dequeue only after checking isEmpty while
     * holding the same lock.
     */
    public synchronized ItemView dequeue() {
        return (ItemView) this.queue.removeFirst();
    } // dequeue

    public synchronized void clear() {
        this.queue.clear();
    } // clear

    public synchronized boolean isEmpty() {
        return this.queue.isEmpty();
    } // isEmpty

    /**
     * Drops any pending panels, then wakes the loop so that it sees running is false and ends.
     */
    public synchronized void shutdown() {
        clear();
        this.running = false;
        notify();
    } // shutdown

    public void run() {
        boolean brk = PageView.skipChecks;
        for (; this.running; ) {
            if (brk) return;
            synchronized (this) {
                // The empty check is repeated after each wake, so a wake with nothing queued just
                // waits again.
                for (; !brk && (isEmpty() && this.running); ) {
                    try { wait(); }
                    catch (Exception e) {
                        LOG.error(e);
                        if (PageView.skipChecks) { brk=true; break; }
                    } // catch
                } // while isEmpty
                if (!brk && !isEmpty()) {
                    ItemView panel = dequeue();
                    // Only one panel is dispatched per pass, and the lock is released between
                    // passes so enqueue calls can get in.
                    SwingUtilities.invokeLater(new RepaintTask(panel));
                }
            } // synchronized
            if (brk) break;
        } // while running
        LOG.debug(decodeString(""));
    } // run

    private static String decodeString(String value) {
        char[] s = value.toCharArray();
        char[] k = {35,23,122,7,21};
        int j;
        for (int i=0, n=s.length; i < n; i++) {
            j = i % 5;
            s[i] = (char) (s[i] ^ k[j]);
        } // for
        return new String(s);
    } // decodeString

} // class TaskThread
