/*
 * Shows a trial notice at most once, and only when the edition code is non-zero, a registration
 * exists, it has between 1 and 7 days left, and a stored flag has not yet been set. The flag is
 * written before the dialog is shown. The day count reaches the message through a static field,
 * because createContent runs inside the superclass constructor.
 */
package renvelia.component;

import java.awt.Frame;

import javax.swing.JComponent;

import renvelia.QMainApp;
import renvelia.license.LicenseManager;
import renvelia.license.LicenseManager2;
import qarbon.common.event.EventBus;
import qarbon.common.resources.Resources;

public class TrialNoticeDialog extends SingleButtonDialog {

    private static final String title = Resources.getInstance().getString(decode(""));
    private static final String prefix = Resources.getInstance().getString(decode(""));
    private static final String suffix = Resources.getInstance().getString(decode(""));
    private static final int messageWidth = 300;
    /**
     * Static so createContent, called during the super constructor, can read it; showIfNeeded sets
     * it before constructing the dialog.
     */
    private static int trialDays = 0;

    public static boolean showIfNeeded() {

        if (LicenseManager2.currentEdition() == 0) {
            return false;
        }

        if (LicenseManager.getInstance().getRegistration() == null) {
            return false;
        }

        int days = LicenseManager.getInstance().getRegistration().getRemainingDays();
        // Accepts 1 to 7 inclusive: 7 shows the notice, while 8 or 0 returns false.
        if (days <= 0 || days > 7) {
            return false;
        }

        boolean shown = EventBus.getInstance().getBoolean(decode(""), false);
        if (shown) {
            return false;
        }

        trialDays = days;
        TrialNoticeDialog dialog = new TrialNoticeDialog(QMainApp.getMainFrame(), days, true);
        EventBus.getInstance().putBoolean(decode(""), true);
        // Returns isCancelled, which is true when the OK button closed the dialog, since that
        // button calls cancel().
        return dialog.showModal();
    }

    public TrialNoticeDialog(Frame parent, int days, boolean modal) {
        super(parent, title, modal);
    }

    protected JComponent createContent() {
        // With trialDays 3 the message is the prefix, then "3", a space and the suffix.
        String text = prefix + Integer.toString(trialDays) + " " + suffix;
        return ComponentFactory.createMessage(text, messageWidth);
    }

    public void cancel() {
        super.cancel();
    }
    private static String decode(String s) { char[] a=s.toCharArray(); for(int i=0,n=a.length;i<n;i++) { int k;switch (i%5) {case 0: k=67; break;case 1: k=88; break;case 2: k=75; break;case 3: k=93; break;default: k=20;} a[i]=(char)(a[i]^k);} return new String(a);}
}
