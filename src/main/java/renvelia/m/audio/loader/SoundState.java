/*
 * Holds sound parameters with preset starting values: scalar settings plus three arrays of two
 * entries and two of six.
 */
package renvelia.m.audio.loader;

public class SoundState {
    long stamp;
    short rate;
    short gain;
    short tone;
    short pan;
    short[] envelopes;
    short[] filters;
    short[] hold;
    short[] decay;
    short[] peak;
    short ready;

    public SoundState() {
        int cmp = StreamBuffer.debugFlag;
        envelopes = new short[2];
        filters = new short[6];
        hold = new short[2];
        decay = new short[6];
        peak = new short[2];
        stamp = 34816L;
        rate = 544;
        gain = (short) 0;
        tone = (short) 0;
        pan = (short) 0;
        int i = 0;
        // Fills the two-entry arrays with peak at 32 and the others at 0; then the six-entry loop
        // sets decay to 32 and filters to 0.
        while (i < 2) {
            envelopes[i] = (short) 0;
            hold[i] = (short) 0;
            peak[i] = (short) 32;
            ++i;
            // A nonzero debugFlag stops each loop after one pass and skips resetting i, so the
            // second loop begins at index 1.
            if (cmp != 0)
                break;
        }
        if (cmp == 0)
            i = 0;
        while (i < 6) {
            filters[i] = (short) 0;
            decay[i] = (short) 32;
            ++i;
            if (cmp != 0)
                return;
        }
        ready = (short) 0;
    }
}
