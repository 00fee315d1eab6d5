/*
 * Offers a choice among three radio buttons in one ButtonGroup, plus an editable combo box for a
 * free-form value. getSelectedValue reports a fixed string for the second or first button, or
 * otherwise the combo's current item. setValue does the reverse: it takes a Cell's text, picks the
 * matching button, and adds unknown text to the combo. The labels and fixed values are decoded at
 * class load and at each use by the private decode routine. All three buttons share a single
 * SetFlagListener.
 */
package renvelia.component;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import renvelia.cell.Cell;
import qarbon.common.resources.Crypto;

public class ChoicePanel
	extends JPanel	{

	/**
	 * Each label is looked up once, when the class loads, by passing a decoded key to
	 * Crypto.getText.
	 */
	protected static final String borderTitle =
		Crypto.getInstance().getText (
			decode("")
		);
	protected static final String firstOptionLabel =
		Crypto.getInstance().getText (
			decode("")
		);
	protected static final String secondOptionLabel =
		Crypto.getInstance().getText (
			decode("")
		);
	protected static final String thirdOptionLabel =
		Crypto.getInstance().getText (
			decode("")
		);

	protected JRadioButton secondRadio;

	protected JRadioButton firstRadio;

	protected JRadioButton thirdRadio;

	protected JComboBox comboBox;

	protected DefaultComboBoxModel comboModel;

	public ChoicePanel() {
		super(new GridBagLayout());
		buildUi();

		return ;
	}

	/**
	 * The radio checks come first, so the combo is read only when neither the second nor the first
	 * button is selected. Because the combo is editable, the item it returns can be text that was
	 * typed in.
	 */
	public String getSelectedValue() {

		if (secondRadio.isSelected())
			return decode("");
		if (firstRadio.isSelected())
			return decode("");
		return (String) comboModel.getSelectedItem();
	}

	private void buildUi() {

		setAlignmentX(0.0F);
		setBorder (
			BorderFactory.createTitledBorder (borderTitle)
		);
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.anchor = GridBagConstraints.SOUTH;
		gridbagconstraints.insets = new Insets (5, 10, 10, 10);
		// Axis 1 is BoxLayout.Y_AXIS, so the three buttons are stacked vertically.
		Box box = new Box(1);
		SetFlagListener setflaglistener = new SetFlagListener(this, null);
		firstRadio = new JRadioButton(firstOptionLabel);
		firstRadio.addActionListener(setflaglistener);
		box.add(firstRadio);
		secondRadio = new JRadioButton(secondOptionLabel);
		secondRadio.addActionListener(setflaglistener);
		box.add(secondRadio);
		thirdRadio = new JRadioButton(thirdOptionLabel);
		thirdRadio.addActionListener(setflaglistener);
		box.add(thirdRadio);
		// The ButtonGroup keeps at most one of the three buttons selected.
		ButtonGroup buttongroup = new ButtonGroup();
		buttongroup.add(firstRadio);
		buttongroup.add(secondRadio);
		buttongroup.add(thirdRadio);
		add(box, gridbagconstraints);
		comboModel = new DefaultComboBoxModel();
		comboModel.addElement(decode(""));
		comboModel.addElement(decode(""));
		comboBox = new JComboBox(comboModel);
		comboBox.setEditable(true);
		comboBox.setRequestFocusEnabled(true);
		comboBox.setFocusable(true);
		gridbagconstraints.fill = GridBagConstraints.HORIZONTAL;
		gridbagconstraints.insets = new Insets (0, 0, 13, 10);
		add(comboBox, gridbagconstraints);

		return ;
	}

	public void setControlsEnabled(boolean flag) {
		firstRadio.setEnabled(flag);
		secondRadio.setEnabled(flag);
		thirdRadio.setEnabled(flag);
		// The combo stays disabled unless the controls are enabled and the third button is the
		// selected one.
		comboBox.setEnabled (
			(flag) && (thirdRadio.isSelected())
		);
		return ;
	}

	public void setValue(Cell item) {

		int dismissCode = BaseDialog.dismissCode;

		// When the text equals the first fixed value, the second button is selected. It returns
		// early only when BaseDialog.dismissCode is 0, and otherwise execution falls through to
		// the third-button path.
		if (
			(item.getText())
				.equals(decode(""))
		) {
			secondRadio.setSelected(true);
			if (dismissCode == 0) {
				comboBox.setSelectedItem((item.getText()));

				return ;
			}
		}

		if (
			(item.getText())
				.equals(decode(""))
		) {
			firstRadio.setSelected(true);
			if (dismissCode == 0) {
				comboBox.setSelectedItem((item.getText()));

				return ;
			}
		}

		thirdRadio.setSelected(true);
		comboBox.setEnabled(true);
		String item2 = item.getText();
		// getIndexOf compares by equals. New text is inserted at position 0 so that
		// setSelectedItem finds it in the model, and a repeated value is never added twice.
		if (comboModel.getIndexOf(item2) < 0) {
			comboModel.insertElementAt(item2, 0);
		}
		comboBox.setSelectedItem((item.getText()));

		return ;
	}

	// XOR-decodes an embedded string with a five-value repeating key
	private static String decode(String enc) {
		// Each char is XORed with a key chosen by its position modulo 5. For example, position 7
		// gives 7 % 5 = 2, so key 33. Applying the routine twice restores the input, and the
		// length never changes.
		char chars[] = enc.toCharArray();
		int len = chars.length;
		for (int i = 0; i < len; i++) {
			int key;
			switch (i % 5) {
			case 0: // '\0'
				key = 82;
				break;

			case 1: // '\001'
				key = 100;
				break;

			case 2: // '\002'
				key = 33;
				break;

			case 3: // '\003'
				key = 103;
				break;

			default:
				key = 12;
				break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}

		return new String(chars);
	}

}
