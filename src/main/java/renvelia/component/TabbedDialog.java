/*
 * An abstract base for dialogs whose body is a tab pane filled by subclasses. createContent
 * creates the pane and hands it to populateTabs, and createButtonPanel takes an OK and a Cancel
 * button from the factory. The constructors only pass their arguments through to BaseDialog. In
 * actionPerformed, OK calls cancel and Cancel calls confirm. tabs and the buttons stay null until
 * their create methods have run.
 */
package renvelia.component;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

/**
 * 基于Tab的对话框的基类。
 */
public abstract class TabbedDialog extends BaseDialog implements ActionListener
{
	private JTabbedPane tabs;
	private JButton okButton;
	private JButton cancelButton;

	////////////////////////////////////////////////////////////////////////////

	public TabbedDialog(Dialog owner)
	{
		super(owner);
	}

	public TabbedDialog(Dialog owner,boolean modal)
	{
		super(owner,modal);
	}

	public TabbedDialog(Dialog owner,String title)
	{
		super(owner,title);
	}

	public TabbedDialog(Dialog owner,String title,boolean modal)
	{
		super(owner,title,modal);
	}

	public TabbedDialog(Dialog owner,String title,boolean modal,boolean resizable)
	{
		super(owner,title,modal,resizable);
	}

	public TabbedDialog(Frame owner)
	{
		super(owner);
	}

	public TabbedDialog(Frame owner,boolean modal)
	{
		super(owner,modal);
	}

	public TabbedDialog(Frame owner,String title)
	{
		super(owner,title);
	}

	public TabbedDialog(Frame owner,String title,boolean modal)
	{
		super(owner,title,modal);
	}

	public TabbedDialog(Frame owner,String title,boolean modal,boolean resizable)
	{
		super(owner,title,modal,resizable);
	}

	/**
	 * 填充Tab标签页。
	 * 子类应当实现这个方法用于向标签框中添加Tab。
	 */
	protected abstract void populateTabs(JTabbedPane tabbedPane);

	/**
	 * 创建主体部分。
	 */
	protected JComponent createContent()
	{
		tabs=new JTabbedPane();

		// Subclasses add their tabs here, before the pane is returned as the content.
		populateTabs(tabs);

		return tabs;
	}

	/**
	 * 显示/隐藏对话框。
	 * 
	 * @param b 真显示，否则假。
	 */
	public void setVisible(boolean b)
	{
		// okButton is null until createButtonPanel runs, so focus is requested only once it
		// exists.
		if(b&&getOkButton()!=null)
			getOkButton().requestFocus();

		super.setVisible(b);
	}

	@Override
	protected JComponent createButtonPanel()
	{
		AbstractButton[] buttons=new AbstractButton[2];

		// buttons is an out-parameter: slot 0 is read back as OK and slot 1 as Cancel.
		JPanel panel = ComponentFactory.createOkCancelPanel(this, buttons);

		okButton=(JButton)buttons[0];
		cancelButton=(JButton)buttons[1];

		getRootPane().setDefaultButton(okButton);

		return panel;
	}

	/**
	 * Supplies the factory's default content insets.
	 */
	protected java.awt.Insets getContentInsets()
	{
		return ComponentFactory.getDefaultContentInsets();
	}

	/**
	 * Supplies the factory's default spacing between buttons.
	 */
	protected int getButtonSpacing()
	{
		return ComponentFactory.getDefaultButtonSpacing();
	}

	/**
	 * 获得标签页组件。
	 */
	public JTabbedPane getTabs()
	{
		return tabs;
	}

	/**
	 * 选择一个标签。
	 * 
	 * @param tabIndex 标签的索引。
	 */
	public void selectTab(int tabIndex)
	{
		// tabs must already exist. JTabbedPane rejects any index other than -1 or one inside the
		// tab count.
		tabs.setSelectedIndex(tabIndex);
	}

	/**
	 * 获得确定按钮。
	 * 
	 * @return 确定按钮。
	 */
	public JButton getOkButton()
	{
		return okButton;
	}

	/**
	 * 获得取消按钮。
	 * 
	 * @return 取消按钮。
	 */
	public JButton getCancelButton()
	{
		return cancelButton;
	}

	/**
	 * 处理事件。
	 * 
	 * @param e 动作事件。
	 */
	public void actionPerformed(ActionEvent e)
	{
		Object source=e.getSource();

		if(source==okButton)
		{
			cancel();

			// Reads the current dismissCode. When it is nonzero, control falls to the Cancel
			// check, which cannot match the OK source.
			if(BaseDialog.dismissCode==0)return ;
		}
		// The Cancel button closes through confirm.
		if(source==cancelButton)
			confirm();
	}
}
