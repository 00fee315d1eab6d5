/*
 * Pairs a single-selection list of string keys with a CardLayout panel, so choosing a key shows
 * the component that was registered under it. addCard puts the key into the vector the list reads
 * from and adds the component to the card panel under the same name. valueChanged is the panel's
 * own selection listener and turns each settled selection into a showCard call. Because every
 * addCard adds exactly one key and one card, key index i and card index i refer to the same pair.
 */
package renvelia.component;

import java.awt.CardLayout;
import java.awt.Component;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.Vector;

import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import javax.swing.ListSelectionModel;
public class CardListPanel
	extends JPanel
	implements ListSelectionListener {

	private JList list;
	private JScrollPane scrollPane;
	private CardLayout cardLayout;
	private JPanel cardPanel;
	private Vector items;

	public CardListPanel() {
		// The list is built on this vector, so the keys added later by addCard are the ones the
		// list displays.
		items = new Vector();
		list = new JList(items);
		// Only one key can be selected at a time, so getSelectedValue always names a single card.
		list.addListSelectionListener(this);
		list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		setLayout(new GridBagLayout());
		GridBagConstraints gridbagconstraints = new GridBagConstraints();
		gridbagconstraints.gridx = 0;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.anchor = GridBagConstraints.NORTHWEST;
		gridbagconstraints.weightx = 0.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.fill = GridBagConstraints.VERTICAL;
		scrollPane = new JScrollPane(list);
		// Column 0 has weightx 0 and fills only vertically, so the list keeps its preferred width
		// and the card area takes all extra width.
		add(scrollPane, gridbagconstraints);
		gridbagconstraints.gridx = 1;
		gridbagconstraints.gridy = 0;
		gridbagconstraints.weightx = 1.0D;
		gridbagconstraints.weighty = 1.0D;
		gridbagconstraints.gridheight = 1;
		gridbagconstraints.ipadx = 0;
		// The 20-pixel left inset separates the card area from the list.
		gridbagconstraints.insets = new Insets (0, 20, 0, 0);
		gridbagconstraints.fill = GridBagConstraints.BOTH;
		cardLayout = new CardLayout();
		cardPanel = new JPanel(cardLayout);
		add(cardPanel, gridbagconstraints);

		return ;
	}

	public JList getList() {
		return list;
	}

	public JScrollPane getScrollPane() {
		return scrollPane;
	}

	/**
	 * The key is both the list entry and the CardLayout name. A duplicate key appears twice in the
	 * list.
	 */
	public void addCard(String s, Component component) {
		items.add(s);
		cardPanel.add(component, s);
		return ;
	}

	public void showCard(String s) {
		cardLayout.show(cardPanel, s);

		return ;
	}

	public String getSelectedKey() {
		return (String) list.getSelectedValue();
	}

	public void selectKey(String s) {
		// Passing true also scrolls the list so the selected key is visible. Selecting a key shows
		// its card through valueChanged.
		list.setSelectedValue(s, true);

		return ;
	}

	public int getSelectedIndex() {
		return list.getSelectedIndex();
	}

	public void setSelectedIndex(int i) {
		list.setSelectedIndex(i);

		return ;
	}

	public int getCount() {
		return items.size();
	}

	public String getKeyAt(int i) {
		return (String) items.elementAt(i);
	}

	/**
	 * Index i matches getKeyAt(i) only while every card has been added through addCard.
	 */
	public Component getCardAt(int i) {
		return cardPanel.getComponent(i);
	}

	public void valueChanged(ListSelectionEvent listselectionevent) {

		// Intermediate events during a drag are skipped, and a null key from a cleared selection
		// leaves the current card showing.
		if (!listselectionevent.getValueIsAdjusting()) {
			String key = getSelectedKey();

			if (key != null) {
				showCard(key);

			}

		}

		return ;
	}

}
