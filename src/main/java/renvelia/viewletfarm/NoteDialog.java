/*
 * Builds a TwoButtonDialog with a fixed-width header above a labelled, scrollable multi-line area
 * for a note. createContent places the header in row 0 and the panel from createNotePanel in row
 * 1. createNotePanel creates noteArea, so getNote and setNote work only after the content has been
 * built.
 */
package renvelia.viewletfarm;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.EmptyBorder;

import renvelia.component.ComponentFactory;
import renvelia.component.TwoButtonDialog;
import renvelia.util.AllFilesChooser;
import qarbon.common.resources.Crypto;

public class NoteDialog
    extends TwoButtonDialog
{
    private static final String dialogTitle = Crypto.getInstance().decrypt(decode(""));
    private static final String headerText = Crypto.getInstance().decrypt(decode(""));
    private static final String bodyLabelText = Crypto.getInstance().decrypt(decode(""));

    /**
     * Created in createNotePanel; null until then.
     */
    private JTextArea noteArea;

    private final static int LABEL_WIDTH = 400;

    private AllFilesChooser chooser;

    public NoteDialog(Frame owner, boolean modal)
    {
        super(owner, dialogTitle, modal);
    }

    public String getNote()
    {
        return noteArea.getText();
    }

    public void setNote(String note)
    {
        noteArea.setText(note);
    }

    protected JComponent createContent()
    {
        int y = 0;

        JPanel panel = new JPanel(new GridBagLayout());

        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = y;
        gc.weightx = 1.0;
        gc.weighty = 0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        gc.anchor = GridBagConstraints.NORTHWEST;

        // Use this to make it fixed width
        JLabel label = ComponentFactory.createFixedWidthLabel(headerText, LABEL_WIDTH);
        panel.add(label, gc);
        ++y;

        gc.gridy = y;
        gc.weightx = 1.0;
        gc.fill = GridBagConstraints.HORIZONTAL;
        // Header spacing separates the header label from the note panel below.
        gc.insets.top = ComponentFactory.getHeaderSpacing().height;

        panel.add(createNotePanel(), gc);

        return panel;
    }

    protected JPanel createNotePanel()
    {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();
        gc.gridx = 0;
        gc.gridy = 0;
        // The label keeps its natural size at the top left. The text area in the next row gets
        // both weights of 1 and fills BOTH, so it takes all extra space.
        gc.weightx = 0.0;
        gc.weighty = 0.0;
        gc.fill = GridBagConstraints.NONE;
        gc.anchor = GridBagConstraints.NORTHWEST;

        JLabel label = new JLabel(bodyLabelText);
        panel.add(label, gc);

        ++gc.gridy;
        gc.weightx = 1.0;
        gc.weighty = 1.0;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets.top = ComponentFactory.getComponentSpacing().height;

        // 5 rows by 40 columns sets the preferred size; line wrap keeps the note within the
        // visible width.
        noteArea = new JTextArea(5, 40);
        noteArea.setBorder(new EmptyBorder(1, 1, 1, 1));
        noteArea.setLineWrap(true);
        panel.add(new JScrollPane(noteArea), gc);

        return panel;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] a = s.toCharArray();
        char[] keys = { 110, 24, 64, 72, 87 };
        for (int i = 0, n = a.length; i < n; i++) {
            // The five keys repeat in turn, so the character at index 6 is XORed with keys[1].
            a[i] ^= keys[i % keys.length];
        }
        return new String(a);
    }
}
