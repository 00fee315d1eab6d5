package renvelia.component;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Icon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import renvelia.command.DispatchAction;
import renvelia.component.icon.ResizeGrip;
import qarbon.common.prefs.Preferences;
import qarbon.common.util.ProgressBar;
import qarbon.common.progress.ProgressBarProxy;
import qarbon.common.resources.Crypto;

/**
 * Status bar with index, value and count labels and a progress panel.
 * 
 * @see ProgressBar
 */
@SuppressWarnings("serial")
public class StatusBar extends JPanel {
    private static final int LABEL_WIDTH = 150;
    private static final int VALUE_WIDTH = 150;
    private static final int COUNT_WIDTH = 150;
    private static final int PANEL_WIDTH = 100;
    private static final int PANEL_HEIGHT = 100;
    private static final Icon GRIP_ICON = Crypto.getInstance().getIcon(decodeString(""));
    private JLabel indexLabel;
    private JLabel valueLabel;
    private JLabel countLabel;
    private ProgressBarProxy progressPanel;
    private ProgressHandler progressController;

    /**
     * Defines a StatusBar object.
     */
    public StatusBar(JFrame frame) {
        super();

        // define layout
        this.setLayout(new GridBagLayout());
        GridBagConstraints gbc1 = new GridBagConstraints();

        // add empty index label
        gbc1.gridx = 0;
        gbc1.weightx = 0;
        gbc1.insets.top = 3;
        gbc1.insets.left = 6;
        gbc1.insets = new Insets(3, 6, 0, 0);
        gbc1.anchor = GridBagConstraints.WEST;
        gbc1.fill = GridBagConstraints.NONE;
        this.indexLabel = new JLabel(decodeString(""));
        this.indexLabel.setOpaque(true);
        // avoid that the label changes size when index text is updated
        Dimension d = new Dimension(LABEL_WIDTH,
                indexLabel.getPreferredSize().height);
        this.indexLabel.setPreferredSize(d);
        this.indexLabel.setMinimumSize(d);
        this.add(indexLabel, gbc1);
        this.indexLabel.setText(""); // remove text from label //$NON-NLS-1$

        // add empty values label
        gbc1.gridx = 2;
        gbc1.insets.left = 0;
        this.valueLabel = new JLabel(decodeString(""));
        this.valueLabel.setOpaque(true);
        this.valueLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // avoid that the label changes size when values text is updated
        d = new Dimension(VALUE_WIDTH, valueLabel.getPreferredSize().height);
        this.valueLabel.setPreferredSize(d);
        this.valueLabel.setMinimumSize(d);
        this.add(valueLabel, gbc1);
        this.valueLabel.setText(""); // remove text from label //$NON-NLS-1$

        // add empty count label
        gbc1.gridx = 4;
        this.countLabel = new JLabel(decodeString("")); //$NON-NLS-1$
        this.countLabel.setOpaque(true);
        this.countLabel.setHorizontalAlignment(SwingConstants.CENTER);
        // avoid that the label changes size when values text is updated
        d = new Dimension(COUNT_WIDTH, countLabel.getPreferredSize().height);
        this.countLabel.setPreferredSize(d);
        this.countLabel.setMinimumSize(d);
        this.add(countLabel, gbc1);
        this.countLabel.setText(""); // remove text from label //$NON-NLS-1$

        // add progress
        gbc1.gridx = 6;
        gbc1.weightx = 1;
        gbc1.fill = GridBagConstraints.HORIZONTAL;
        gbc1.anchor = GridBagConstraints.EAST;
        gbc1.insets = new Insets(4, 6, 0, 6);
        ProgressPanel progress_ = new ProgressPanel(this);
        progressPanel = new ProgressBarProxy(progress_);
        progressController = new ProgressHandler(progressPanel);
        JPanel p2 = new JPanel(new BorderLayout());
        p2.add(progress_, decodeString(""));
        this.add(p2, gbc1);

        // add the optional button, depending on a preference
        if (Preferences.getInstance().getBoolean(
                decodeString(""), true)) { //$NON-NLS-1$
            gbc1.gridx = 8;
            gbc1.weightx = 0;
            gbc1.fill = GridBagConstraints.NONE;
            gbc1.insets = new Insets(4, 6, 0, 3);
            this.add(DispatchAction.instance.createButton(), gbc1);
        }

        // add the frame's corner component
        gbc1.gridx = 9;
        gbc1.weightx = 0;
        gbc1.fill = GridBagConstraints.NONE;
        gbc1.insets = new Insets(3, 3, 0, 0);
        gbc1.anchor = GridBagConstraints.SOUTHEAST;
        this.add(new ResizeGrip(frame), gbc1);

        // have a preferred height at least as high as the background icon
        Dimension dim = this.getPreferredSize();
        if (dim.height < GRIP_ICON.getIconHeight()) {
            this.setPreferredSize(new Dimension(dim.width, GRIP_ICON
                    .getIconHeight()));
        }

        // vertical separators between the sections
        gbc1.gridx = 1;
        gbc1.insets = new Insets(6, 3, 2, 3);
        gbc1.anchor = GridBagConstraints.CENTER;
        gbc1.fill = GridBagConstraints.VERTICAL;
        gbc1.weighty = 1.0;
        this.add(new JSeparator(SwingConstants.VERTICAL), gbc1);
        gbc1.gridx = 3;
        this.add(new JSeparator(SwingConstants.VERTICAL), gbc1);
        gbc1.gridx = 5;
        this.add(new JSeparator(SwingConstants.VERTICAL), gbc1);
        gbc1.gridx = 7;
        this.add(new JSeparator(SwingConstants.VERTICAL), gbc1);
        progressPanel.fireCancel();
    }

