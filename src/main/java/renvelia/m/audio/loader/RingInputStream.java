/*
 * The read side of a StreamBuffer ring, passed to the audio player. Read and write positions are
 * StreamBuffer's static bytesBefore and bytesAfter counters, shared with RingOutputStream. When
 * every written byte has been read and no marker is set, it waits for 90% fill, a marker or a stop
 * before reading. Stored negative values act as in-band markers and are replaced by 0x7f.
 */
package renvelia.m.audio.loader;

import java.io.InputStream;

class RingInputStream extends InputStream {

   public int read() {
      return nextByte();
   }

   public int nextByte() {
      int ramp = StreamBuffer.debugFlag;

      // Once closed, every read returns -1, which the player treats as end of stream.
      if (closed) {
         return -1;
      }
      // 0x7f is returned as filler while the ring is inactive or reading is stopped, without
      // moving the read counter.
      if (!StreamBuffer.isActive(ring) || stopped) {
         return 0x7f;
      }

      // Equal counters mean every written byte has been consumed, i.e. the ring is empty.
      ring.clearing = StreamBuffer.bytesAfter == StreamBuffer.bytesBefore;

      if (ring.clearing && !StreamBuffer.isMarked(ring) && !stopped) {
         boolean marked;
         // wait until the buffer has filled up, a marker is set or reading is stopped
         waiting: {
            try {
               // Polls every 10 ms. A nonzero debugFlag leaves at once and skips the marker
               // re-check below.
               while (StreamBuffer.usagePercent() < 90) {
                  marked = StreamBuffer.isMarked(ring);
                  if (ramp != 0) {
                     break waiting;
                  }
                  if (marked || stopped) {
                     break;
                  }
                  Thread.sleep(10);
               }
            } catch (Exception e) {
               System.out.println(e);
            }
            marked = StreamBuffer.isMarked(ring);
         }
         if (marked) {
            // A marker that ended the wait is consumed here, so the next time the ring runs empty
            // the reader waits again.
            StreamBuffer.setMarked(ring, false);
         }
      }

      int value = 0x7f;

      try {
         // The slot is the read counter mod capacity; with capacity 35000, counter 35005 reads
         // slot 5. If the read throws, the counter does not advance.
         value = ring.buffer[(int) (StreamBuffer.bytesBefore % ring.buffer.length)];
         ++StreamBuffer.bytesBefore;
      } catch (Exception e) {
         System.out.println(e);
      }

      // Any negative byte stops the ring and pauses it; only -2 also sets the marker that ends a
      // later wait.
      if (value < 0) { // negative values written used for markers
         ring.stop();
         if (value == -2) {
            ring.setMarker(true);
         }
         StreamBuffer.setPaused(ring, true);
         value = 0x7f;
      }

      StreamBuffer.nextPosition(ring);
      return value;
   }

   public void setStopped(boolean suspended) {
      stopped = suspended;
   }

   /**
    * Passing true makes every later read return -1.
    */
   public void setClosed(boolean open) {
      closed = open;
   }

   RingInputStream(StreamBuffer owner) {
      super();
      ring = owner;
   }

   int count = 0;
   boolean stopped = false;
   boolean closed = false;
   private final StreamBuffer ring;
}
