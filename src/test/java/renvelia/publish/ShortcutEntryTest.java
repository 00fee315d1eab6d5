/*
 * Checks that, once Preferences has been initialised, PublishManager's root item is a
 * FarmAccountEntry.
 */
package renvelia.publish;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import qarbon.common.prefs.Preferences;

public class ShortcutEntryTest {

	@Test
	public void theDefaultHostedAccountIsAFarmAccountToTheWizard() {
		// Called only so the Preferences instance exists before PublishManager is used.
		Preferences.getInstance();
		PublishItem account = PublishManager.getInstance().findRootItem();
		// the wizard completes such accounts through their settings and checks their room on the farm
		assertTrue(account instanceof FarmAccountEntry);
	}
}
