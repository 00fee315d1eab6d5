package renvelia.edit;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

import qarbon.common.prefs.Preferences;

public class AlignActionsTest {

	@Test
	public void pageCentringAndDistributingRunWhatTheirActionsStandFor() {
		Preferences.getInstance();
		final List<String> calls = new ArrayList<String>();
		AlignActions actions = new AlignActions() {
			public void alignToPage(int alignType) {
				calls.add("page " + alignType);
			}

			public void distributeSelected(int alignType) {
				calls.add("distribute " + alignType);
			}
		};
		actions.getDistributeLeftAction().actionPerformed(null);
		actions.getDistributeSpacingAction().actionPerformed(null);
		assertEquals(Arrays.asList("page " + AlignActions.ALIGN_CENTER, "distribute " + AlignActions.ALIGN_BOTTOM), calls);
	}

	@Test
	public void centresAlignToTheMeanOfTheSelectedCentres() {
		Preferences.getInstance();
		double[] centres = { 0, 30, 90 };
		assertEquals(40, new AlignActions().computeReference(centres, AlignActions.ALIGN_CENTER), 1e-9);
	}
}
