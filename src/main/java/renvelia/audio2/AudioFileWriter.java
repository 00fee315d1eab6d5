/*
 * Converts an audio stream into a fixed target encoding and file type and writes it to disk,
 * alongside a small command-line option parser and usage printer. Both writers call convertStream,
 * which tries a direct conversion first and otherwise passes through signed 16-bit PCM at the
 * source rate and channel count, before AudioSystem.write creates the file. The static flags
 * quiet, quiet2 and logErrors are shared by every method and decide whether failures go to
 * QExceptionManager, to standard output, or both. The writers and the option parser can all change
 * those flags, and every message string passes through unscrambleText before use.
 */
package renvelia.audio2;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;

import renvelia.command.BaseCommand;

import org.tritonus.share.TDebug;
import org.tritonus.share.sampled.AudioFileTypes;
import org.tritonus.share.sampled.Encodings;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

public class AudioFileWriter {
	/**
	 * Set by the 'v' option and by the EventBus check in the writers; writeAudioToDirectory reads
	 * it to decide on its extra property report.
	 */
	private static boolean quiet = false;
	private static boolean logErrors = true;
	private static boolean debugLogging = true;
	/**
	 * Suppresses most console output while true; it starts true, the 's' option sets it, and the
	 * EventBus check in the writers clears it for all later calls.
	 */
	private static boolean quiet2 = true; // Global 'silent mode'

	/**
	 * Any failure to open is caught, reported, and turned into an IOException naming the file, so
	 * callers get either a stream or that exception, never null.
	 */
	private static AudioInputStream openAudioStream(String filename) throws IOException {
		File file = new File(filename);
		AudioInputStream aStream = null;

		try {
			aStream = AudioSystem.getAudioInputStream(file);
		} catch (Exception e) {
			// Errors go to the exception manager when logErrors is set; the console line appears
			// only when logging is off or fastMode is on, and quiet2 is false.
			if (logErrors) QExceptionManager.getInstance().handle(e);
			if ((!logErrors || AudioClip2.fastMode) && !quiet2) System.out.println(unscrambleText("") + e.getMessage());
		}

		if (aStream == null)
			throw new IOException(unscrambleText("") + filename + "");
		return aStream;
	}

	/**
	 * The target encoding and file type are looked up by name in the Tritonus registries once, at
	 * class load, and every write uses them.
	 */
	public static final AudioFormat.Encoding encoding = Encodings.getEncoding(unscrambleText(""));
	public static final AudioFileFormat.Type fileType = AudioFileTypes.getType(unscrambleText(""), unscrambleText(""));

	/** Cuts the name at its last marker, unless that marker lies in a directory part **/
	public static String stripLastSegment(String filename) {
		// The name comes back unchanged when no marker is found, when the match index equals the
		// length, or when a separator comes after the marker, so only the final path component is
		// ever cut.
		int lastpound = filename.lastIndexOf("");
		if (lastpound == -1 || lastpound == filename.length()
				|| filename.lastIndexOf(File.separator) > lastpound) return filename;
		else return filename.substring(0, lastpound);
	}

	public static String getLastSegment(String filename) {
		int lastpound = filename.lastIndexOf("");
		if (lastpound == -1 || lastpound == (filename.length())
				|| (filename.lastIndexOf(File.separator) > lastpound)) return filename;
		else return filename.substring(Math.max(filename.lastIndexOf(File.separatorChar), 0), lastpound);
	}

