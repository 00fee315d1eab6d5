// Stand-in for a sound device on machines that have none: a javax.sound.sampled mixer whose output lines
// play into nothing (consuming the bytes at the format's rate) and whose input lines record silence.
// Registered as a javax.sound.sampled.spi.MixerProvider through META-INF/services; offered only where
// the machine has no sound device (no /dev/snd).
package standin.sound;

import java.util.ArrayList;
import java.util.List;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Control;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.Mixer;
import javax.sound.sampled.SourceDataLine;
import javax.sound.sampled.TargetDataLine;
import javax.sound.sampled.spi.MixerProvider;

public class SilentMixerProvider extends MixerProvider {

	static final Mixer.Info INFO = new Mixer.Info("Silent mixer", "stand-in", "Plays into nothing, records silence", "1.0") {
	};

	private static final SilentMixer MIXER = new SilentMixer();

	/** Offered only where the machine has no sound device of its own. */
	public Mixer.Info[] getMixerInfo() {
		return new java.io.File("/dev/snd").isDirectory() ? new Mixer.Info[0] : new Mixer.Info[] { INFO };
	}

	public Mixer getMixer(Mixer.Info info) {
		if (info == null || info.equals(INFO)) {
			return MIXER;
		}
		throw new IllegalArgumentException("Not a silent mixer: " + info);
	}

	private static DataLine.Info lineInfo(Class<?> lineClass) {
		List<AudioFormat> formats = new ArrayList<AudioFormat>();
		for (AudioFormat.Encoding encoding : new AudioFormat.Encoding[] { AudioFormat.Encoding.PCM_SIGNED, AudioFormat.Encoding.PCM_UNSIGNED }) {
			for (int bits : new int[] { 8, 16 }) {
				for (boolean bigEndian : new boolean[] { false, true }) {
					formats.add(new AudioFormat(encoding, AudioSystem.NOT_SPECIFIED, bits, AudioSystem.NOT_SPECIFIED,
							AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED, bigEndian));
				}
			}
		}
		return new DataLine.Info(lineClass, formats.toArray(new AudioFormat[0]), AudioSystem.NOT_SPECIFIED, AudioSystem.NOT_SPECIFIED);
	}

	static class SilentMixer extends SilentLine implements Mixer {

		private final DataLine.Info sourceInfo = lineInfo(SourceDataLine.class);
		private final DataLine.Info targetInfo = lineInfo(TargetDataLine.class);
		private final List<Line> openLines = new ArrayList<Line>();

		SilentMixer() {
			super(null, new Line.Info(Mixer.class));
		}

		public Mixer.Info getMixerInfo() {
			return INFO;
		}

		public Line.Info[] getSourceLineInfo() {
			return new Line.Info[] { sourceInfo };
		}

		public Line.Info[] getTargetLineInfo() {
			return new Line.Info[] { targetInfo };
		}

		public Line.Info[] getSourceLineInfo(Line.Info info) {
			return info.matches(sourceInfo) ? getSourceLineInfo() : new Line.Info[0];
		}

		public Line.Info[] getTargetLineInfo(Line.Info info) {
			return info.matches(targetInfo) ? getTargetLineInfo() : new Line.Info[0];
		}

		public boolean isLineSupported(Line.Info info) {
			return info.matches(sourceInfo) || info.matches(targetInfo);
		}

		public Line getLine(Line.Info info) throws LineUnavailableException {
			if (info.matches(sourceInfo)) {
				return new SilentSourceLine(this, sourceInfo);
			}
			if (info.matches(targetInfo)) {
				return new SilentTargetLine(this, targetInfo);
			}
			throw new IllegalArgumentException("Line not supported: " + info);
		}

		public int getMaxLines(Line.Info info) {
			return isLineSupported(info) ? AudioSystem.NOT_SPECIFIED : 0;
		}

		public synchronized Line[] getSourceLines() {
			List<Line> lines = new ArrayList<Line>();
			for (Line line : openLines) {
				if (line instanceof SourceDataLine) {
					lines.add(line);
				}
			}
			return lines.toArray(new Line[0]);
		}

