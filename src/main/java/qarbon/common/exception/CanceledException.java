/*
 * Checked exception with no message or cause, thrown to end a job.
 */
package qarbon.common.exception;

/** Ends a job the user canceled. */
public class CanceledException extends Exception {

    public CanceledException() {
    }
}
