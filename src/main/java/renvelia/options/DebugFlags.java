/*
 * One global switch, shared program-wide through a mutable static field.
 */
package renvelia.options;

public class DebugFlags {
	public static boolean enabled;
}
