/*
 * Builds a TwoButtonDialog form for importing a file: a path field with a browse button, a title
 * field, a multi-line description and a note field. Rows are laid out in a GridBagLayout with a
 * label column and an input column. createContent builds the rows and calls createFilePanel, which
 * creates filePathField and browseButton, so the getters work only after createContent has run.
 * Browsing creates a single AllFilesChooser on first use, fills the path from the chosen file and
 * prefills title and description from metadata read out of that file.
 */
package renvelia.viewletfarm;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileInputStream;
import java.util.Locale;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.TwoButtonDialog;
import renvelia.util.AllFilesChooser;
import qarbon.common.content.metadata.ContentMetadata;
import qarbon.common.content.metadata.MetadataReader;
import qarbon.common.resources.Crypto;

public class FileImportDialog extends TwoButtonDialog
{
    /**
     * Each label text is computed once, at class initialisation, by passing the decode result to
     * Crypto's decrypt.
     */
    private static final String dialogTitle = Crypto.getInstance().decrypt(decode(""));
    private static final String fileLabelText = Crypto.getInstance().decrypt(decode(""));
    private static final String fileFieldLabel = Crypto.getInstance().decrypt(decode(""));
    private static final String titleLabel = Crypto.getInstance().decrypt(decode(""));
    private static final String descriptionLabel = Crypto.getInstance().decrypt(decode(""));
    private static final String noteLabel = Crypto.getInstance().decrypt(decode(""));
    private static final String browseButtonText = Crypto.getInstance().decrypt(decode(""));
    private static final String hintText = Crypto.getInstance().decrypt(decode(""));
    private static final String chooserTitle = Crypto.getInstance().decrypt(decode(""));

    private JTextField filePathField;
    private JTextField titleField;
    private JTextArea descriptionArea;
    private JTextField noteField;
    private JButton browseButton;
    @SuppressWarnings("unused")
    private JCheckBox optionCheckBox;

    /**
     * Width passed to createFixedWidthLabel for the introductory label.
     */
    private final static int LABEL_WIDTH = 400;

    /**
     * Created on the first Browse click and reused on later clicks.
     */
    private AllFilesChooser fileChooser;

    public FileImportDialog(Frame owner, boolean modal)
    {
        super(owner, dialogTitle, modal);
    }

    /**
     * Builds a File from whatever is typed in the path field, without checking that it exists; an
     * empty field gives a File with an empty path.
     */
    public File getFile()
    {
        return new File(filePathField.getText());
    }

    public String getContentTitle()
    {
        return titleField.getText();
    }

    /**
     * Returns the title field's text, the same value as getContentTitle.
     */
    public String getTitle()
    {
        return getContentTitle();
    }

    public String getDescription()
    {
        return descriptionArea.getText();
    }

    public String getNote()
    {
        return noteField.getText();
    }

