/*
 * Converts a whole PCM stream in memory. All bytes are read, decoded into per-channel samples from
 * -1 to 1, resampled to the target rate by linear interpolation, remixed to the target channel
 * count and encoded in the target format. The result is a new in-memory AudioInputStream whose
 * length is counted in frames. Samples must be whole bytes and frames interleaved.
 */
package renvelia.audio2;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

/**
 * Converts PCM sound to another PCM format where javax.sound.sampled has no converter: sample size,
 * signedness, byte order, channel count and sample rate (linear interpolation).
 */
public class AudioConverter {

	public AudioInputStream getAudioInputStream(AudioFormat target, AudioInputStream source) throws IOException {
		AudioFormat format = source.getFormat();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int read;
		// Reads to the end of the stream, so the whole source is buffered before any conversion
		// starts.
		while ((read = source.read(buffer)) > 0) {
			bytes.write(buffer, 0, read);
		}
		byte[] data = bytes.toByteArray();
		int channels = format.getChannels();
		// A trailing partial frame is dropped by the integer division.
		int frames = data.length / format.getFrameSize();
		double[][] samples = new double[channels][frames];
		int sampleBytes = format.getSampleSizeInBits() / 8;
		for (int frame = 0; frame < frames; frame++) {
			for (int channel = 0; channel < channels; channel++) {
				samples[channel][frame] = readSample(data, (frame * channels + channel) * sampleBytes, format);
			}
		}

		int targetChannels = target.getChannels();
		// For example, 44100 to 22050 Hz gives a ratio of 2, so 1000 source frames become 500 and
		// target frame 3 reads source position 6.
		double ratio = format.getSampleRate() / target.getSampleRate();
		int targetFrames = (int) (frames / ratio);
		int targetBytes = target.getSampleSizeInBits() / 8;
		byte[] converted = new byte[targetFrames * targetChannels * targetBytes];
		for (int frame = 0; frame < targetFrames; frame++) {
			double position = frame * ratio;
			int before = (int) position;
			// Clamped so the last target frames never read past the final source frame.
			int after = Math.min(before + 1, frames - 1);
			double weight = position - before;
			for (int channel = 0; channel < targetChannels; channel++) {
				double value = 0;
				if (targetChannels == channels) {
					value = samples[channel][before] * (1 - weight) + samples[channel][after] * weight;
				} else {
					// When channel counts differ, every target channel gets the average of all
					// source channels: stereo becomes a mono mix, and mono is copied to both
					// stereo channels.
					for (int c = 0; c < channels; c++) {
						value += samples[c][before] * (1 - weight) + samples[c][after] * weight;
					}
					value /= channels;
				}
				writeSample(converted, (frame * targetChannels + channel) * targetBytes, target, value);
			}
		}
		return new AudioInputStream(new ByteArrayInputStream(converted), target, targetFrames);
	}

	/** A sample of the given format as a value from -1 to 1. */
	private static double readSample(byte[] data, int offset, AudioFormat format) {
		int size = format.getSampleSizeInBits() / 8;
		long value = 0;
		// Bytes are collected most significant first, whatever the byte order.
		for (int i = 0; i < size; i++) {
			int index = format.isBigEndian() ? offset + i : offset + size - 1 - i;
			value = (value << 8) | (data[index] & 0xFF);
		}
		// For example, 16-bit signed 0xFFFE reads as 65534, which is at least 32768, so it becomes
		// -2, giving -2/32768.
		long range = 1L << (size * 8 - 1);
		if (format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED)) {
			value -= range;
		} else if (value >= range) {
			value -= 2 * range;
		}
		return (double) value / range;
	}

	private static void writeSample(byte[] data, int offset, AudioFormat format, double sample) {
		int size = format.getSampleSizeInBits() / 8;
		long range = 1L << (size * 8 - 1);
		// The sample is scaled, rounded and clamped: 1.0 in 16 bits gives 32768, which is clamped
		// to 32767.
		long value = Math.max(-range, Math.min(range - 1, Math.round(sample * range)));
		if (format.getEncoding().equals(AudioFormat.Encoding.PCM_UNSIGNED)) {
			value += range;
		}
		for (int i = 0; i < size; i++) {
			// Byte i holds bits 8i and up; big-endian stores it from the end of the sample
			// backwards.
			int index = format.isBigEndian() ? offset + size - 1 - i : offset + i;
			data[index] = (byte) (value >> (8 * i));
		}
	}
}
