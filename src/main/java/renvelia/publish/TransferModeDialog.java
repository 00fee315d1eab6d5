/*
 * Lets the user choose one of three transfer modes, each shown as a bold radio button with an
 * indented text block below it. The dialog is built on TwoButtonDialog, with an info header and a
 * separator footer. createContent builds the buttons and their ButtonGroup, and getSelectedMode
 * later reads them back as MODE_OFF, MODE_ON or MODE_BOTH. Because getSelectedMode dereferences
 * the buttons, it needs createContent to have run first. All label texts are decrypted once, when
 * the class is loaded.
 */
package renvelia.publish;

import java.awt.Dialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.ButtonGroup;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSeparator;

import renvelia.component.ComponentFactory;
import renvelia.component.InfoRowPanel;
import renvelia.component.TwoButtonDialog;

import qarbon.common.resources.Crypto;

public class TransferModeDialog
    extends TwoButtonDialog
{
	/**
	 * These are the values returned by getSelectedMode; callers compare against them, so their
	 * numbers must stay distinct.
	 */
	public static final int MODE_OFF = 0;
	public static final int MODE_ON = 1;
	public static final int MODE_BOTH = 2;
	
	private JRadioButton offButton;
	private JRadioButton onButton;
	private JRadioButton bothButton;
	
	private static final String titleText = Crypto.getInstance().decrypt(decodeString(""));
	private static final String helpText  = Crypto.getInstance().decrypt(decodeString(""));

	private static final String offLabelText  = Crypto.getInstance().decrypt(decodeString(""));
	private static final String separatorText = Crypto.getInstance().decrypt(decodeString(""));
	private static final String onLabelText   = Crypto.getInstance().decrypt(decodeString(""));
	private static final String bothLabelText = Crypto.getInstance().decrypt(decodeString(""));
	private static final String bothLabelText2 = Crypto.getInstance().decrypt(decodeString(""));
	private static final String noteText      = Crypto.getInstance().decrypt(decodeString(""));

	private static final int panelWidth = 350;

/**
 * Creates the mode selection dialog.
 * 
 * @param dlg the parent dialog of this dialog
 */
public TransferModeDialog(Dialog dlg) {
	super(dlg, titleText);

}
/**
 * Creates the mode selection dialog.
 * 
 * @param frame the parent window of this dialog
 */
public TransferModeDialog(Frame frame) {
	super(frame, titleText);

}
/**
 * Creates the dialog content.
 * 
 * @return the dialog content panel
 */
protected JComponent createContent(){
    // create buttongroup and buttons
    offButton = new JRadioButton(offLabelText);
    offButton.setFont( offButton.getFont().deriveFont(Font.BOLD));
    offButton.setSelected(true);

    onButton = new JRadioButton(onLabelText);
    onButton.setFont( onButton.getFont().deriveFont(Font.BOLD));
    onButton.setSelected(true);

    bothButton = new JRadioButton(bothLabelText2);
    bothButton.setFont( bothButton.getFont().deriveFont(Font.BOLD));

    // The group makes the three buttons mutually exclusive. offButton is added first while
    // selected, so ButtonGroup.add unselects onButton when it is added. The dialog therefore opens
    // with off chosen, even though onButton was also set selected above.
    ButtonGroup g = new ButtonGroup();
    g.add(offButton);
    g.add(onButton);
    g.add(bothButton);
    
    // add elements to the panel 
    JPanel panel = new JPanel(new GridBagLayout());
    // One GridBagConstraints is reused for every row, and each change carries over to later rows.
    // That is why every row resets weightx, fill and both insets instead of relying on defaults.
    GridBagConstraints c = new GridBagConstraints();
    c.gridx = 0;
    c.gridy = 0;

    c.anchor = GridBagConstraints.NORTHWEST;
    panel.add(offButton, c);

    // Each text-block row stretches horizontally with weight 1, sits indented under its button and
    // has a small gap above it.
    c.gridy++;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.top = ComponentFactory.getSmallGap().height;
    c.insets.left = ComponentFactory.getIndent();
    panel.add(ComponentFactory.createTextBlock(
        separatorText, panelWidth), 
        c);

    // Each button row returns to column-0 alignment with no fill and no indent. It uses the larger
    // group gap on top, which visually separates one option from the next.
    c.gridy++;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.insets.top = ComponentFactory.getGroupGap().height;
    c.insets.left = 0;
    panel.add(onButton, c);
    
    c.gridy++;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.top = ComponentFactory.getSmallGap().height;
    c.insets.left = ComponentFactory.getIndent();
    panel.add(ComponentFactory.createTextBlock(
        bothLabelText, panelWidth),
        c);
   
    c.gridy++;
    c.weightx = 0;
    c.fill = GridBagConstraints.NONE;
    c.insets.top = ComponentFactory.getGroupGap().height;
    c.insets.left = 0;
    panel.add(bothButton, c);
    
    c.gridy++;
    c.weightx = 1.0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.insets.top = ComponentFactory.getSmallGap().height;
    c.insets.left = ComponentFactory.getIndent();
    panel.add(ComponentFactory.createTextBlock(
        noteText, panelWidth),
        c);
    
    return panel;
}

/**
 * Returns the selected mode of this dialog.
 * 
 * @return the selected mode of this dialog
 */
public int getSelectedMode(){
    // onButton is checked before bothButton, and anything else falls back to MODE_OFF. With
    // bothButton selected the result is 2; with offButton selected it is 0.
    if( onButton.isSelected()){
        return MODE_ON;
    }
    if( bothButton.isSelected()){
        return MODE_BOTH;
    }
    return MODE_OFF;
}

protected JComponent createHeader() {
    JComponent panel = new InfoRowPanel(
        titleText,
        helpText,
        ModeSettings.DEFAULT_ICON);
    return panel;
}

protected JComponent createFooter() {
    return new JSeparator();
}
/**
 * Decodes an obfuscated string literal by XOR with a repeating five-value key.
 * 
 * @return decoded text 
 */
private static String decodeString( String tmp ){
	char[] text = tmp.toCharArray();
	final int len = text.length;
	for( int q = 0; q < len; q++ ) {
		int key;
		// The key is chosen by index mod 5, so position 12 uses the case-2 value. XOR is its own
		// inverse, so encoding and decoding share this routine.
		switch (q % 5) {
			case 0: key = 92; break;
			case 1: key = 27; break;
			case 2: key = 28; break;
			case 3: key = 53; break;
			default: key = 22; break;
		}
		text[q] ^= key;
	}
	return new String(text);
}
}
