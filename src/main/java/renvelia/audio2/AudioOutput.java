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
}