    /**
     * Returns a progress manager with an empty label.
     * 
     * @return a progress manager with an empty label.
     */
    public ProgressBar beginTask() {
        return beginTask(""); //$NON-NLS-1$
    }

    /**
     * Returns a progress manager with the specified label.
     * 
     * @param message
     *            the label used for the progress bar.
     * @return a progress manager with the specified label.
     */
    public ProgressBar beginTask(String message) {
        ProgressBar ppb = progressPanel;
        ppb.setMessage(message);
        ppb.setCancelEnabled(true);
        ppb.setCancelled(false);
        ppb.setValue(0);
        return ppb;
    }

    /**
     * Returns the controller related to the progress panel.
     * 
     * @return the controller related to the progress panel.
     */
    public ProgressHandler getProgressController() {
        return progressController;
    }

    /**
     * Returns a listener that shows the progress of an export task on the progress panel and asks the
     * user what to do with a file that exists.
     */
    public renvelia.export.TaskListener getTaskListener() {
        return new renvelia.export.TaskListener() {
            public void onTaskEvent(renvelia.export.ExportEvent event) {
                if (event.getStatus() == renvelia.export.ExportEvent.STATUS_START) {
                    progressPanel.setValue((event.getIndex() + 1) * 100 / Math.max(1, event.getCount()));
                    progressPanel.setMessage(event.getFileName());
                } else if (event.getStatus() == renvelia.export.ExportEvent.STATUS_DONE
                        || event.getStatus() == renvelia.export.ExportEvent.STATUS_ERROR) {
                    progressPanel.setValue(100);
                    progressPanel.complete();
                } else if (event.getStatus() == renvelia.export.ExportEvent.STATUS_PROGRESS) {
                    // the file exists: overwrite, skip or overwrite all; the fourth choice cancels
                    ChoiceDialog2 dialog = new ChoiceDialog2(JOptionPane.getFrameForComponent(StatusBar.this),
                            event.getMessage(), event.getFileName());
                    dialog.setVisible(true);
                    if (dialog.getChoice() == ChoiceDialog2.OPTION_D) {
                        progressPanel.cancel();
                    } else {
                        event.getTask().setReply(new int[] { renvelia.export.BaseExportTask.REPLY_OVERWRITE,
                                renvelia.export.BaseExportTask.REPLY_SKIP,
                                renvelia.export.BaseExportTask.REPLY_OVERWRITE_ALL }[dialog.getChoice()]);
                    }
                }
            }
        };
    }

