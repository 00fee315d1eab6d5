/*
 * Streams a chain of pages on a worker thread: each page URL is resolved against the applet's
 * document base, opened, and handed with the StreamBuffer's output to the SpeechTranscoder.
 * PageUrls.nextUrl then derives the next URL from the current one and the index, until a URL
 * cannot be opened, which writes -2 as an end mark and stops. seek pauses any running worker and
 * resets the position from a Track, and start launches a new worker. pause and run coordinate
 * through the paused and running flags.
 */
package renvelia.m.audio.loader;

import java.io.InputStream;
import java.net.URL;

import renvelia.diagram.PageViewer;
import renvelia.m.audio.Track;
import renvelia.diagram.ui.MainApplet;

public class PageLoader implements Runnable {
    private StreamBuffer source = null;
    private SpeechTranscoder target = null;
    private String pageUrl;
    private boolean running = false;
    /**
     * Index of the current page, starting at the track's priority and rising once per loop.
     */
    private int pageIndex = 0;
    private boolean paused = false;
    Thread worker;

    public PageLoader(StreamBuffer s, SpeechTranscoder t) {
        source = s;
        target = t;
    }

    private PageLoader() {
    }

    /**
     * seek only stops the current worker and sets the position; start must be called afterwards to
     * load anything.
     */
    public void seek(Track track) {
        pause();
        pageIndex = track.getPriority();
        pageUrl = track.getLabel();
        source.setMarker(false);
    }

    public void start() {
        worker = new Thread(this);
        worker.start();
    }

    /**
     * Sets paused so run exits at its next loop check, resets the transcoder and clears the
     * buffer, then polls every 20 ms until running is false. With a nonzero debugFlag it returns
     * without clearing paused.
     */
    public void pause() {
        int cmp = StreamBuffer.debugFlag;
        paused = true;
        target.reset();
        source.clearBuffer();
        try {
            while (running) {
                Thread.sleep(20);
                if (cmp != 0)
                    return;
            }
        } catch (Exception ignored) {
        }

        paused = false;
    }

    public void run() {
        // A nonzero debugFlag makes the loop exit before any page is loaded.
        int C = StreamBuffer.debugFlag;
        boolean bigTalking;
        boolean finished = false;
        running = true;

        while (!finished) {
            if (C != 0)
                break;
            if (this.paused)
                break;
            InputStream stream = null;
            // Any failure to build or open the URL leaves stream null, which ends the chain.
            try {
                URL url = new URL(PageViewer.instance.getDocumentBase(),
                        pageUrl);
                stream = url.openStream();
            } catch (Exception ignored) {
            }

            if (stream != null) {
                // The flag passed to process is whether the applet's player name equals a fixed
                // string; PageViewer.instance must be a MainApplet for the cast.
                bigTalking = ((MainApplet) PageViewer.instance).
                        getPlayerName().equals(decode(""));
                target.process(stream, source.getOutput(), bigTalking);
            } else {
                // no further page: mark the end of the stream
                finished = true;
                // Errors while writing the end mark are ignored; finished is already true, so the
                // loop still ends.
                try {
                    source.setMarker(true);
                    source.getOutput().write(-2);
                } catch (Exception ignored) {
                }
            }

            // The URL advances even after the final page: after a seek with priority 3, page 3 is
            // processed, then nextUrl(url, 3) runs and the index becomes 4.
            pageUrl = PageUrls.nextUrl(pageUrl, pageIndex);
            pageIndex++;
        }

        running = false;
    }

    /**
     * XOR decoding of an obfuscated string.
     */
    private static String decode(String s) {
        // Same five-position XOR cycle as the other decode methods with its own constants; index 5
        // reuses the index-0 value 27.
        char[] value = s.toCharArray();
        int length = value.length;
        int c;
        for (int i = 0; i < length; i++) {
            c = value[i];
            switch (i % 5) {
                case 0:
                    c ^= (char) 27;
                    break;
                case 1:
                    c ^= (char) 16;
                    break;
                case 2:
                    c ^= (char) 24;
                    break;
                case 3:
                    c ^= (char) 49;
                    break;
                default:
                    c ^= (char) 31;
                    break;
            }
            value[i] = (char) c;
        }
        return new String(value);
    }
}
