/*
 * Holds one static int, mode, shared by all code; it starts at 0.
 */
package renvelia.command.file;

public class CommandState {
	public static int mode;
}
