/*
 * Three public static fields for shared command state: two integers and one flag.
 */
package renvelia.command;

public class CommandFlags {
	public static int level;
	public static int mode;
	public static boolean toggleFlag;
}
