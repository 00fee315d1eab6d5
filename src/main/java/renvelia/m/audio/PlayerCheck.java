/*
 * Caches in the static status whether the system class loader can load one named class.
 * isAvailable runs checkAvailability only while status is STATE_UNKNOWN and otherwise answers from
 * the cached value. checkAvailability can be called directly to repeat the check and overwrite
 * status.
 */
package renvelia.m.audio;

public class PlayerCheck {
   /**
    * Public and mutable; resetting it to STATE_UNKNOWN makes the next isAvailable call load the
    * class again.
    */
   public static int status = PlayerCheck.STATE_UNKNOWN;

   private static int counter = 0;

   // audio player availability values
   public final static int STATE_UNKNOWN = 0;
   public final static int STATE_AVAILABLE = 1;
   public final static int STATE_UNAVAILABLE = 2;

   // returns true if the required audio class can be loaded
   public static boolean isAvailable() {
      if (status == STATE_UNKNOWN) {
         checkAvailability();
      }
      return status == STATE_AVAILABLE;
   }

   public static void checkAvailability() {
      try {
         // Any Exception, such as ClassNotFoundException, marks the player unavailable. Errors
         // that are not Exceptions propagate and leave status unchanged.
         ClassLoader.getSystemClassLoader().loadClass(decode(EMPTY_SUFFIX));
         status = STATE_AVAILABLE;
      } catch (Exception noThanks) {
         status = STATE_UNAVAILABLE;
         System.out.println(decode(EMPTY_PREFIX));
      }
   }

   public static final String EMPTY_SUFFIX = "";

   public static final String EMPTY_PREFIX = "";

   /**
    * Same XOR scheme as PlaybackController.decode but with its own keys, so encoded strings cannot
    * be shared between the two classes.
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
               key = 50;
               break;
            case 1:
               key = 58;
               break;
            case 2:
               key = 83;
               break;
            case 3:
               key = 93;
               break;

            default:
               key = 42;
         }
         c = (char) (c ^ key);
         chars[j] = c;
      }
      return new String(chars);
   }
}
