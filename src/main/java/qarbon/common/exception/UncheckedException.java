/*
 * Unchecked wrapper that keeps the original exception as its cause for getCause.
 */
package qarbon.common.exception;

/** Carries a checked exception out of a method that may not declare it. */
public class UncheckedException extends RuntimeException {

    public UncheckedException(Throwable cause) {
        super(cause);
    }
}
