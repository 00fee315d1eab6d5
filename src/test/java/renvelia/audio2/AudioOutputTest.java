/*
 * Two checks on the shared AudioOutput from AudioPlayer2: after closeOutput it reports not ready,
 * and a sound item given the output's source reports the very same AudioFormat object.
 */
package renvelia.audio2;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import renvelia.audio.AudioItem;

/** The recording output as the record command and the page's sound item use it (the silent mixer stands in for the device). */
public class AudioOutputTest {

	@Test
	public void deviceCheckDoesNotStartRecording() throws Exception {
		AudioOutput output = AudioPlayer2.getInstance().getOutput();
		try {
			output.closeOutput();
			assertFalse(output.isReady());
		} finally {
			// Pauses only if the output did start, so a failed check leaves nothing running for
			// later tests.
			if (output.isReady()) {
				output.pause();
			}
		}
	}

	@Test
	public void recordingIsReadInTheRecordersFormat() {
		AudioOutput output = AudioPlayer2.getInstance().getOutput();
		AudioItem item = new AudioSourceLevel4(true);
		item.setSource(output.getSource());
		// assertSame requires the same format instance, not merely an equal one.
		assertSame(output.getFormat(), item.getFormat());
	}
}
