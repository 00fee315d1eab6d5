/*
 * Publish step run after PublishTask has logged in. If the account plan reads as zero and the
 * dialog's description text differs from the stored entry's folder value, it logs out, logs back
 * in with the entry's path, folder and type, and sets resultCode to 3 when the plan is still zero.
 */
package renvelia.publish;

import renvelia.viewletfarm.AppException;
import renvelia.viewletfarm.ViewletFarmClient;

import qarbon.common.util.StringUtil;

public class PlanRefreshPublishTask extends PublishTask
{
	//----------------------------------------------------------------------------------------------
	//	Fields
	//----------------------------------------------------------------------------------------------
	private final PublishSettingsDialog settings;
	
	
	//----------------------------------------------------------------------------------------------
	//	Constructor
	//----------------------------------------------------------------------------------------------
	protected PlanRefreshPublishTask(PublishSettingsDialog p)
	{
		super(p);
		this.settings = p;
	}
	
	
	//----------------------------------------------------------------------------------------------
	//	Overridden methods
	//----------------------------------------------------------------------------------------------
	protected void publishTo(ViewletFarmClient vf) throws AppException
	{
		String password = settings.getDescriptionText();
		String old = settings.item.getFolder();
		
		// The emptiness check comes first, so a null or empty stored folder skips both the
		// comparison and the re-login.
		if (!StringUtil.isEmpty(old) && !password.equals(old) && vf.getUserAccountInfo().getPlan() == 0)
		{
			vf.logout();
			vf.login(settings.item.getPath(), settings.item.getFolder(), settings.item.getType());
			if (vf.getUserAccountInfo().getPlan() == 0)
				resultCode = 3;
		}
	}
}
