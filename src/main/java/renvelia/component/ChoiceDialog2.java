/*
 * A dialog showing an icon and a message next to four buttons, recording which button was pressed
 * as one of the OPTION_ constants. The constructor stores the message, sets the default answer and
 * calls the inherited buildLayout. The button fields are filled only inside createButtonPanel, so
 * the button getters return null until it has run. actionPerformed sets choice and closes the
 * dialog: the first three buttons call cancel and the fourth calls confirm. getChoice then gives
 * the last pressed option, or OPTION_A if none was pressed.
 */
package renvelia.component;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.UIManager;

/**
 * 一个带有多个选项的对话框。
 */
public class ChoiceDialog2 extends BaseDialog implements ActionListener {
    public static final int OPTION_A = 0;
    public static final int OPTION_B = 1;
    public static final int OPTION_C = 2;
    public static final int OPTION_D = 3;

    /**
     * Width handed to ComponentFactory.createMessageLabel when it lays out the message text.
     */
    private static final int MESSAGE_WIDTH = 200;

	private JButton firstButton;
	private JButton secondButton;
	private JButton thirdButton;
	private JButton fourthButton;

	private String message;
	private int choice;

	/**
	 * 创建多选题对话框。
	 * 
	 * 将会以Frame为父窗口。
	 * 
	 * @param owner Frame。
	 * @param title 标题。
	 * @param message 信息。
	 */
	public ChoiceDialog2(Frame owner, String title, String message) {
		// The last two arguments are fixed at true and false, so callers of this constructor
		// cannot choose them.
		super(owner, title, true, false);

		this.message = message;
		// Default answer, so a dialog closed without any button press reports OPTION_A.
		this.choice = OPTION_A;

		buildLayout();
	}

	/**
	 * 获得答案。
	 * 
	 * @return OPTION_A,B,C,D。
	 */
	public int getChoice() {
		return choice;
	}

	/**
	 * 获得选项A。
	 * 
	 * @return 返回A按钮。
	 */
	public JButton getFirstButton() {
		return firstButton;
	}

	/**
	 * 获得选项B。
	 * 
	 * @return 返回B按钮。
	 */
	public JButton getSecondButton() {
		return secondButton;
	}

	/**
	 * 获得选项C。
	 * 
	 * @return 返回C按钮。
	 */
	public JButton getThirdButton() {
		return thirdButton;
	}

	public JButton getFourthButton(){
		return fourthButton;
	}
	
	public void setVisible(boolean b) {
		// Focus goes to the first button, which createButtonPanel also makes the root pane's
		// default button, so Enter presses it.
		if (b)
			getFirstButton().requestFocus();

		super.setVisible(b);
	}

	/**
	 * 创建按钮面板。
	 */
	protected JComponent createButtonPanel() {
		AbstractButton[] buttons = new AbstractButton[4];

		// buttons is an out-parameter: its four slots are read back after the call and cast to
		// JButton.
		JPanel panel = ComponentFactory.createButtonPanel(new String[] {}, this, buttons);

		firstButton = (JButton) buttons[0];
		secondButton = (JButton) buttons[1];
		thirdButton = (JButton) buttons[2];
		fourthButton=(JButton)buttons[3];

		getRootPane().setDefaultButton(firstButton);

		return panel;
	}

	/**
	 * 创建对话框内容。
	 */
	protected JComponent createContent() {
		JPanel panel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		// Add icon
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 0;
		c.weighty = 0;
		c.fill = GridBagConstraints.NONE;
		c.anchor = GridBagConstraints.NORTHWEST;
		// c is reused for the message cell below, so this bottom inset of 10 applies to both
		// cells.
		c.insets.bottom = 10;

		// If UIManager has no icon under the decoded key, the label is built with a null icon and
		// shows none.
		JLabel iconLabel = new JLabel(UIManager.getIcon(decode("")));
		
		panel.add(iconLabel, c);

		// Add message
		c.gridx++;
		c.weightx = 1.0;
		// A left inset of 10 separates the message from the icon column.
		c.insets.left = 10;
		c.fill = GridBagConstraints.HORIZONTAL;

		panel.add(ComponentFactory.createMessageLabel(message, MESSAGE_WIDTH), c);

		return panel;
	}

	/**
	 * 处理事件。
	 */
	public void actionPerformed(ActionEvent e) {
		// Snapshot of the shared static dismissCode taken on entry. When it is 0, each of the
		// first three branches returns right after cancel. When it is nonzero, control falls
		// through to the later source comparisons, which cannot match the same source again.
		int __JumpIn__=BaseDialog.dismissCode;
		
		Object source = e.getSource();

		if (source == firstButton) {
			choice = OPTION_A;
			cancel();
			
			if(__JumpIn__==0) return ;
			
		}

		if (source == secondButton) {
			choice = OPTION_B;
			cancel();
			
			if(__JumpIn__==0) return ;
			
		}

		if (source == thirdButton) {
			choice = OPTION_C;
			cancel();
			
			if(__JumpIn__==0) return ;
			
		}

		if(source==fourthButton){
			choice=OPTION_D;
			// Unlike the other three buttons, the fourth closes through confirm.
			confirm();
		}
	}

	/**
	 * Each char is XORed with a five-entry key chosen by index mod 5, so index 7 uses entry 2
	 * (78). Output length equals input length.
	 */
	private static String decode(String src) {
	    char[] cc = src.toCharArray();
	    int len = cc.length;

	    for (int i = 0; i < len; i++)
	      cc[i] = (char) (cc[i] ^ (new int[] { 49, 58, 78, 76, 82 }[i % 5]));

	    return new String(cc);
	}
}
