package renvelia.m.audio;

import java.io.InputStream;

// Stream that records whether the audio player has read from it.
class ProbeStream extends InputStream {

   ProbeStream(PlaybackController owner) {
      super();
      this.owner  = owner;
   }
   public void reset() {
      readFlag = false;
   } 
   public int read() {
      readFlag = true;
      return 127;
   }
   public boolean isRead() {
      return readFlag;
   }
   private final PlaybackController owner;
   boolean readFlag;

}
