package renvelia.publish;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextField;

import renvelia.QMainApp;
import renvelia.component.ComponentFactory;
import renvelia.component.InfoRowPanel;
import renvelia.component.TwoButtonDialog;
import renvelia.util.DirectoryChooser;
import renvelia.util.StyledFileChooser;
import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;

/**
 * Two-button dialog that edits a FileEntry's name and folder path. createContent builds a grid
 * with a name label and field, a path label, and the path field with a browse button beside it.
 * loadItem and saveItem copy values between those fields and the entry. Confirming runs
 * isInputValid first and closes only when both fields are non-empty and the path exists. Browsing
 * picks a folder, creates it if needed, and fills both fields.
 */
public class FileEntryDialog extends TwoButtonDialog {

    private static final String TITLE = Crypto.getInstance().decrypt(decode(""));
    private static final String SUBTITLE = Crypto.getInstance().decrypt(decode(""));
    private static final String NAME_LABEL = Crypto.getInstance().decrypt(decode(""));
    private static final String PATH_LABEL = Crypto.getInstance().decrypt(decode(""));
    private static final String CHOOSER_TITLE = Crypto.getInstance().decrypt(decode(""));	
    /**
     * These stay null until createContent runs, and loadItem, saveItem and isInputValid all depend
     * on them.
     */
    private JTextField nameField;
    private JTextField pathField;
    private JButton browseButton;

    public FileEntryDialog(Frame parent, boolean modal) {
        super(parent, TITLE, modal);
    }

    public FileEntryDialog(Dialog parent, boolean modal) {
        super(parent, TITLE, modal);
    }

    public void loadItem(PublishItem item) {
        // An item that is not a FileEntry throws ClassCastException.
        FileEntry entry = (FileEntry) item;
        nameField.setText(entry.getName());
        pathField.setText(entry.getPath());
    }
	
    public void saveItem(PublishItem item) {
        FileEntry entry = (FileEntry) item;
        entry.setName(nameField.getText());
        // The path is trimmed but the name is stored exactly as typed.
        entry.setPath(pathField.getText().trim());
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        // The large gap goes above each text field and the small gap above the path label.
        int margin0 = ComponentFactory.getLargeGap().height;
        int margin = ComponentFactory.getSmallGap().height;

        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.anchor = GridBagConstraints.WEST;
        panel.add(new JLabel(NAME_LABEL), cons);

        cons.gridy++;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.insets.top = margin0;
        nameField = new JTextField();
        nameField.setColumns(50);
        panel.add(nameField, cons);

        cons.gridy++;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.top = margin;
        panel.add(new JLabel(PATH_LABEL), cons);

        cons.gridy++;
        cons.weightx = 1;
        cons.fill = GridBagConstraints.HORIZONTAL;
        // The path field stays in column 0 with weightx 1, so it takes the spare width while the
        // button keeps its own size.
        cons.insets.top = margin0;
        pathField = new JTextField();

        panel.add(pathField, cons);
        // Only gridx changes, so the button shares the path field's row and top gap and sits 5
        // pixels to its right.
        cons.gridx = 1;
        cons.weightx = 0;
        cons.weightx = 0;
        cons.fill = GridBagConstraints.NONE;
        cons.insets.left = 5;

        browseButton = new JButton(decode(""));
        // The dialog itself listens; actionPerformed separates the browse button from the buttons
        // the parent class handles.
        browseButton.addActionListener(this);
        browseButton.setMargin(new Insets(0, 4, 0, 3));

        panel.add(browseButton, cons);
        return panel;
    }

    protected JComponent createHeader() {
        return new InfoRowPanel(TITLE, SUBTITLE, FileEntry.SELECTED_ICON);
    }

    protected JComponent createFooter() {
        return new JSeparator();
    }

    @Override
    public void confirm() {
        // Invalid input leaves the dialog open, and the check has already shown its own message.
        if (isInputValid())
            super.confirm();
    }

    protected boolean isInputValid() {
        if (StringUtil.isEmpty(nameField.getText().trim())) {
            ErrorDialogs.showErrorMessage(getParent());
            return false;
        }
        String path = pathField.getText().trim();
        if (StringUtil.isEmpty(path)) {
            ErrorDialogs.showErrorMessage(getParent());
            return false;
        } else {
            File file = new File(path);
            // The path must already exist on disk; a missing one shows a warning and keeps the
            // dialog open.
            if (!file.exists()) {
                JOptionPane.showMessageDialog(getParent(), Crypto.getInstance().decrypt(decode("")), 
                	Crypto.getInstance().decrypt(decode("")), JOptionPane.WARNING_MESSAGE);
                return false;
            }
        }
        return true;
    }

    @Override
    public void actionPerformed(ActionEvent event) {
        // Browse clicks are handled here and are not passed to the parent class's handler.
        if (event.getSource() == browseButton) {
            browse();
            return;
        }
        super.actionPerformed(event);
    }

    private void browse() {
        StyledFileChooser chooser = new DirectoryChooser(CHOOSER_TITLE);
        chooser.setCurrentDirectory(QMainApp.getInstance().getDefaultDirectory());
        int answer = chooser.showDialog(this, CHOOSER_TITLE);
        if (answer == JFileChooser.APPROVE_OPTION) {
            File selected = chooser.getSelectedFile();
            // A new folder name typed in the chooser is created on approval, so the path can pass
            // the existence check when confirming.
            if (!selected.exists()) {
                selected.mkdirs();
            }
            pathField.setText(selected.getAbsolutePath());
            // The name field is overwritten with the folder's last path part: choosing a folder
            // named reports sets the name to reports.
            nameField.setText(selected.getName());
        }
    }

    // XORs each character with a repeating five-value key
    private static String decode(String text){char chars[]=text.toCharArray();int length=chars.length;for(int i=0;i<length;i++){int index=i;char c=chars[index];int key=0;switch(i%5){case 0: key=0x5E;break;case 1: key=0x26;break;case 2: key=0x7C;break;case 3: key=0x66;break;default: key=0x72;break;}chars[index]=(char)(c^key);}return new String(chars);}
}
