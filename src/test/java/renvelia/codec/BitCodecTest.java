/*
 * Encodes a 440 Hz tone with BitCodec, decodes the packed bytes through SpeechTranscoder, and
 * checks that the decoded samples, expanded with expandLinear, keep a signal-to-noise ratio above
 * 20 dB against the input.
 */
package renvelia.codec;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import renvelia.m.audio.loader.SpeechTranscoder;

public class BitCodecTest {

	@Test
	public void decodedSineTracksInput() {
		int count = 8000;
		byte[] pcm = new byte[count];
		for (int i = 0; i < count; i++) {
			// One second of unsigned 8-bit samples at 8000 per second, centred on 128 with
			// amplitude 100, so every value lies between 28 and 228.
			pcm[i] = (byte) (128 + Math.round(100 * Math.sin(2 * Math.PI * 440 * i / 8000.0)));
		}

		BitCodec encoder = new BitCodec();
		encoder.reset();
		ByteArrayOutputStream packed = new ByteArrayOutputStream();
		encoder.compress(new ByteArrayInputStream(pcm), packed);
		// At most 3 bits per sample, rounded up to whole bytes: 8000 samples may pack into no more
		// than 3000 bytes.
		assertTrue(packed.size() <= (count * 3 + 7) / 8);

		SpeechTranscoder loader = new SpeechTranscoder();
		ByteArrayOutputStream ulaw = new ByteArrayOutputStream();
		loader.process(new ByteArrayInputStream(packed.toByteArray()), ulaw, true);
		byte[] decoded = ulaw.toByteArray();
		assertTrue(decoded.length >= count);

		double signal = 0;
		double noise = 0;
		// The first 200 samples are left out of the sums, so the decoder's start-up does not count
		// against it.
		for (int i = 200; i < count; i++) {
			// Removing the 128 offset and multiplying by 256 puts the input on the 16-bit scale
			// the expanded output is compared on.
			double in = ((pcm[i] & 0xff) - 128) * 256.0;
			double out = loader.expandLinear(decoded[i] & 0xff);
			signal += in * in;
			noise += (in - out) * (in - out);
		}
		// The ratio in decibels; above 20 means the noise energy is under a hundredth of the
		// signal energy.
		double snr = 10 * Math.log10(signal / noise);
		assertTrue("SNR " + snr, snr > 20);
	}
}