		public synchronized Line[] getTargetLines() {
			List<Line> lines = new ArrayList<Line>();
			for (Line line : openLines) {
				if (line instanceof TargetDataLine) {
					lines.add(line);
				}
			}
			return lines.toArray(new Line[0]);
		}

		synchronized void opened(Line line) {
			openLines.add(line);
		}

		synchronized void closed(Line line) {
			openLines.remove(line);
		}

		public void synchronize(Line[] lines, boolean maintainSync) {
			throw new IllegalArgumentException("Synchronization not supported");
		}

		public void unsynchronize(Line[] lines) {
			throw new IllegalArgumentException("Synchronization not supported");
		}

		public boolean isSynchronizationSupported(Line[] lines, boolean maintainSync) {
			return false;
		}
	}

	/** A line without controls that tells its listeners when it opens, starts, stops and closes. */
	static class SilentLine implements Line {

		protected final SilentMixer mixer;
		private final Line.Info info;
		private final List<LineListener> listeners = new ArrayList<LineListener>();
		protected boolean open;

		SilentLine(SilentMixer mixer, Line.Info info) {
			this.mixer = mixer;
			this.info = info;
		}

		public Line.Info getLineInfo() {
			return info;
		}

		public void open() throws LineUnavailableException {
			if (!open) {
				open = true;
				if (mixer != null) {
					mixer.opened(this);
				}
				fire(LineEvent.Type.OPEN, AudioSystem.NOT_SPECIFIED);
			}
		}

		public void close() {
			if (open) {
				open = false;
				if (mixer != null) {
					mixer.closed(this);
				}
				fire(LineEvent.Type.CLOSE, AudioSystem.NOT_SPECIFIED);
			}
		}

		public boolean isOpen() {
			return open;
		}

		public Control[] getControls() {
			return new Control[0];
		}

		public boolean isControlSupported(Control.Type control) {
			return false;
		}

		public Control getControl(Control.Type control) {
			throw new IllegalArgumentException("No controls: " + control);
		}

		public synchronized void addLineListener(LineListener listener) {
			listeners.add(listener);
		}

		public synchronized void removeLineListener(LineListener listener) {
			listeners.remove(listener);
		}

		protected void fire(LineEvent.Type type, long position) {
			List<LineListener> copy;
			synchronized (this) {
				copy = new ArrayList<LineListener>(listeners);
			}
			for (LineListener listener : copy) {
				listener.update(new LineEvent(this, type, position));
			}
		}
	}

	/**
	 * A data line whose frames pass at the format's frame rate while it runs: the clock counts the
	 * frames played (output) or recorded (input); <code>done</code> counts the frames written or read.
	 */
	abstract static class SilentDataLine extends SilentLine implements DataLine {

		protected AudioFormat format;
		protected int bufferSize;
		private boolean started;
		private long startNanos;
		private long framesBeforeStart;
		protected long done;

		SilentDataLine(SilentMixer mixer, DataLine.Info info) {
			super(mixer, info);
			format = info.getFormats()[0];
		}

		public void open(AudioFormat audioFormat, int size) throws LineUnavailableException {
			if (!open) {
				format = audioFormat;
				int frameSize = Math.max(1, audioFormat.getFrameSize());
				bufferSize = size > 0 ? size - size % frameSize : (int) (frameRate() / 2) * frameSize;
				framesBeforeStart = 0;
				done = 0;
				open();
			}
		}

		public void open(AudioFormat audioFormat) throws LineUnavailableException {
			open(audioFormat, AudioSystem.NOT_SPECIFIED);
		}

		public void open() throws LineUnavailableException {
			if (bufferSize == 0) {
				throw new LineUnavailableException("No format: use open(AudioFormat)");
			}
			super.open();
		}

		public void close() {
			stop();
			super.close();
		}

		protected float frameRate() {
			float rate = format.getFrameRate();
			return rate > 0 ? rate : format.getSampleRate();
		}

		protected int frameSize() {
			return Math.max(1, format.getFrameSize());
		}

		protected int bufferFrames() {
			return bufferSize / frameSize();
		}

