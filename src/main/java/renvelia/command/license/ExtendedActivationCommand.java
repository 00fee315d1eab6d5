/*
 * Keeps all of ActivationCommand's behaviour and changes only the setup: it supplies its own name
 * and key, and its initialize override sets regular, small and large icons.
 */
package renvelia.command.license;

public class ExtendedActivationCommand 
extends ActivationCommand {

	public static ExtendedActivationCommand instance3 = 
		new ExtendedActivationCommand(decryptString2(""),
				decryptString2(""));

	protected ExtendedActivationCommand(String fixedName, String defaultKey) {
		super(fixedName, defaultKey);
	}
	
	/**
	 * Runs from the superclass constructor, so any field added to this class would not yet be
	 * initialized when this method uses it.
	 */
	protected void initialize() {
		setIconResource(decryptString2(""));
		setSmallIconResource(decryptString2(""));
		setLargeIconResource(decryptString2(""));
	}
	

	static private String decryptString2(String t)
	{
	    char[] chars = t.toCharArray();
	    for (int i = 0, n = chars.length; i < n; i++)
	    {
	      char c = chars[i];
	      int x = 0;
	      switch (i % 5) {
	        case 0:
	          x = 68; break;
	        case 1:
	          x = 2; break;
	        case 2:
	          x = 8; break;
	        case 3:
	          x = 85; break;
	        default:
	          x = 110; break;
	      }
	      c ^= x;
	      chars[i] = c;
	    }
	    return new String(chars);
	  }
}
