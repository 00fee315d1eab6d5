/*
 * Package-private class holding a limit constant of 50 and idle, active and done state codes.
 */
package renvelia.audio2;

class Throttle {
	private static final int LIMIT = 50;
	private static final int STATE_IDLE = 0;
	private static final int STATE_ACTIVE = 1;
	private static final int STATE_DONE = 2;

	public Throttle( int sgn) {
	}

	private void reset() {
	}

	private void adjust( long loaded, long max) {
	}
}
