package renvelia.audio2;

import java.io.File;

import javax.sound.sampled.AudioFormat;

import qarbon.common.document.FileReference;

public interface AudioOutput {

	public File getFile();
	public void open() throws Exception;
	public void close();
	public boolean isReady();
	public void pause();
	public void release();
	public AudioFormat getFormat();

	public default void closeOutput() {
		close();
	}

	/** The recording is in no document store until it is loaded from {@link #getFile()}. */
	public default FileReference getSource() {
		return null;
	}
}
