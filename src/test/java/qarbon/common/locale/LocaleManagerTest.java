/*
 * Checks two things about the shared LocaleManager. getAvailableLocales returns the list it keeps,
 * so changes made to that list show in later calls. A locale set on it is read again by a newly
 * constructed manager.
 */
package qarbon.common.locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.lang.reflect.Constructor;
import java.util.LinkedList;
import java.util.Locale;

import org.junit.Test;

public class LocaleManagerTest {

    @Test
    public void anEditionLimitsTheAvailableLocales() {
        LinkedList available = LocaleManager.getInstance().getAvailableLocales();
        int at = available.indexOf(Locale.JAPANESE);
        // Removing from the returned list must hide Japanese from the next call. The finally block
        // puts it back at its old index so other tests see the original list.
        available.remove(Locale.JAPANESE);
        try {
            assertFalse(LocaleManager.getInstance().getAvailableLocales().contains(Locale.JAPANESE));
        } finally {
            available.add(at, Locale.JAPANESE);
        }
    }

    @Test
    public void theChosenLocaleIsReadBackAtTheNextStart() throws Exception {
        LocaleManager manager = LocaleManager.getInstance();
        Locale before = manager.getLocale();
        // Picks a locale different from the current one, so the assertion cannot pass by chance.
        Locale chosen = Locale.GERMAN.equals(before) ? Locale.ITALIAN : Locale.GERMAN;
        manager.setLocale(chosen);
        try {
            // Reflection reaches the constructor directly to build a second manager, which reads
            // the stored choice as a fresh start would.
            Constructor<LocaleManager> start = LocaleManager.class.getDeclaredConstructor();
            start.setAccessible(true);
            assertEquals(chosen, start.newInstance().getLocale());
        } finally {
            manager.setLocale(before);
        }
    }
}
