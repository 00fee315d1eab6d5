/*
 * Gives only an encoder's format and name; no encoding method is declared here.
 */
package qarbon.common.document;

/**
 * Encodes a document to a location.
 */
public interface ProjectEncoder {

    String getFormat();

    String getName();
}
