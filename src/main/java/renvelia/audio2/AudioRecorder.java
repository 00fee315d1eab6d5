/*
 * Records microphone audio into a temporary file on a background thread. The constructor picks a
 * capture format and a line that supports it, and open() checks that one was found, showing an
 * 8-bit notice when needed. close() creates the temp file and starts the thread that runs run().
 * run() copies line data into the file until pause() clears the recording flag. release() closes
 * the shared line, and getFile() returns the file. So the calls go in this order: construct, open,
 * close, pause, release, getFile.
 */
package renvelia.audio2;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.TargetDataLine;

import renvelia.QMainApp;
import renvelia.command.playback.PauseCommand;
import renvelia.component.EditorPanel;
import renvelia.component.OptionCheckDialog;
import renvelia.panel.RatioPanel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

/**
 * 录音
 * 
 */
public class AudioRecorder implements AudioOutput, Runnable
{
    private static final Logger log = LogManager.getLogger(xorDecode(""));

    private FileOutputStream output;

    // flag to control when recording stops
    private boolean recording;

    private Thread thread;

    /**
     * Static, so every instance shares the line that the last successful constructor probe set.
     * run() and release() act on that shared line.
     */
    private static TargetDataLine line = null;

    private AudioInputStream inputStream;

    /**
     * Set while pause() runs, so that a second call made during it returns at once.
     */
    private boolean stopping;

    private AudioFormat preferredFormat;

    private AudioFormat fallbackFormat;
    /**
     * Stays null when MidiCheck reports no availability or when neither format is supported.
     * open() then throws.
     */
    private AudioFormat format; // 使用的格式，是8还是16

    /**
     * Holds any exception from the constructor's probing. open() raises it after the format check
     * and the 8-bit notice.
     */
    private Exception error;

    // The temporary file of the audio clip.
    private File tempFile;

    /**
     * Constructor initializes the DataLine.
     */
    public AudioRecorder() {
        thread = null;
        error = null;
        stopping = false;
        if (MidiCheck.isMidiAvailable()) {

            TargetDataLine preferredLine = null;
            TargetDataLine fallbackLine = null;

            log.debug(xorDecode(""));
            try {
                preferredFormat = AudioClip2.cd8BitFormat;
                fallbackFormat = AudioClip2.cdStereoFormat;
            }
            catch (Exception e) {
                printLine(xorDecode("") + e);
                error = e;
            }
            log.debug(xorDecode(""));

            try {
                DataLine.Info preferredInfo = new DataLine.Info(TargetDataLine.class, preferredFormat);
                DataLine.Info fallbackInfo = new DataLine.Info(TargetDataLine.class, fallbackFormat);

                // The stereo format in fallbackFormat is tried first, and the 8-bit one only when
                // stereo is unsupported. Each branch also sets AudioClip2.defaultFormat, which
                // open() compares to decide on the 8-bit notice.
                if (AudioSystem.isLineSupported(fallbackInfo)) {
                    fallbackLine = (TargetDataLine) AudioSystem.getLine(fallbackInfo);
                    line = fallbackLine;
                    AudioClip2.defaultFormat = AudioClip2.cdStereoFormat;
                    format = AudioClip2.cdStereoFormat;
                    System.out.println(xorDecode(""));
                    return;
                }
                else if (AudioSystem.isLineSupported(preferredInfo)) {
                    preferredLine = (TargetDataLine) AudioSystem.getLine(preferredInfo);
                    line = preferredLine;
                    AudioClip2.defaultFormat = AudioClip2.cd8BitFormat;
                    format = AudioClip2.cd8BitFormat;
                    System.out.println(xorDecode(""));
                    return;
                }

                // Reached only when neither format is supported, so line and format keep their
                // earlier values.
                System.out.println(xorDecode(""));
            }
            catch (Exception e) {
                e.printStackTrace(System.out);
                error = e;
            }
        }
    }

    public AudioFormat getFormat()
    {
        return format;
    }

    /**
     * Captures the sound and writes it into a temporary file
     */
    public void run()
    {
        if (line == null)
        {
            return;
        }
        try {

            if (!line.isOpen())
            {
                // The buffer size argument is the frame rate cut to an int, in bytes. A frame rate
                // of 44100 gives a 44100-byte line buffer.
                line.open(format, (int) format.getFrameRate());
            }
        }
        catch (LineUnavailableException ex)
        {
            System.out.println(xorDecode(""));
            ex.printStackTrace(System.out);
            // On failure the player is released and the pause command is fired, and the thread
            // ends without writing anything.
            AudioPlayer2.getInstance().release();
            PauseCommand.instance6.actionPerformed(new ActionEvent(this, 0, ""));
            return;
        }
        catch (Exception ex)
        {
            System.out.println(xorDecode("") + ex);
            PauseCommand.instance6.actionPerformed(new ActionEvent(this, 0, ""));
            AudioPlayer2.getInstance().release();
            return;
        }

        // The read buffer is the frame size times the line buffer size. With 4-byte frames and a
        // 44100-byte buffer that is 176400 bytes, so a read blocks until it is filled or the line
        // is stopped.
        byte[] buff = new byte[format.getFrameSize() * line.getBufferSize()];

        int n;
        line.start();
        log.debug(xorDecode(""));

        RatioPanel ratioPanel = EditorPanel.getInstance().getMiddlePanel();

        try {
            // The loop ends when pause() clears recording. pause() stops and flushes the line
            // first, which makes a blocked read return early with the bytes it already has.
            while (recording)
            {
                if ((n = line.read(buff, 0, buff.length)) == -1)
                {
                    log.debug(xorDecode(""));
                    break;
                }

                if (ratioPanel != null)
                {
                    // Feeds the line's current level to the middle panel's meter. This is skipped
                    // when the editor has no middle panel.
                    ratioPanel.setValue(line.getLevel());
                }
                // Writes only the n bytes read, because a read cut short by stop() returns fewer
                // than buff.length.
                output.write(buff, 0, n);
            }
        }
        catch (Exception ex)
        {
            log.debug(xorDecode(""));
            ex.printStackTrace(System.out);
        }
        log.debug(xorDecode(""));
    }

