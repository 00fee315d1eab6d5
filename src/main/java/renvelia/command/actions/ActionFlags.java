/*
 * Holds one shared static flag, skip, read by InsertConnectorCommand.
 */
package renvelia.command.actions;

public class ActionFlags {
	public static boolean skip;
}