		protected synchronized long clock() {
			long frames = framesBeforeStart;
			if (started) {
				frames += (long) ((System.nanoTime() - startNanos) / 1e9 * frameRate());
			}
			return frames;
		}

		/** Sets the clock to the given frame count from now on. */
		protected synchronized void setClock(long frames) {
			framesBeforeStart = frames;
			startNanos = System.nanoTime();
		}

		/** Waits until the clock reaches the given frame count, or the line stops. */
		protected void awaitClock(long frames) {
			while (isStarted() && clock() < frames) {
				long nanos = (long) ((frames - clock()) / frameRate() * 1e9);
				try {
					Thread.sleep(Math.max(1, nanos / 1000000), 0);
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
					return;
				}
			}
		}

		protected synchronized boolean isStarted() {
			return started;
		}

		public void start() {
			synchronized (this) {
				if (started || !open) {
					return;
				}
				setClock(framesBeforeStart);
				started = true;
			}
			fire(LineEvent.Type.START, getLongFramePosition());
		}

		public void stop() {
			synchronized (this) {
				if (!started) {
					return;
				}
				framesBeforeStart = getLongFramePosition();
				started = false;
			}
			fire(LineEvent.Type.STOP, getLongFramePosition());
		}

		public boolean isRunning() {
			return isActive();
		}

		public AudioFormat getFormat() {
			return format;
		}

		public int getBufferSize() {
			return bufferSize;
		}

		public int getFramePosition() {
			return (int) getLongFramePosition();
		}

		public long getMicrosecondPosition() {
			return (long) (getLongFramePosition() * 1e6 / frameRate());
		}

		public float getLevel() {
			return 0f;
		}
	}

	/** Output: each write waits until the bytes before it fit in the buffer. */
	static class SilentSourceLine extends SilentDataLine implements SourceDataLine {

		SilentSourceLine(SilentMixer mixer, DataLine.Info info) {
			super(mixer, info);
		}

		public int write(byte[] bytes, int offset, int length) {
			int frames = length / frameSize();
			synchronized (this) {
				if (clock() > done) {
					setClock(done);
				}
				done += frames;
			}
			awaitClock(done - bufferFrames());
			return frames * frameSize();
		}

		public void drain() {
			awaitClock(done);
		}

		public synchronized void flush() {
			done = Math.min(done, clock());
		}

		public synchronized boolean isActive() {
			return isStarted() && clock() < done;
		}

		public synchronized long getLongFramePosition() {
			return Math.min(done, clock());
		}

		public synchronized int available() {
			return (int) (bufferFrames() - (done - getLongFramePosition())) * frameSize();
		}
	}

	/** Input: reads silence, as fast as the frames are recorded. */
	static class SilentTargetLine extends SilentDataLine implements TargetDataLine {

		SilentTargetLine(SilentMixer mixer, DataLine.Info info) {
			super(mixer, info);
		}

		public int read(byte[] bytes, int offset, int length) {
			if (!isStarted()) {
				return 0;
			}
			int frames = length / frameSize();
			synchronized (this) {
				done = Math.max(done, clock() - bufferFrames());
			}
			awaitClock(done + frames);
			int size = frames * frameSize();
			fillSilence(bytes, offset, size);
			synchronized (this) {
				done += frames;
			}
			return size;
		}

		private void fillSilence(byte[] bytes, int offset, int size) {
			boolean unsigned = format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED);
			int sampleBytes = Math.max(1, format.getSampleSizeInBits() / 8);
			for (int i = 0; i < size; i++) {
				boolean high = format.isBigEndian() ? i % sampleBytes == 0 : i % sampleBytes == sampleBytes - 1;
				bytes[offset + i] = (byte) (unsigned && high ? 0x80 : 0);
			}
		}

		public synchronized void drain() {
		}

		public synchronized void flush() {
			done = clock();
		}

		public synchronized boolean isActive() {
			return isStarted();
		}

		public synchronized long getLongFramePosition() {
			return clock();
		}

		public synchronized int available() {
			return (int) Math.min(clock() - done, bufferFrames()) * frameSize();
		}
	}
}
