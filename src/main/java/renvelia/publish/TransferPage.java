/*
 * Checks how much storage quota a publish would use and shows the matching card of a five-card
 * page. The constructor builds the cards, each given this page and the account type. startRefresh
 * records the task, shows the progress card with a busy bar and starts a QuotaCheckThread.
 * updateUsage projects usage as a fraction of available bytes, enables or disables the wizard's
 * Next button, fills and shows the chosen card and then calls wizard.finishUpdate. Static
 * accessors expose the shared texts, colors and megabyte formatter, which UsageSummaryPanel reads
 * for its bar and labels.
 */
package renvelia.publish;

import java.awt.Color;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

import renvelia.license.LicenseManager;
import renvelia.util.IndexedCardLayout;
import renvelia.viewletfarm.QVFUserAccountInfo;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.resources.Crypto;

public class TransferPage extends JPanel {

    private static Logger LOG = LogManager.getLogger(xorDecode(""));

    private static final String emptyTagA = "";

    private static final String emptyTagB = "";

    private static final String emptyTagC = "";

    private static final String emptyTagD = "";

    private static final String emptyTagE = "";

    /**
     * Each text is looked up once, at class load and in declaration order, by passing a decoded
     * key to Crypto's string lookup; an exception thrown by a lookup would make class
     * initialization fail.
     */
    private static final String titleText = Crypto.getInstance().getString(xorDecode(""));

    private static final String labelText = Crypto.getInstance().getString(xorDecode(""));

    private static final String buttonText = Crypto.getInstance().getString(xorDecode(""));

    private static final String emptyTagF = "";

    private static final String statusText = Crypto.getInstance().getString(xorDecode(""));

    private static final String warningText = Crypto.getInstance().getString(xorDecode(""));

    private static final String unitText = Crypto.getInstance().getString(xorDecode(""));

    private static final String hintText = Crypto.getInstance().getString(xorDecode(""));

    private static final String footerText = Crypto.getInstance().getString(xorDecode(""));

    private static final String detailText = Crypto.getInstance().getString(xorDecode(""));

    private static final String emptyTagG = "";

    private static final String usedText = Crypto.getInstance().getString(xorDecode(""));

    private static final String freeText = Crypto.getInstance().getString(xorDecode(""));

    private static final String totalText = Crypto.getInstance().getString(xorDecode(""));

    private static final String quotaText = Crypto.getInstance().getString(xorDecode(""));

    private static final String emptyTagH = "";

    private static final String actionText = Crypto.getInstance().getString(xorDecode(""));

    private static final String noticeText = Crypto.getInstance().getString(xorDecode(""));

    private static final String errorText = Crypto.getInstance().getString(xorDecode(""));

    private static final String retryText = Crypto.getInstance().getString(xorDecode(""));

    // Not currently used anywhere.
    private static final String emptyTagI = "";

    private static final String cancelText = Crypto.getInstance().getString(xorDecode(""));

    private static final String closeText = Crypto.getInstance().getString(xorDecode(""));

    private static final String upgradeText = Crypto.getInstance().getString(xorDecode(""));

    private static final String subtitleText = Crypto.getInstance().getString(xorDecode(""));

    private static final String linkText = Crypto.getInstance().getString(xorDecode(""));

    private static final String helpText = Crypto.getInstance().getString(xorDecode(""));

    private static final String emptyTagJ = "";

    private static final String emptyTagK = "";

    private static final String emptyTagL = "";

    /**
     * Fill colors for the usage bar: green, amber and red, picked by UsageSummaryPanel for usage
     * below 60%, below 80% and anything higher.
     */
    private static final Color colorLow = new Color(8, 201, 3);

    private static final Color colorMid = new Color(255, 202, 32);

    private static final Color colorHigh = new Color(255, 31, 36);

    private static final Color colorText = Color.BLACK;

    private static final Color colorBorder = Color.BLACK;

    private static final Color colorBackground = Color.WHITE;

    private static java.text.NumberFormat sizeFormat = null;

    // Wizard container used for communicating with quota checks
    private PublishWizardDialog wizard;

    // Setup for paging between 5 different views
    private IndexedCardLayout cardLayout;

    // Shown while checking quota status
    private ProgressDialog progressRow;

    // Shown when plenty of room is remaining
    private SizePanel lowUsageRow;

    // Shown when limited room is remaining
    private PercentPanel midUsageRow;

    // Shown when not enough room is available
    private HyperlinkPanel fullUsageRow;

    private InfoDialog unlimitedRow;

    /**
     * Passed unchanged into every card's constructor.
     */
    private int accountType;

    // Tracks the current type of task being performed
    protected ModeSettings currentTask;

