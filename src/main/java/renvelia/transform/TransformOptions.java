/*
 * Holds one public static integer, mode, shared by all users without synchronization.
 */
package renvelia.transform;

public class TransformOptions {
	public static int mode;
}