    protected JComponent createContent()
    {
        boolean interrupted = FileItem.interrupted;

        int y = 0;

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        // Row 0: the introductory label spans both columns (gridwidth 2) and stretches
        // horizontally.
        gc.gridx = 0;
        gc.gridy = y;
        gc.weightx = 1.0;
        gc.weighty = 0;
        gc.gridwidth = 2;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;

        // Use this to make it fixed width
        JLabel label = ComponentFactory.createFixedWidthLabel(fileLabelText, LABEL_WIDTH);
        panel.add(label, gc);
        ++y;

        // From row 1 on, the label sits at gridx 0 with weightx 0 and the input at gridx 1 with
        // weightx 1, so only the inputs widen. The same gc is reused, so this top inset stays for
        // every later row.
        gc.gridy = y;
        gc.gridwidth = 1;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.WEST;
        gc.insets.top = ComponentFactory.getSectionSpacing().height;

        label = new JLabel(fileFieldLabel);
        panel.add(label, gc);

        ++gc.gridx;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // The left inset separates input from label. It is reset to 0 at the start of each row so
        // the labels stay flush left.
        gc.insets.left = ComponentFactory.getComponentSpacing().width;
        panel.add(createFilePanel(), gc);

        ++y;

        gc.gridx = 0;
        gc.gridy = y;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 0;
        label = new JLabel(titleLabel);
        panel.add(label, gc);
        ++gc.gridx;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = ComponentFactory.getComponentSpacing().width;
        titleField = new JTextField();
        panel.add(titleField, gc);

        ++y;

        // NORTHWEST keeps the description label at the top of the taller text area.
        gc.gridx = 0;
        gc.gridy = y;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 0;
        gc.anchor = GridBagConstraints.NORTHWEST;
        label = new JLabel(descriptionLabel);
        panel.add(label, gc);

        ++gc.gridx;
        gc.weightx = 1.0;
        // Only the description row gets weighty 1, so it takes all extra vertical space. The next
        // row resets weighty to 0.
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.left = ComponentFactory.getComponentSpacing().width;
        
        // 5 rows by 40 columns sets the preferred size; line wrap keeps long text within the
        // visible width.
        descriptionArea = new JTextArea(5, 40);
        descriptionArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        descriptionArea.setLineWrap(true);
        panel.add(new JScrollPane(descriptionArea), gc);

        ++y;

        gc.gridx = 0;
        gc.gridy = y;
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        // Restores the WEST anchor after the description row's NORTHWEST.
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = 0;
        label = new JLabel(noteLabel);
        panel.add(label, gc);

        ++gc.gridx;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.left = ComponentFactory.getComponentSpacing().width;
        noteField = new JTextField();
        panel.add(noteField, gc);

        if (interrupted)
        {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }
        return panel;
    }

    /**
     * The path field takes the extra width and the browse button keeps its natural size, separated
     * by the button spacing. The dialog is the button's listener, so clicks reach actionPerformed.
     */
    protected JPanel createFilePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1.0;
        gc.weighty = 0.0;
        gc.anchor = GridBagConstraints.WEST;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.insets.top = ComponentFactory.getComponentSpacing().height;
        filePathField = new JTextField();
        panel.add(filePathField, gc);

        ++gc.gridx;
        gc.weightx = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets.left = ComponentFactory.getButtonSpacing();
        browseButton = new JButton(browseButtonText);
        browseButton.addActionListener(this);
        panel.add(browseButton, gc);

        return panel;
    }

    public void actionPerformed(ActionEvent e)
    {
        if (e.getSource() == browseButton)
        {
            if (fileChooser == null)
            {
                // Shows a wait cursor only while the chooser is first constructed.
                setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                fileChooser = new AllFilesChooser(chooserTitle);
                setCursor(Cursor.getDefaultCursor());
            }

            // Returns on any result other than approval, leaving all fields unchanged.
            if (fileChooser.chooseToOpen(ViewletFarmPanel.getInstance().getFrame())
                    != JFileChooser.APPROVE_OPTION)
            {
                return;
            }

            File file = fileChooser.getSelectedFile();

            if (file != null)
            {
                filePathField.setText(file.getAbsolutePath());
                // Clears title and description first, so values from an earlier file do not remain
                // when the new file yields no metadata.
                titleField.setText("");
                descriptionArea.setText("");

                try
                {
                    FileInputStream is = new FileInputStream(file);
                    
                    ContentMetadata metadata = MetadataReader.read(is);

                    is.close();

                    // A null result leaves title and description empty. Any exception is printed,
                    // and the fields stay as just cleared, with the path already filled.
                    if (metadata != null)
                    {
                        titleField.setText(metadata.getTitle((Locale) null));
                        descriptionArea.setText(metadata.getDescription((Locale) null));
                    }
                }
                catch(Exception ex)
                {
                    ex.printStackTrace();
                }
            }
            if (!FileItem.interrupted) return;
        }

        // Events from other sources go to the base dialog's handler.
        super.actionPerformed(e);
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] a = s.toCharArray();
        char[] keys = { 54, 81, 10, 112, 55 };
        for (int i = 0, n = a.length; i < n; i++) {
            // The five keys repeat in turn, so index 5 is XORed with keys[0] again.
            a[i] ^= keys[i % keys.length];
        }
        return new String(a);
    }
}
