/*
 * Background task that logs in to the viewlet farm with the name, description and URL text from a
 * publish dialog, hands the logged-in client to publishTo, and always logs out afterwards. The
 * outcome is kept in resultCode: 0 on success, 1 for one particular AppException message, 2 for
 * any other AppException, and publishTo overrides may set their own codes. ReloadTask is then
 * queued on the event thread, and the dialog stays reachable through getSource.
 */
package renvelia.publish;

import javax.swing.SwingUtilities;

import renvelia.viewletfarm.AppException;
import renvelia.viewletfarm.ViewletFarmClient;

public class PublishTask extends Thread
{
	//----------------------------------------------------------------------------------------------
	//	Fields
	//----------------------------------------------------------------------------------------------
	private final AbstractPublishDialog source;
	/**
	 * Protected so publishTo overrides can record their own outcome.
	 */
	protected int resultCode;
	
	
	//----------------------------------------------------------------------------------------------
	//	Constructor
	//----------------------------------------------------------------------------------------------
	public PublishTask(final AbstractPublishDialog p)
	{
		super();
		this.source = p;
	}
	
	
	//----------------------------------------------------------------------------------------------
	//	Thread implementation
	//----------------------------------------------------------------------------------------------
	public void run()
	{
		ViewletFarmClient vf = null;
		
		try
		{
			// Starts at success; only the catch block or a publishTo override changes it.
			resultCode = 0;
			
	        vf = new ViewletFarmClient();
	        
	        String username = source.getNameText();
	        AbstractPublishDialog.getLogger().info(decode("") + username);
	
	        vf.login(username, source.getDescriptionText(), source.getUrlText());
	        publishTo(vf);
		}
		catch (AppException e)
		{
			// Only an exact match of the message text with the decoded literal gives 1; any other
			// message gives 2.
			if (decode("").equals(e.getMessageText()))
				resultCode = 1;
			else
				resultCode = 2;
		}
		finally
		{
			try
			{
				// vf is still null if the client constructor threw, so logout is skipped; logout
				// errors are swallowed so they cannot change the result code.
				if (vf != null)
					vf.logout();
			} catch (final Exception ignore)
			{
				// ignore
			}
		}
		
		SwingUtilities.invokeLater(new ReloadTask(this));
	}
	
	
	//----------------------------------------------------------------------------------------------
	//	Internal
	//----------------------------------------------------------------------------------------------
	protected void publishTo(ViewletFarmClient vf) throws AppException
	{
	}
	
	
	// Restores an obfuscated string literal.
	private static String decode(String s)
	{
		char[] cs = s.toCharArray();
		for (int i = 0; i < cs.length; i++)
		{
			int key;
			// Each character is XORed with one of five keys picked by its index modulo 5.
			switch (i % 5)
			{
				case 0: key = 2; break;
				case 1: key = 83; break;
				case 2: key = 40; break;
				case 3: key = 75; break;
				default: key = 66; break;
			}
			cs[i] = (char) (cs[i] ^ key);
		}
		return new String(cs);
	}
	
	
	//----------------------------------------------------------------------------------------------
	//	Internal use
	//----------------------------------------------------------------------------------------------
	static AbstractPublishDialog getSource(PublishTask t)
	{
		return t.source;
	}
}