    /**
     * Sets the index position and total number of items.
     * 
     * @param index
     *            the index position to be displayed.
     * @param total
     *            the total number of items to be displayed.
     */
    public void setIndexText(int index, int total) {
        String text = ""; //$NON-NLS-1$
        if (index >= 0 && total >= 0) {
            text = Crypto.getInstance()
                    .getMessage(
                            decodeString(""), //$NON-NLS-1$
                            new Object[] { new Integer(index + 1),
                                    new Integer(total) });
        }
        this.indexLabel.setText(text);
    }

    /**
     * Sets the number of items selected.
     * 
     * @param selected
     *            the number of items selected
     */
    public void setIndexText(int selected) {
        String text = null;
        if (selected == 0) {
            text = ""; //$NON-NLS-1$
        } else if (selected == 1) {
            text = Crypto.getInstance().getMessage(decodeString(""),
                    new Integer(selected)); //$NON-NLS-1$
        } else {
            text = Crypto.getInstance().getMessage(decodeString(""),
                    new Integer(selected)); //$NON-NLS-1$
        }
        this.indexLabel.setText(text);
    }

    /**
     * Clears the index, values and count labels.
     */
    public void resetAll() {
        clearIndex();
        clearValue();
        clearCount();
    }

    /**
     * Removes the index label text.
     */
    public void clearIndex() {
        this.indexLabel.setText(""); //$NON-NLS-1$
    }

    /**
     * Sets the index label text.
     * 
     * @param text
     *            the text to be displayed.
     */
    public void setIndexLabel(String text) {
        this.indexLabel.setText(text);
    }

    /**
     * Sets the value label text.
     * 
     * @param text
     *            the text to be displayed.
     */
    public void setValueLabel(String text) {
        this.valueLabel.setText(text);
    }

    /**
     * Sets the count label text.
     * 
     * @param text
     *            the text to be displayed.
     */
    public void setCountLabel(String text) {
        this.countLabel.setText(text);
    }

    /**
     * Sets the object size to be displayed.
     * 
     * @param d
     *            the object dimensions to be displayed.
     */
    public void setValueSize(Dimension d) {
        setValueSize(d.width, d.height);
    }

    /**
     * Sets the object dimensions to be displayed.
     * 
     * @param width
     *            the width in pixels.
     * @param height
     *            the height in pixels.
     */
    public void setValueSize(int width, int height) {
        String sizeText = Crypto.getInstance().getMessage(
                decodeString(""), //$NON-NLS-1$
                new Object[] { new Integer(width), new Integer(height) });
        this.valueLabel.setText(sizeText);
    }

    /**
     * Clears the value label text.
     */
    public void clearValue() {
        this.valueLabel.setText(""); //$NON-NLS-1$
    }

    /**
     * Sets the count label text.
     * 
     * @param text
     *            the count label text to be displayed.
     */
    public void setCountText(String text) { // 设定计数文本
        this.countLabel.setText(text);
    }

    /**
     * Clears the count label text.
     */
    public void clearCount() {
        this.countLabel.setText(""); //$NON-NLS-1$
    }

    /**
     * Paints the status bar component.
     * 
     * @param g
     *            the graphics context.
     * @see javax.swing.JComponent#paintComponent(java.awt.Graphics)
     */
    public void paintComponent(Graphics g) {
        super.paintComponent(g);

        // tile the background icon across the width
        Dimension d = this.getSize();
        Insets insets = this.getInsets();
        int boundX = d.width - (insets.left + insets.right);
        int posX = insets.left;
        int posY = insets.top;
        while (posX < boundX) {
            GRIP_ICON.paintIcon(this, g, posX, posY);
            posX += GRIP_ICON.getIconWidth();
        }
    }

    private static final String INDEX_TEXT = ""; //$NON-NLS-1$
    private static final String VALUE_TEXT = ""; //$NON-NLS-1$
    private static final String COUNT_TEXT = ""; //$NON-NLS-1$
    private static final String EMPTY_TEXT = ""; //$NON-NLS-1$

    private static String decodeString(String t) {
        char[] key = {0x79, 0x54, 0x0c, 0x43, 0x37};
        char[] c = t.toCharArray();
        for (int i = 0, j = c.length; i < j; i++) {
            c[i] ^= key[i % 5];
        }
        return new String(c);
    }
}
