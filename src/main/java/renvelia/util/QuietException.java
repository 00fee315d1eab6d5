/*
 * Unchecked exception whose three printStackTrace overloads print nothing, while its message and
 * cause stay available through the inherited getters.
 */
package renvelia.util;

import java.io.PrintStream;
import java.io.PrintWriter;

public class QuietException extends RuntimeException {
  public QuietException() {
    this(null, null);
  }

  public QuietException(String msg) {
    this(msg, null);
  }

  public QuietException(Throwable e) {
    this(null, e);
  }

  public QuietException(String msg, Throwable e) {
    super(msg, e);
  }
  
  public void printStackTrace() {
  }

  public void printStackTrace(PrintStream s) {
  }

  public void printStackTrace(PrintWriter s) {
  }
}
