/*
 * Builds a retry preferences page: an enable check box, then an indented block holding a count
 * label, a combo box of counts and an auto check box. loadSettings reads a stored level and two
 * flags from TaskRunner's static accessors, and saveSettings writes them back, with getRetryCount
 * turning the widget state into the level. setCountEnabled greys out the whole indented block
 * together and follows the enable check box when settings are loaded.
 */
package renvelia.preferences;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.audio.TaskRunner;
import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import qarbon.common.resources.Crypto;

public class RetryPanel extends JPanel {

   private static final String COUNT_LABEL = Crypto.getInstance().decode(
   decrypt(""
   ));
   private static final String ENABLE_TEXT = Crypto.getInstance().decode(
   decrypt(""
   ));
   private static final String AUTO_TEXT = Crypto.getInstance().decode(
   decrypt(""
   ));
   private static final String TITLE_TEXT = Crypto.getInstance().decode(
   decrypt(""
   ));

   private JComboBox countBox;
   private JCheckBox enableCheckBox;
   private JCheckBox autoCheckBox;
   private JLabel countLabel;

   /**
    * Despite its name, it is used only as the width argument for the heading built by
    * ComponentFactory.createTitle; it selects nothing in countBox.
    */
   private int selectedCount;

   /**
    * The widgets must exist before loadSettings touches countBox and the check boxes, hence
    * buildLayout first.
    */
   public RetryPanel(int selectedCount) {
      this.selectedCount = selectedCount;
      buildLayout();
      loadSettings();
   }

   public void buildLayout() {
      int flag = GeneralPanel.sharedFlag;
      setLayout(new GridBagLayout());
      setBorder(ComponentFactory.createPanelBorder());

      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      add(new PreferenceSection(COUNT_LABEL, Crypto.getInstance().decodeKey(
      decrypt(""
      )),
      createFieldsPanel()), constraints);
      constraints.gridy = constraints.gridy + 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      add(Box.createGlue(), constraints);

      if (flag != 0) { BaseCommand.toggleFlag = !BaseCommand.toggleFlag; }
   }

   private JPanel createFieldsPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(ComponentFactory.createTitle(
      TITLE_TEXT, selectedCount), constraints);
      constraints.gridy = constraints.gridy + 1;
      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.top = ComponentFactory.getSectionSpacing().height;
      enableCheckBox = new JCheckBox(ENABLE_TEXT);
      // This default, like the one on autoCheckBox, is overwritten by loadSettings during
      // construction.
      enableCheckBox.setSelected(true);
      enableCheckBox.addActionListener(new CheckBoxListener(this));
      panel.add(enableCheckBox, constraints);
      constraints.gridy = constraints.gridy + 1;
      constraints.insets.top = 0;
      // Indents the count block by getCheckBoxIndent plus 13 pixels, so it sits right of the
      // enable check box.
      constraints.insets.left = ComponentFactory.getCheckBoxIndent() + 13;
      panel.add(createCountPanel(), constraints);

      return panel;
   }

   private JPanel createCountPanel() {
      int flag = GeneralPanel.sharedFlag;
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      countLabel = new JLabel(COUNT_LABEL);
      panel.add(countLabel, constraints);
      constraints.gridx = constraints.gridx + 1;
      constraints.insets.left = ComponentFactory.getLabelSpacing().width;
      countBox = new JComboBox();
      // A prototype display value makes the combo box size itself from that value instead of
      // measuring every item.
      countBox.setPrototypeDisplayValue(decrypt(
      ""
      ));
      for (int i = 1; i < 10; i ++) {
         // The item at index i - 1 holds the text of i, which loadSettings and getRetryCount
         // depend on: level 3 selects index 2, whose text "3" parses back to 3.
         countBox.addItem(Integer.toString(i));
         if (flag != 0) return panel;
         if (flag != 0) break;
      }
      panel.add(countBox, constraints);
      constraints.gridx = 0;
      constraints.gridy = constraints.gridy + 1;
      constraints.gridwidth = 2;
      autoCheckBox = new JCheckBox(AUTO_TEXT);
      autoCheckBox.setSelected(true);
      panel.add(autoCheckBox, constraints);

      return panel;
   }

   /**
    * The label, combo box and auto check box always change together, so the count block never
    * looks half enabled.
    */
   public void setCountEnabled(boolean enabled) {
      countLabel.setEnabled(enabled);
      countBox.setEnabled(enabled);
      autoCheckBox.setEnabled(enabled);
   }

   /**
    * A level of 0 or below leaves the combo box's current selection in place. A positive level
    * maps to index level - 1, so it must not exceed the item count, or setSelectedIndex throws
    * IllegalArgumentException.
    */
   public void loadSettings() {
      int level = TaskRunner.getStoredLevel();
      if (level > 0) {
         countBox.setSelectedIndex(level - 1);
      }
      enableCheckBox.setSelected(TaskRunner.isOptionA());
      autoCheckBox.setSelected(TaskRunner.isOptionB());
      setCountEnabled(enableCheckBox.isSelected());
   }

   /**
    * With the enable box cleared, getRetryCount returns 0, which is stored; on the next load that
    * 0 fails the level > 0 test, so the combo box keeps its current selection.
    */
   public void saveSettings() {
      TaskRunner.setStoredLevel(getRetryCount());
      TaskRunner.setOptionA(enableCheckBox.isSelected());
      TaskRunner.setOptionB(autoCheckBox.isSelected());
   }

   /**
    * Returns 0 when retries are disabled, -1 when nothing is selected, and 0 when the selected
    * text does not parse; otherwise the parsed number, so a selected "5" yields 5.
    */
   public int getRetryCount() {
      if (!enableCheckBox.isSelected()) {
         return 0;
      }

      int count = -1;
      if (countBox.getSelectedIndex() != -1) {
         try {
            count = Integer.parseInt((
            String) countBox.getSelectedItem());
         } catch (NumberFormatException e) {
            count = 0;
         }
      }
      return count;
   }

   static JCheckBox getEnableCheckBox(RetryPanel panel) {
      return panel.enableCheckBox;
   }

   // XOR-decodes an obfuscated string literal with a five-character key.
   private static String decrypt(String text) {
      char[] chars = text.toCharArray();
      for (int i = 0, l = chars.length; i < l; i ++) {
         // Each character is XORed with the key entry at its index modulo 5: index 3 uses 25 and
         // index 8 uses 25 again. A second identical pass restores the original characters.
         chars[i] ^= switch (i % 5) {
         case 0: yield 'k';
         case 1: yield '#';
         case 2: yield '[';
         case 3: yield 25;
         default: yield '!';
         };
      }
      return new String(chars);
   }

}
