/*
 * Writes nested, indented trace lines to standard output through static state shared by all
 * callers. logIndent prints "(" plus the text and deepens the indent, and unindent reduces it and
 * ends a line. logPrint adds the indent prefix only at the start of a line.
 */
package renvelia.util;

public class IndentedLog {
  static int indentLevel = 0;
  /**
   * Starts false, so the first output after the class loads gets no indent even if indentLevel is
   * above zero.
   */
  static boolean atLineStart = false;

  public static void logIndent(String s) {
    logLine("(" + s);
    ++indentLevel;
  }

  public static void logLine(String s) {
    logPrint(s);
    System.out.println("");
    atLineStart = true;
  }

  public static void logPrint(String s){
    boolean aborted = AppUtils.aborted;
    if(atLineStart) {
      for (int i = 0; i < indentLevel; ++i) {
        System.out.print(decodeIndent(""));
        if (aborted) {
          return;
        }
      }
      atLineStart = false;
    }
    System.out.print(s);
  }

  public static void unindent() {
    // Calls are not checked for balance; a negative indentLevel makes the indent loop run zero
    // times.
    --indentLevel;
    logLine("");
  }
  
    private static String decodeIndent(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 33;
                    break;
                case 1:
                    key = 11;
                    break;
                case 2:
                    key = 67;
                    break;
                case 3:
                    key = 64;
                    break;
                default:
                    key = 119;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars);
    }
}
