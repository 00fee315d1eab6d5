/*
 * Runnable that refreshes an ItemView's thumbnail and then repaints it; TaskThread posts it to the
 * Swing event thread.
 */
package renvelia.view;

class RepaintTask implements Runnable {

    ItemView panel;

    public RepaintTask(ItemView panel) {
        this.panel = panel;
    } // Constructor

    public void run() {
        this.panel.refreshThumbnail();
        this.panel.repaint();
    } // run

} // class RepaintTask
