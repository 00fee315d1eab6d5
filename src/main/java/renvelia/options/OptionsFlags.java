/*
 * Holds a single static boolean, false until some code sets it.
 */
package renvelia.options;

public class OptionsFlags {
	public static boolean active;
}
