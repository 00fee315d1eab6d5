/*
 * The write side of a StreamBuffer ring, drained by RingInputStream. It shares the ring's buffer
 * array and StreamBuffer's static bytesBefore and bytesAfter counters, and advances only
 * bytesAfter.
 */
package renvelia.m.audio.loader;

import java.io.OutputStream;

class RingOutputStream extends OutputStream {

   public void write(int value) {
      writeByte(value);
   }

   // When the buffer is full, the byte is dropped after a short pause.
   public void writeByte(int value) {

      // Stores only while bytesAfter - bytesBefore < capacity. For example, with capacity 35000
      // and bytesBefore 100, bytesAfter 35099 still stores, but 35100 means full.
      if (StreamBuffer.bytesAfter <= StreamBuffer.bytesBefore + ring.buffer.length - 1) {
         try {
            ring.buffer[(int) (StreamBuffer.bytesAfter % ring.buffer.length)] = value;
            ++StreamBuffer.bytesAfter;
            return;
         } catch (Exception e) {
            System.out.println(e);
            // With debugFlag 0, a failed store returns at once; otherwise it falls through to the
            // 50 ms pause.
            if (StreamBuffer.debugFlag == 0) {
               return;
            }
         }
      }

      try {
         Thread.sleep(50);
      } catch (Exception e) {
         System.out.println(e);
      }

   }

   private final StreamBuffer ring;

   RingOutputStream(StreamBuffer owner) {
      super();
      ring = owner;
   }

}
