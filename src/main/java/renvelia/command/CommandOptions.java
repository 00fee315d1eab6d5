/*
 * One public static flag, shared by every class that reads or sets it.
 */
package renvelia.command;

/**
 * A switch the frame metrics read before counting a redraw.
 */
public class CommandOptions {

	public static boolean toggleFlag;
}
