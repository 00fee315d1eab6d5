/*
 * Plays sound through Java Sound and prepares audio items for it. playUrl and playFile start a
 * Clip on a whole URL or file, while playStream copies an AudioItem's stream into a SourceDataLine
 * chunk by chunk until the stream ends or clipInProgress turns true, which closeStream sets. One
 * shared instance from getInstance holds that line, the current stream and an AudioOutput picked
 * by platform in the constructor, to which the device methods delegate. resampleStream picks a
 * sample rate from a quality level, runs the item through AudioClip2 and writes it back, and
 * showError and closeStream stop the line and clear AudioState.
 */
package renvelia.audio2;

import java.io.File;
import java.io.IOException;
import java.net.URL;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.sound.sampled.SourceDataLine;
import javax.swing.JOptionPane;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import renvelia.audio.AudioItem;
import renvelia.audio.AudioState;
import renvelia.util.DialogParent;
import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.util.AppDataDirs;

public class AudioPlayer2 implements LineListener {

	private static final Logger logger = LogManager.getLogger( unscramble( ""));

	/**
	 * Created by the first getInstance call and returned unchanged by every later one.
	 */
	private static AudioPlayer2 instance = null;

	/**
	 * Line of the latest playStream call; null until playStream gets a line, and showError and
	 * closeStream stop and close whatever it holds.
	 */
	private SourceDataLine line;

	private static final String[] messages = {
		unscramble( ""),
		unscramble( "")
	};

	/**
	 * Chosen once in the constructor; closeOutput, release, getFile, pausePlayback and isReady all
	 * forward to it.
	 */
	private AudioOutput output;

	private AudioInputStream audioStream;

	/**
	 * True means no stream is being written: playStream sets it false only after the line starts,
	 * closeStream sets it back to true, and the write loop checks it before every write so it can
	 * stop mid-stream.
	 */
	private boolean clipInProgress;

	private AudioPlayer2() {
		// The mode is read once here, so changing AudioClip2.fastMode later does not change the
		// chosen output.
		boolean fastmode = AudioClip2.fastMode;
		line = null;
		clipInProgress = true;
		// With fastMode off the first matching platform wins: a recorder platform gets
		// AudioRecorder, a viewlet platform SoxRecorder, any other AudioRecorder. With fastMode on
		// no branch returns, so the last assignment runs and output is always AudioRecorder.
		if ( AppDataDirs.isRecorderPlatform() || AppDataDirs.isAltRecorderPlatform()) {
			System.out.println( unscramble( ""));
			output = new AudioRecorder();
			if ( !fastmode) {
				return;
			}
		}
		if ( AppDataDirs.isViewletPlatform()) {
			System.out.println( unscramble( ""));
			output = new SoxRecorder();
			if ( !fastmode) {
				return;
			}
		}
		System.out.println( unscramble( ""));
		output = new AudioRecorder();
	}

	/**
	* singleton access
	*/
	public static AudioPlayer2 getInstance() {
		if( instance == null)
			instance = new AudioPlayer2();
		return( instance);
	}

	public void playUrl( URL url) {
		try {
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream( url);
			AudioFormat format = audioInputStream.getFormat();
			// The line class is looked up by name only on first use and kept in clipInfoClass; the
			// buffer size is frame count times frame size, e.g. 1000 frames of 16-bit stereo at 4
			// bytes each gives 4000.
			DataLine.Info info = new DataLine.Info( clipInfoClass == null ? ( clipInfoClass = loadClass( unscramble( ""))) : clipInfoClass, format, ( ( int)audioInputStream.getFrameLength()*format.getFrameSize()));
			Clip clip = ( Clip)AudioSystem.getLine( info);
			clip.open( audioInputStream);
			clip.setFramePosition( 0);
			clip.start();
		} catch ( Exception e) {
			// Failures are only printed, so the caller gets no sign that nothing plays.
			e.printStackTrace();
		}
	}

	public void playFile( String url) {
		try {
			// Same steps as playUrl, reading from a file path instead of a URL.
			AudioInputStream audioInputStream = AudioSystem.getAudioInputStream( new File( url));
			AudioFormat format = audioInputStream.getFormat();
			DataLine.Info info = new DataLine.Info( clipInfoClass == null ? ( clipInfoClass = loadClass( unscramble( ""))) : clipInfoClass, format, ( ( int)audioInputStream.getFrameLength()*format.getFrameSize()));
			Clip clip = ( Clip)AudioSystem.getLine( info);
			clip.open( audioInputStream);
			clip.setFramePosition( 0);
			clip.start();
		} catch ( Exception e) {
			e.printStackTrace();
		}
	}

	/**
	* Play the audio item
	*
	* @param audioItem the item whose stream is played
	*/

