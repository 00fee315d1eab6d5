package renvelia.license;

/**
 * Runnable that passes a stored step value to a progress panel.
 */
class CallbackRunnable implements Runnable {
    private int value;
    private final ProgressPanel target;

    public CallbackRunnable(ProgressPanel the_panel, int step) {
        target = the_panel;
        value = step;
    }

    public void run() {
        target.showStep(value);
    }
}
