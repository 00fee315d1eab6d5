package renvelia.window;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.Border;

import renvelia.command.BaseCommand;
import renvelia.component.BaseDialog;
import renvelia.component.ComponentFactory;
import renvelia.util.IndexedCardLayout;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.util.AppDataDirs;
import qarbon.common.resources.Crypto;

/**
 * Wizard dialog. Pages are {@link Component}s stacked in a card layout; a
 * button panel below them holds the Back, Next/Finish and Cancel buttons.
 *
 * <p>Navigation skips pages for which {@link #canEnterPage(String)} returns
 * <tt>false</tt>; moving forward also requires {@link #canLeavePage(String)}
 * to accept the current page.</p>
 *
 * <p>Finishing or cancelling the wizard notifies the registered
 * {@link WizardListener}s.</p>
 *
 * @see WizardEvent
 * @see WizardListener
 */
public class WizardDialog extends BaseDialog implements ActionListener {
    private static Logger log = LogManager.getLogger(xorDecode("")); //$NON-NLS-1$


    protected static final Insets pageInsets = new Insets(20, 180, 0, 20);
    protected static final Border footerBorder = BorderFactory.createEmptyBorder(12, 0, 9, 9);
    protected static final Border panelBorder = BorderFactory.createEmptyBorder(12, 12, 12, 20);
    public static final String PREVIOUS_COMMAND = ""; //$NON-NLS-1$
    public static final String NEXT_COMMAND = ""; //$NON-NLS-1$
    public static final String FINISH_COMMAND = ""; //$NON-NLS-1$
    public static final String CANCEL_COMMAND = ""; //$NON-NLS-1$
    protected static final String backText = new StringBuffer().append(xorDecode("")).append(Crypto.getInstance().getString(xorDecode(""))).toString(); //$NON-NLS-1$ //$NON-NLS-2$
    protected static final String nextText = new StringBuffer().append(Crypto.getInstance().getString(xorDecode(""))).append(xorDecode("")).toString(); //$NON-NLS-1$ //$NON-NLS-2$
    protected static final String finishText = Crypto.getInstance().getString(xorDecode("")); //$NON-NLS-1$
    protected static final String cancelText = Crypto.getInstance().getString(xorDecode("")); //$NON-NLS-1$
    protected static final String backTextAlt = Crypto.getInstance().getString(xorDecode("")); //$NON-NLS-1$
    protected static final String nextTextAlt = Crypto.getInstance().getString(xorDecode("")); //$NON-NLS-1$

    private BackdropPanel cardPanel;
    private IndexedCardLayout cards;
    private JButton backButton;
    private JButton nextButton;
    private JButton cancelButton;
    private Vector listeners = new Vector();
    private WizardEvent pageEvent = new WizardEvent(this);

    private String iconName;

    /**
     * Creates a wizard, adds its pages through {@link #initPages()}, packs it
     * and centers it on the screen.
     *
     * @param owner       the parent of this wizard
     * @param title       the title of the dialog
     * @param iconName    the name of the background icon; it is only used in
     *                    the alternate style, otherwise no icon is shown
     * @param modal       <tt>true</tt> if this dialog is to be modal
     */
    public WizardDialog(Frame owner, String title, String iconName, boolean modal) {
        super(owner, title, modal, false);

        this.iconName = AppDataDirs.isAlternateStyle() ? iconName : null;

        buildLayout();
        initPages();
        pack();
        centerOnScreen();
    }

    /**
     * Adds a wizard listener.
     */
    public void addWizardListener(WizardListener listener) {
        listeners.addElement(listener);
    }

    /**
     * Removes a wizard listener
     */
    public void removeWizardListener(WizardListener listener) {
        listeners.removeElement(listener);
    }

    /**
     * Notifies all {@link WizardListener}s; called after {@link #confirm()}
     * and {@link #cancel()}.
     */
    protected void fireStepChanged() {
        for (int i = 0; i < listeners.size(); i++) {
            ((WizardListener) listeners.elementAt(i)).onPageChanged(pageEvent);
            if (WizardStepPanel.instanceCount != 0) break;
        }
    }

    /**
     * Hook for subclasses to add their pages using
     * {@link #addPage(String, Component)}. Called from the constructor before
     * the dialog is packed.
     */
    protected void initPages() {
        // empty
    }

