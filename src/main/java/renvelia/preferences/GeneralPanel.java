/*
 * Builds a preferences page that shows the spell checker's language in a combo box and three
 * ignore options as check boxes, and keeps them in step with the SpellCheckController singleton.
 * The constructor lays out the widgets, fills them from the controller, and then registers the
 * panel with the font manager so that each stateChanged call reloads them. While loadSettings
 * copies values in, updatingFlag is raised. The static package-private accessors expose that flag
 * and the check boxes to other classes in this package, such as the listeners built here, which
 * are handed this panel.
 */
package renvelia.preferences;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.DefaultComboBoxModel;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;

import renvelia.command.actions3.StateListener;
import renvelia.component.ComponentFactory;
import renvelia.edit.SpellCheckController;
import renvelia.edit.TextStyleController;
import qarbon.common.resources.Crypto;

public class GeneralPanel extends JPanel implements StateListener {

   public static final String TITLE_TEXT = Crypto.getInstance().decode(decrypt(""
   ));
   public static final String LANGUAGE_TEXT = Crypto.getInstance().decode(decrypt(""
   ));
   public static final String OPTION_TEXT = Crypto.getInstance().decode(decrypt(""
   ));
   public static final String OPTION_ONE_TEXT = Crypto.getInstance().decode(decrypt(""
   ));
   public static final String OPTION_TWO_TEXT = Crypto.getInstance().decode(decrypt(""
   ));
   public static final String OPTION_THREE_TEXT = Crypto.getInstance().decode(decrypt(""
   ));
   public static final String OPTION_FOUR_TEXT = Crypto.getInstance().decode(decrypt(""
   ));

   /**
    * Read only while createOptionsPanel builds the language heading, so changing it after
    * construction does not alter the layout.
    */
   private int width;

   private JComboBox languageBox;
   private JCheckBox firstCheckBox;
   private JCheckBox secondCheckBox;
   private JCheckBox thirdCheckBox;

   /**
    * True only while loadSettings is writing controller values into the widgets; setSelectedItem
    * on languageBox fires its item listener when the selection changes, so this flag marks such
    * events as coming from the load rather than from the user.
    */
   private boolean updatingFlag = false;

   public static int sharedFlag;

   /**
    * buildLayout must run before loadSettings, because loadSettings dereferences languageBox and
    * the check boxes, which createOptionsPanel creates. Registering the listener last means
    * stateChanged cannot reach a half-built panel.
    */
   public GeneralPanel(int width) {
      this.width = width;
      buildLayout();
      loadSettings();
      TextStyleController.getInstance().getFontManager().addListener(this);
   }

   /**
    * Row 0 holds the section, stretched across; row 1 holds a glue that takes all extra height
    * (weighty 1.0), so the section stays pinned top-left when the page grows.
    */
   public void buildLayout() {
      setLayout(new GridBagLayout());
      setBorder(ComponentFactory.createPanelBorder());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      add(new PreferenceSection(TITLE_TEXT, Crypto.getInstance().decodeKey(
      decrypt(""
      )), createOptionsPanel()), constraints);
      constraints.gridy = constraints.gridy + 1;
      constraints.weightx = 1.0;
      constraints.weighty = 1.0;
      constraints.fill = GridBagConstraints.BOTH;
      add(Box.createGlue(), constraints);
   }

