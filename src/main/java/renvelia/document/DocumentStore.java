package renvelia.document;

/**
 * Marks a reader of documents in a foreign format.
 */
public interface DocumentStore {
}
