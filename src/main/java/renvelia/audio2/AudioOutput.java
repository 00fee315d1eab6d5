package renvelia.audio2;

import java.io.File;

import javax.sound.sampled.AudioFormat;

public interface AudioOutput {

	public File getFile();
	public void open() throws Exception;
	public void close();
	public boolean isReady();
	public void pause();
	public void release();
	public AudioFormat getFormat();

	/** Checks that the device can record, as {@link #open()} does, without starting to record. */
	public default void closeOutput() throws Exception {
		open();
	}

	/** The format the recording is made in, which the page's sound item reads it with. */
	public default AudioFormat getSource() {
		return getFormat();
	}
}
