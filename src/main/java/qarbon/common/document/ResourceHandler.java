package qarbon.common.document;

/**
 * Told about each resource whose reference is written out, it may give the path the reference should
 * be written with instead (for example after copying the resource into another document).
 */
public interface ResourceHandler {

    /** The path to write for the resource with the key, or null to keep the key. */
    String loadImage(String key);
}
