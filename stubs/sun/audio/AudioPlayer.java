// Stand-in for sun.audio.AudioPlayer (gone from the JDK since 9): plays streams through javax.sound.sampled.
package sun.audio;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

/**
 * Plays raw telephone-quality sound (8000 Hz, 8-bit mu-law, mono) read from streams, each on
 * its own output line, until the stream ends or is stopped. The stream itself is left open.
 * Where no output line can be had, the stream is not read and the failure is logged.
 */
public class AudioPlayer {

    /**
     * Unlike the JDK class, which extends Thread, this player is not itself a thread; each stream
     * passed to start gets its own daemon thread and output line instead.
     */
    public static final AudioPlayer player = new AudioPlayer();

    private static final Logger logger = Logger.getLogger(AudioPlayer.class.getName());

    private static final AudioFormat MU_LAW = new AudioFormat(AudioFormat.Encoding.ULAW, 8000F, 8, 1, 1, 8000F, false);
    private static final AudioFormat PCM = new AudioFormat(8000F, 16, 1, true, false);
    private static final int CHUNK_BYTES = 800;

    private final Map<InputStream, Playback> playing = new HashMap<>();

    private AudioPlayer() {
    }

    public synchronized void start(InputStream in) {
        if (playing.containsKey(in)) {
            return;
        }
        SourceDataLine line;
        try {
            line = AudioSystem.getSourceDataLine(PCM);
            line.open(PCM);
        } catch (LineUnavailableException | IllegalArgumentException | SecurityException e) {
            logger.info("No audio output line, sound is not played: " + e.getMessage());
            return;
        }
        line.start();
        Playback playback = new Playback(in, line);
        playing.put(in, playback);
        Thread thread = new Thread(playback, "AudioPlayer");
        thread.setDaemon(true);
        thread.start();
    }

    public synchronized void stop(InputStream in) {
        Playback playback = playing.remove(in);
        if (playback != null) {
            playback.halt();
        }
    }

    private synchronized void finished(Playback playback) {
        if (playing.get(playback.in) == playback) {
            playing.remove(playback.in);
        }
    }

    private final class Playback implements Runnable {

        private final InputStream in;
        private final SourceDataLine line;
        private volatile boolean stopped;

        Playback(InputStream in, SourceDataLine line) {
            this.in = in;
            this.line = line;
        }

        void halt() {
            stopped = true;
            line.stop();
            line.flush();
        }

        @Override
        public void run() {
            AudioInputStream pcm = AudioSystem.getAudioInputStream(PCM,
                new AudioInputStream(in, MU_LAW, AudioSystem.NOT_SPECIFIED));
            byte[] buffer = new byte[CHUNK_BYTES * 2];
            try {
                while (!stopped) {
                    int n = pcm.read(buffer);
                    if (n < 0) {
                        break;
                    }
                    if (!stopped) {
                        line.write(buffer, 0, n);
                    }
                }
                if (!stopped) {
                    line.drain();
                }
            } catch (IOException e) {
                logger.log(Level.INFO, "Sound stream failed", e);
            } finally {
                line.close();
                finished(this);
            }
        }
    }
}
