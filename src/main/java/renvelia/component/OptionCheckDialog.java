/*
 * A dialog showing an icon, a message and a check box, closed by a single button. The strings are
 * looked up from Crypto once, when the class loads. createContent builds the check box and
 * createButtonPanel builds the button, so isChecked needs createContent to have run first.
 * Pressing the button only calls cancel, and the caller then reads isChecked.
 */
package renvelia.component;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;

import qarbon.common.resources.Crypto;

/**
 * 一个带有选项的对话框。
 */
public class OptionCheckDialog extends BaseDialog implements ActionListener {
    private static final String title = Crypto.getInstance().getString(decode(""));
    private static final String message = Crypto.getInstance().getString(decode(""));
    private static final String checkLabel = Crypto.getInstance().getString(decode(""));
    /**
     * Width handed to ComponentFactory.createMessageLabel for the message text.
     */
    private static final int messageWidth = 400;

    private JCheckBox checkBox;
    private JButton okButton;

    /**
     * 构造方法。
     */
    public OptionCheckDialog(Frame owner, boolean modal) {
        super(owner, title, modal);
    }

    /**
     * 复选框是否被选择。
     *
     * @return 如果被选择返回真，否则假。
     */
    public boolean isChecked() {
        return checkBox.isSelected();
    }

    /**
     * 创建按钮面板。
     */
    protected JComponent createButtonPanel() {
        AbstractButton[] buttons = new AbstractButton[1];
        // Unlike ChoiceDialog2, this call passes a one-slot out-array and an extra argument of 1.
        // The slot is read back as the OK button.
        JPanel panel = ComponentFactory.createButtonPanel(new String[] {}, this, buttons, 1);

        okButton = (JButton)buttons[0];

        getRootPane().setDefaultButton(okButton);

        return panel;
    }

    /**
     * 创建对话框内容。
     */
    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints c = new GridBagConstraints();

        // Add icon
        c.gridx = 0;
        c.gridy = 0;
        c.weightx = 0;
        c.weighty = 0;
        // The icon spans two rows, the message and the check box, so both sit to its right.
        c.gridheight = 2;
        // A right inset of 15 separates the icon from the text column.
        c.insets = new Insets(0, 0, 0, 15);
        c.fill = GridBagConstraints.NONE;
        c.anchor = GridBagConstraints.NORTHWEST;

        JLabel iconLabel = new JLabel(UIManager.getIcon(decode("")));
        // Keeps the icon at the top of its two-row cell.
        iconLabel.setVerticalAlignment(SwingConstants.TOP);
        panel.add(iconLabel, c);

        // Add message
        c.gridx++;
        c.weightx = 1.0;
        // Reset so the message and check box each take a single row.
        c.gridheight = 1;
        c.insets = new Insets(0, 0, 0, 0);
        c.fill = GridBagConstraints.HORIZONTAL;

        panel.add(ComponentFactory.createMessageLabel(message, messageWidth), c);

        // Add check box
        c.gridy++;
        // The check box is separated from the message by the factory's section spacing height.
        c.insets = new Insets(ComponentFactory.getSectionSpacing().height, 0, 0, 0);

        checkBox = new JCheckBox(checkLabel);
        panel.add(checkBox, c);

        return panel;
    }

    /**
     * 处理事件。
     */
    public void actionPerformed(ActionEvent e) {
        // Only the OK button is handled. Any other source is ignored.
        if (e.getSource() == okButton)
            cancel();
    }

    /**
     * Each char is XORed with a five-entry key cycling by index mod 5.
     */
    private static String decode(String src) {
        char[] cc = src.toCharArray();
        int len = cc.length;

        for (int i = 0; i < len; i++)
            cc[i] = (char) (cc[i] ^ (new int[] { 1, 36, 13, 13, 27 }[i % 5]));

        return new String(cc);
    }
}
