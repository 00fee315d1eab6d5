/*
 * Holds one shared static flag, active, with no behaviour of its own.
 */
package renvelia.command.actions;

public class TranslationFiles {
	public static boolean active;
}
