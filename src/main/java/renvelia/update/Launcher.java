/*
 * Command-line entry point expecting exactly one argument; any other count prints two usage lines
 * and returns, while a single argument makes main return without further work.
 */
package renvelia.update;

public class Launcher
{
	public static void main (String[] args)
	{
		if (args.length != 1)
		{
			printUsage();
			return;
		}
	}
	
	protected static void printUsage()
	{
		System.out.println (decode(""));
		System.out.println (decode(""));
	}
	
    private static String decode (String source)
    {
		char[] data = source.toCharArray(); //to char array

		for (int i = 0, j = data.length; i < j; i++)
			data[i] ^= ((i % 5) == 0 ? 105
					: ((i % 5) == 1 ? 85
					: ((i % 5) == 2 ? 110
					: ((i % 5) == 3 ? 112
					: 68))));

		return new String (data);
    }
}
