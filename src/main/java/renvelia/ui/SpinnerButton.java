/*
 * Animates a playback command's button by swapping its icon. advanceSpinner counts frame down from
 * cycleLength through six step icons mirrored over each 12-frame window. advancePhase cycles
 * through four spin icons. start and stop set running, reset the frame count and restore the idle
 * icon, and create or stop a PollingThread. Each icon change is stored in currentIcon and
 * repaintTask is posted to the event thread. Static accessors let other classes step the animation
 * and read its state.
 */
package renvelia.ui;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import renvelia.command.BaseCommand;
import renvelia.command.playback.PlaybackCommand;
import renvelia.component.IconLoader;
import renvelia.audio.EngineProbe;
import renvelia.audio.TaskRunner;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

/**
 * A standard button with a rotating spinner effect.
 */
public class SpinnerButton extends PaintButton {

	private static final int[] KEYS = {
			30,
			115,
			111,
			5,
			10
	};

	private static final Logger logger = LogManager
			.getLogger(decode(""));

	/**
	 * Six step icons, giving segments * 2 = 12 frames per mirrored pass.
	 */
	private static int segments = 6;

	private static int phases = 4;

	private static int initialPhases = phases;

	/**
	 * segments * 2 * speedFactor; for example, a stored level of 3 gives 36 frames.
	 */
	private int cycleLength;

	private int speedFactor;

	private int frame;

	private int phase;

	/**
	 * Both advance methods do nothing while this is false.
	 */
	public boolean running = false;

	private PollingThread timer;

	private Icon idleIcon;

	private Icon stepIcon1;

	private Icon stepIcon2;

	private Icon stepIcon3;

	private Icon stepIcon4;

	private Icon stepIcon5;

	private Icon stepIcon6;

	private ImageIcon spinIcon1;

	private ImageIcon spinIcon2;

	private ImageIcon spinIcon3;

	private ImageIcon spinIcon4;

	private Runnable repaintTask;

	private Icon currentIcon;

	private PlaybackCommand command = null;

	public SpinnerButton(PlaybackCommand command) {
		super(command);
		int m = skipFlag;

		this.command = command;
		speedFactor = TaskRunner.getStoredLevel();
		cycleLength = (segments * 2) * speedFactor;
		// The icon set by super(command), which is restored whenever the animation resets.
		idleIcon = getIcon();

		stepIcon1 = IconLoader.loadNamedIcon(decode(""), decode(""));
		stepIcon2 = IconLoader.loadNamedIcon(decode(""), decode(""));
		stepIcon3 = IconLoader.loadNamedIcon(decode(""), decode(""));
		stepIcon4 = IconLoader.loadNamedIcon(decode(""), decode(""));
		stepIcon5 = IconLoader.loadNamedIcon(decode(""), decode(""));
		stepIcon6 = IconLoader.loadNamedIcon(decode(""), decode(""));

		spinIcon1 = IconLoader.loadNamedIcon(decode(""), decode(""));
		spinIcon2 = IconLoader.loadNamedIcon(decode(""), decode(""));
		spinIcon3 = IconLoader.loadNamedIcon(decode(""), decode(""));
		spinIcon4 = IconLoader.loadNamedIcon(decode(""), decode(""));

		// Created once and posted again for every icon change.
		repaintTask = new IconUpdater(this);

		if (BaseCommand.toggleFlag) {
			m++;
			skipFlag = m;
		}
	}

	protected void reset() {
		super.reset();
		setBorder(new EmptyBorder(3, 0, 3, 0));
	}

	/**
	 * Only records the icon and queues repaintTask through invokeLater, so several quick calls
	 * each queue the same task.
	 */
	private void showIcon(Icon icon) {
		currentIcon = icon;
		SwingUtilities.invokeLater(repaintTask);
	}

	/**
	 * Rereads the stored level, so a changed speed takes effect on the next start or stop.
	 */
	private void resetAnimation() {
		frame = refreshCycle();
		phase = 0;
		showIcon(idleIcon);
	}

