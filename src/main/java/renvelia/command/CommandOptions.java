package renvelia.command;

public class CommandOptions {
	public static boolean toggleFlag;
}