    static {
        // Format used for sizes when estimating quota usage.
        sizeFormat = NumberFormat.getNumberInstance();
        // Setting both the minimum and maximum fraction digits to 1 gives exactly one decimal
        // place. The separator comes from the default locale.
        sizeFormat.setMinimumFractionDigits(1);
        sizeFormat.setMaximumFractionDigits(1);
        if (sizeFormat instanceof DecimalFormat) {
            ((DecimalFormat) sizeFormat).setDecimalSeparatorAlwaysShown(true);
        }
    }

    /**
     * The card shown at the end of the constructor stays in view until startRefresh switches
     * cards.
     */
    public TransferPage(PublishWizardDialog wizard, int accountType) {
        this.wizard = wizard;
        this.accountType = accountType;

        // Load each of the 5 card panels.
        this.cardLayout = new IndexedCardLayout();
        setLayout(cardLayout);
        progressRow = new ProgressDialog(this, this.accountType);
        add(progressRow, xorDecode(""));
        lowUsageRow = new SizePanel(this, this.accountType);
        add(lowUsageRow, xorDecode(""));
        midUsageRow = new PercentPanel(this, this.accountType);
        add(midUsageRow, xorDecode(""));
        fullUsageRow = new HyperlinkPanel(this, this.accountType);
        add(fullUsageRow, xorDecode(""));
        unlimitedRow = new InfoDialog(this, this.accountType);
        add(unlimitedRow, xorDecode(""));

        cardLayout.show(this, xorDecode(""));
    }

    /**
     * Forwards to startRefresh, so the FarmAccountEntry becomes the current task; this requires it
     * to be a ModeSettings.
     */
    public void setModel(FarmAccountEntry model) { startRefresh(model); }

    /**
     * Stores the task before the thread starts. It then shows a card and sets the bar to
     * indeterminate with a maximum of 100. It returns right after start(), so the caller never
     * waits for the quota check.
     */
    public void startRefresh(ModeSettings currentTask) {
        // Keep track of what type of transfer is occurring
        this.currentTask = currentTask;

        // Switch view and start progress indicator activity
        cardLayout.show(this, xorDecode(""));
        JProgressBar bar = progressRow.getProgressBar();
        bar.setMaximum(100);
        bar.setIndeterminate(true);

        // Begin quota check
        QuotaCheckThread check = new QuotaCheckThread(this, currentTask);
        check.start();
    }

    /**
     * Stops the busy animation, empties the bar and shows the exception's message in a modal
     * dialog. The visible card and the Next button are left unchanged, and finishUpdate is not
     * called here.
     */
    protected void showError(Exception ex) {
        JProgressBar bar = progressRow.getProgressBar();
        bar.setIndeterminate(false);
        bar.setValue(0);

        JOptionPane.showMessageDialog(this, ex.getMessage());
    }

    /**
     * pub_size is the number of bytes to publish. When domain_overwrite is set, domain_old_size is
     * the size of the content being replaced.
     */
    protected void updateUsage(QVFUserAccountInfo uai, long pub_size, boolean domain_overwrite, long domain_old_size) {
        boolean debug = ExportTask.strictMode;

        JProgressBar bar = progressRow.getProgressBar();
        bar.setIndeterminate(false);
        bar.setValue(100);

        long totalUsage = 0;

        if (domain_overwrite) {
            // Determine total usage after accounting for size of worksheet being replaced
            long deltaSize = pub_size - domain_old_size;
            // Example: 400 MB used and a 50 MB publish that replaces 30 MB gives 400 + 20 = 420
            // MB. Against 500 MB available that is 0.84, so the mid card is chosen.
            totalUsage = uai.getBytesUsed() + deltaSize;

            // Strict mode does not credit the space freed by the replaced content. In the same
            // example it counts 450 MB, which is 0.90.
            if (debug) {
                // In strict mode, the full amount of bytes being written must be available
                totalUsage = uai.getBytesUsed() + pub_size;
            }
        } else {
            // Determine usage of account if the new worksheet is included
            totalUsage = uai.getBytesUsed() + pub_size;
        }

        // Calculate the percentage of usage
        float usagePct = (float) totalUsage / (float) uai.getBytesAvailable();

        // Disable publishing for classic accounts that are not verified.
        if (uai.isClassic() && !LicenseManager.getInstance().isVerified()) {
            // A classic account without a verified license disables Next and shows its own card.
            // Outside strict mode, that ends the update.
            wizard.getNextButton().setEnabled(false);
            cardLayout.show(this, xorDecode(""));

            // In strict mode the early returns here and in the low branch are skipped. The
            // percentage branches still run, and the last card shown stays visible.
            if (!debug) {
                wizard.finishUpdate();
                return;
            }
        }

        // If usage is below 80%, use the low utilization panel
        if (usagePct < 0.80f) {
            // Below 80% projected usage. The 0.84 example skips this branch.
            wizard.getNextButton().setEnabled(true);
            lowUsageRow.updateUsage(uai, pub_size, totalUsage, usagePct);
            cardLayout.show(this, xorDecode(""));
            if (!debug) {
                wizard.finishUpdate();
                return;
            }
        }

        // Use different messages based on whether usage exceeds 100% utilization
        if (usagePct < 1.0f) {
            // From 80% up to just under 100%, Next stays enabled and the mid card is filled with
            // the same four values.
            wizard.getNextButton().setEnabled(true);
            midUsageRow.updateUsage(uai, pub_size, totalUsage, usagePct);
            cardLayout.show(this, xorDecode(""));
            // In strict mode the nearly full case is handled like full: Next is disabled and the
            // full card replaces the mid card.
            if (debug) {
                wizard.getNextButton().setEnabled(false);
                fullUsageRow.updateUsage(uai, pub_size, totalUsage, usagePct);
                cardLayout.show(this, xorDecode(""));
            }
        } else {
            // 100% full, Prepare full usage warning
            wizard.getNextButton().setEnabled(false);
            // If bytes available is zero, the division gives Infinity or NaN. Both fail every
            // less-than test, so that case also lands here.
            fullUsageRow.updateUsage(uai, pub_size, totalUsage, usagePct);
            cardLayout.show(this, xorDecode(""));
        }

        // Reached once on every path that did not return early, so finishUpdate runs exactly once
        // per call.
        wizard.finishUpdate();
    }

