/*
 * Contract for reading a document from a path: a quick type test, a load that may fail with
 * ProjectException, a flag for a load in progress and a reset of loader state.
 */
package renvelia.document;

public interface DocumentLoader {

	public abstract boolean isDocumentFile(String s);

	public abstract Document load(String s) throws ProjectException;

	public abstract boolean isLoading();

	public abstract void reset();
}
