/*
 * Common view of whatever read a project, exposing only the name of the format it came from.
 */
package qarbon.common.document;

/**
 * Whatever read a document: its format name tells whether the document can be saved back in the same
 * format.
 */
public interface DocumentDecoder {

    String getFormatName();
}
