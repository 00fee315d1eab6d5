/*
 * Checks that the shared UpdateChecker has no last check date on first use and reports a check as
 * due.
 */
package renvelia.update;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class UpdateCheckerTest {

    @Test
    public void theFirstCheckIsDue() {
        UpdateChecker checker = UpdateChecker.getInstance();
        assertNull(checker.getLastCheckDate());
        assertTrue(checker.isCheckDue());
    }
}