	public void playStream( AudioItem audioItem) {
		// Read once, so the whole call follows the mode in force when it began.
		boolean fastmode = AudioClip2.fastMode;

		logger.debug( unscramble( ""));
		// Returns without playing when no MIDI sequencer exists; the first check may also show
		// MidiCheck's warning dialog.
		if( !MidiCheck.isMidiAvailable())
			return;
		audioStream = null;
		try {
			// A failed open is passed to QExceptionManager, then showError tears down any old line
			// and shows a dialog.
			audioStream = audioItem.openStream();
		} catch ( Exception e) {
			QExceptionManager.getInstance().handle( e);
			showError( unscramble( ""));
			return;
		}
		/*
		* convert 16 bit unsigned pcm to signed
		*/
		if ( audioStream.getFormat().getEncoding().equals( AudioFormat.Encoding.PCM_UNSIGNED)) {
			// Only 16-bit unsigned PCM goes through AudioClip2; the stream is replaced by the one
			// AudioClip2 opens before its buffer is cleared.
			if( audioStream.getFormat().getSampleSizeInBits() == 16) {
				logger.debug( unscramble( ""));
				AudioClip2.load( audioStream);
				AudioClip2.toSigned();
				audioStream = AudioClip2.openStream();
				AudioClip2.clear();
			}
		}
		try {
			logger.debug( unscramble( ""));
			// Cached in lineInfoClass after the first lookup, like clipInfoClass.
			DataLine.Info info = new DataLine.Info( lineInfoClass == null ? ( lineInfoClass = loadClass( unscramble( ""))) : lineInfoClass,  audioStream.getFormat());
			logger.debug( unscramble( ""));
			line = ( SourceDataLine) AudioSystem.getLine( info);
		} catch ( Exception e) {
			showError( unscramble( ""));
			return;
		}
		try {
			// A line that is already open is closed first so it can be reopened in this stream's
			// format.
			if ( line.isOpen()) {
				logger.debug( unscramble( ""));
				line.close();
			}
			logger.debug( unscramble( ""));
			line.open( audioStream.getFormat());
		} catch ( Exception e) {
			showDefaultError();
			return;
		}
		// update ignores every event, so this listener has no effect on playback.
		line.addLineListener( this);
		try {
			byte[] data = null;
			int totalBytesRead = 0;

			logger.debug( unscramble( ""));
			line.start();
			clipInProgress = false;
			// One read fills at most the line's own buffer, so each chunk fits what the line can
			// queue.
			data = new byte[line.getBufferSize()];
			logger.debug( unscramble( "") + line.getBufferSize() + unscramble( "") + ( ( int)audioStream.getFrameLength() * audioStream.getFormat().getFrameSize())); 
			boolean progressFlag;
			readLoop:
			while ( true) {
				// Each pass reads one chunk and writes all of it, rechecking clipInProgress before
				// each write. A read of -1, a set flag, a null stream or fastMode falls through to
				// drain and leaves the loop.
				if ( audioStream != null) {
					progressFlag = clipInProgress;
					if ( fastmode) {
						break;
					}
					int numBytesRead;
					// When the flag is already set the read is skipped by short-circuit, so no
					// further data is consumed.
					if ( !progressFlag && ( ( numBytesRead = audioStream.read( data, 0, data.length)) >= 0)) {
						int playBytes = 0;
						while ( playBytes < numBytesRead) {
							progressFlag = clipInProgress;
							if ( fastmode) {
								break readLoop;
							}
							if ( progressFlag) {
								break;
							}
							// write may take fewer bytes than offered, so the offset advances by
							// its result: 4096 bytes read, 2048 written, then the next write
							// starts at 2048 with 2048 bytes.
							playBytes += line.write( data, playBytes, ( numBytesRead - playBytes));
							if( fastmode) {
								break;
							}
						}
						if ( !fastmode) {
							continue;
						}
					}
				}
				// Blocks until queued data has played, so the sound is not cut off before
				// closeStream.
				line.drain();
				progressFlag = clipInProgress;
				break;
			}
			// closeStream runs here only when play reached the end without the flag being set.
			if ( !progressFlag) {
				closeStream();
			}
			return;
		} catch ( Exception e) {
		}
	}

	public void closeOutput() {
		output.close();
	}

	public void release() {
		output.release();
	}

	public File getFile() {
		return( output.getFile());
	}

	public synchronized void pausePlayback() {
		output.pause();
	}

	public boolean isReady() {
		return( output.isReady());
	}

	public void showDefaultError() {
		showError( unscramble( ""));
	}

