/*
 * Sets the SoX rec command that records mono 8-bit signed raw audio at 44100 Hz, and the command
 * that stops it.
 */
package renvelia.audio2;

/**
 * The Mac's recording output: the sound is recorded by SoX's <code>rec</code> as raw PCM in
 * the format of {@link #getFormat()} (8-bit signed, 44.1 kHz, mono) into the temporary file,
 * and stopped by interrupting <code>rec</code>.
 */
public class SoxRecorder extends ExternalProcessTask {

	public SoxRecorder() {
		command = "rec -q -t raw -e signed-integer -b 8 -c 1 -r 44100";
		// Sends SIGINT to processes named exactly rec, so that rec ends its recording.
		fallbackCommand = "pkill -INT -x rec";
	}
}
