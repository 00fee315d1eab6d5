/*
 * Builds a Swing options panel of nine check boxes in two titled groups and moves their states
 * between the panel and a Document3. Call bind before load or any click, because every
 * refreshState reads the bound Section. load copies the document's flags into the boxes, store
 * writes them back through the document's setters, and commit writes them as Boolean values into
 * the Section's properties. refreshState runs after binding, loading and each click on the sixth
 * to eighth boxes. It applies per-property enabling, then forces the fourth box for one profile
 * and clears the ninth box when none of the three boxes above it is selected.
 */
package renvelia.options;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Section;
import qarbon.common.resources.Crypto;
import qarbon.common.prefs.Preferences;

/**
 * Options panel with two titled groups of check boxes bound to a document's
 * settings.
 */
public class OptionsPanel extends JPanel implements Configurable, ActionListener {
	/**
	 * Every label and title is a static string turned into text by Crypto at class load, after
	 * decode reverses the character cycle on its literal.
	 */
	private static String firstGroupTitle = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String firstLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String secondLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String thirdLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String fourthLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String fifthLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String secondGroupTitle = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String secondGroupHeading = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String sixthLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String seventhLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String eighthLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));
	private static String ninthLabel = Crypto
			.getInstance()
			.decrypt(
					decode(""));

	/**
	 * Created by the group builders in the constructor, so they are non-null before load, store,
	 * commit or refreshState can run.
	 */
	private JCheckBox firstBox;
	private JCheckBox secondBox;
	private JCheckBox thirdBox;
	private JCheckBox fourthBox;
	private JCheckBox fifthBox;
	private JCheckBox sixthBox;
	private JCheckBox seventhBox;
	private JCheckBox eighthBox;
	private JCheckBox ninthBox;

	/**
	 * Replaced by load with the document's profile name, and compared in refreshState to decide
	 * whether the fourth box is locked.
	 */
	private String profileName = decode("");
	
	/**
	 * Null until bind runs, and refreshState dereferences it on every call.
	 */
	private Section fields;

	/**
	 * heightDiff is passed only to the heading of the second group.
	 */
	public OptionsPanel(int heightDiff) {
		setLayout(new GridBagLayout());
		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		// gridy is raised before the first add, so the groups sit in rows 1 and 2, and row 0 holds
		// nothing.
		gridBagConstraints.gridy++;
		add(buildFirstGroup(), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.insets = new Insets(ComponentFactory.getGroupSpacing().height,
				0, 0, 0);
		// Only this group gets a top inset, which spaces it below the first group.
		add(buildSecondGroup(heightDiff), gridBagConstraints);

		gridBagConstraints.gridy++;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 1.0;
		gridBagConstraints.fill = GridBagConstraints.BOTH;
		// The glue in row 3 takes all the spare vertical weight, so both groups stay packed at the
		// top.
		add(Box.createGlue(), gridBagConstraints);
	}

	private JPanel buildFirstGroup() {
		JPanel innerPanel = new JPanel(new GridBagLayout());
		innerPanel.setBorder(ComponentFactory.createContentBorder());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		firstBox = new JCheckBox(firstLabel);
		innerPanel.add(firstBox, gridBagConstraints);

		++gridBagConstraints.gridy;
		gridBagConstraints.insets.top = ComponentFactory.getRowSpacing().height;
		secondBox = new JCheckBox(secondLabel);
		innerPanel.add(secondBox, gridBagConstraints);

		++gridBagConstraints.gridy;
		gridBagConstraints.insets.top = ComponentFactory.getRowSpacing().height;
		thirdBox = new JCheckBox(thirdLabel);
		innerPanel.add(thirdBox, gridBagConstraints);

		// the fourth box is always created but only shown when the preference allows it
		fourthBox = new JCheckBox(fourthLabel);
		// When the preference is false, the box is never added but still takes part in load,
		// store, commit and refreshState.
		if (Preferences.getInstance().getBoolean(
				decode(""), true)) {
			++gridBagConstraints.gridy;
			gridBagConstraints.insets.top = ComponentFactory.getRowSpacing().height;
			innerPanel.add(fourthBox, gridBagConstraints);
		}

		// insets.top is not reset here, so the fifth row keeps the row spacing set by the last row
		// added before it.
		++gridBagConstraints.gridy;
		fifthBox = new JCheckBox(fifthLabel);
		innerPanel.add(fifthBox, gridBagConstraints);

		JPanel outerPanel = new JPanel(new BorderLayout());
		outerPanel.setBorder(BorderFactory.createTitledBorder(firstGroupTitle));
		outerPanel.add(innerPanel, decode(""));
		return outerPanel;
	}

	public JPanel buildSecondGroup(int heightDiff) {
		JPanel innerPanel = new JPanel(new GridBagLayout());
		innerPanel.setBorder(ComponentFactory.createContentBorder());

		GridBagConstraints gridBagConstraints = new GridBagConstraints();
		gridBagConstraints.gridx = 0;
		gridBagConstraints.gridy = 0;
		gridBagConstraints.weightx = 1.0;
		gridBagConstraints.weighty = 0.0;
		gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
		gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;

		innerPanel.add(
				ComponentFactory.createHeading(secondGroupHeading,
						heightDiff), gridBagConstraints);

		++gridBagConstraints.gridy;
		// The first box under the heading gets an 8-pixel gap, and the rows after it use no gap.
		gridBagConstraints.insets.top = 8;
		sixthBox = new JCheckBox(sixthLabel);
		// Sixth to eighth boxes call refreshState on each click so the ninth box follows their
		// state; the ninth box has no listener.
		sixthBox.addActionListener(this);
		innerPanel.add(sixthBox, gridBagConstraints);

		++gridBagConstraints.gridy;
		gridBagConstraints.insets.top = 0;
		seventhBox = new JCheckBox(seventhLabel);
		seventhBox.addActionListener(this);
		innerPanel.add(seventhBox, gridBagConstraints);

		++gridBagConstraints.gridy;
		eighthBox = new JCheckBox(eighthLabel);
		eighthBox.addActionListener(this);
		innerPanel.add(eighthBox, gridBagConstraints);

		++gridBagConstraints.gridy;
		ninthBox = new JCheckBox(ninthLabel);
		innerPanel.add(ninthBox, gridBagConstraints);

		JPanel outerPanel = new JPanel(new BorderLayout());
		outerPanel.setBorder(BorderFactory.createTitledBorder(secondGroupTitle));
		outerPanel.add(innerPanel, decode(""));
		return outerPanel;
	}

	/**
	 * refreshState runs last, so the profile lock and the ninth-box rule override the values just
	 * loaded.
	 */
	public void load(Document3 document) {
		firstBox.setSelected(document.isFirstOption());
		secondBox.setSelected(document.isSecondOption());
		thirdBox.setSelected(document.isThirdOption());
		fourthBox.setSelected(document.isFourthOption());
		fifthBox.setSelected(document.isFifthOption());
		sixthBox.setSelected(document.isSixthOption());
		seventhBox.setSelected(document.isSeventhOption());
		eighthBox.setSelected(document.isEighthOption());
		ninthBox.setSelected(document.isNinthOption());
		profileName = document.getProfileName();
		refreshState();
	}

	/**
	 * Storing the Section here lets later refreshState calls look up the properties that enable
	 * each box.
	 */
	public void bind(Document3 document) {
		fields = document.getSection();
		refreshState();
	}

	public void actionPerformed(ActionEvent e) {
		refreshState();
	}

	public void store(Document3 document) {
		document.setFirstOption(firstBox.isSelected());
		document.setFourthOption(fourthBox.isSelected());
		document.setSecondOption(secondBox.isSelected());
		document.setThirdOption(thirdBox.isSelected());
		document.setFourthOption(fourthBox.isSelected());
		document.setFifthOption(fifthBox.isSelected());
		document.setSixthOption(sixthBox.isSelected());
		document.setSeventhOption(seventhBox.isSelected());
		document.setEighthOption(eighthBox.isSelected());
		document.setNinthOption(ninthBox.isSelected());
	}

	/**
	 * Each box is written to its own property in the document's Section, and any key the Section
	 * lacks is skipped without error.
	 */
	public void commit(Document3 document) {
		Section section = document.getSection();
		Property prop;
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(firstBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(secondBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(thirdBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(fourthBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(fifthBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(sixthBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(seventhBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(eighthBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
		prop = section.getProperty(
				decode(""));
		if (prop != null)
			prop.setValue(ninthBox.isSelected() ? Boolean.TRUE
					: Boolean.FALSE);
	}

	/**
	 * Always accepts, since no combination of boxes is rejected.
	 */
	public boolean isValid(Document3 document) {
		return true;
	}

	/**
	 * Each applyEnabled call receives one box with the property looked up for it in the bound
	 * Section.
	 */
	protected void refreshState() {
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")), firstBox);
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")),
				secondBox);
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")), thirdBox);
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")),
				fourthBox);
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")),
				fifthBox);
		// for this profile the fourth box is forced on and locked
		if (profileName != null
				&& profileName.equals(decode(""))) {
			// This runs after applyEnabled for the fourth box, so the lock wins over whatever the
			// property allowed.
			fourthBox.setEnabled(false);
			fourthBox.setSelected(true);
		}
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")), sixthBox);
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")),
				seventhBox);
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")),
				eighthBox);
		ProfileManager.applyEnabled(fields
				.getProperty(decode("")),
				ninthBox);
		// the ninth box only makes sense when one of the three boxes above it is selected
		boolean subParentEnabled = sixthBox.isSelected()
				|| seventhBox.isSelected() || eighthBox.isSelected();
		// Example: with sixth, seventh and eighth all unselected the ninth is disabled and
		// cleared, and selecting any of them later leaves it to applyEnabled alone to enable it
		// again.
		if (!subParentEnabled) {
			ninthBox.setEnabled(false);
			ninthBox.setSelected(false);
		}
	}
	
	/** Reverses the XOR obfuscation applied to the string literals. */
	private static String decode(String str)
	{
		// Each char is XORed with a key picked by its index mod 5, so index 0 and 5 share a key,
		// and the length never changes; XOR undoes itself, so the same routine both applies and
		// removes the change.
		char[] chArray = str.toCharArray();
		int chLen = chArray.length;
		for (int i = 0; i < chLen; i++)
		{
			chArray[i] ^= (char)((i % 5) == 0 ? 0x6e : ((i % 5) == 1 ? 0x6d : ((i % 5) == 2 ? 0x60 : ((i % 5) == 3 ? 0x64 : 0x38))));
		}
		return new String(chArray);
	}

}
