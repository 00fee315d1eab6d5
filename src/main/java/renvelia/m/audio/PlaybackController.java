/*
 * Starts one track at a time on a background thread and hands it to the shared AudioStreamPlayer,
 * and can also probe the sun.audio player once. getInstance creates the single instance lazily
 * unless the static disabled flag is set; halt and suspend set that flag, and enable clears it.
 * play marks the controller running, stores the track and starts a thread whose run method plays
 * counts 1, 4 and 5 and then clears running. probeAudio feeds a ProbeStream to the player for
 * about 50 ms and reports whether it was read.
 */
package renvelia.m.audio;

import sun.audio.AudioPlayer;

import renvelia.m.audio.loader.AudioStreamPlayer;

public class PlaybackController implements Runnable {

   private PlaybackController() {
      running = false;
      ready = false;
      track = null;
   }

   // singleton
   public static PlaybackController getInstance() {
      // When disabled is set and no instance exists yet, this returns null; an instance created
      // earlier is still returned after halt or suspend.
      if (instance == null && !disabled) {
         instance = new PlaybackController();
      }
      return instance;
   }

   public void play(Track track) {
      if (!isBusy()) {
         // running is set before the thread starts, so a second play call made straight after sees
         // isBusy true and is ignored instead of replacing the track.
         running = true; // mark player busy
         this.track = track;
         Thread thread = new Thread(this);
         thread.start();
      }
   }

   public Track getTrack() {
      return track;
   }

   public boolean isBusy() {
      // ready stays true after run clears running, so the controller counts as busy until
      // something calls setReady(false).
      boolean busy = ready || running;
      return busy; // true while player ready or running
   }

   private boolean isReady() {
      return ready;
   }

   public void run() {

      // Any other count skips playback: running is cleared and ready is left unchanged.
      switch (track.getCount()) {
         case 1:
         case 4:
         case 5:
            // ready is set before playing so that isBusy still reports true once running is
            // cleared below.
            this.setReady(true);
            AudioStreamPlayer.getInstance().play(track);
            break;
      }

      running = false;

   }

   public void setReady(boolean sleepy) {
      this.ready = sleepy;
   }

   public void halt() {
      // disabled only stops getInstance from creating a new instance; it does not clear the
      // existing one.
      disabled = true;
      AudioStreamPlayer.getInstance().stopAndWait();
   }

   public void suspend() {
      disabled = true;
      AudioStreamPlayer.getInstance().stopPlayback();
   }

   public static void enable() {
      disabled = false;
   }

   // fields
   private static PlaybackController instance = null;
   private Track track;
   private boolean running;
   private boolean ready;
   private static boolean disabled = false;

   // check audio
   private boolean warned = false;

   /**
    * Public and static, shared with Track: hitTest reads it, and formatMessage increments it while
    * BaseCommand.toggleFlag is set. Here a nonzero value adds one more printed line.
    */
   public static int errorCount = 0;

   // Plays a probe stream briefly and reports whether the audio player read from it.
   public boolean probeAudio() {
      ProbeStream pr = new ProbeStream(this);
      boolean readFlag = false;
      try {
         // The flag is cleared first so that isRead afterwards reflects only reads made during the
         // 50 ms window.
         pr.reset();
         AudioPlayer.player.start(pr);
         
         try {
            // The player must pull at least one byte within this pause. If it is slower, the probe
            // reports false.
            Thread.sleep(50);
         } catch (Exception wait) {
            System.out.println(decode(EMPTY_STRING));
         }
         
         
         AudioPlayer.player.stop(pr);
         readFlag = pr.isRead();
         // warned limits the messages to the first probe on this instance; later probes still
         // return the result.
         if (!warned) {
            System.out.println(decode(EMPTY_STRING));
            if (!readFlag) {
               System.out.println(decode(EMPTY_STRING));
               if (errorCount != 0) {
                  System.out.println(decode(EMPTY_STRING));
               }
            } else {
               System.out.println(decode(EMPTY_STRING));
            }
            warned = true;
         }
      } catch (Exception warning) {
         warning.printStackTrace();
      }

      // Stays false when start or stop throws, because readFlag is only assigned after stop
      // returns.
      return readFlag;

   }
   
   /**
    * XORs each char with one of five keys, chosen by index mod 5, so applying it twice restores
    * the input.
    */
   private static String decode(String s) {
	      char[] chars = s.toCharArray();
	      int len = chars.length;
	      for (int i = 0; i < len; i++) {
	         int j = i;
	         char c = chars[j];
	         int key = 0;
	         switch (i % 5) {
	            case 0:
	               key = 87;
	               break;
	            case 1:
	               key = 14;
	               break;
	            case 2:
	               key = 39;
	               break;
	            case 3:
	               key = 95;
	               break;

	            default:
	               key = 18;
	         }
	         c = (char) (c ^ key);
	         chars[j] = c;
	      }
	      return new String(chars);
	   }

   private static final String EMPTY_STRING = "";

}
