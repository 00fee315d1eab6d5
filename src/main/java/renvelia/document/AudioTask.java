package renvelia.document;

/**
 * Marks a document that carries audio.
 */
public interface AudioTask {
}