	/**
	 * frame mod 12 maps symmetrically: 0 and 1 give icon 1, 2 and 11 give icon 2, and so on up to
	 * 6 and 7 giving icon 6. Counting down from 11 to 0 therefore shows icons
	 * 2,3,4,5,6,6,5,4,3,2,1,1. It returns true once frame drops below 0, so a cycleLength of 12
	 * takes 13 calls. It returns false while stopped.
	 */
	private boolean advanceSpinner() {
		int m = skipFlag;

		if (running) {
			if (frame >= 0) {

				select: {
					if ((frame % (segments * 2) == 0)
							|| (frame % (segments * 2) == 1)) {
						showIcon(stepIcon1);
						if (m == 0)
							break select;
					}

					if ((frame % (segments * 2) == 11)
							|| (frame % (segments * 2) == 2)) {
						showIcon(stepIcon2);
						if (m == 0)
							break select;
					}

					if ((frame % (segments * 2) == 10)
							|| (frame % (segments * 2) == 3)) {
						showIcon(stepIcon3);
						if (m == 0)
							break select;
					}

					if ((frame % (segments * 2) == 9)
							|| (frame % (segments * 2) == 4)) {
						showIcon(stepIcon4);
						if (m == 0)
							break select;
					}

					if ((frame % (segments * 2) == 8)
							|| (frame % (segments * 2) == 5)) {
						showIcon(stepIcon5);
						if (m == 0)
							break select;
					}

					if ((frame % (segments * 2) == 7)
							|| (frame % (segments * 2) == 6)) {
						showIcon(stepIcon6);
					}
				}

				frame--;
			}

			if (frame < 0) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * With phases equal to 4, phase runs 0,1,2,3,0 and shows spinIcon1 to spinIcon4 in turn.
	 */
	private void advancePhase() {
		int m = skipFlag;

		if (running) {

			if (phase % 4 == 0) {
				showIcon(spinIcon1);
				if (m == 0) {
					phase = (phase + 1) % phases;
					return;
				}
			}

			if (phase % 4 == 1) {
				showIcon(spinIcon2);
				if (m == 0) {
					phase = (phase + 1) % phases;
					return;
				}
			}

			if (phase % 4 == 2) {
				showIcon(spinIcon3);
				if (m == 0) {
					phase = (phase + 1) % phases;
					return;
				}
			}

			if (phase % 4 == 3) {
				showIcon(spinIcon4);
			}

			phase = (phase + 1) % phases;
		}
	}

	/**
	 * The returned length becomes the starting frame.
	 */
	private int refreshCycle() {

		speedFactor = TaskRunner.getStoredLevel();
		cycleLength = (segments * 2) * speedFactor;

		return cycleLength;
	}

	/**
	 * A thread is created only when EngineProbe reports present and none exists yet, so a repeated
	 * start reuses the running thread.
	 */
	public void start() {

		running = true;
		resetAnimation();

		if (EngineProbe.isPresent() && timer == null) {
			timer = new PollingThread(this);
		}
	}

	/**
	 * Works even when no timer exists. Clearing the field lets the next start create a fresh
	 * thread.
	 */
	public void stop() {

		logger.debug(decode(""));

		running = false;
		resetAnimation();

		if (timer != null) {
			timer.stop();
		}
		timer = null;
	}

	static Icon getCurrentIcon(SpinnerButton button) {
		return button.currentIcon;
	}

	static int getSegments() {
		return segments;
	}

	static PlaybackCommand getCommand(SpinnerButton button) {
		return button.command;
	}

	/**
	 * Returns advanceSpinner's end-of-cycle flag.
	 */
	static boolean stepSpinner(SpinnerButton button) {
		return button.advanceSpinner();
	}

	static void stepPhase(SpinnerButton button) {
		button.advancePhase();
	}

	static Logger getLogger() {
		return logger;
	}

	private static String decode(String s) {
		char[] cs = s.toCharArray();
		for (int i = 0, len = cs.length; i < len; i++)
			cs[i] = (char) (cs[i] ^ KEYS[i % KEYS.length]);
		return new String(cs);
	}
}
