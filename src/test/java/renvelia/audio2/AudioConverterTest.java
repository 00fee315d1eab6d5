/*
 * Runs byte arrays through AudioConverter.getAudioInputStream and compares the converted bytes,
 * covering byte order and sign changes, rate doubling and stereo-to-mono mixing. The convert
 * helper also checks the output format and that a single read returns every frame.
 */
package renvelia.audio2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import org.junit.Test;

public class AudioConverterTest {

    private static byte[] convert(byte[] data, AudioFormat from, AudioFormat to) throws Exception {
        // The frame length is bytes over frame size; for example, 8 bytes of 16-bit mono give 4
        // frames.
        AudioInputStream in = new AudioInputStream(new ByteArrayInputStream(data), from, data.length / from.getFrameSize());
        AudioInputStream out = new AudioConverter().getAudioInputStream(to, in);
        assertEquals(to, out.getFormat());
        // The buffer is sized from the frame length the converter reports, so that length must
        // already account for a rate change.
        byte[] converted = new byte[(int) out.getFrameLength() * to.getFrameSize()];
        // One read must fill the whole buffer; Math.max turns an end-of-stream -1 into 0, so that
        // case fails on the length comparison.
        assertEquals(converted.length, Math.max(0, out.read(converted)));
        return converted;
    }

    @Test
    public void changingByteOrderAndSignednessKeepsTheSamples() throws Exception {
        AudioFormat signedLittle = new AudioFormat(8000f, 16, 1, true, false);
        AudioFormat unsignedBig = new AudioFormat(AudioFormat.Encoding.PCM_UNSIGNED, 8000f, 16, 1, 2, 8000f, true);
        byte[] data = { 0x00, (byte) 0x80, (byte) 0xFF, 0x7F, 0x34, 0x12, (byte) 0xCC, (byte) 0xED };
        byte[] unsigned = convert(data, signedLittle, unsignedBig);
        // Each little-endian signed pair comes back as a big-endian pair with its bytes swapped
        // and the top bit of the high byte flipped, the offset between signed and unsigned 16-bit
        // samples.
        assertArrayEquals(new byte[] { 0x00, 0x00, (byte) 0xFF, (byte) 0xFF, (byte) 0x92, 0x34, 0x6D, (byte) 0xCC }, unsigned);
        // Converting back must restore the input exactly, so no sample changes in either
        // direction.
        assertArrayEquals(data, convert(unsigned, unsignedBig, signedLittle));
    }

    @Test
    public void doublingTheRateInterpolatesBetweenSamples() throws Exception {
        byte[] ramp = { 0, 10, 20, 30 };
        byte[] doubled = convert(ramp, new AudioFormat(11025f, 8, 1, true, false), new AudioFormat(22050f, 8, 1, true, false));
        // New samples fall halfway between neighbours, for example 5 between 0 and 10; the last
        // one, with no following sample, repeats 30.
        assertArrayEquals(new byte[] { 0, 5, 10, 15, 20, 25, 30, 30 }, doubled);
    }

    @Test
    public void stereoToMonoAveragesTheChannels() throws Exception {
        byte[] stereo = { 10, 30, -20, -40 };
        // The two channels of each frame are averaged: (10 + 30) / 2 = 20 and (-20 - 40) / 2 =
        // -30.
        assertArrayEquals(new byte[] { 20, -30 }, convert(stereo, new AudioFormat(8000f, 8, 2, true, false), new AudioFormat(8000f, 8, 1, true, false)));
    }
}