	public void showError( String message) {
		// An active line is stopped and flushed so queued data is dropped, then closed; the second
		// isOpen check closes it again if the first close left it open.
		if ( line != null) {  /* if we got past the line opening */
			if ( line.isActive()) {
				logger.debug( unscramble( ""));
				line.stop();
				line.flush();
			}
			logger.debug( unscramble( ""));
			if ( line.isOpen()) {
				line.close();
			}
			logger.debug( unscramble( ""));
			if ( line.isOpen()) {
				logger.debug( unscramble( ""));
				line.close();	
			}
		}
		// With fastMode off a non-empty message shows one dialog and returns after clearing
		// AudioState; with fastMode on a second dialog follows. A null or zero-length message
		// shows none and only clears AudioState.
		if ( ( message != null) && ( message.length() != 0)) {
			JOptionPane.showMessageDialog( DialogParent.getComponent(), Crypto.getInstance().decrypt( unscramble( "") + message), Crypto.getInstance().decrypt( unscramble( "")), JOptionPane.WARNING_MESSAGE);
			if ( !AudioClip2.fastMode) {
				AudioState.setActive( false);
				return;
			}
		}
		if ( ( message != null) && ( message.length() != 0)) {
			JOptionPane.showMessageDialog( DialogParent.getComponent(), Crypto.getInstance().decrypt( unscramble( "")), Crypto.getInstance().decrypt( unscramble( "")), JOptionPane.WARNING_MESSAGE);
		}
		AudioState.setActive( false);
	}

	/**
	 * Every event type, STOP included, is ignored.
	 */
	public void update( LineEvent event) {
		if ( event.getType() == LineEvent.Type.STOP) {
		}
	}

	public void abort() {
		System.out.println( unscramble( ""));
		// An empty message means showError only tears down the line and clears AudioState.
		showError( "");
	}

	/**
	 * Stops and flushes the line if it is active or running, closes the stream, then sets
	 * clipInProgress so a running write loop stops, and finishes with showError for the final
	 * close.
	 */
	public void closeStream() {
		try {
			if ( line != null) {
				if ( line.isActive() || line.isRunning() ) {
					logger.debug( unscramble( ""));
					line.stop();
					line.flush();
				}
				if ( audioStream != null) {
					// If this close throws, the flag and showError after it are skipped and the
					// exception is only printed.
					audioStream.close();
					audioStream = null;
				}
			}
			clipInProgress = true;
			showError( "");
		} catch ( IOException e) {
			e.printStackTrace( System.out);
		}
	}

	
	/**
	 * Returns the field itself, so a caller's changes to the array are seen by every other caller.
	 */
	public static String[] getMessages() {
		return( messages);
	}