   /**
    * The title is in row 0, the combo box in row 1, and the three check boxes in rows 2 to 4.
    * weightx 0 and fill NONE keep the combo box and the check boxes at their natural width.
    */
   private JPanel createOptionsPanel() {
      JPanel panel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 1.0;
      constraints.anchor = GridBagConstraints.NORTHWEST;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      panel.add(ComponentFactory.createTitle(
      LANGUAGE_TEXT, width), constraints);
      constraints.gridy = constraints.gridy + 1;
      constraints.weightx = 0.0;
      constraints.fill = GridBagConstraints.NONE;
      constraints.insets.top = ComponentFactory.getSectionSpacing().height;
      languageBox = new JComboBox();
      languageBox.setRenderer(new LocaleCellRenderer2(null));
      Dimension minimumSize = languageBox.getMinimumSize();
      // Raises only the minimum width, to 150 pixels, so that GridBagLayout will not squeeze the
      // combo box narrower than that when space is short.
      minimumSize.width = 150;
      languageBox.setMinimumSize(minimumSize);
      SpellCheckController controller = SpellCheckController.getInstance();
      Vector<Locale> locales = controller.getAvailableLocales();
      languageBox.setModel(new DefaultComboBoxModel<Locale>(locales));
      // Selecting before the listener is added on the next line keeps this initial selection from
      // reaching LocaleSelectionListener.
      languageBox.setSelectedItem(controller.getLocale());
      languageBox.addItemListener(new LocaleSelectionListener(this));
      panel.add(languageBox, constraints);
      constraints.gridy = constraints.gridy + 1;
      constraints.weightx = 0.0;
      constraints.insets.top = ComponentFactory.getGroupSpacing().height;
      firstCheckBox = new JCheckBox(OPTION_ONE_TEXT);
      firstCheckBox.addActionListener(new EditSettingOneListener(this));
      panel.add(firstCheckBox, constraints);
      constraints.gridy = constraints.gridy + 1;
      // The insets object is reused for every row, so the group spacing set for the first check
      // box must be cleared here or each later box would get it too.
      constraints.insets.top = 0;
      secondCheckBox = new JCheckBox(OPTION_TWO_TEXT);
      secondCheckBox.addActionListener(new EditSettingTwoListener(this));
      panel.add(secondCheckBox, constraints);
      constraints.gridy = constraints.gridy + 1;
      constraints.insets.top = 0;
      thirdCheckBox = new JCheckBox(OPTION_THREE_TEXT);
      thirdCheckBox.addActionListener(new EditSettingThreeListener(this));
      panel.add(thirdCheckBox, constraints);

      return panel;
   }

   /**
    * If the controller's locale is not in the model, setSelectedItem on a non-editable JComboBox
    * leaves the current selection as it is.
    */
   public void loadSettings() {
      updatingFlag = true;
      SpellCheckController controller = SpellCheckController.getInstance();
      Locale locale = controller.getLocale();
      languageBox.setSelectedItem(locale);
      firstCheckBox.setSelected(controller.isIgnoreAllCaps());
      secondCheckBox.setSelected(controller.isIgnoreWordsWithNumbers());
      thirdCheckBox.setSelected(controller.isIgnoreInternetNames());
      updatingFlag = false;
   }

   /**
    * Any change the font manager reports reloads every spell-check widget from the controller, not
    * only those tied to fonts.
    */
   public void stateChanged() {
      loadSettings();
   }

   public void onApply() {
   }

   static boolean isUpdating(GeneralPanel panel) {
      return panel.updatingFlag;
   }

   static JCheckBox getFirstCheckBox(GeneralPanel panel) {
      return panel.firstCheckBox;
   }

   static JCheckBox getSecondCheckBox(GeneralPanel panel) {
      return panel.secondCheckBox;
   }

   static JCheckBox getThirdCheckBox(GeneralPanel panel) {
      return panel.thirdCheckBox;
   }

   // XOR-decodes an obfuscated string literal with a five-character key.
   private static String decrypt(String text) {
      char[] chars = text.toCharArray();
      // Each character is XORed with the key entry at its index modulo 5: index 7 gives 7 % 5 = 2
      // and uses 21. Because XOR undoes itself, running the result through again restores the
      // input.
      for (int i = 0, l = chars.length; i < l; i ++) {
         chars[i] ^= switch (i % 5) {
         case 0: yield '-';
         case 1: yield '1';
         case 2: yield 21;
         case 3: yield 'Z';
         default: yield 'Z';
         };
      }
      return new String(chars);
   }

}
