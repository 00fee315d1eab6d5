/*
 * Builds the opening step of a publishing wizard: a framed two-column panel of icons with
 * captions, placed between two paragraphs of text, above a row of action cards. Every text and
 * icon is read once into static fields from the resource lookup when the class initializes, so all
 * page instances share them. The constructor stores the owning dialog and an index, builds the
 * content and adds it to the inherited content panel. Each card gets a listener built with this
 * page, and getOwner exposes the stored dialog to other classes in the package.
 */
package renvelia.publish;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.SystemColor;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;

import renvelia.ui.ActionCard;

public class IntroPage extends renvelia.window.WizardStepPanel {
    /**
     * These lookups run in declaration order during class initialization, so the resource lookup
     * has to be usable before IntroPage is first referenced.
     */
    private static final String title = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String description = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String topLabel = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String bottomLabel = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String leftCaption = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String rightCaption = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final Icon leftIcon = qarbon.common.resources.Crypto.getInstance().getIcon(decodeString(""));
    private static final Icon rightIcon = qarbon.common.resources.Crypto.getInstance().getIcon(decodeString(""));
    private static final String retryLabel = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String retryHint = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String retryAltLabel = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String retryAltHint = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String okLabel = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String okHint = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String cancelLabel = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));
    private static final String cancelHint = qarbon.common.resources.Crypto.getInstance().getString(decodeString(""));

    private PublishWizardDialog owner;
    private int pageIndex;

    /**
     * Both fields are assigned before buildContent runs because buildContent reads pageIndex;
     * reversing the order would pass 0 to the paragraph factory.
     */
    public IntroPage(PublishWizardDialog owner, int x) {
        super(title, description, false);
        this.owner = owner;
        this.pageIndex = x;
        JComponent publish = buildContent();
        getContentPanel().add(publish, decodeString(""));
    }

    /**
     * One GridBagConstraints is reused for four rows in a single column: top paragraph, icon
     * panel, bottom paragraph, button row. Only the icon row has weighty 1, so it takes all extra
     * vertical space.
     */
    protected JComponent buildContent() {
        JPanel p = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(renvelia.component.ComponentFactory.createParagraph(topLabel, pageIndex), c);

        c.gridy++;
        c.insets.top = renvelia.component.ComponentFactory.getSectionGap().height;
        c.weightx = 1;
        c.weighty = 1;
        c.fill = GridBagConstraints.BOTH;
        p.add(buildIcons(), c);

        c.gridy++;
        c.weightx = 1;
        c.weighty = 0;
        c.insets.top = renvelia.component.ComponentFactory.getParagraphGap().height;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(renvelia.component.ComponentFactory.createParagraph(bottomLabel, pageIndex), c);

        // insets.top is not reset here, so the button row keeps the paragraph gap set for the
        // bottom paragraph above it.
        c.gridy++;
        c.weightx = 1;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        p.add(buildButtons(), c);

        return p;
    }

    /**
     * Builds two or three cards in one row. The retry card exists only when the preference flag is
     * enabled, and its label and hint switch on whether the publish manager reports active items.
     */
    protected JComponent buildButtons() {
        ActionCard retry = null;
        if (qarbon.common.prefs.Preferences.getInstance().isEnabled(decodeString(""))) {
            if (!PublishManager.getInstance().hasActiveItems()) {
                retry = new ActionCard(ShortcutEntry.ICON, retryLabel, retryHint);
            } else {
                retry = new ActionCard(ShortcutEntry.ICON, retryAltLabel, retryAltHint);
            }
            retry.addListener(new PublishActionListener(this));
        }

        ActionCard ok = new ActionCard(qarbon.common.resources.Crypto.getInstance().getIcon(decodeString("")), okLabel, okHint);
        ok.addListener(new OpenViewerListener(this));
        ActionCard cancel = new ActionCard(qarbon.common.resources.Crypto.getInstance().getIcon(decodeString("")), cancelLabel, cancelHint);
        cancel.addListener(new ResetListener(this));

        JPanel buttons = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        // This right inset of 10 stays on every card that follows.
        c.insets.right = 10;
        // gridx advances only when the retry card exists, so with retry the cards sit in columns
        // 0, 1, 2 and without it ok and cancel sit in 0 and 1.
        if (retry != null) {
            buttons.add(retry, c);
            c.gridx++;
        }
        buttons.add(ok, c);
        c.gridx++;
        // Only cancel gets a left inset, so it has 10 on both sides: the gap between ok and cancel
        // is 10 + 10 = 20, while retry to ok is 10.
        c.insets.left = 10;
        buttons.add(cancel, c);

        return buttons;
    }

    /**
     * Lays out a 2x2 grid on white with a one-pixel control-shadow line and 7 pixels of padding:
     * icons in row 0, captions in row 1. weightx 1 on both columns splits extra width equally, and
     * NORTH anchors each cell to its top.
     */
    protected JComponent buildIcons() {
        JPanel p = new JPanel(new GridBagLayout());
        p.setBackground(Color.WHITE);
        p.setBorder(new CompoundBorder(
                new LineBorder(SystemColor.controlShadow, 1),
                new EmptyBorder(7, 7, 7, 7)
        ));

        GridBagConstraints c = new GridBagConstraints();

        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.anchor = GridBagConstraints.NORTH;

        JLabel l = new JLabel(leftIcon, JLabel.CENTER);
        p.add(l, c);
        c.gridx++;
        // The column gap applies only to the second column; it is cleared again before the first
        // caption so both rows line up.
        c.insets.left = renvelia.component.ComponentFactory.getColumnGap().width;
        l = new JLabel(rightIcon, JLabel.CENTER);
        p.add(l, c);

        c.gridx = 0;
        c.gridy++;
        // This top inset of 7 separates the captions from the icons and stays in effect for both
        // captions.
        c.insets.top = 7;
        c.insets.left = 0;
        l = new JLabel(leftCaption, JLabel.CENTER);
        p.add(l, c);
        c.gridx++;
        c.insets.left = renvelia.component.ComponentFactory.getColumnGap().width;
        l = new JLabel(rightCaption, JLabel.CENTER);
        p.add(l, c);

        return p;
    }

    static PublishWizardDialog getOwner(IntroPage page) {
        return page.owner;
    }

    // Each character is XORed with a repeating five-character key.
    private static String decodeString(String value) {
        // Each character is XORed with the key character at i % 5, so index 7 uses key position 2;
        // applying the method twice restores the input.
        char[] chars = value.toCharArray();
        for (int i = 0, j = chars.length; i < j; i++)
            chars[i] ^= "N\"0qO"
                    .charAt(i % 5);
        return new String(chars);
    }
}