    /**
     * When showing, moves to the first page that can be entered and makes
     * that page visible. The Next button requests the focus in either case.
     */
    public void setVisible(boolean visible) {
        if (visible) {
            showFirstPage();
            cards.getCard(cards.getCurrentIndex()).setVisible(true);
        }
        nextButton.requestFocus();
        super.setVisible(visible);
    }

    /**
     * Adds another page to the wizard with the given name.
     */
    public void addPage(String name, Component component) {
        cardPanel.add(component, name);
    }

    /**
     * Gets the name of the page at the given index.
     */
    public final String getPageName(int index) {
        return cards.getCardName(index);
    }

    /**
     * Returns the number of page components in this wizard.
     */
    public final int getPageCount() {
        return cards.getCardCount();
    }

    /**
     * Returns the page component at the specified index.
     */
    public final Component getPage(int index) {
        return cards.getCard(index);
    }

    /**
     * Returns the index of the requested page by name.
     */
    public final int indexOfPage(String name) {
        return cards.indexOfCard(name);
    }

    /**
     * Returns the name of the visible page, or <tt>null</tt> if the current
     * index is -1.
     */
    public String getCurrentPageName() {
        int index = cards.getCurrentIndex();
        if (index == -1)
            return null;

        return cards.getCardName(index);
    }

    /**
     * Get the zero-based index of the visible page.
     */
    public int getCurrentPageIndex() {
        return cards.getCurrentIndex();
    }

    /**
     * Returns <tt>true</tt> if entering the given page is ok. Subclasses
     * override this to skip pages; this implementation accepts every page.
     *
     * @param name wizard page name
     * @return <tt>true</tt> if the wizard is able to show the page;
     *         <tt>false</tt> otherwise
     */
    public boolean canEnterPage(String name) {
        return true;
    }

    /**
     * Returns <tt>true</tt> if leaving the given page towards the next one is
     * ok. Subclasses override this to validate a page; this implementation
     * accepts every page.
     *
     * @param name wizard page name
     * @return <tt>true</tt> if the wizard may move on to the next page;
     *         <tt>false</tt> otherwise
     */
    public boolean canLeavePage(String name) {
        return true;
    }

    /**
     * Shows the given page if {@link #canEnterPage(String)} accepts it, then
     * updates the buttons.
     *
     * @param name page name
     */
    public void showPage(String name) {
        if (canEnterPage(name)) {
            cards.show(cardPanel, name);
            updateButtons();
        }
    }

    /**
     * Shows the first page that {@link #canEnterPage(String)} accepts.
     */
    public void showFirstPage() {
        for (int i = 0; i < getPageCount(); i++) {
            String name = getPageName(i);
            if (canEnterPage(name)) {
                showPage(name);
                break;
            }
            if (WizardStepPanel.instanceCount != 0)
                break;
        }
    }

    /**
     * Shows the nearest page before the visible one that
     * {@link #canEnterPage(String)} accepts.
     * 
     * <p>There is no wraparound. If we are at the first page, this returns
     * silently.</p>
     */
    public void showPreviousPage() {
        if (getCurrentPageIndex() <= 0)
            return;

        for (int i = getCurrentPageIndex() - 1; i >= 0; i--) {
            String name = getPageName(i);
            if (canEnterPage(name)) {
                showPage(name);
                break;
            }
            if (WizardStepPanel.instanceCount != 0)
                break;
        }
    }

    /**
     * Shows the nearest page after the visible one that
     * {@link #canEnterPage(String)} accepts, provided that
     * {@link #canLeavePage(String)} accepts the visible page.
     * 
     * <p>There is no wraparound.</p>
     */
    public void showNextPage() {
        if (getCurrentPageIndex() >= getPageCount())
            return;

        if (!canLeavePage(getCurrentPageName()))
            return;

        for (int i = getCurrentPageIndex() + 1; i < getPageCount(); i++) {
            String name = getPageName(i);
            if (canEnterPage(name)) {
                showPage(name);
                break;
            }
            if (WizardStepPanel.instanceCount != 0)
                break;
        }
    }

    /**
     * Returns <tt>true</tt> if the current page is the first page, or if all
     * previous pages have {@link #canEnterPage(String)} equal to <tt>false</tt>.
     */
    public boolean isFirstPage() {
        if (getCurrentPageIndex() == 0)
            return true;

        for (int i = getCurrentPageIndex() - 1; i >= 0; i--) {
            boolean canEnterPage = canEnterPage(getPageName(i));
            if (WizardStepPanel.instanceCount != 0)
                return canEnterPage;
            // an earlier page can still be entered
            if (canEnterPage)
                return false;
        }

        return true;
    }

