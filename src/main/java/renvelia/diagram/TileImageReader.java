/*
 * Decodes compressed tiles from a byte array held by BaseRenderer into PixelBuffers and images.
 * decodeTile waits until enough data has arrived and reads a tile header at the given byte offset.
 * It then either inflates a full tile, or inflates a changed rectangle and fills the rest from a
 * parent tile that it decodes recursively. Inflating leaves a bitstream in outputBuffer.
 * copyBlocks cuts the region into 64 by 64 blocks, applyCodeTable reads a table and per-pixel
 * indices for each block through readBits, and expandColors turns the 16-bit results into ARGB.
 * startTile sets the size that enables the cached path.
 */
package renvelia.diagram;

import java.awt.image.BufferedImage;
import java.util.zip.Inflater;

import renvelia.command.BaseCommand;
import qarbon.common.document.ResourceLoader;
import qarbon.common.exception.QExceptionManager;

public class TileImageReader extends BaseRenderer {
   /**
    * Equals the block edge that copyBlocks uses as the literal 64.
    */
   static final int TILE_SIZE = 64;
   static final int MAX_CODES = 4096;
   static final int SHIFT_CODE = 5;
   static final int RESET_CODE = 6;
   static final int CODE_BITS = 16;
   int codeCount;
   int[] codeTable;
   byte[] outputBuffer;
   /**
    * Bit cursor into outputBuffer, set to 0 before each tile's colors are expanded.
    */
   int bitPosition;
   /**
    * Cleared while decodeTile waits for data and set again once the wait ends.
    */
   boolean running = true;
   Inflater inflater;
   /**
    * Byte offset of the tile currently held in tile, or -1 right after startTile; it lets a delta
    * tile reuse its parent without decoding it again.
    */
   int lastTileIndex;
   PixelBuffer tile;
   PixelBuffer nextTile = null;

   /**
    * Drops references to the decoded tiles, the input bytes, the output buffer and the inflater,
    * and clears pageCache.
    */
   public void clearCache() {
      this.tile = null;
      this.data = null;
      this.outputBuffer = null;
      if (this.inflater != null) {
         byte[] newData = new byte[2];
         this.setData(newData);
         this.inflater.reset();
         this.inflater.setInput(newData);
      }

      this.inflater = null;
      if (this.nextTile != null) {
         this.nextTile.reset();
      }

      this.nextTile = null;
      this.pageCache.clear();
   }

   public TileImageReader(ResourceLoader loader) {
      super(loader);
      this.codeTable = new int[4096];
   }

   /**
    * The arguments become the expected regionWidth and regionHeight; decodeTile takes its caching
    * branch only for tiles of exactly this size.
    */
   public void startTile(int tileSize, int totalPages) {
      this.lastTileIndex = -1;
      this.tile = new PixelBuffer(tileSize, totalPages);
   }

   /**
    * Example: data.length 1000, currentIndex 200 and dataLength 600 give 400 * 100 / 800 = 50. The
    * result is 0 when data is null or currentIndex is at or past data.length.
    */
   public float getProgress() {
      float result = 0.0F;
      if (this.data != null) {
         int totalLength = this.data.length - this.currentIndex;
         if (totalLength > 0) {
            result = (this.dataLength - this.currentIndex) * 100.0F / totalLength;
         }
      }

      return result;
   }

   public BufferedImage renderPage(int pageIndex) {
      return (BufferedImage)this.decodeTile(pageIndex).toImage();
   }

