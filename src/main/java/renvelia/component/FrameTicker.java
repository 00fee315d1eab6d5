/*
 * Steps an icon through a given number of frames on its own thread. For each frame it applies five
 * alpha levels taken from the icon, repainting after each, then advances the frame; at the end it
 * restores full alpha.
 */
package renvelia.component;

/**
 * Counts an animated icon down from a frame: each frame fades out in five steps, then the next one shows.
 */
class FrameTicker implements Runnable {
    private static final int FADE_STEPS = 5;

    private final AnimatedIcon icon;
    private final int frames;
    private final int frameDelay;

    FrameTicker(AnimatedIcon icon, int frames, int frameDelay) {
        this.icon = icon;
        this.frames = frames;
        this.frameDelay = frameDelay;
    }

    public void run() {
        try {
            for (int frame = frames; frame > 0; frame--) {
                for (int step = 1; step <= FADE_STEPS; step++) {
                    AnimatedIcon.setAlpha(icon, icon.getAlphaLevel(step));
                    icon.repaint();
                    // Each step sleeps a fifth of the frame delay by integer division, so a 500 ms
                    // delay gives 100 ms steps.
                    Thread.sleep(frameDelay / FADE_STEPS);
                }
                AnimatedIcon.advanceFrame(icon);
            }
        } catch (InterruptedException e) {
            // An interrupt ends the loop early and keeps the thread's interrupt flag set, but the
            // icon is still restored to full alpha below.
            Thread.currentThread().interrupt();
        }
        AnimatedIcon.setAlpha(icon, AnimatedIcon.getFullAlpha());
        icon.repaint();
    }
}
