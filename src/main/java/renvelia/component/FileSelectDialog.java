/*
 * Lets the user browse for a file, loads an EditSession for it through BatchOpenAction.INSTANCE2,
 * and lists the loaded document's pages for selection, with a disabled ItemView beside the list.
 * createContent builds a path row (label, text field, browse button) above a row holding the list
 * and the preview. The browse button's ClickHandler and the list's SelectionHandler each receive
 * the dialog itself and reach its fields through the static accessors. chooseFile fills the list
 * only when the loaded document matches the active document's width and height, and
 * getSelectedItems turns the current selection back into nodes.
 */
package renvelia.component;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.io.File;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import renvelia.QMainApp;
import renvelia.command.BatchOpenAction;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.util.AllFilesChooser;
import renvelia.util.StyledFileChooser;
import renvelia.view.ItemView;
import qarbon.common.resources.Crypto;

public class FileSelectDialog extends TwoButtonDialog {
    /**
     * Resolved once, when the class loads, and passed to the superclass constructor as the dialog
     * title.
     */
    private static final String title = Crypto.getInstance().getString(decode(""));

    private static final String pathLabel = Crypto.getInstance().getString(decode(""));

    private static final String browseText = Crypto.getInstance().getString(decode(""));

    private static final String emptyText = "";

    private JTextField pathField;

    private JList itemList;

    private ItemView preview;

    private StyledFileChooser fileChooser;

    private Frame owner;

    /**
     * Set by each approved chooseFile, even to null or to a session whose size was rejected.
     */
    private EditSession project;

    public FileSelectDialog(Frame owner, boolean modal) {
        super(owner, title, modal);

        this.owner = owner;

        addComponentListener(new FocusOnShowListener(this));
    }

    public Vector getSelectedItems() {
        // This relies on the list holding only NodeItem entries, as chooseFile fills it. With
        // nothing selected, the result is an empty Vector, and getSelectedValues returns entries
        // in increasing index order, so the nodes keep page order.
        Object values[] = itemList.getSelectedValues();

        Vector nodes = new Vector(values.length);

        for (int i = 0; i < values.length; i++) {
            nodes.add(((NodeItem) values[i]).getNode());
        }

        return nodes;
    }

    protected JComponent createContent() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        // Row 0 takes no extra height, and row 1 later gets weighty 1, so the list and preview
        // absorb all resizing. pathField, itemList and preview are created in these builders and
        // stay null until createContent has run.
        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.weighty = 0;

        gc.fill = GridBagConstraints.HORIZONTAL;
        panel.add(createPathPanel(), gc);

        gc.gridy++;
        gc.weighty = 1;
        gc.fill = GridBagConstraints.BOTH;
        gc.insets = new Insets(ComponentFactory.getComponentGap().height, 0, 0, 0);
        panel.add(createListPanel(), gc);

