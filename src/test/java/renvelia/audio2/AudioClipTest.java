package renvelia.audio2;

import static org.junit.Assert.assertArrayEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.junit.Test;

public class AudioClipTest {

	@Test
	public void aStreamThatArrivesInPiecesIsLoadedWhole() throws Exception {
		byte[] samples = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		InputStream trickle = new ByteArrayInputStream(samples) {
			public synchronized int read(byte[] b, int off, int len) {
				return super.read(b, off, Math.min(len, 3));
			}
		};
		AudioClip2.load(new AudioInputStream(trickle, new AudioFormat(8000f, 8, 1, true, false), samples.length));
		byte[] loaded = new byte[samples.length];
		AudioClip2.openStream().read(loaded);
		assertArrayEquals(samples, loaded);
	}
}
