/*
 * Gives every operation of a progress handle a default body, most of which do nothing or return
 * zero, false or null until an implementer overrides them. The many alternative names lead to a
 * few core methods: addListener, fireStart, finish, setActive, setCancelled, setCancelEnabled, the
 * range and value setters, setIndeterminate and setMessage, together with their getters. These
 * defaults also supply the four methods of this package's ProgressListener.
 */
package qarbon.common.util;

import java.util.Map;

import javax.swing.JOptionPane;

import qarbon.common.progress.ProgressTask;

/**
 * A progress handle: a worker reports its range, value and message to it, and finishes it with a result; the
 * listeners registered on it are told when the task starts and when it finishes (or is cancelled).
 * <p>
 * Every method has a body, so an implementer writes only the operations it keeps state for; the other names of
 * the same operation lead to those.
 */
public interface ProgressBar extends ProgressListener {

    /** Shows an error to the user on behalf of the task. */
    interface MessageHandler {
        /**
         * Called with the title and the message text to show.
         */
        void showError(String title, String message);
    }

    /**
     * Takes the progress package's listener type. The TaskListener and TaskCallbackListener
     * methods below pass their argument to it unchanged.
     */
    default void addListener(qarbon.common.progress.ProgressListener listener) {
    }

    default void addTaskListener(TaskListener listener) {
        addListener(listener);
    }

    default void addProgressListener(qarbon.common.progress.ProgressListener listener) {
        addListener(listener);
    }

    default void setListener(TaskCallbackListener listener) {
        addListener(listener);
    }

    default void clearListeners() {
    }

    /**
     * Returns the event object handed to the listeners; it carries the attributes of the current task.
     */
    default ProgressTask getTask() {
        // Null unless overridden; getAttributes below reads through it.
        return null;
    }

    default Map getAttributes() {
        return getTask().getAttributes();
    }

    default Map getProperties() {
        return getAttributes();
    }

    default MessageHandler getMessageHandler() {
        // By default opens a modal error dialog with no parent window, which returns only after
        // the user dismisses it.
        return (title, message) -> JOptionPane.showMessageDialog(null, message, title, JOptionPane.ERROR_MESSAGE);
    }

    // lifecycle

    default void fireStart() {
    }

    default void start() {
        fireStart();
    }

    default void begin() {
        fireStart();
    }

    default void open() {
        fireStart();
    }

    default void finish(Object result) {
    }

    default void setResult(Object result) {
        finish(result);
    }

    default void setFinished(Boolean result) {
        // The Boolean itself is passed on as the result object.
        finish(result);
    }

    default void complete() {
        finish(null);
    }

    default void dispose() {
        finish(null);
    }

    default void reset() {
        // The cancel flag is cleared before the value goes back to the minimum.
        setCancelled(false);
        setValue(getMinimum());
    }

    default void setActive(boolean active) {
    }

    default void setBusy(boolean busy) {
        setActive(busy);
    }

    default void setRunning(boolean running) {
        setActive(running);
    }

    default void show() {
        setActive(true);
    }

    default void hide() {
        setActive(false);
    }

    default boolean isActive() {
        return false;
    }

    default boolean isReady() {
        // True whenever the handle is not active, both before start and after finish.
        return !isActive();
    }

    default boolean isDone() {
        // By default, only a cancelled task counts as done.
        return isCancelled();
    }

    // cancel

    default void fireCancel() {
        // By default, cancellation ends the task the same way as completion, with a null result.
        finish(null);
    }

    default void cancel() {
        // The flag is set before fireCancel, so anything finish does can already read isCancelled
        // as true. TaskCallbackListener relies on this to choose onCancel.
        setCancelled(true);
        fireCancel();
    }

    default void setCancelled(boolean cancelled) {
    }

    default void setCanceled(boolean cancelled) {
        setCancelled(cancelled);
    }

    default boolean isCancelled() {
        return false;
    }

    default boolean isCanceled() {
        return isCancelled();
    }

    default void setCancelEnabled(boolean enabled) {
    }

    default void setCancelable(boolean enabled) {
        setCancelEnabled(enabled);
    }

    default void setCancellable(boolean enabled) {
        setCancelEnabled(enabled);
    }

    default boolean isCancelEnabled() {
        return false;
    }

    default boolean isCancelable() {
        return isCancelEnabled();
    }

    // range and value

    default void setMinimum(int minimum) {
    }

    default int getMinimum() {
        return 0;
    }

    default void setMaximum(int maximum) {
    }

    default int getMaximum() {
        return 0;
    }

    default void setValue(int value) {
    }

    default void setProgress(int value) {
        setValue(value);
    }

    default int getValue() {
        return 0;
    }

    default int getProgressValue() {
        return getValue();
    }

    default void increment() {
        // Reads the value and then writes it, so it counts up only once getValue and setValue are
        // both overridden; with the defaults it does nothing.
        setValue(getValue() + 1);
    }

    default void advance() {
        increment();
    }

    default void step() {
        increment();
    }

    default void setIndeterminate(boolean indeterminate) {
    }

    // text

    default void setMessage(String message) {
    }

    default void setNote(String note) {
        setMessage(note);
    }

    default void setText(String text) {
        setMessage(text);
    }
}
