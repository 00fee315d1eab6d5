/*
 * Holds one static boolean, skip, shared by all code; it starts false.
 */
package renvelia.command.listener;

public class CommandFlags {
	public static boolean skip;
}
