/*
 * A single public static flag holding shared command state.
 */
package renvelia.command;

public class CommandState {
	public static boolean toggleFlag;
}
