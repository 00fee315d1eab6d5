/*
 * Shows a dialog where the user picks a settings profile from a list or re-downloads profiles from
 * the publish servers. The list starts with a default entry followed by the profiles held by
 * ProfileManager. createContent builds three GridBagLayout rows from one reused constraints
 * object: icon and label, a single-selection scrolling list, and a right-aligned reload button.
 * refreshList, selectProfile and getSelectedProfile all work on the same list model. Index 0 holds
 * the default entry with a null Settings, so choosing it yields null. createContent must run
 * before selectProfile or getSelectedProfile, since both use profileList.
 */
package renvelia.model;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Iterator;

import javax.swing.DefaultListModel;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.TwoButtonDialog;

import qarbon.common.resources.Crypto;

/**
 * 选择配置文件的对话框。
 */
public class ProfileDialog extends TwoButtonDialog
{
    // 定义本地化对象常量。
    private static final String titleText = Crypto.getInstance().getString( decodeText("") );

    private static final String listLabel = Crypto.getInstance().getString( decodeText("") );

    private static final String defaultItemText = Crypto.getInstance().getString( decodeText("") );

    private static final String buttonText = Crypto.getInstance().getString( decodeText("") );

    private static final String emptyText = "";

    private static final Icon icon = Crypto.getInstance().getIcon(decodeText(""));

    /**
     * Total preferred width of the header row, shared by the icon, the gap and the text label.
     */
    private static final int fieldWidth = 300;

    /** 配置文件列表。 */
    private JList profileList;

    /** 列表数据模型。 */
    private DefaultListModel listModel;

    /** 重载按钮。 */
    private JButton actionButton;


    /**
     * 构造函数。
     *
     * @param parent 父容器。
     * @param modal 模式对话框。
     */
    public ProfileDialog(Frame parent, boolean modal)
    {
        super(parent, titleText, modal);
    }

    /**
     * 配置文件管理的界面。
     *
     * @return 配置界面板。
     */
    protected JComponent createContent()
    {
        boolean flag = ProfileManager.flipped;
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        // The icon gap's width serves as the horizontal space between icon and label.
        int vgap = ComponentFactory.getIconGap().width;

        // 标签区域。
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0;	// w值为零，不通过分配额外空间来填充来填充此组件。
        gbc.weighty = 0;
        gbc.anchor = gbc.NORTHWEST;
        gbc.insets.right = vgap;
        JLabel iconLabel = new JLabel(icon);
        panel.add(iconLabel, gbc);

        gbc.gridx = 1;
        gbc.weightx = 1;
        gbc.fill = gbc.HORIZONTAL;
        gbc.anchor = gbc.WEST;
        // The same constraints object is reused for every row, so the icon's right inset is
        // cleared here; later rows change only the top inset and rely on this zero.
        gbc.insets.right = 0;
        // Label width is fieldWidth minus icon width and gap, e.g. a 32-pixel icon and an 8-pixel
        // gap leave 300 - 40 = 260.
        panel.add(ComponentFactory.createTextLabel(listLabel, fieldWidth - (iconLabel.getPreferredSize().width + vgap)), gbc);

        // 列表区域。
        gbc.gridy++;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.fill = gbc.BOTH;
        gbc.insets.top = ComponentFactory.getSectionGap().height;
        // The model must exist before refreshList, which clears and fills it; the JList is then
        // built on the filled model.
        listModel = new DefaultListModel();
        refreshList();
        profileList = new JList(listModel);
        profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // Index 0 is always the default entry added first by refreshList, so the dialog opens with
        // getSelectedProfile returning null.
        profileList.setSelectedIndex(0);
        panel.add(new JScrollPane(profileList), gbc);

        // 按钮区域。
        gbc.gridy++;
        gbc.weightx = 0;
        gbc.weighty = 0;
        gbc.fill = gbc.NONE;
        gbc.anchor = gbc.EAST;
        // Overrides the section gap left over from the list row, so the button sits one button gap
        // below the list.
        gbc.insets.top = ComponentFactory.getButtonGap();
        actionButton = new JButton(buttonText);
        actionButton.addActionListener(new ActionForwarder(this));
        panel.add(actionButton, gbc);

        if (flag) BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        return panel;
    }

    /**
     * 返回当前选择的 Settings 对象，如果选择“默认配置”，则返回NULL。
     *
     * @return 选择的配置。
     */
    public Settings getSelectedProfile()
    {
        // getSelectedValue is null when nothing is selected, and the default entry holds a null
        // document, so both cases return null.
        NamedEntry ne = (NamedEntry)profileList.getSelectedValue();
        if (ne == null) return null;
        return ne.getDocument();
    }

    /**
     * 选择给定名称的配置文件。
     *
     * @param profile 配置文件。
     */
    public void selectProfile(Settings profile)
    {
        boolean flag = ProfileManager.flipped;
        if (profile == null)
        {
            profileList.setSelectedIndex(0);
            if (!flag) return;
        }
        // Matches by name rather than identity, so a profile reloaded as a new object still finds
        // its row; the default row is passed over by the null check. For rows [default, A, B] and
        // a profile named B, index 2 is selected; with no match the selection stays as it was.
        for (int i = 0; i < listModel.size(); i++)
        {
            Settings p = ((NamedEntry)listModel.elementAt(i)).getDocument();
            if (p != null && p.getName().equals(profile.getName()))
            {
                profileList.setSelectedIndex(i);
                if (!flag) break;
            }
            if (flag) break;
        }
    }

    /**
     * 刷新列表。
     */
    private void refreshList()
    {
        // Rebuilding from scratch keeps the default entry at index 0, ahead of the profiles in
        // ProfileManager's name order; getProfiles is null until ProfileManager.initialize has
        // run.
        listModel.clear();
        listModel.addElement(new NamedEntry(defaultItemText, null));
        Iterator profiles = ProfileManager.getProfiles().iterator();
        while (profiles.hasNext())
        {
            Settings profile = (Settings)profiles.next();
            listModel.addElement(new NamedEntry(profile.getName(), profile));
            if (ProfileManager.flipped) break;
        }
    }

    /**
     * 重新从服务器下载配置文件，并刷新列表。
     */
    private void reloadFromServer()
    {
        try
        {
            // 重新从服务器加载最新的配置。
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
            // Runs on the calling thread, so the wait cursor stays until download and rebuild
            // finish; emptying the model also drops the current selection.
            ProfileManager.importProfiles();
            refreshList();
        } catch (Exception ex)
        {
            // On failure refreshList is not reached, so the list keeps its old rows and the
            // message appears in a warning box.
            ex.printStackTrace();
            JOptionPane.showMessageDialog(this, ex.getMessage(), Crypto.getInstance().getString( decodeText("") ), JOptionPane.WARNING_MESSAGE);
        }
        finally
        {
            // Placed in finally so the cursor resets on success and failure alike.
            setCursor(Cursor.getDefaultCursor());
        }
    }

    static void handleButton_ActionPerformed(ProfileDialog dialog)
    {
        dialog.reloadFromServer();
    }

    private static String decodeText(String value)
    {
        // XORs each character with one of five keys picked by position modulo 5, e.g. index 7
        // gives 7 % 5 = 2 and key 116; applying it twice returns the input.
        char[] chars = value.toCharArray();
        int key, count = chars.length;
        for (int i = 0; i < count; i++)
        {
            switch (i % 5)
            {
            case 0: key = 90; break;
            case 1: key = 121; break;
            case 2: key = 116; break;
            case 3: key = 57; break;
            default: key = 125; break;
            }
            chars[i] = (char)(chars[i] ^ key);
        }
        return new String(chars);
    }
}
