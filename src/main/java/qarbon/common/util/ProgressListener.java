/*
 * Declares the four operations a worker needs from a progress handle: advancing it, reading its
 * value, labelling it and handing back the result.
 */
package qarbon.common.util;

/**
 * The part of a progress handle that a worker reports to: it advances the progress, labels it and hands back
 * its result. Every {@link ProgressBar} is one.
 */
public interface ProgressListener {

    void advance();

    int getProgressValue();

    void setText(String text);

    void setResult(Object result);
}