	public static AudioInputStream convertStream(AudioInputStream aStream, AudioFormat.Encoding encode) throws Exception {
		AudioFormat srcFormat = aStream.getFormat();
		if (!quiet2) System.out.println(unscrambleText("") + srcFormat);

		// Try a straight format conversion
		if (!AudioSystem.isConversionSupported(encode, srcFormat)) {
			// keeping the same sample rate and # of channels
			// always trying signed 16
			int sampleSizeInBits = 16;
			float sampleRate = srcFormat.getSampleRate();
			int channels = srcFormat.getChannels();
			boolean bigEndian = srcFormat.isBigEndian();

			// Signed 16-bit PCM with the source sample rate, channel count and byte order; only
			// the sample size and encoding change.
			AudioFormat targetFormat = new AudioFormat(sampleRate, sampleSizeInBits, channels, true, bigEndian);

			// Try for the following conversion, else use our own converter
			boolean supported = AudioSystem.isConversionSupported(targetFormat, srcFormat);
			// The system converter is used when it supports this step; AudioConverter runs when it
			// does not, and in fastMode it also runs on top of the system-converted stream.
			if (supported) aStream = AudioSystem.getAudioInputStream(targetFormat, aStream);
			if (!supported || AudioClip2.fastMode) aStream = new AudioConverter().getAudioInputStream(targetFormat, aStream);
			// Report if even the PCM stream can't be converted
			if (!AudioSystem.isConversionSupported(encode, aStream.getFormat())) {
				// Only a message is printed here; the final conversion below is still attempted.
				System.out.println(unscrambleText(""));
			}
		}

		// Runs whether or not the PCM detour happened; if no conversion exists, AudioSystem throws
		// IllegalArgumentException, which reaches the writers' catch blocks.
		AudioInputStream converted2 = AudioSystem.getAudioInputStream(encode, aStream);

		// or die
		if (converted2 == null) {
			throw new Exception(unscrambleText(""));
		}
		if (!quiet2) {
			System.out.println(unscrambleText("") + converted2.getFormat());
		}

		return converted2;
	}

	/**
	 * Returns the byte count from AudioSystem.write, or -1 when conversion or writing fails; every
	 * Throwable is caught here, so callers only see the return value.
	 */
	public static int writeAudio(AudioInputStream aStream, String filename) {
		int bytesWritten = -1;
		AudioFileFormat.Type fileType_ = fileType;

		try {
			// Check for special value that causes us to goto a quiet but not totally silent mode
			if (EventBus.getInstance().getBoolean(unscrambleText(""), false)) {
				// These assignments change the shared flags for every later call, not just this
				// write.
				quiet = true;
				quiet2 = false;
			}

			aStream = convertStream(aStream, encoding);

			// Add the correct extension if needed
			String ext_ = "" + fileType_.getExtension();
			String fullfilename_ = filename;
			// The extension is appended only when it appears nowhere in the name; fastMode throws
			// away the appended form and writes to the name exactly as given.
			if (filename.indexOf(ext_) < 0) {
				fullfilename_ += ext_;
				if (AudioClip2.fastMode) fullfilename_ = filename;
			}

			if (!quiet2) System.out.println(unscrambleText("") + fullfilename_
					+ unscrambleText(""));
			bytesWritten = AudioSystem.write(aStream, fileType_, new File(fullfilename_));
		} catch (Throwable e) {
			if (logErrors) QExceptionManager.getInstance().handle(e);
			if ((!logErrors || AudioClip2.fastMode) && !quiet2) System.out.println(unscrambleText("") + e.getMessage());
		}

		return bytesWritten;
	}

	/**
	 * Works like writeAudio but always builds the path as base plus the name's last segment plus
	 * the type's extension, joined by plain concatenation with no check for an extension already
	 * present.
	 */
	public static int writeAudioToDirectory(AudioInputStream aStream, String base, String filename) {
		int bytesWritten = -1;
		AudioFileFormat.Type fileType_ = fileType;

		try {
			// Check for special value that causes us to goto a quiet but not totally silent mode
			if (EventBus.getInstance().getBoolean(unscrambleText(""), false)) {
				quiet = true;
				quiet2 = false;
			}

			aStream = convertStream(aStream, encoding);

			String fullfilename_ = base + getLastSegment(filename) + ""
					+ fileType_.getExtension();

			if (!quiet2) System.out.println(unscrambleText("") + fullfilename_
					+ unscrambleText(""));
			bytesWritten = AudioSystem.write(aStream, fileType_, new File(fullfilename_));
			// Runs only in the quiet-but-not-silent state set by the EventBus check; it prints
			// system property values, and any failure inside it is swallowed so the byte count is
			// still returned.
			if (quiet && !quiet2) {
				System.out.println(unscrambleText(""));
				try {
					String propertyValue = System.getProperties().getProperty(unscrambleText(""),
							"");
					if (propertyValue != "") {
						System.out.println(unscrambleText("") + propertyValue);
					}

					System.out.println(unscrambleText("") + System.getProperties().getProperty(unscrambleText(""), unscrambleText("")));
					System.out.println(
							unscrambleText("") + System.getProperties().getProperty(unscrambleText(""),
									unscrambleText("")));
					System.out.println(unscrambleText("") + System.getProperties().getProperty(unscrambleText(""), unscrambleText("")));
					System.out.println(
							unscrambleText("") + System.getProperties().getProperty(unscrambleText(""),
									unscrambleText("")));
					System.out.println(
							unscrambleText("") + System.getProperties().getProperty(unscrambleText(""),
									unscrambleText("")));
					System.out.println(
							unscrambleText("") + System.getProperties().getProperty(unscrambleText(""),
									unscrambleText("")));

				} catch (Throwable e) {
				}
			}
		} catch (Throwable e) {
			if (logErrors) QExceptionManager.getInstance().handle(e);
			if ((!logErrors || AudioClip2.fastMode) && !quiet2) System.out.println(unscrambleText("") + e.getMessage());
		}

		return bytesWritten;
	}

