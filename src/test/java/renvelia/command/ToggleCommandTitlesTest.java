package renvelia.command;

import static org.junit.Assert.assertNotNull;

import org.junit.ClassRule;
import org.junit.Test;

import renvelia.command.actions2.ToggleLockCommand;
import renvelia.command.actions3.ToggleEditAction;
import renvelia.document.TestApplication;

/** The on/off commands of the tool bars start with their off (or on) label as title, with nothing selected. */
public class ToggleCommandTitlesTest {

	@ClassRule
	public static TestApplication application = new TestApplication();

	@Test
	public void toggleCommandsStartWithALabel() {
		assertNotNull(ToggleLockCommand.instance.getTitle());
		assertNotNull(ToggleEditAction.INSTANCE.getTitle());
	}
}
