/*
 * Callback interface for viewer events. The link callbacks pass the page, a count and a limit,
 * plus either a hit flag or the expected and typed strings.
 */
package renvelia.diagram;

import java.awt.Graphics;

/**
 * Told by the viewer applet what the viewer does: page moves, playback,
 * answers to interactive items, and each painted frame.
 */
public interface GameListener {

	void onFirstPage();

	void onPreviousPage();

	void onNextPage();

	void onLastPage();

	void onStartPlayback();

	void onStopPlayback();

	void onStop();

	void onPageCount(int count);

	void onPageChanged(int index);

	void onLinkSelected(int page, int count, int limit, boolean hit);

	void onLinkChanged(int page, int count, int limit, String expected, String typed);

	void onPaint(Graphics g);
}
