/*
 * Holds ARGB pixels in a flat int array and serves them to AWT as an ImageProducer. Rows are laid
 * out with the field named height as the row length. setBounds turns a rectangle into a start
 * index, an end index and a per-row skip, which every region loop (copyUnsetPixels here, and the
 * tile decoder) uses to walk only that rectangle. toImage hands the buffer to the default Toolkit,
 * whose startProduction call reaches addConsumer, and addConsumer sends the current region in one
 * synchronous pass. Many loops stop early once the shared ViewNode.abortFlag is nonzero.
 */
package renvelia.diagram;

import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Panel;
import java.awt.Toolkit;
import java.awt.image.ColorModel;
import java.awt.image.ImageConsumer;
import java.awt.image.ImageProducer;
import java.util.Hashtable;
import java.util.Vector;

import qarbon.common.exception.QExceptionManager;

public class PixelBuffer implements ImageProducer {
   public int width;
   public int height;
   public int[] pixels;
   public int top;
   public int left;
   public int right;
   public int bottom;
   public int regionWidth;
   public int regionHeight;
   public int rowSkip;
   public int regionStart;
   public int regionEnd;
   int unused;
   Image image = null;

   /**
    * The first argument becomes the row length: setBounds gets right = height and bottom = width,
    * so regionWidth equals height.
    */
   public PixelBuffer(int height, int width) {
      this.width = width;
      this.height = height;
      this.pixels = new int[this.width * this.height];
      this.setBounds(0, 0, this.height, this.width);
   }

   public PixelBuffer(int height, int width, int[] pixels) {
      this.width = width;
      this.height = height;
      this.pixels = pixels;
      this.setBounds(0, 0, this.height, this.width);
   }

   /**
    * Allocates a new array and copies pb's pixels into it, but takes its bounds from pb; a nonzero
    * abortFlag stops the copy after the first pixel.
    */
   public PixelBuffer(PixelBuffer pb) {
      this.width = pb.width;
      this.height = pb.height;
      this.setBounds(pb.left, pb.top, pb.right, pb.bottom);
      this.pixels = new int[this.width * this.height];

      int i;
      for(i = 0; i < this.width * this.height; ++i) {
         this.pixels[i] = pb.pixels[i];
         if (ViewNode.abortFlag != 0) {
            break;
         }
      }

   }

   /**
    * Maps every pixel equal to 16316664 to 16777215 and every pixel equal to -460552 to -1; if
    * abortFlag is nonzero on entry, only index 0 is handled.
    */
   public void replaceSentinelColors() {
      int abort = ViewNode.abortFlag;
      int i = 0;

      while(i < this.pixels.length) {
         int p = this.pixels[i];
         if (p == 16316664) {
            p = 16777215;
            this.pixels[i] = p;
            if (abort == 0) {
               ++i;
               continue;
            }
         }

         if (p == -460552) {
            this.pixels[i] = -1;
         }

         ++i;
         if (abort != 0) {
            break;
         }
      }

   }

   /**
    * regionStart is the flat index of the region's top-left pixel, regionEnd the index where the
    * row just below the region would start, and rowSkip the jump from one row's end to the next
    * row's start. Example with height 10 and bounds (2,1,5,3): regionWidth 3, rowSkip 7,
    * regionStart 12, regionEnd 32, so loops visit 12-14 and then 22-24.
    */
   public final void setBounds(int left, int top, int right, int bottom) {
      this.left = left;
      this.top = top;
      this.right = right;
      this.bottom = bottom;
      this.regionWidth = this.right - this.left;
      this.regionHeight = this.bottom - this.top;
      this.rowSkip = this.height - this.regionWidth;
      this.regionStart = this.top * this.height + this.left;
      this.regionEnd = this.bottom * this.height + this.left;
   }

   public final int getPixel(int x, int y) {
      return this.pixels[y * this.height + x];
   }

   public final void setPixel(int x, int y, int color) {
      this.pixels[y * this.height + x] = color;
   }

