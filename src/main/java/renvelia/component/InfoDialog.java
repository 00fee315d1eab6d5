/*
 * A source-choice dialog for an EntityNode's linked configuration. setEditTarget loads the node's
 * target link when present, and loadEditable casts it to ConfigEditable and preselects its source
 * type and mode. afterApply writes the chosen source back to that model, and cancel writes the
 * selected mode back before closing. Both use model, so loadEditable must run before either one.
 * The title and message are looked up from Crypto once, when the class loads.
 */
package renvelia.component;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionListener;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.undo.StateEditable;

import renvelia.diagram.node.EntityNode;
import qarbon.common.resources.Crypto;

/**
 * 数据源选择对话框。
 */
public class InfoDialog extends SourceChoiceDialog implements ActionListener {
	/** 对话框标题。 */
	protected static final String title = Crypto.getInstance().getString(decode(""));

	/** 提示语。 */
	protected static final String message = Crypto
			.getInstance()
			.getString(decode(""));

	/** 属性定义。 */
	protected renvelia.document.ConfigEditable model;

	// ///////////////////////////////////////////////////////////////////////////

	/**
	 * 构造函数。
	 */
	public InfoDialog(Frame owner, boolean modal) {
		super(owner, title, modal);
	}

	/**
	 * 设置编辑对象。
	 */
	public void setEditTarget(EntityNode editTarget) {
		super.setEditTarget(editTarget);

		// A node with no target link leaves model unchanged, including null on a fresh dialog.
		if (editTarget.getTargetLink() != null)
			loadEditable(editTarget.getTargetLink());
	}

	/**
	 * 载入编辑数据。
	 */
	public void loadEditable(javax.swing.undo.StateEditable model) {
		super.loadEditable(model);

		// A model that is not a ConfigEditable fails here with a ClassCastException, after the
		// superclass has already loaded it.
		this.model = (renvelia.document.ConfigEditable) model;

		selectSource(this.model.getSourceType(),
				this.model.getSourceMode());
	}

	/**
	 * 创建提示文字框。
	 */
	protected JPanel createTopPanel() {
		JPanel topPanel = new JPanel(new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();

		c.gridx = 0;
		c.gridy = 0;
		ImageIcon icon = Crypto.getInstance().getIcon(decode(""));

		topPanel.add(new JLabel(icon), c);

		c.gridx++;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.weightx = 1.0;
		// The gap between icon and message is the factory's label spacing width.
		c.insets.left = ComponentFactory.getLabelSpacing().width;

		topPanel.add(ComponentFactory.createWrappedLabel(message), c);

		return topPanel;
	}

	/**
	 * 点击确定后回调。
	 */
	@Override
	protected void afterApply() {

		model.setSource(getSource());
	}

	@Override
	public void cancel() {

		// Cancelling still writes to the model, storing the superclass's selected mode before
		// closing.
		model.setSource(super.getSelectedMode());

		super.cancel();
	}

	/**
	 * Each char is XORed with a five-entry key cycling by index mod 5.
	 */
	private static String decode(String src) {
	    char[] cc = src.toCharArray();
	    int len = cc.length;

	    for (int i = 0; i < len; i++)
	      cc[i] = (char) (cc[i] ^ (new int[] { 47, 127, 117, 90, 21 }[i % 5]));

	    return new String(cc);
	}

}
