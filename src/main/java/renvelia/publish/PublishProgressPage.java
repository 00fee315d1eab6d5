/*
 * Drives the progress step of a publishing wizard: a status panel above a card area holding a
 * scrolling success panel and an empty panel. showState resets the page's flags and progress bar
 * for a new item, picks the card, registers the page's progress model with the main app, then runs
 * the error step when the edit session is dirty or new and otherwise the finished step.
 * startIfReady starts the bar at most once after each showState, and onCancel unregisters the
 * app's listener. Static accessors expose step, statusList and owner to other classes in the
 * package.
 */
package renvelia.publish;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import renvelia.QMainApp;
import renvelia.command.DocumentCommand;
import renvelia.command.SaveAction;
import renvelia.util.IndexedCardLayout;
import renvelia.license.LicenseManager;
import renvelia.license.LicenseManager2;
import renvelia.document.Document3;
import renvelia.document.EditSession;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.util.ProgressBar;
import qarbon.common.progress.ProgressModel;

public class PublishProgressPage extends renvelia.window.WizardStepPanel {
    private static Logger log = LogManager.getLogger(decodeString(""));

    private static final String title = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String description = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String statusLabel = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String errorText = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String finishedText = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String emptyText = "";
    /**
     * step is set to STEP_IDLE at the start of showState and to STEP_ERROR or STEP_FINISHED by the
     * step methods; getStep exposes it.
     */
    private static final int STEP_IDLE = 0;
    private static final int STEP_ERROR = 1;
    private static final int STEP_FINISHED = 2;
    private int step;

    private ProgressPanel statusList;
    private ProgressBar progressListener;
    private ProgressModel progressModel;
    private PublishListener owner;
    private javax.swing.JPanel cardPanel;
    private IndexedCardLayout cardLayout;
    /**
     * started guards startIfReady; finished records whether the session was dirty or new when
     * showState last ran.
     */
    private boolean started;
    private boolean finished;
    private PublishItem currentState;

    public PublishProgressPage(PublishListener listener) {
        super(title, description, false);
        owner = listener;
        JComponent publishContent = buildContent();
        getContentPanel().add(publishContent, decodeString(""));
    }

    protected JComponent buildContent() {
        JPanel pane = new JPanel(new GridBagLayout());

        // The bar is built here with this page and the model wraps it; the constructor calls
        // buildContent, so both exist before showState uses them.
        this.progressListener = new ProgressForwarderA(this, null);
        this.progressModel = new ProgressModel(progressListener);

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        statusList = new ProgressPanel(statusLabel);
        pane.add(statusList, c);

        c.gridy++;
        c.insets.top = 20;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        cardLayout = new IndexedCardLayout();
        cardPanel = new JPanel(cardLayout);

        SuccessPanel successPanel = new SuccessPanel();
        JScrollPane scrollingSuccessPanel = new JScrollPane(successPanel);

        cardPanel.add(scrollingSuccessPanel, decodeString(""));

        cardPanel.add(new JPanel(),
                decodeString(""));
        pane.add(cardPanel, c);

        return pane;
    }

    public void showState(PublishItem state) {
        // The static flag is copied once at entry, so the second card switch and the choice to run
        // the finished step after the error step see the same value.
        boolean disabled = PublishItem.enabled;
        log.info(decodeString(""));
        currentState = state;

        // These resets let a repeated showState start with an idle, empty bar and allow
        // startIfReady to start it again.
        started = false;
        step = STEP_IDLE;
        finished = false;
        progressListener.setActive(false);
        progressListener.setProgress(0);
        progressListener.setMessage(emptyText);

        // The preference defaults to true; only ShortcutEntry items reach this branch, and when
        // the flag is set the first card shown is immediately replaced by a second.
        if (qarbon.common.prefs.Preferences.getInstance().getBoolean(decodeString(""), true)
                && currentState instanceof ShortcutEntry) {
            cardLayout.show(cardPanel, decodeString(""));
            if (disabled) {
                cardLayout.show(cardPanel,
                        decodeString(""));
            }
        } else {
            cardLayout.show(cardPanel, decodeString(""));
        }

        QMainApp.setProgressListener(progressModel);

        EditSession session = QMainApp.getMainFrame().getSession();
        Document3 doc = session.getDocument();
        if (state != null && state instanceof TypedEntry) {
            doc.setOrigin(decodeString(""));
        }

        // Routing: dirty or new goes to the error step, then returns if the flag is false or also
        // runs the finished step if it is true; a session that is neither goes to the finished
        // step only.
        finished = session.isDirty() || session.isNew();

        if (finished) {
            showErrorStep();
            if (!disabled) {
                return;
            }
        }
        showFinishedStep();
    }

    /**
     * Returns true only on the call that starts the bar; returns false when the bar is not ready
     * or was already started.
     */
    public boolean startIfReady() {
        if (progressListener.isReady() && !started) {
            started = true;
            log.info(decodeString(""));
            progressListener.start();
            return true;
        }
        return false;
    }

    protected void onCancel() {
        // The cast picks the ProgressBar overload for null.
        QMainApp.setProgressListener((ProgressBar) null);
        statusList.setStatusText(emptyText);
    }

    /**
     * For a new session, a true result from SaveAction.perform returns at once; a false result
     * sends a PublishEvent with arguments 1 and 0 to the owner, then returns unless the flag is
     * set. Sessions that are not new go straight to INSTANCE3.
     */
    protected void showErrorStep() {
        step = STEP_ERROR;
        statusList.setStatusText(errorText);
        statusList.setDetailText("");

        EditSession session = QMainApp.getMainFrame().getSession();
        session.getDocument();

        if (session.isNew()) {
            if (SaveAction.perform((DocumentCommand) null)) {
                return;
            }

            PublishEvent e = new PublishEvent(this, 1, 0);
            owner.onPublished(e);

            if (!PublishItem.enabled) {
                return;
            }
        }

        SaveAction.INSTANCE3.actionPerformed(null);
    }


    /**
     * Picks the text for the file operation: for a TypedEntry a prefix plus the entry name;
     * otherwise one text when the license is unverified or the edition is 0, and emptyText in all
     * other cases.
     */
    protected void showFinishedStep() {
        step = STEP_FINISHED;
        statusList.setStatusText(finishedText);
        statusList.setDetailText("");

        String openText = null;
        if (currentState instanceof TypedEntry) {
            TypedEntry entry = (TypedEntry) currentState;
            openText = decodeString("")
                    + entry.getName();
        }
        else {
            LicenseManager manager = LicenseManager.getInstance();
            if (!manager.isVerified() || LicenseManager2.currentEdition() == 0) {
                openText = decodeString("");
            } else {
                openText = emptyText;
            }
        }

        renvelia.options.LanguageSettings.getInstance().startFileOperation(openText);
    }

    static ProgressPanel getStatusList(PublishProgressPage page) {
        return page.statusList;
    }

    static int getStep(PublishProgressPage page) {
        return page.step;
    }

    static PublishListener getOwner(PublishProgressPage page) {
        return page.owner;
    }

    // Each character is XORed with a repeating five-character key.
    private static String decodeString(String value) {
        // Same XOR scheme with this class's own five-character key; character i uses key position
        // i % 5.
        char[] chars = value.toCharArray();
        for (int i = 0, j = chars.length; i < j; i++)
            chars[i] ^= "rg T\u001D"
                    .charAt(i % 5);
        return new String(chars);
    }
}