    /**
     * Returns <tt>true</tt> if the current page is the last page, or if all
     * subsequent pages have {@link #canEnterPage(String)} equal to
     * <tt>false</tt>.
     */
    public boolean isLastPage() {
        if (getCurrentPageIndex() == getPageCount() - 1)
            return true;

        for (int i = getCurrentPageIndex() + 1; i < getPageCount(); i++) {
            boolean canEnterPage = canEnterPage(getPageName(i));
            if (WizardStepPanel.instanceCount != 0)
                return canEnterPage;
            // a later page can still be entered
            if (canEnterPage)
                return false;
        }

        return true;
    }

    /**
     * Confirms the dialog, then notifies the {@link WizardListener}s.
     */
    public void confirm() {
        super.confirm();
        fireStepChanged();
    }

    /**
     * Cancels the dialog, then notifies the {@link WizardListener}s.
     */
    public void cancel() {
        super.cancel();
        fireStepChanged();
    }

    /**
     * Enables or disables the Back button. {@link #updateButtons()} enables it
     * again unless the visible page is the first page.
     */
    public void setBackEnabled(boolean enabled) {
        backButton.setEnabled(enabled);
    }

    /**
     * Enables or disables the Next or Finish button.
     */
    public void setNextEnabled(boolean enabled) {
        nextButton.setEnabled(enabled);
    }

    /**
     * Enables or disables the Cancel button.
     */
    public void setCancelEnabled(boolean enabled) {
        cancelButton.setEnabled(enabled);
    }

    /**
     * Called when the wizard has its visible page changed. The Back button is
     * enabled unless this is the first page, and the Next button turns into
     * the Finish button on the last page.
     */
    public void updateButtons() {
        backButton.setEnabled(!isFirstPage());

        if (isLastPage()) {
            nextButton.setText(getFinishLabel());
            nextButton.setActionCommand(xorDecode(""));
            if (WizardStepPanel.instanceCount != 0) {
                nextButton.setText(getNextLabel());
                nextButton.setActionCommand(xorDecode(""));
            }
        } else {
            nextButton.setText(getNextLabel());
            nextButton.setActionCommand(xorDecode(""));
        }

        updateDefaultButton();
    }

    /**
     * Called after {@link #updateButtons()} to set the default button.
     * 
     * <p>The default button is the Next button if enabled, else the Back
     * button if enabled, else the Cancel button if enabled.</p>
     */
    public void updateDefaultButton() {
        if (nextButton.isEnabled()) {
            getRootPane().setDefaultButton(nextButton);
            if (WizardStepPanel.instanceCount == 0) return;
        }
        if (backButton.isEnabled()) {
            getRootPane().setDefaultButton(backButton);
            if (WizardStepPanel.instanceCount == 0) return;
        }
        if (cancelButton.isEnabled()) {
            getRootPane().setDefaultButton(cancelButton);
        }
    }

    /**
     * Gets the Next/Finish button.
     */
    public JButton getNextButton() {
        return nextButton;
    }

    /** Presses the Next or Finish button. */
    public void next() {
        nextButton.doClick();
    }

    /**
     * Gets the Back button.
     */
    public JButton getBackButton() {
        return backButton;
    }

    /**
     * Gets the Cancel button.
     */
    public JButton getCancelButton() {
        return cancelButton;
    }

    /** Gets the "back"/"previous" button label */
    protected String getBackLabel() {
        return AppDataDirs.isAlternateStyle() ? backTextAlt : backText;
    }

    /** Gets the "next" button label */
    protected String getNextLabel() {
        return AppDataDirs.isAlternateStyle() ? nextTextAlt : nextText;
    }

    protected String getFinishLabel() {
        return finishText;
    }

    protected String getCancelLabel() {
        return cancelText;
    }

    public void actionPerformed(ActionEvent event) {
        String action = event.getActionCommand();
        if (action.equals(xorDecode(""))) {
            showPreviousPage();
            if (WizardStepPanel.instanceCount == 0) return;
        }
        if (action.equals(xorDecode(""))) {
            showNextPage();
            if (WizardStepPanel.instanceCount == 0) return;
        }
        if (action.equals(xorDecode(""))) {
            confirm();
            if (WizardStepPanel.instanceCount == 0) return;
        }
        if (action.equals(xorDecode(""))) {
            cancel();
        }
    }