   /**
    * tileIndex is a byte offset into the data, not a count of tiles. If an exception occurs, it is
    * handed to QExceptionManager and the method returns whatever nextTile last held, which may be
    * an earlier tile or null.
    */
   protected PixelBuffer decodeTile(int tileIndex) {
      int abort = ViewNode.abortFlag;
      boolean wasRunning;

      // wait until the requested tile has been loaded
      while(true) {
         // Polls every 100 ms until getDataLength() passes the offset; a nonzero abortFlag at
         // entry ends the wait at once.
         if (tileIndex >= this.getDataLength()) {
            wasRunning = this.running;
            if (abort != 0) {
               break;
            }

            if (wasRunning) {
               this.running = false;
            }

            try {
               Thread.sleep(100L);
               continue;
            } catch (InterruptedException interrupted) {
               if (abort == 0) {
                  continue;
               }
            }
         }

         wasRunning = this.running;
         break;
      }

      if (!wasRunning) {
         this.running = true;
      }

      // The header is a type byte, then a 4-byte length that counts those 5 bytes, then width and
      // height as unsigned shorts.
      try {
         this.seek(tileIndex);
         int tileType = this.readByte();
         int tileLength = this.readInt() - 5;
         int width = this.readShort();
         int height = this.readShort();
         // This cached path is taken only when the size matches the tile from startTile. It stores
         // the result in tile and lastTileIndex, so a later delta tile can reuse it.
         if (this.tile != null && width == this.tile.regionWidth && height == this.tile.regionHeight) {
            switch (tileType) {
               case 5:
                  tileLength -= 8;
                  this.nextTile = new PixelBuffer(width, height);
                  this.inflateTile(this.nextTile, tileLength);
                  break;
               case 6:
                  // only a changed rectangle is stored; the rest comes from the parent tile
                  int parentIndex = this.readInt();
                  int parentWidth = this.readShort();
                  int parentHeight = this.readShort();
                  int pw = this.readShort();
                  int ph = this.readShort();
                  int headerMetaLength = 16;
                  if (parentIndex != this.lastTileIndex) {
                     this.tile = this.decodeTile(parentIndex);
                     this.lastTileIndex = parentIndex;
                  }

                  PixelBuffer parent = this.tile;
                  // Skips the 21-byte header (5, plus 16 for width, height, parent offset and the
                  // four rectangle shorts) to reach the compressed data.
                  this.seek(tileIndex + 5 + headerMetaLength);
                  int usableTileLength = tileLength - (headerMetaLength + 4);
                  this.nextTile = new PixelBuffer(width, height);
                  // Decoding is limited to the rectangle read from the header. Restoring the full
                  // bounds and then copying from parent fills every pixel that stayed 0, which
                  // includes all pixels outside the rectangle.
                  this.nextTile.setBounds(parentHeight, parentWidth, ph, pw);
                  this.inflateTile(this.nextTile, usableTileLength);
                  this.nextTile.setBounds(0, 0, width, height);
                  this.nextTile.copyUnsetPixels(parent);
            }

            this.lastTileIndex = tileIndex;
            this.tile = this.nextTile;
         } else {
            switch (tileType) {
               case 5:
                  tileLength -= 8;
                  this.nextTile = new PixelBuffer(width, height);
                  this.inflateTile(this.nextTile, tileLength);
                  break;
               case 6:
                  int parentIndex = this.readInt();
                  int parentWidth = this.readShort();
                  int parentHeight = this.readShort();
                  int pw = this.readShort();
                  int ph = this.readShort();
                  int parentMetaLength = 16;
                  PixelBuffer parent = this.decodeTile(parentIndex);
                  this.seek(tileIndex + 5 + parentMetaLength);
                  int usableTileLength = tileLength - (parentMetaLength + 4);
                  this.nextTile = new PixelBuffer(width, height);
                  this.nextTile.setBounds(parentHeight, parentWidth, ph, pw);
                  this.inflateTile(this.nextTile, usableTileLength);
                  this.nextTile.setBounds(0, 0, width, height);
                  this.nextTile.copyUnsetPixels(parent);
            }
         }
      } catch (Exception ex) {
         QExceptionManager.getInstance().handle(ex);
      }

      return this.nextTile;
   }

   /**
    * Two bytes per pixel, doubled on the first pass: a 64 by 64 region asks for 16384 bytes. Each
    * pass doubles the size again while the output fills the buffer completely. Inflating does not
    * move currentIndex.
    */
   final void inflateTile(PixelBuffer pixelBuffer, int length) {
      int size = pixelBuffer.regionWidth * pixelBuffer.regionHeight * 2;

      try {
         this.inflater = new Inflater();
      } catch (Exception ex) {
         this.bitPosition = 0;
         this.expandColors(pixelBuffer);
         return;
      }

      inflating:
      while(true) {
         int inflated;
         try {
            size *= 2;
            if (this.outputBuffer == null || this.outputBuffer.length < size) {
               this.outputBuffer = new byte[size];
            }

            this.inflater.setInput(this.data, this.currentIndex, length);
            inflated = this.inflater.inflate(this.outputBuffer, 0, size);
         } catch (Exception ex) {
            break;
         }

         // a completely filled buffer may hold a truncated result: retry with a larger one
         do {
            if (size <= inflated) {
               continue inflating;
            }
         } while(ViewNode.abortFlag != 0);

         break;
      }

      this.bitPosition = 0;
      this.expandColors(pixelBuffer);
   }

