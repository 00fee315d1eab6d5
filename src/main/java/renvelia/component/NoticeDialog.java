/*
 * Shows a modal notice naming the title of the page selected in the current PageView, with a
 * checkbox to stop it appearing. shouldShow reads a boolean setting from EventBus, defaulting to
 * true, before it builds the dialog at all. Both confirm and cancel write the inverted checkbox
 * state back as a boolean setting, so the choice is saved however the dialog closes.
 */
package renvelia.component;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JPanel;

import renvelia.AppContext;
import renvelia.document.Page;
import renvelia.view.PageView;
import qarbon.common.resources.Crypto;
import qarbon.common.event.EventBus;

public class NoticeDialog extends TwoButtonDialog {
    private static final String title = Crypto.getInstance().getString(decode(""));

    private static final String messageLabel = Crypto.getInstance().getString(decode(""));

    private static final String versionPrefix = Crypto.getInstance().getString(decode(""));

    private static final String noneLabel = Crypto.getInstance().getString(decode(""));

    private static final String dontShowText = Crypto.getInstance().getString(decode(""));

    private static final String defaultMessage = Crypto.getInstance().getString(decode(""));

    /**
     * The width passed to every multiline label, so all text rows wrap to the same column.
     */
    private static final int labelWidth = 300;

    private Page item;

    private JCheckBox dontShowCheck;

    public static boolean shouldShow(AppContext context) {
        // If the flag is off, no dialog is built and the method returns true. Otherwise it returns
        // showModal's result.
        boolean result = true;

        if (EventBus.getInstance().getBoolean(decode(""), true)) {
            NoticeDialog dialog = new NoticeDialog(context);
            result = dialog.showModal();
        }

        return result;
    }

    public NoticeDialog(AppContext context) {
        super(context, title, true, false);

        // The current view must be a PageView, or this cast throws ClassCastException.
        // getSelectedPage may yield null, and createContent covers that case.
        PageView view = (PageView) context.getCurrentView();

        this.item = view.getSelectedPage();

        buildLayout();

        // The OK caption is replaced only after buildLayout has run.
        getOkButton().setText(defaultMessage);
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.gridwidth = 2;

        gc.fill = GridBagConstraints.HORIZONTAL;

        panel.add(ComponentFactory.createMultilineLabel(messageLabel, labelWidth), gc);

        gc.gridy++;
        gc.insets = new Insets(ComponentFactory.getParagraphGap().height, 0, 0, 0);

        // With no selected page, a fixed label replaces the version line. Otherwise the line is
        // the prefix, one space, then the page title.
        if (item == null) {
            panel.add(ComponentFactory.createMultilineLabel(noneLabel, labelWidth), gc);
        } else {
            panel.add(ComponentFactory.createMultilineLabel(new StringBuffer().append(versionPrefix).append(" ")
                    .append(item.getTitle()).toString(), labelWidth), gc);
        }

        gc.gridy++;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        // The glue takes all spare height, which pushes the checkbox row down to the bottom-left
        // corner.
        panel.add(Box.createGlue(), gc);

        gc.gridy++;
        gc.weighty = 0;
        gc.weightx = 0;
        gc.insets = new Insets(ComponentFactory.getSectionGap().height, 0, 0, 0);
        gc.anchor = GridBagConstraints.SOUTHWEST;
        gc.fill = GridBagConstraints.NONE;

        dontShowCheck = new JCheckBox(dontShowText);
        panel.add(dontShowCheck, gc);

        return panel;
    }

    public void confirm() {
        super.confirm();

        // The superclass step runs first, and the setting is saved on both confirm and cancel, so
        // the checkbox is recorded whichever button closes the dialog.
        saveDontShowSetting();
    }

    public void cancel() {
        super.cancel();

        saveDontShowSetting();
    }

    private void saveDontShowSetting() {
        // Stores the inverse of the checkbox: a ticked box writes false and an unticked one writes
        // true.
        EventBus.getInstance().setBoolean(decode(""), !dontShowCheck.isSelected());
    }

    // XOR-decodes the obfuscated string literals.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int i1 = i;
            char c1 = cs[i1];
            int i2;
            // Keys cycle every five characters; for example, index 6 uses 6 % 5 = 1, which is key
            // 51. XORing again with the same keys restores the input.
            switch (i % 5) {
                case 0:
                    i2 = 55;
                    break;
                case 1:
                    i2 = 51;
                    break;
                case 2:
                    i2 = 37;
                    break;
                case 3:
                    i2 = 4;
                    break;
                default:
                    i2 = 72;
                    break;
            }
            cs[i1] = (char) (c1 ^ i2);
        }
        return new String(cs);
    }

}
