package renvelia.component;

import java.awt.AlphaComposite;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Icon;
import javax.swing.JComponent;

import renvelia.audio.TaskRunner;

//! Component that fades frame icons over a base icon
public class AnimatedIcon extends JComponent {
	private Icon frame0Icon;
	private Icon frame1Icon;
	private Icon frame2Icon;
	private Icon frame3Icon;
	private Icon frame4Icon;
	private Icon frame5Icon;
	private Icon frame6Icon;
	private Icon frame7Icon;
	private Icon frame8Icon;
	private Icon frame9Icon;

	private Icon baseIcon;
	private int frameIndex;
	private float alpha;

	private static int FRAMES_PER_SECOND = 5;
	private static float ALPHA_100 = 1.0f, ALPHA_75 = 0.75f, ALPHA_50 = 0.5f,
			ALPHA_25 = 0.25f, ALPHA_0 = 0.0f;

	//! Constructor
	public AnimatedIcon() {
		super();
		setOpaque(false);
		alpha = getFullAlpha();
		baseIcon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame0Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame1Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame2Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame3Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame4Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame5Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame6Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame7Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame8Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frame9Icon = qarbon.common.resources.Crypto.getInstance().loadIcon(decodeString(""));
		frameIndex = TaskRunner.getStoredLevel();

		Dimension size = new Dimension(baseIcon.getIconWidth(),
				baseIcon.getIconHeight());
		setSize(size);
		setMaximumSize(size);
		setPreferredSize(size);
		startAnimation(frameIndex);
	}

	//! Returns the alpha level for the given step
	public float getAlphaLevel(int index) {
		switch (index) {
		case 1:
			return ALPHA_100;
		case 2:
			return ALPHA_75;
		case 3:
			return ALPHA_50;
		case 4:
			return ALPHA_25;
		case 5:
			return ALPHA_0;
		default:
			return ALPHA_100;
		}

	}

	//! Starts animation
	public void startAnimation(int index) {
		int frameDelay = 1000 / FRAMES_PER_SECOND;
		new Thread(new FrameTicker(this, index, frameDelay)).start();
	}

	//! Paints the Component
	public void paint(Graphics g) {
		Icon charIcon = null;

		switch (frameIndex) {
		case 0:
			charIcon = frame0Icon;
			break;
		case 1:
			charIcon = frame1Icon;
			break;
		case 2:
			charIcon = frame2Icon;
			break;
		case 3:
			charIcon = frame3Icon;
			break;
		case 4:
			charIcon = frame4Icon;
			break;
		case 5:
			charIcon = frame5Icon;
			break;
		case 6:
			charIcon = frame6Icon;
			break;
		case 7:
			charIcon = frame7Icon;
			break;
		case 8:
			charIcon = frame8Icon;
			break;
		case 9:
			charIcon = frame9Icon;
			break;
		default:
			charIcon = frame1Icon;
			break;
		}

		Dimension size = getSize();
		int charIconXPos = (size.width - charIcon.getIconWidth()) / 2;
		int charIconYPos = (size.height - charIcon.getIconHeight()) / 2;

		baseIcon.paintIcon(null, g, charIconXPos, charIconYPos);

		Composite oldComposite = null;
		if (alpha != getFullAlpha()) {
			oldComposite = ((Graphics2D) g).getComposite();
			((Graphics2D) g)
					.setComposite(AlphaComposite.getInstance(
							AlphaComposite.SRC_OVER, alpha));
		}
		charIcon.paintIcon(null, g, charIconXPos, charIconYPos);
		if (oldComposite != null)
			((Graphics2D) g).setComposite(oldComposite);
	}

	//! Accessor
	static float setAlpha(AnimatedIcon instance, float alpha) {
		return instance.alpha = alpha;
	}

	//! Decrements frameIndex by 1
	static int advanceFrame(AnimatedIcon instance) {
		return instance.frameIndex--;
	}

	//! Accessor
	static float getFullAlpha() {
		return ALPHA_100;
	}

	//! Utility method that decodes string using simple XOR algorithm
	private static String decodeString(String toDecode) {
		char c[] = toDecode.toCharArray();
		int len = c.length;
		for (int i = 0; i < len; i++) {
			switch (i % 5) {
			case 0:
				c[i] = (char) (c[i] ^ (char) '\u003A');
				break;
			case 1:
				c[i] = (char) (c[i] ^ (char) '\u004A');
				break;
			case 2:
				c[i] = (char) (c[i] ^ (char) '\u000C');
				break;
			case 3:
				c[i] = (char) (c[i] ^ (char) '\u0018');
				break;
			default:
				c[i] = (char) (c[i] ^ (char) '\u007A');
				break;
			}
		}
		return new String(c);
	}
}