   /**
    * Example: the 16-bit value 0xFFFF becomes -460552 and is then stored as -1. 0x7FFF has bit 15
    * clear, becomes 16316664 and is stored as 16777215.
    */
   void expandColors(PixelBuffer pixelBuffer) {
      int abort = ViewNode.abortFlag;
      this.copyBlocks(pixelBuffer);

      int i = pixelBuffer.regionStart;

      while(i < pixelBuffer.regionEnd) {
         int index = i + pixelBuffer.regionWidth;
         int next;

         while(true) {
            if (i < index) {
               int alpha = -16777216;
               int p = pixelBuffer.pixels[i];
               next = p & 32768;
               if (abort != 0) {
                  break;
               }

               // bit 15 marks an opaque pixel
               if (next == 0) {
                  alpha = 0;
               }

               // 5-5-5 RGB widened to 8 bits per channel
               p = alpha | ((p & 31744) << 9 | (p & 992) << 6 | (p & 31) << 3);
               if (p == 16316664) {
                  p = 16777215;
               } else if (p == -460552) {
                  p = -1;
               }

               pixelBuffer.pixels[i] = p;
               ++i;
               continue;
            }

            next = i + pixelBuffer.rowSkip;
            break;
         }

         i = next;
         if (abort != 0) {
            return;
         }
      }
   }

   /**
    * Example: a 150 by 100 region gives blocksX 2, countX 22, blocksY 1 and countY 36. The top
    * band is two 64-wide blocks and one 22-wide block, followed by a 36-high band with the same
    * widths. Blocks are decoded in this order from the shared bitstream, and edge blocks are
    * visited even when countX or countY is 0. The full bounds are restored at the end.
    */
   void copyBlocks(PixelBuffer pixelBuffer) {
      int abort = ViewNode.abortFlag;
      int tileY = pixelBuffer.top;
      int tileX = pixelBuffer.left;
      int endTileY = pixelBuffer.bottom;
      int endTileX = pixelBuffer.right;
      int blocksX = pixelBuffer.regionWidth / 64;
      int countX = pixelBuffer.regionWidth % 64;
      int blocksY = pixelBuffer.regionHeight / 64;
      int countY = pixelBuffer.regionHeight % 64;

      int y = 0;
      int x;
      int w;
      int h;

      // full rows of 64x64 blocks, each closed by a narrower block on the right
      while(true) {
         if (y < blocksY) {
            w = tileY + y * 64;
            x = 0;
            if (abort != 0) {
               break;
            }

            while(true) {
               if (x < blocksX) {
                  h = tileX + x * 64;
                  pixelBuffer.setBounds(h, w, h + 64, w + 64);
                  this.applyCodeTable(pixelBuffer);
                  ++x;
                  if (abort != 0) {
                     break;
                  }

                  continue;
               }

               h = tileX + blocksX * 64;
               w = tileY + y * 64;
               pixelBuffer.setBounds(h, w, h + countX, w + 64);
               this.applyCodeTable(pixelBuffer);
               ++y;
               break;
            }

            if (abort == 0) {
               continue;
            }
         }

         w = tileY + blocksY * 64;
         x = 0;
         break;
      }

      // remaining bottom row, countY pixels high
      while(true) {
         if (x < blocksX) {
            h = tileX + x * 64;
            pixelBuffer.setBounds(h, w, h + 64, w + countY);
            this.applyCodeTable(pixelBuffer);
            ++x;
            if (abort != 0) {
               break;
            }

            continue;
         }

         h = tileX + blocksX * 64;
         w = tileY + blocksY * 64;
         pixelBuffer.setBounds(h, w, h + countX, w + countY);
         this.applyCodeTable(pixelBuffer);
         pixelBuffer.setBounds(tileX, tileY, endTileX, endTileY);
         break;
      }

      // When BaseCommand.toggleFlag is set, the shared abortFlag goes up by one, so loops that
      // read it afterwards stop early.
      if (BaseCommand.toggleFlag) {
         ++abort;
         ViewNode.abortFlag = abort;
      }
   }