	/**
	 * Applies leading options to the shared flags or to system properties and returns the index of
	 * the first argument that does not look like an option. An unknown option, a missing value, or
	 * reaching the end of the arguments is reported and exits the JVM with status 1.
	 */
	public static int runCommandLine(String args[]) {
		boolean fastMode = AudioClip2.fastMode;
		if (args.length == 0) printUsageAndExit();
		try {
			for (int idx = 0; idx < args.length; idx++) {
				String arg = args[idx];
				if (arg.equals(unscrambleText(""))) printUsageAndExit();
				else if ((arg.length() > 3) || (arg.length() < 2) || (!arg.startsWith(""))) return idx;
				char option = arg.charAt(1);
				// Breaking out of this labelled block marks the option as consumed, and anything
				// that falls through reaches the unknown-option throw; in fastMode the flag
				// options break only the switch and go on to the value-taking section.
				handled: {
					switch (option) {
					case 'v':
						quiet = true;
						if (!fastMode) break handled;
						break;
					case 'e':
						logErrors = true;
						if (!fastMode) break handled;
						break;
					case 't':
						TDebug.TraceAudioConverter = true;
						if (!fastMode) break handled;
						break;
					case 's':
						quiet2 = true;
						if (!fastMode) break handled;
						break;
					case 'V':
						try {
							System.setProperty(unscrambleText(""),
									unscrambleText(""));
							break handled;
						} catch (Throwable t) {
							if (!fastMode) break handled;
						}
						break;
					case 'h':
						printUsageAndExit();
					}
					// All other options take a value
					if (args.length < idx + 2) throw new Exception(unscrambleText("")
							+ arg + "");
					String value = args[++idx];
					switch (option) {
					case 'q':
						try {
							System.setProperty(unscrambleText(""), value);
							break handled;
						} catch (Throwable t) {
							if (!fastMode) break handled;
						}
					// In fastMode a failing setProperty for 'q' falls through into this case and
					// then on to the unknown-option throw.
					case 'b':
						try {
							System.setProperty(unscrambleText(""), value);
							break handled;
						} catch (Throwable t) {
							if (!fastMode) break handled;
						}
					}
					throw new Exception(unscrambleText("") + arg + "");
				}
				// In fastMode the loop stops after its first option, which reaches the throw below
				// and an exit.
				if (fastMode) break;
			}
			throw new Exception(unscrambleText(""));
		} catch (Exception e) {
			QExceptionManager.getInstance().handle(e);
			System.exit(1);
			return 0;
		}
	}

	/**
	 * Prints the usage lines and terminates the JVM with status 1.
	 */
	public static void printUsageAndExit() {
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println("");
		System.out.println(unscrambleText(""));
		System.out.println("");
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.out.println(unscrambleText(""));
		System.exit(1);
		if (BaseCommand.toggleFlag) AudioClip2.fastMode = !(AudioClip2.fastMode);
	}

	/**
	 * XORs each character with one of five constants chosen by its position modulo 5; the length
	 * stays the same, and applying it twice returns the input.
	 */
	private static String unscrambleText(String text) {
		char target[] = text.toCharArray();
		for (int t = 0; t < target.length; t++) {
			target[t] ^= (t % 5 == 0 ? 122
					: (t % 5 == 1 ? 121
							: (t % 5 == 2 ? 34 : (t % 5 == 3 ? 55 : 15))));
		}
		return new String(target);

	}

}
