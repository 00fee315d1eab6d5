/*
 * Checks Version ordering: a shuffled list sorted with Collections.sort must come back in the
 * order written, by the first three numbers and then by the last.
 */
package renvelia.update;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class VersionTest {

    @Test
    public void ordersByMajorMinorPatchThenBuild() {
        // Where the first three numbers are equal, the boolean is equal too, so the test fixes no
        // order for it.
        Version[] sorted = {
            new Version(1, 9, 9, true, 99),
            new Version(2, 0, 0, false, 0),
            new Version(2, 0, 1, true, 3),
            new Version(2, 0, 1, true, 7),
            new Version(2, 1, 0, false, 0),
        };
        // Arrays.asList gives a fixed-size list whose elements can still be set, which is all that
        // sorting needs.
        List<Version> shuffled = Arrays.asList(sorted[3], sorted[0], sorted[4], sorted[2], sorted[1]);
        java.util.Collections.sort(shuffled);
        assertEquals(Arrays.asList(sorted), shuffled);
    }
}