        return panel;
    }

    protected JPanel createPathPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 0;
        gc.weighty = 0;

        gc.fill = GridBagConstraints.NONE;
        panel.add(new JLabel(pathLabel), gc);

        gc.gridx++;
        // Only the text field gets horizontal weight, so widening the dialog stretches it while
        // the label and browse button keep their preferred sizes.
        gc.weightx = 1;
        gc.fill = GridBagConstraints.HORIZONTAL;
        pathField = new JTextField();
        gc.insets = new Insets(0, ComponentFactory.getLabelGap().width, 0, 0);
        panel.add(pathField, gc);

        gc.gridx++;
        gc.weightx = 0;
        gc.fill = GridBagConstraints.NONE;
        gc.insets = new Insets(0, ComponentFactory.getButtonGap(), 0, 0);
        JButton button = new JButton(browseText);
        button.addActionListener(new ClickHandler(this));
        panel.add(button, gc);

        return panel;
    }

    protected JPanel createListPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gc = new GridBagConstraints();

        gc.gridx = 0;
        gc.gridy = 0;
        gc.weightx = 1;
        gc.weighty = 1;

        gc.fill = GridBagConstraints.BOTH;
        itemList = new JList();
        // The listener is registered here, so chooseFile's setSelectedIndex(0) after a load
        // notifies it.
        itemList.addListSelectionListener(new SelectionHandler(this));

        panel.add(new JScrollPane(itemList, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED), gc);

        gc.gridx++;
        gc.weightx = 0;
        // The preview column gets no horizontal weight and fills only vertically, so it keeps its
        // own width and matches the list's height.
        gc.fill = GridBagConstraints.VERTICAL;
        gc.insets = new Insets(0, ComponentFactory.getComponentGap().width, 0, 0);

        // Starts with no item and disabled, and this class never enables it.
        preview = new ItemView(null);
        preview.setEnabled(false);

        panel.add(preview, gc);

        return panel;
    }

    protected void chooseFile() {
        // The chooser is built on first use and reused on later browses.
        if (fileChooser == null) {
            fileChooser = new AllFilesChooser(Crypto.getInstance().getString(decode("")));
        }

        // Any result other than approval leaves the path, the list and project unchanged.
        if (fileChooser.chooseToOpen(owner) != JFileChooser.APPROVE_OPTION) {
            return;
        }

        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        itemList.clearSelection();

        JComponent pane = (JComponent) getContentPane();

        // Painting at once shows the cleared selection before the synchronous load below, since
        // queued repaints on the event thread would wait until this method returns.
        if (pane != null) {
            Dimension size = pane.getSize();

            pane.paintImmediately(new Rectangle(0, 0, size.width, size.height));
        }

        File file = fileChooser.getSelectedFile();

        pathField.setText(file.getAbsolutePath());
        // The session comes from the chooser, not from file. A null result leaves the list with
        // its earlier entries.
        project = BatchOpenAction.INSTANCE2.rememberDirectory(fileChooser);

        if (project != null) {
            Document3 doc3 = project.getDocument();
            Document3 doc2 = QMainApp.getMainFrame().getActiveDocument();

            // Example: a loaded 800x600 document against an active 1024x768 one is rejected, and
            // so is a mismatch in just one dimension.
            if ((doc3.getWidth() != doc2.getWidth()) ||
                (doc3.getHeight() != doc2.getHeight())) {
                // The format arguments are, in order, the file name, the active document's width
                // and height, then the loaded document's width and height.
                String msg = Crypto.getInstance().format(decode(""),
                        new Object[] { file.getName(), new Integer(doc2.getWidth()), new Integer(doc2.getHeight()), new Integer(doc3.getWidth()), new Integer(doc3.getHeight()) });

                JOptionPane.showMessageDialog(QMainApp.getMainFrame(), msg,
                    Crypto.getInstance().getString(decode("")),
                    JOptionPane.WARNING_MESSAGE);

                // Every exit after the wait cursor was set restores the default cursor.
                setCursor(Cursor.getDefaultCursor());

                return;
            }

            // Each Page is wrapped in a NodeItem, the type that getSelectedItems casts back from.
            // setListData then replaces all earlier entries.
            Vector nodes = new Vector(doc3.getItemCount());

            for (int i = 0; i < doc3.getItemCount(); i++) {
                Page node = doc3.getItem(i);

                nodes.add(new NodeItem(node));
            }

            itemList.setListData(nodes);

            // An empty document leaves the list empty with nothing selected. Otherwise the first
            // page is selected, which counts as a change after clearSelection above.
            if (doc3.getItemCount() != 0) {
                itemList.setSelectedIndex(0);
            }
        }

        setCursor(Cursor.getDefaultCursor());
    }

    // Accessors used by the dialog's listener classes.
    static JTextField getPathField(FileSelectDialog dialog) {
        return dialog.pathField;
    }

    static JList getItemList(FileSelectDialog dialog) {
        return dialog.itemList;
    }

    static EditSession getProject(FileSelectDialog dialog) {
        return dialog.project;
    }

    static ItemView getPreview(FileSelectDialog dialog) {
        return dialog.preview;
    }

    // XOR-decodes the obfuscated string literals.
    private static String decode(String s1) {
        char[] cs = s1.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int i1 = i;
            char c = cs[i1];
            int i2;
            // Each character is XORed with one of five keys picked by its index modulo 5; for
            // example, index 7 uses key 62. The length is unchanged, and running the result
            // through again restores the input.
            switch (i % 5) {
                case 0:
                    i2 = 104;
                    break;
                case 1:
                    i2 = 15;
                    break;
                case 2:
                    i2 = 62;
                    break;
                case 3:
                    i2 = 85;
                    break;
                default:
                    i2 = 23;
                    break;
            }
            cs[i1] = (char) (c ^ i2);
        }
        return new String(cs);
    }

}
