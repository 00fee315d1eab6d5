/*
 * Shows a resizable modal dialog with the text of a file from the installation directory. showOnce
 * skips the dialog when the application is not installed or when a boolean setting is already
 * true. Otherwise it shows the dialog and stores whether the user confirmed. createContent reads
 * the file line by line into a scrolling text area, and createButtonPanel installs OK and Cancel
 * buttons from ComponentFactory.
 */
package renvelia.component;

import java.awt.Color;
import java.awt.Frame;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import renvelia.QMainApp;

import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.event.EventBus;

public class ReadmeDialog extends TwoButtonDialog {
    private static final String title = Crypto.getInstance().getString(decode(""));

    private static final String emptyText = "";

    public static boolean showOnce() {
        // Both skip paths return true, so callers treat a skipped dialog like a confirmed one.
        // False comes only from the user declining.
        if (AppDataDirs.isInstalled() == false) {
            return true;
        }

        if (EventBus.getInstance().getBoolean(decode(""), false)) {
            return true;
        }

        ReadmeDialog dialog = new ReadmeDialog(QMainApp.getMainFrame());
        boolean confirmed = dialog.showModal();

        // The result is stored either way, so declining writes false.
        EventBus.getInstance().setBoolean(decode(""), confirmed);

        return confirmed;
    }

    public ReadmeDialog(Frame owner) {
        super(owner, title, true);

        setResizable(true);
        // The size is set before centerOnScreen is called, so centering works with 500x400.
        setSize(500, 400);
        centerOnScreen();
    }

    protected JComponent createContent() {
        String text = emptyText;

        try {
            // The path is the install directory, then the platform separator, then the file name.
            // FileReader decodes it with the platform default charset.
            BufferedReader reader = new BufferedReader(new FileReader(new StringBuffer().append(AppDataDirs.getInstallDirectory())
                    .append(File.separator).append(decode("")).toString()));
            StringBuffer buf = new StringBuffer();
            String line;

            while ((line = reader.readLine()) != null) {
                buf.append(line);
                // Each line gets a "\n", so CRLF and LF files display alike and the text ends with
                // a newline.
                buf.append("\n");
            }

            reader.close();
            text = buf.toString();
        } catch (IOException e) {
            // On a read failure, the exception goes to QExceptionManager and the dialog still
            // opens, showing emptyText.
            QExceptionManager.getInstance().handle(e);
        }

        JTextArea textArea = ComponentFactory.createTextArea(text);

        textArea.setOpaque(true);
        textArea.setBackground(Color.WHITE);

        return new JScrollPane(textArea);
    }

    protected JComponent createButtonPanel() {
        AbstractButton[] buttons = new AbstractButton[2];
        JPanel panel = ComponentFactory.createOkCancelPanel(this, buttons);

        // createOkCancelPanel fills the two-slot array with OK at index 0 and Cancel at index 1.
        // They are stored in the inherited fields so TwoButtonDialog code that reads okButton and
        // cancelButton gets these buttons.
        this.okButton = (JButton) buttons[0];
        this.cancelButton = (JButton) buttons[1];
        // Making OK the default button lets Enter confirm the dialog.
        this.getRootPane().setDefaultButton(this.okButton);

        return panel;
    }

    // XOR-decodes the obfuscated string literals.
    private static String decode(String s) {
        char[] cs = s.toCharArray();
        int length = cs.length;
        for (int i = 0; i < length; i++) {
            int i1 = i;
            char c1 = cs[i1];
            int i2;
            // Each character is XORed with a key chosen by its index modulo 5; for example, index
            // 8 uses key 62. Applying the method twice returns the input, and the length never
            // changes.
            switch (i % 5) {
                case 0:
                    i2 = 9;
                    break;
                case 1:
                    i2 = 107;
                    break;
                case 2:
                    i2 = 9;
                    break;
                case 3:
                    i2 = 62;
                    break;
                default:
                    i2 = 67;
                    break;
            }
            cs[i1] = (char) (c1 ^ i2);
        }
        return new String(cs);
    }

}