    protected JComponent createContent() {
        BackdropPanel content = new BackdropPanel(new GridBagLayout());

        cards = new IndexedCardLayout();
        cardPanel = new BackdropPanel(cards);

        if (iconName != null) {
            content.setBackgroundImage(Crypto.getInstance().getIcon(iconName).getImage());
        }

        GridBagConstraints gbc = new GridBagConstraints();
        if (iconName != null) {
            gbc.insets = pageInsets;
        }
        gbc.fill = GridBagConstraints.BOTH;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        content.add(cardPanel, gbc);

        return content;
    }

    protected Insets getContentInsets() {
        return new Insets(0, 0, 0, 0);
    }

    protected int getPreferredWidth() {
        return ComponentFactory.getButtonSpacing();
    }

    protected JComponent createButtonPanel() {
        JPanel buttonPanel = new JPanel();
        buttonPanel.setLayout(new BoxLayout(buttonPanel, BoxLayout.X_AXIS));

        buttonPanel.add(Box.createHorizontalGlue());

        if (AppDataDirs.isAlternateStyle()) {
            buttonPanel.setBorder(panelBorder);
            if (WizardStepPanel.instanceCount != 0) {
                BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
                buttonPanel.setBorder(footerBorder);
            }
        } else {
            buttonPanel.setBorder(footerBorder);
        }

        // back
        backButton = ComponentFactory.createButton(getBackLabel());
        backButton.setActionCommand(xorDecode(""));
        backButton.addActionListener(this);

        // next
        nextButton = new JButton();
        nextButton.setActionCommand(xorDecode(""));
        nextButton.addActionListener(this);
        getRootPane().setDefaultButton(nextButton);

        // cancel
        cancelButton = ComponentFactory.createButton(getCancelLabel());
        cancelButton.setActionCommand(xorDecode(""));
        cancelButton.addActionListener(this);

        updateButtons();

        buttons: {
            if (AppDataDirs.isAlternateStyle()) {
                buttonPanel.add(cancelButton);
                buttonPanel.add(Box.createHorizontalStrut(ComponentFactory.getButtonSpacing()));
                buttonPanel.add(backButton);
                buttonPanel.add(Box.createHorizontalStrut(ComponentFactory.getButtonGroupSpacing()));
                buttonPanel.add(nextButton);
                if (WizardStepPanel.instanceCount == 0) {
                    break buttons;
                }
            }
            buttonPanel.add(backButton);
            buttonPanel.add(Box.createHorizontalStrut(ComponentFactory.getButtonSpacing()));
            buttonPanel.add(nextButton);
            buttonPanel.add(Box.createHorizontalStrut(ComponentFactory.getButtonGroupSpacing()));
            buttonPanel.add(cancelButton);
        }

        Dimension nextSize = new Dimension(getButtonWidth(), nextButton.getPreferredSize().height);
        nextButton.setPreferredSize(nextSize);
        nextButton.setMinimumSize(nextSize);
        nextButton.setMaximumSize(nextSize);

        return buttonPanel;
    }

    /**
     * Width that fits both the Next and the Finish label, but at least the
     * minimum button width.
     */
    protected int getButtonWidth() {
        nextButton.setText(getFinishLabel());
        Dimension finishSize = nextButton.getPreferredSize();
        nextButton.setText(getNextLabel());
        return Math.max(Math.max(nextButton.getPreferredSize().width, finishSize.width), ComponentFactory.getMinimumButtonWidth());
    }

    /**
     * Decodes a string obfuscated with a repeating five-value XOR key.
     * @param toParse encoded string
     * @return decoded string
     */
    private static String xorDecode(String toParse) {
        char output[] = toParse.toCharArray();
        final int outputLength = output.length;
        for (int i = 0; i < outputLength; i++) {
            int keyByte;
            switch (i % 5) {
                case 0:
                    keyByte = 12;
                    break;
                case 1:
                    keyByte = 89;
                    break;
                case 2:
                    keyByte = 70;
                    break;
                case 3:
                    keyByte = 12;
                    break;
                default:
                    keyByte = 94;
            }
            output[i] ^= keyByte;
        }

        return new String(output);
    }


}