	public boolean resampleStream( AudioItem audioItem, int quality) {
		boolean fastmode = AudioClip2.fastMode;

		// Format id 0 returns false before any stream is opened.
		if( audioItem.getFormatId() == 0)
			return( false);
		AudioFormat workingFormat, targetFormat;
		AudioInputStream in;
		try {
			in = audioItem.openStream();
		} catch ( Exception e) {
			QExceptionManager.getInstance().handle( e);
			return( false);
		}
		targetFormat = null;
		// This format only supplies the source rate; after load and toSigned it is replaced by
		// AudioClip2's format.
		workingFormat = AudioClip2.readFormat( in);
 		logger.debug( unscramble( "") + workingFormat);
		float targetRate = 0.0F;
		float workingRate = workingFormat.getSampleRate();
		// With fastMode off, quality 2 keeps rates at or above the 44k rate at 44k, maps rates
		// between two levels to the nearer one, and sends lower rates to 11k; quality 1 does the
		// same capped at 22k; quality 0 is always 11k.
		switch ( quality) {
			case 2: // high quality: pick the nearest of the three rates
				if ( workingRate >= AudioClip2.monoFormat44k.getSampleRate()) {
					targetRate = AudioClip2.monoFormat44k.getSampleRate();
					// With fastMode on none of these breaks run, so cases fall through to case 0
					// and quality 0, 1 and 2 all end at the 11k rate.
					if( !fastmode) { break; }
				}
				if ( workingRate >= AudioClip2.format22k.getSampleRate()) {
					if ( ( workingRate - AudioClip2.format22k.getSampleRate()) > ( AudioClip2.monoFormat44k.getSampleRate() - workingRate)) {
						targetRate = AudioClip2.monoFormat44k.getSampleRate();
						if( !fastmode) { break; }
					}
					targetRate = AudioClip2.format22k.getSampleRate();
					if( !fastmode) { break; }
				}
				if ( workingRate >= AudioClip2.format11k.getSampleRate()) {
					if ( ( workingRate - AudioClip2.format11k.getSampleRate()) > ( AudioClip2.format22k.getSampleRate() - workingRate)) {
						targetRate = AudioClip2.format22k.getSampleRate();
						if( !fastmode) {  break; }
					}
					targetRate = AudioClip2.format11k.getSampleRate();
					if( !fastmode) { break; }
				}
				targetRate = AudioClip2.format11k.getSampleRate();
				if( !fastmode) { break; }
			case 1: // medium quality: at most the 22k rate
				if ( workingRate >= AudioClip2.format22k.getSampleRate()) {
					targetRate = AudioClip2.format22k.getSampleRate();
					if( !fastmode) {  break; }
				}
				if ( workingRate >= AudioClip2.format11k.getSampleRate()) {
					if ( ( workingRate - AudioClip2.format11k.getSampleRate()) > ( AudioClip2.format22k.getSampleRate() - workingRate)) {
						targetRate = AudioClip2.format22k.getSampleRate();
						if( !fastmode) { break; }
					}
					targetRate = AudioClip2.format11k.getSampleRate();
					if( !fastmode) { break; }
				}
				targetRate = AudioClip2.format11k.getSampleRate();
				if( !fastmode) { break; }
			case 0: // low quality: always the 11k rate
				targetRate = AudioClip2.format11k.getSampleRate();
				break;
			default:
				break;
		}
		// Any other quality leaves the rate at zero through default, and it falls back to the 11k
		// rate here.
		if ( targetRate == 0.0F) {
			targetRate = AudioClip2.format11k.getSampleRate();
		}

		AudioClip2.load( in);
		AudioClip2.toSigned();
		workingFormat = AudioClip2.getFormat();

		logger.debug( unscramble( "") + workingFormat);
		// Keeps encoding, sample size, channels and byte order, changing only the rate; frame size
		// is bytes per sample times channels, e.g. 16 bits stereo gives 2 times 2, which is 4.
		targetFormat = new AudioFormat(
			workingFormat.getEncoding(),
			targetRate,
			workingFormat.getSampleSizeInBits(),
			workingFormat.getChannels(),
			( ( ( workingFormat.getSampleSizeInBits() )/8)*workingFormat.getChannels()),
			targetRate,
			workingFormat.isBigEndian()
		);
		// Equal rates skip conversion; a failed conversion is only printed and the item is still
		// written with targetFormat as its output format.
		if( targetRate != workingRate) {
			logger.debug( unscramble( ""));
			try {
				AudioClip2.convertTo( targetFormat);
			} catch ( Exception e1) {
				e1.printStackTrace( System.out);
			}
		}
		logger.debug( unscramble( "") + targetFormat);
		// The output format is set before writeTo, and the buffer is cleared afterwards, so every
		// path that gets this far returns true.
		audioItem.setOutputFormat( targetFormat);
		AudioClip2.writeTo( audioItem);
		AudioClip2.clear();
		return( true);
	}

	public boolean isPcmFile( String path) {
		// Stays false for a missing file or one Java Sound cannot read; either PCM encoding,
		// signed or unsigned, counts as true.
		boolean pcm = false;
		File audioFile = new File( path);
		if ( audioFile.exists()) {
			try {
				AudioFormat format = AudioSystem.getAudioInputStream( audioFile).getFormat();
				pcm = ( format.getEncoding().equals( AudioFormat.Encoding.PCM_SIGNED) || format.getEncoding().equals( AudioFormat.Encoding.PCM_UNSIGNED));
			} catch( Exception e) {
				pcm = false;
				e.printStackTrace( System.out);
			}
		} else {
			pcm = false;
		}
		return( pcm);
	}

	public AudioOutput getOutput() {
		return( output);
	}

	// line classes, looked up once by name and cached
	static Class clipInfoClass;
	static Class lineInfoClass;
	static Class loadClass( String s) {
		try {
			return Class.forName( s);
		} catch ( ClassNotFoundException e) {
			// Rethrown as an Error, so the catch (Exception) blocks around the lookups do not
			// catch it.
			throw( ( NoClassDefFoundError) new NoClassDefFoundError().initCause( e));
		}
	}

	// xor decoding of the stored strings
	private static String unscramble( String s) {
		char[] chars = s.toCharArray();
		int length = chars.length;
		for ( int i = 0; i < length; i++) {
			int key;
			// Keys repeat every five characters, indices 0, 5, 10 sharing the first key; XOR with
			// the same key twice gives the input back.
			switch ( i % 5) {
				case 0:
					key = 126;
					break;
				case 1:
					key = 116;
					break;
				case 2:
					key = 53;
					break;
				case 3:
					key = 52;
					break;
				default:
					key = 34;
					break;
			}
			chars[i] = ( char)( chars[i] ^ key);
		}
		return( new String( chars));
	}
}
