/*
 * Holds one public static integer counter, shared by every class that uses it.
 */
package renvelia.audio;

public class AppSettings {
	public static int counter;
}
