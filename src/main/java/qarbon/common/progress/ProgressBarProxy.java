/*
 * Forwards every ProgressBar method unchanged to the handle given at construction and keeps no
 * state of its own. Listeners, the task, the range, the value and the cancel flags all live in the
 * target. Anything set through the proxy is therefore visible through the target, and the reverse.
 * Because the target field is final, pointing at another handle needs a new proxy.
 */
package qarbon.common.progress;

import java.util.Map;

import qarbon.common.util.ProgressBar;

/**
 * A progress handle that hands every operation to another handle (for instance the status bar's progress panel).
 */
public class ProgressBarProxy implements ProgressBar {

    /**
     * Final and not checked, so a null target is accepted here and every later call then throws
     * NullPointerException.
     */
    private final ProgressBar target;

    public ProgressBarProxy(ProgressBar target) {
        this.target = target;
    }

    public void addListener(ProgressListener listener) {
        // Listeners are registered on the target, so they hear starts and finishes fired through
        // either object.
        target.addListener(listener);
    }

    public void clearListeners() {
        target.clearListeners();
    }

    public ProgressTask getTask() {
        // Returns the target's task object, so proxy and target share one task.
        return target.getTask();
    }

    public Map getAttributes() {
        return target.getAttributes();
    }

    public MessageHandler getMessageHandler() {
        return target.getMessageHandler();
    }

    public void fireStart() {
        target.fireStart();
    }

    public void finish(Object result) {
        target.finish(result);
    }

    public void reset() {
        target.reset();
    }

    public void setActive(boolean active) {
        target.setActive(active);
    }

    public void show() {
        target.show();
    }

    public void hide() {
        target.hide();
    }

    public boolean isActive() {
        return target.isActive();
    }

    public boolean isReady() {
        return target.isReady();
    }

    public boolean isDone() {
        return target.isDone();
    }

    public void fireCancel() {
        target.fireCancel();
    }

    public void cancel() {
        // Cancellation follows the target's own rules; with a ProgressMonitor target, nothing
        // happens while cancelling is disabled.
        target.cancel();
    }

    public void setCancelled(boolean cancelled) {
        target.setCancelled(cancelled);
    }

    public boolean isCancelled() {
        return target.isCancelled();
    }

    public void setCancelEnabled(boolean enabled) {
        target.setCancelEnabled(enabled);
    }

    public boolean isCancelEnabled() {
        return target.isCancelEnabled();
    }

    public void setMinimum(int minimum) {
        target.setMinimum(minimum);
    }

    public int getMinimum() {
        return target.getMinimum();
    }

    public void setMaximum(int maximum) {
        target.setMaximum(maximum);
    }

    public int getMaximum() {
        return target.getMaximum();
    }

    public void setValue(int value) {
        target.setValue(value);
    }

    public int getValue() {
        return target.getValue();
    }

    public void increment() {
        target.increment();
    }

    public void setIndeterminate(boolean indeterminate) {
        target.setIndeterminate(indeterminate);
    }

    public void setMessage(String message) {
        // With a ProgressMonitor target, the message ends up in its setNote.
        target.setMessage(message);
    }
}
