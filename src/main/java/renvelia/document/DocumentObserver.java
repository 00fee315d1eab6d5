/*
 * Single callback through which a document reports that it changed, passing itself.
 */
package renvelia.document;

public interface DocumentObserver {

	public abstract void onDocumentChanged(Document document);
}
