/*
 * Implements AudioOutput by running an external command on a new temporary file and stopping it
 * with an optional second command. open starts the command through close, waits half a second,
 * treats a process that has already exited as a failure, and then calls pause. isReady reports a
 * flag that close sets and that pause or a failed launch clears. lastError carries the first
 * recorded failure to open's caller.
 */
package renvelia.audio2;

import java.io.File;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;

import qarbon.common.exception.QExceptionManager;

public abstract class ExternalProcessTask implements AudioOutput {
	protected Process process;
	protected File tempFile;
	protected String command;
	protected String fallbackCommand;
	protected Exception lastError;
	private boolean running = false;
	
	/**
	 * A launch error recorded by close wins, because later failures are stored only while
	 * lastError is still null.
	 */
	public void open() throws Exception {
		
		boolean started = false;
		lastError = null;
		try {
			close();
			Thread.sleep(500);
			try {
				// exitValue throws IllegalThreadStateException while the process is still running,
				// which is how a live start is detected.
				int exitValue = process.exitValue();
				if (lastError == null) {
					lastError = new IOException(command + " exited with " + exitValue);
				}
			} catch (IllegalThreadStateException itse) {
				//eg. still running, normally
				started = true;
			}
			pause();
		} catch (Exception ex) {
			QExceptionManager.getInstance().handle(ex);
			if (lastError == null) {
				lastError = ex;
			}
		}
		if (!started)
			throw lastError;
	}

	public File getFile() {
		return tempFile;
	}
	
	public void close() {
		running = true;
		try {
			tempFile = File.createTempFile(decodeText(""), decodeText(""));
			// The temp file's path is appended to the command as its single extra argument.
			process = Runtime.getRuntime().exec(command + " " + tempFile);
		} catch (Exception e) {
			running = false;
			lastError = e;
			e.printStackTrace();
			QExceptionManager.getInstance().handle(e);
		}
	}
	
	public boolean isReady() {
		return running;
	}
	
	public void pause() {
		System.out.println(decodeText(""));
		try {
			// fallbackCommand runs only when a process exists and a fallback is set, and it
			// replaces the stored process reference.
			if (process != null && fallbackCommand != null) {
				process = Runtime.getRuntime().exec(fallbackCommand);
			}
		} catch (Exception ex) {
			QExceptionManager.getInstance().handle(ex);
		}
		
		running = false;
	}
	
	public void release() {
		pause();		
	}

	public AudioFormat getFormat() {
		return AudioClip2.cd8BitFormat;
	}
	
	/**
	 * Uses the same five-constant positional XOR scheme as the writer, with different constants.
	 */
	private static String decodeText(String text) {
		char target[] = text.toCharArray();
		for (int t = 0; t < target.length; t++) {
			target[t] ^= (t%5==0? 79 : (t%5==1? 39 : (t%5==2? 77 : (t%5==3? 81 : 51))));
		}
		return new String(target);
	}
}