   public final int[] getPixels() {
      return this.pixels;
   }

   /**
    * t must lie between 0 and pixels.length; each of the first t pixels is ANDed with -460552.
    */
   public final void clearBits(int t) {
      int i = 0;

      while(i != t) {
         this.pixels[i] &= -460552;
         ++i;
         if (ViewNode.abortFlag != 0) {
            break;
         }
      }

   }

   public final void orPixel(int x, int y, int v) {
      this.pixels[y * this.height + x] |= v;
   }

   /**
    * Walks pb's region and applies pb's bounds to this buffer's array too, so both buffers must
    * share the same layout. Only pixels that are still 0 here are filled from pb; every other
    * value stays.
    */
   public final void copyUnsetPixels(PixelBuffer pb) {
      int abort = ViewNode.abortFlag;
      int i = pb.regionStart;

      while(true) {
         while(i < pb.regionEnd) {
            int index = i + pb.regionWidth;

            do {
               if (i >= index) {
                  i += pb.rowSkip;
                  break;
               }

               int p = this.pixels[i];
               if (abort != 0) {
                  return;
               }

               if (p == 0) {
                  this.pixels[i] = pb.pixels[i];
               }

               ++i;
            } while(abort == 0);

            if (abort != 0) {
               return;
            }
         }

         return;
      }
   }

   /**
    * Blocks until the Toolkit has pulled the pixels through this producer. A failure is passed to
    * QExceptionManager, and then System.exit(-1) ends the JVM.
    */
   public final Image toImage() {
      try {
         this.image = Toolkit.getDefaultToolkit().createImage(this);
         Panel panel = new Panel();
         MediaTracker mt = new MediaTracker(panel);
         mt.addImage(this.image, 0);
         mt.waitForAll();
      } catch (Exception ex) {
         QExceptionManager.getInstance().handle(ex);
         System.exit(-1);
      }

      return this.image;
   }

   Vector consumers = new Vector();
   Hashtable properties = new Hashtable();

   /**
    * Sends the whole region in one call. setPixels gets regionStart as the offset and height as
    * the scan size. Hints 30 combine top-down-left-right, complete scanlines, single pass and
    * single frame, and imageComplete(3) marks a finished static image. The consumer is removed
    * right afterwards, so the list holds it only while it is being served; if an exception occurs
    * it gets imageComplete(1), the error status.
    */
   public synchronized void addConsumer(ImageConsumer consumer) {
      if (!this.isConsumer(consumer)) {
         this.consumers.addElement(consumer);

         try {
            if (this.isConsumer(consumer)) {
               consumer.setDimensions(this.regionWidth, this.regionHeight);
               consumer.setProperties(this.properties);
               consumer.setColorModel(ColorModel.getRGBdefault());
               consumer.setHints(30);
               consumer.setPixels(0, 0, this.regionWidth, this.regionHeight, ColorModel.getRGBdefault(), this.pixels, this.regionStart, this.height);
               consumer.imageComplete(3);
               this.removeConsumer(consumer);
            }
         } catch (Exception ex) {
            if (this.isConsumer(consumer)) {
               consumer.imageComplete(1);
               this.removeConsumer(consumer);
            }
         }

      }
   }

   public boolean isConsumer(ImageConsumer consumer) {
      return this.consumers.contains(consumer);
   }

   public synchronized void removeConsumer(ImageConsumer consumer) {
      this.consumers.removeElement(consumer);
   }

   public void requestTopDownLeftRightResend(ImageConsumer consumer) {
   }

   public void startProduction(ImageConsumer consumer) {
      this.addConsumer(consumer);
   }

   public void discard() {
      this.pixels = null;
      if (this.image != null) {
         this.image.flush();
      }

      this.image = null;
   }

   public void reset() {
      this.pixels = null;
      if (this.image != null) {
         this.image.flush();
      }

      this.image = Toolkit.getDefaultToolkit().createImage((PixelBuffer)null);
      this.image = null;
   }
}
