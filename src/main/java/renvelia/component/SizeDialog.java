/*
 * Modal dialog that asks for a width and a height, each chosen with a spinner under an info text.
 * buildSizePanel takes each spinner's start value from the default size in ScreenSizes, its lower
 * bound from the current size and its upper bound from the screen size. getChosenSize reads the
 * two spinners back as a Dimension, so it needs the content to have been built first.
 */
package renvelia.component;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;

import renvelia.util.ScreenSizes;
import qarbon.common.resources.Crypto;

public class SizeDialog extends TwoButtonDialog {

    private static final String title = Crypto.getInstance().getString(decryptString(""));
    private static final String infoText = Crypto.getInstance().getString(decryptString(""));
    private static final String widthLabelText = Crypto.getInstance().getString(decryptString(""));
    private static final String heightLabelText = Crypto.getInstance().getString(decryptString(""));
    private static final int labelWidth = 250;
    private JSpinner widthSpinner;
    private JSpinner heightSpinner;

    /**
     * Always modal, so showDialog blocks until the dialog closes.
     */
    public SizeDialog(Frame parent) {
        super(parent, title, true);
    }

    public boolean showDialog() {
        return showModal();
    }

    /**
     * The spinner values are Integers because their models were built from ints. Both spinners
     * exist only after createContent has run.
     */
    public Dimension getChosenSize() {
        int width = ((Integer)widthSpinner.getValue()).intValue();
        int height = ((Integer)heightSpinner.getValue()).intValue();
        return new Dimension(width, height);
    }

    protected JComponent createContent() {
        JPanel targetPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 0;
        gridConstraints.fill = GridBagConstraints.HORIZONTAL;
        targetPanel.add(ComponentFactory.createWrappedLabel(infoText, labelWidth),
                gridConstraints);

        // The size row is centred, with the group gap above it and 5 pixels below.
        gridConstraints.gridy++;
        gridConstraints.anchor = GridBagConstraints.CENTER;
        gridConstraints.insets.top = ComponentFactory.getGroupGap().height;
        gridConstraints.insets.bottom = 5;
        targetPanel.add(buildSizePanel(), gridConstraints);

        return targetPanel;
    }

    private JPanel buildSizePanel() {
        //add size configuration
        JPanel targetPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();

        // SpinnerNumberModel throws IllegalArgumentException when the default lies outside the
        // current-to-screen range in either dimension. For example, with a current size of
        // 800x600, a screen of 1920x1080 and a default of 1024x768, the width spinner starts at
        // 1024 and runs from 800 to 1920.
        Dimension mainDimension = ScreenSizes.getCurrentSize();
        Dimension maximum = ScreenSizes.getScreenSize();
        Dimension defaultSize = ScreenSizes.getDefaultSize();

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 0;
        gridConstraints.weighty = 0;
        gridConstraints.anchor = GridBagConstraints.WEST;
        targetPanel.add(new JLabel(widthLabelText), gridConstraints);

        gridConstraints.gridx++;
        // insets.left is changed before each add: the related gap sits between a label and its
        // spinner, and the field gap comes before the height label.
        gridConstraints.insets.left = ComponentFactory.getRelatedGap().width;
        widthSpinner = new JSpinner(new SpinnerNumberModel(
                defaultSize.width, mainDimension.width, maximum.width, 1));
        targetPanel.add(widthSpinner, gridConstraints);

        gridConstraints.gridx++;
        gridConstraints.insets.left = ComponentFactory.getFieldGap().width;
        targetPanel.add(new JLabel(heightLabelText), gridConstraints);

        gridConstraints.gridx++;
        gridConstraints.insets.left = ComponentFactory.getRelatedGap().width;
        heightSpinner = new JSpinner(new SpinnerNumberModel(
                defaultSize.height, mainDimension.height, maximum.height, 1));
        targetPanel.add(heightSpinner, gridConstraints);

        return targetPanel;
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, so applying it
     * twice gives back the input.
     */
    private static String decryptString(String toDecipher) {
        char[] cipherChars = toDecipher.toCharArray();
        char[] chars = cipherChars;
        int numChars = chars.length;
        for (int index = 0; index < numChars; index++) {
            char toChange = cipherChars[index];
            int multiple = index % 5;
            switch (multiple) {
                case 0:
                    toChange ^= 106;
                    break;
                case 1:
                    toChange ^= 94;
                    break;
                case 2:
                    toChange ^= 114;
                    break;
                case 3:
                    toChange ^= 70;
                    break;
                case 4:
                default:
                    toChange ^= 42;
                    break;
            }
            cipherChars[index] = toChange;
        }
        return new String(cipherChars);
    }

}
