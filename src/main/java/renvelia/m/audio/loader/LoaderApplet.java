/*
 * An applet that streams audio from a URL through SpeechTranscoder into a 35000-byte StreamBuffer
 * ring and plays the ring's input side with the sun.audio player. It also draws a 100x10 bar
 * showing how full the buffer is. The constructor starts the loader thread and a RepaintTimer;
 * ringBuffer and streamer are static, so each run call replaces the shared ones. run builds the
 * URL from a decoded prefix plus an applet parameter, starts playback and then lets the transcoder
 * copy the stream into the ring.
 */
package renvelia.m.audio.loader;

import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.io.InputStream;
import java.net.URL;

import sun.audio.AudioPlayer;

public class LoaderApplet extends Applet implements Runnable {

   static StreamBuffer ringBuffer = null;
   static SpeechTranscoder streamer;
   Thread loaderThread;
   Image bufferImage;
   Graphics bufferGraphics = null;

   // display buffer full-ness
   public LoaderApplet() {
      // Both threads start at construction; paint draws through bufferGraphics, which init
      // creates, so init must have run before a repaint reaches it.
      loaderThread = new Thread(this);
      loaderThread.start();
      RepaintTimer repaintTimer = new RepaintTimer(this);
      repaintTimer.start();
   }

   public void init() {
      bufferImage = createImage(100, 10);
      bufferGraphics = bufferImage.getGraphics();
   }

   public void stop() {
      AudioPlayer.player.stop(ringBuffer.getInput());
      loaderThread = null;
   }

   public void run() {
      Object urlObj = null;
      InputStream mainLoader = null;
      streamer = new SpeechTranscoder();
      // Capacity 35000: RingOutputStream stores a byte only while fewer than 35000 written bytes
      // are still unread.
      ringBuffer = new StreamBuffer(35000);

      try {
         StringBuffer loader = new StringBuffer();
         loader.append(decode(EMPTY_STRING));
         loader.append(getParameter(decode(EMPTY_STRING)));
         urlObj = new URL(loader.toString());
         // If building or opening the URL fails, the error is printed, mainLoader stays null, and
         // playback and process below still run with it.
         mainLoader = ((URL) urlObj).openStream();
      } catch (Exception loaderError) {
         System.out.println(new StringBuffer().append(decode(EMPTY_STRING)).append(loaderError).toString());
      }

      // The player starts before any data is written; RingInputStream, finding the ring empty,
      // waits until it is about 90% full before reading.
      AudioPlayer.player.start(ringBuffer.getInput());
      streamer.process(mainLoader, ringBuffer.getOutput(), true);

   }

   public void paint(Graphics window) {
      int ramp = StreamBuffer.debugFlag;
      int length = 0;
      if (ringBuffer != null) {
         // The percentage is used directly as the bar width in pixels, matching the 100-pixel-wide
         // image.
         length = StreamBuffer.usagePercent();
      }
      bufferGraphics.setColor(Color.white);
      bufferGraphics.fillRect(0, 0, 100, 10);
      // With debugFlag 0, fill above 66 is green, 34 to 66 orange and 33 or less red. A nonzero
      // debugFlag turns everything above 33 red too; for example 70 gives a red 70-pixel bar.
      if (length > 66) {
         bufferGraphics.setColor(Color.green);
         if (ramp == 0) {
            bufferGraphics.fillRect(0, 0, length, 10);
            window.drawImage(bufferImage, 0, 0, this);
            return;
         }
      }
      if (length > 33) {
         bufferGraphics.setColor(Color.orange);
         if (ramp != 0) {
            bufferGraphics.setColor(Color.red);
         }
      } else {
         bufferGraphics.setColor(Color.red);
      }
      bufferGraphics.fillRect(0, 0, length, 10);
      window.drawImage(bufferImage, 0, 0, this);
   }

   /**
    * Calls paint without the default background clear, since paint repaints the whole bar area
    * itself.
    */
   public void update(Graphics window) {
      paint(window);
   }

   private static String decode(String s) {
      char[] chars = s.toCharArray();
      int len = chars.length;
      for (int i = 0; i < len; i++) {
         int j = i;
         char c = chars[j];
         int key = 0;
         switch (i % 5) {
            case 0:
               key = 120;
               break;
            case 1:
               key = 78;
               break;
            case 2:
               key = 30;
               break;
            case 3:
               key = 64;
               break;

            default:
               key = 37;
         }
         c = (char) (c ^ key);
         chars[j] = c;
      }
      return new String(chars);
   }

   private static final String EMPTY_STRING = "";

}
