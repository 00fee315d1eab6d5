/*
 * Two callbacks that a build calls; the implementation decides how the message and the status are
 * shown.
 */
package renvelia.swf;

/**
 * Receives the progress of a movie build: the steps of the compiler and the page being built.
 */
public interface ViewletSession {

    void report(String message);

    void setStatus(String status);
}
