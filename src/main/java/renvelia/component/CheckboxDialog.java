/*
 * Builds a single-button notice whose content is a heading, three rows that each pair a title and
 * an icon with wrapped body text, and a checkbox; the caller reads isOptionChecked after the
 * dialog closes. All texts and icons are fetched from Resources, and the static strings are looked
 * up once, when the class loads. The superclass constructor runs buildLayout, which calls
 * createContent, so checkBox and the OK button already exist when this constructor's body runs.
 */
package renvelia.component;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;

import qarbon.common.resources.Resources;

public class CheckboxDialog extends SingleButtonDialog {

    private static final String title = Resources.getInstance().getString(decode(""));
    private static final String text = Resources.getInstance().getString(decode(""));
    private static final String checkBoxLabel = Resources.getInstance().getString(decode(""));
    /**
     * Pixel width handed to createWrappedText for each row's body text.
     */
    private static final int textWidth = 360;
    /**
     * Assigned by createContent during the super constructor; it has no initializer because one
     * would run after super returns and overwrite the box built there.
     */
    private JCheckBox checkBox;

    public CheckboxDialog(Frame parent, boolean modal) {
        super(parent, title, modal);
        // The OK button is only created by buildLayout inside super, so it can be relabelled only
        // after that call.
        String ok = Resources.getInstance().getString(decode(""));
        getOkButton().setText(ok);
    }

    /**
     * Reads the box's current selection, which starts unchecked, so it can be called while the
     * dialog is shown or after it is hidden.
     */
    public boolean isOptionChecked() {
        return checkBox.isSelected();
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 1;
        c.weighty = 0;
        c.fill = GridBagConstraints.HORIZONTAL;
        c.anchor = GridBagConstraints.NORTHWEST;
        // The heading occupies grid row 0 with no top inset; each later row is separated from the
        // one above it.
        panel.add(ComponentFactory.createHeading(text), c);

        c.gridy++;
        // One Insets object is set here and reused for the three rows and the checkbox, giving
        // each the same top gap of the theme's row-spacing height.
        c.insets = new Insets(ComponentFactory.getRowSpacing().height, 0, 0, 0);
        // The row number becomes part of the resource keys for that row's title and text, so rows
        // 1 to 3 need matching entries.
        panel.add(createRow(1, decode("")), c);
        c.gridy++;
        panel.add(createRow(2, decode("")), c);
        c.gridy++;
        panel.add(createRow(3, decode("")), c);

        c.gridy++;
        checkBox = new JCheckBox(checkBoxLabel);
        panel.add(checkBox, c);

        return panel;
    }

    /**
     * Lays out a two-column grid: title in column 0 followed by a label gap, icon in column 1,
     * then the wrapped text spanning both columns underneath.
     */
    private JPanel createRow(int num, String iconName) {
        ImageIcon icon = Resources.getInstance().getIcon(decode("") + iconName);
        String title = Resources.getInstance().getString(decode("") + num + decode(""));
        String text = Resources.getInstance().getString(decode("") + num + decode(""));

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();
        c.gridx = 0;
        c.gridy = 0;
        c.anchor = GridBagConstraints.WEST;
        c.insets = new Insets(0, 0, 0, ComponentFactory.getLabelGap().width);

        JLabel label1 = new JLabel(title);
        label1.setFont(theme.getLabelFont());
        panel.add(label1, c);

        c.gridx = 1;
        // Changing the shared Insets here leaves label1 unaffected, because GridBagLayout stores a
        // copy of the constraints when a component is added.
        c.insets.right = 0;
        JLabel label2 = new JLabel(icon);
        panel.add(label2, c);

        c.gridx = 0;
        c.gridy++;
        c.weightx = 1;
        c.gridwidth = 2;
        c.anchor = GridBagConstraints.NORTHWEST;
        c.insets = new Insets(2, 0, 0, 0);
        panel.add(ComponentFactory.createWrappedText(text, textWidth), c);

        return panel;
    }
    private static String decode(String s) { char[] a=s.toCharArray(); for(int i=0,n=a.length;i<n;i++) { int k;switch (i%5) {case 0: k=84; break;case 1: k=127; break;case 2: k=99; break;case 3: k=48; break;default: k=46;} a[i]=(char)(a[i]^k);} return new String(a);}
}
