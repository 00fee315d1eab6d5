/*
 * Holds a single string constant for the SWF suffix.
 */
package renvelia.document;

/**
 * Names shared by the document writers.
 */
public class DocumentConstants {
	public static final String SWF_SUFFIX = "";
}