   /**
    * Reads a 16-bit entry count, grows codeTable to that count plus 4096 when needed, then reads
    * that many 16-bit table entries.
    */
   void applyCodeTable(PixelBuffer pixelBuffer) {
      int abort = ViewNode.abortFlag;
      this.codeCount = this.readBits(16);
      if (this.codeCount > this.codeTable.length) {
         this.codeTable = new int[this.codeCount + 4096];
      }

      // number of bits needed per code for codeCount entries
      int codeBits = 1;
      int i = 2;
      int farRight;

      // Example: codeCount 5 gives codeBits 2 at i 2 and 3 at i 4, then stops at i 8, so each
      // index takes 3 bits; counts of 0 to 2 keep 1 bit.
      while(true) {
         if (this.codeCount > i) {
            ++codeBits;
            farRight = i * 2;
            if (abort != 0) {
               break;
            }

            i = farRight;
            continue;
         }

         farRight = 0;
         break;
      }

      int t = farRight;

      readTable: {
         while(t < this.codeCount) {
            this.codeTable[t] = this.readBits(16);
            ++t;
            if (abort != 0) {
               break readTable;
            }
         }

         // With two or more entries, each pixel first gets an index of codeBits bits and is then
         // replaced by the table value at that index.
         if (this.codeCount > 1) {
            this.readCodes(pixelBuffer, codeBits);

            for(int y = pixelBuffer.regionStart; y < pixelBuffer.regionEnd; y += pixelBuffer.rowSkip) {
               if (abort != 0) {
                  return;
               }

               int row = y + pixelBuffer.regionWidth;

               while(y < row) {
                  pixelBuffer.pixels[y] = this.codeTable[pixelBuffer.pixels[y]];
                  ++y;
               }
            }

            return;
         }
      }

      // fewer than two codes: the block takes the first table entry
      int row;
      // With codeCount 0 no entry is read, so codeTable[0] keeps the value left there by an
      // earlier block.
      for(int y = pixelBuffer.regionStart; y < pixelBuffer.regionEnd; y += pixelBuffer.rowSkip) {
         row = y + pixelBuffer.regionWidth;

         do {
            if (y >= row) {
               break;
            }

            pixelBuffer.pixels[y] = this.codeTable[0];
            ++y;
         } while(abort == 0);

         if (abort != 0) {
            break;
         }
      }

   }

   void readCodes(PixelBuffer array, int codeBits) {
      int abort = ViewNode.abortFlag;
      int index = array.regionStart;

      while(true) {
         while(index < array.regionEnd) {
            int rightEdge = index + array.regionWidth;

            do {
               if (index >= rightEdge) {
                  index += array.rowSkip;
                  break;
               }

               array.pixels[index] = this.readBits(codeBits);
               ++index;
            } while(abort == 0);

            if (abort != 0) {
               return;
            }
         }

         return;
      }
   }

   public final void seek(int pos) {
      this.currentIndex = pos;
   }

   int readInt32(byte[] bytes, int pos) {
      return (bytes[pos] & 255) << 24 | (bytes[pos + 1] & 255) << 16 | (bytes[pos + 2] & 255) << 8 | bytes[pos + 3] & 255;
   }

   int readInt16(byte[] bytes, int pos) {
      return (bytes[pos] & 255) << 8 | bytes[pos + 1] & 255;
   }

   /**
    * Returns the byte sign-extended, so 0xFF reads as -1.
    */
   public final int readByte() {
      byte v = this.data[this.currentIndex];
      ++this.currentIndex;
      return v;
   }

   /**
    * Reads an unsigned big-endian value from 0 to 65535; readInt is also big-endian and is
    * negative when the top bit is set.
    */
   public final int readShort() {
      int v = this.readInt16(this.data, this.currentIndex);
      this.currentIndex += 2;
      return v;
   }

   public final int readInt() {
      int v = this.readInt32(this.data, this.currentIndex);
      this.currentIndex += 4;
      return v;
   }

   protected int prepareTile(PixelBuffer pixelBuffer) {
      return 0;
   }

   /**
    * Reads the most significant bit first. Example: at bitPosition 6 over bytes 0x02 and 0x80,
    * numBits 3 gives bits 1, 0 and 1, that is 5, and leaves bitPosition at 9.
    */
   public final int readBits(int numBits) {
      int abort = ViewNode.abortFlag;
      int val = 0;

      for(int i = 0; i < numBits; ++i) {
         val <<= 1;
         int byteIndex = this.bitPosition / 8;
         int bitMask = 1 << 7 - this.bitPosition % 8;
         ++this.bitPosition;
         if (abort != 0) {
            return val;
         }

         val |= (this.outputBuffer[byteIndex] & bitMask) == 0 ? 0 : 1;
      }

      return val;
   }
}
