/*
 * Holds one static debug flag, false unless something sets it.
 */
package renvelia.diagram.node;

public class BaseNode {
	public static boolean debugMode;
}
