/*
 * A ViewNode that carries a label, priority and count and drives PlaybackController when
 * hit-tested. A hit just right of its x position starts this track. A hit at its base line blocks
 * the caller, polling every 50 ms, until the controller is no longer busy. formatMessage builds
 * text from label and priority and may bump the shared PlaybackController.errorCount.
 */
package renvelia.m.audio;

import java.awt.Rectangle;

import renvelia.command.BaseCommand;
import renvelia.diagram.IntRange;
import renvelia.diagram.ViewNode;

public class Track extends ViewNode {

   public void setLabel(String text) {

      label = text;

   }

   public void setPriority(int priority) {
      // Narrowed to short, so values outside -32768..32767 wrap; for example 40000 becomes -25536.
      this.priority = (short) priority;
   }

   public short getPriority() {
      return priority;
   }

   public String getLabel() {
      return label;
   }

   public int getCount() {
      return count;
   }

   /**
    * PlaybackController.run plays the track only when count is 1, 4 or 5.
    */
   public void setCount(int i) {
      count = i;
   }

   public ViewNode hitTest(Rectangle here, IntRange with) {

      // Start same tune if dot is touched.

      int monkey = PlaybackController.errorCount;
      // play does nothing while the controller is busy, so repeated hits do not restart a track
      // that is still playing.
      if (with.overlaps(this.getX() + 1, this.getX() + 2)) {
         PlaybackController.getInstance().play(this);
      }

      // If base is touched, wait until current tune has been played.

      if (with.overlaps(getY() - 1, getY())) {
         // The loop ends only when both running and ready are clear. An interrupt breaks out only
         // if errorCount was nonzero on entry, and then flips BaseCommand.toggleFlag; otherwise
         // waiting continues.
         while (PlaybackController.getInstance().isBusy()) {
            try {
               Thread.sleep(50);
            } catch (Exception e) {

               if (monkey != 0) {
                  BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
                  break;
               }

            }
         }

      }

      // Both checks are independent. A hit that matches both first starts the track and then waits
      // for it before the normal hit test runs.
      return super.hitTest(here, with);

   }

   // fields
   String label;
   short priority;
   int count;

   public static final String EMPTY_TEXT = "";

   /**
    * The result is built before the counter update, so toggleFlag changes only errorCount, not the
    * returned text. A null label appends "null" through StringBuffer.
    */
   public static String formatMessage(String label, int priority) {
      int failures = PlaybackController.errorCount;
      StringBuffer buffer = new StringBuffer();
      buffer.append(label);
      buffer.append(decode(EMPTY_TEXT));
      buffer.append(EMPTY_TEXT);
      buffer.append(priority);
      buffer.append(decode(EMPTY_TEXT));
      String whirly = buffer.toString();
      if (BaseCommand.toggleFlag) {
         failures++;
         PlaybackController.errorCount = failures;
      }
      return whirly;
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
               key = 86;
               break;
            case 1:
               key = 13;
               break;
            case 2:
               key = 39;
               break;
            case 3:
               key = 16;
               break;

            default:
               key = 13;
         }
         c = (char) (c ^ key);
         chars[j] = c;
      }
      return new String(chars);
   }
}