    protected static String formatMegabytes(long bytes) {
        // Divides by 1048576 (2^20) to turn bytes into megabytes with one decimal place. For
        // example, 1572864 bytes gives 1.5, using the default locale's separator.
        return sizeFormat.format(bytes / 1048576.0);
    }

    /**
     * Package-level accessors for the texts resolved at class load. Each one returns the field
     * named in its body.
     */
    static String progressTitle() {
        return titleText;
    }

    static String progressDescription() {
        return labelText;
    }

    static String progressLabel() {
        return buttonText;
    }

    static String getStatusText() {
        return statusText;
    }

    static String getWarningText() {
        return warningText;
    }

    static String getUnitText() {
        return unitText;
    }

    static String getHintText() {
        return hintText;
    }

    static String infoTitle() {
        return footerText;
    }

    static String infoDescription() {
        return detailText;
    }

    static String sizeTitle() {
        return usedText;
    }

    static String sizeDescription() {
        return freeText;
    }

    static String sizeActionTitle() {
        return totalText;
    }

    static String sizeActionDescription() {
        return quotaText;
    }

    static String percentTitle() {
        return actionText;
    }

    static String percentDescription() {
        return noticeText;
    }

    static String percentActionTitle() {
        return errorText;
    }

    static String percentActionDescription() {
        return retryText;
    }

    static String hyperlinkMessage() {
        return upgradeText;
    }

    static String hyperlinkTitle() {
        return cancelText;
    }

    static String hyperlinkDescription() {
        return closeText;
    }

    /**
     * UsageSummaryPanel uses these three for its bar's foreground, background and border. Each is
     * a fixed black or white constant.
     */
    static Color getBorderColor() {
        return colorText;
    }

    static Color getBackgroundColor() {
        return colorBackground;
    }

    static Color getTextColor() {
        return colorBorder;
    }

    static Color getLowColor() {
        return colorLow;
    }

    static Color getMidColor() {
        return colorMid;
    }

    static Color getHighColor() {
        return colorHigh;
    }

    static String hyperlinkActionTitle() {
        return subtitleText;
    }

    static String hyperlinkActionDescription() {
        return linkText;
    }

    static String infoMessage() {
        return helpText;
    }

    // Reverses the per-position XOR applied to the string literals
    private static String xorDecode(String s) {
        char[] buf = s.toCharArray();
        for (int i = 0, len = buf.length; i < len; i++) {
            int key;
            // The key repeats every five characters, chosen by index modulo 5. XOR is its own
            // inverse, so applying the same keys twice restores the input, and the length never
            // changes.
            switch (i % 5) {
                case 0:
                    key = 111;
                    break;
                case 1:
                    key = 106;
                    break;
                case 2:
                    key = 107;
                    break;
                case 3:
                    key = 4;
                    break;
                default:
                    key = 66;
            }
            buf[i] ^= key;
        }
        return new String(buf);
    }
}