    public void printLine(String str)
    {
        System.out.println(str);
    }

    public void open() throws Exception
    { 
        System.out.println(xorDecode("") + format);
        // No format means no supported line was found in the constructor.
        if (format == null)
        {
            throw new Exception(Crypto.getInstance().decrypt(xorDecode("")));
        }
        if (AudioClip2.defaultFormat == AudioClip2.cd8BitFormat)
        {
            // 进彈出8位的提示
            if (EventBus.getInstance().getBoolean(xorDecode(""), true))
            {
                OptionCheckDialog dialog = new OptionCheckDialog(QMainApp.getMainFrame(), true);
                if (dialog.showModal())
                {
                    boolean notShowOption = dialog.isChecked();
                    // Stores the inverse of the checkbox, so ticking it suppresses the notice next
                    // time.
                    EventBus.getInstance().setBoolean(xorDecode(""), !notShowOption);
                }
            }
        }

        if (error != null)
        {
            throw new Exception(Crypto.getInstance().decrypt(xorDecode("")));
        }
    }

    public void close()
    {
        log.debug(xorDecode(""));
        try
        {
            // Starts a recording: a new temp file that is deleted when the JVM exits, an output
            // stream onto it, then the capture thread. recording is set before start() so that
            // run() enters its loop.
            tempFile = File.createTempFile(xorDecode(""), xorDecode(""));
            tempFile.deleteOnExit();
            log.debug(xorDecode(""));
            try {
                output = new FileOutputStream(tempFile);
            }
            catch (Exception e)
            {
                QExceptionManager.getInstance().handle(e);
            }
            log.debug(xorDecode(""));
            thread = new Thread(this, xorDecode(""));
            recording = true;
            thread.start();
        }
        catch (IOException e)
        {
            QExceptionManager.getInstance().handle(e);
        }
    }

    public boolean isReady()
    {
        // True from close() until pause() finishes.
        return thread != null;
    }

    public synchronized void pause()
    {
        if (stopping)
        {
            return;
        }
        // The order matters: stopping and flushing the line frees a blocked read in run() before
        // recording is cleared and the stream closed. Each step has its own catch, so a failure in
        // one does not skip the rest.
        stopping = true;
        log.debug(xorDecode(""));
        try
        {
            log.debug(xorDecode(""));
            line.stop();
        }
        catch (Exception e)
        {
            QExceptionManager.getInstance().handle(e);
        }
        try
        {
            log.debug(xorDecode(""));
            line.flush();
        }
        catch (Exception e)
        {
            QExceptionManager.getInstance().handle(e);
        }
        // stop and close the output stream
        recording = false;
        try
        {
            log.debug(xorDecode(""));
            log.debug(xorDecode(""));
            output.flush();
            log.debug(xorDecode(""));
            output.close();
        }
        catch (Exception e)
        {
            QExceptionManager.getInstance().handle(e);
        }
        log.debug(xorDecode(""));
        // Clearing thread makes isReady() false. The capture thread itself is not joined.
        thread = null;
        stopping = false;
    }

    public void release()
    {
        try
        {
            log.debug(xorDecode(""));
            // A null line means no format was supported. Returning inside the try skips the final
            // log.
            if (line == null)
            {
                return;
            }
            // Flushes and stops only while the line is active, and closes only while it is open,
            // so a repeated call does nothing more.
            if (line.isActive())
            {
                log.debug(xorDecode(""));
                line.flush();
                log.debug(xorDecode(""));
                line.stop();
            }
            if (line.isOpen())
            {
                log.debug(xorDecode(""));
                line.close();
            }
        }
        catch (Exception e)
        {
            QExceptionManager.getInstance().handle(e);
        }
        log.debug(xorDecode(""));
    }

    public File getFile()
    {
        // Null until close() has created the file.
        return tempFile;
    }

    private static String xorDecode(String str)
    {
        // XORs each char with a five-entry key chosen by index modulo 5, so char 7 uses key[2].
        // Applying it twice gives back the input.
        int[] decodeKey = new int[] { 0x4A, 0x04, 0x01, 0x51, 0x40 };
        char[] chars = str.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
        {
            chars[i] ^= decodeKey[i % decodeKey.length];
        }
        return new String(chars);
    }
}
