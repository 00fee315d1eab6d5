/*
 * Builds an options panel with four mutually exclusive radio buttons (high, medium, low, off),
 * each followed by indented description labels, and maps them to the integer levels 2, 1, 0 and
 * -1. load reads the level from the document's page flags into the buttons, store writes the
 * selected level back to the page flags, and commit writes it as an Integer into an editor
 * property. bind pairs each button with its level value through ProfileManager. All display texts
 * are static and are produced once, at class load, by passing unscramble output to the shared
 * Crypto instance.
 */
package renvelia.options;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import qarbon.common.resources.Crypto;

public class LevelRadioPanel extends JPanel implements Configurable {

   private JRadioButton highButton;
   private JRadioButton mediumButton;
   private JRadioButton lowButton;
   private JRadioButton offButton;

   /**
    * Static initializers run in declaration order, and each calls unscramble before the
    * constructor runs; unscramble only touches its argument, so calling it before its own
    * declaration is fine.
    */
   private static String sectionTitle = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String highOptionText = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String detailText1 = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String detailText2 = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String midOptionText = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String detailText3 = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String detailText4 = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String lowOptionText = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String detailText5 = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String detailText6 = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String offOptionText = Crypto.getInstance()
         .decrypt(unscramble(""));
   private static String detailText7 = Crypto.getInstance()
         .decrypt(unscramble(""));

   public LevelRadioPanel(
         final int style) {

      super();

      boolean dbg = DebugFlags.enabled;

      // One group for all four buttons keeps at most one selected; the low button is preselected
      // below, so the panel has a selection even before load runs.
      ButtonGroup buttonGroup = new ButtonGroup();

      setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;

      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;

      add(ComponentFactory.createLabel(sectionTitle, style), gbc);

      // create high button with description

      gbc.gridy++;
      // Buttons get no horizontal weight and no fill so they keep their preferred width, while the
      // description rows below stretch horizontally.
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      // A fresh Insets is created here and then mutated in place for later rows; this works
      // because GridBagLayout stores a copy of the constraints on each add, so earlier components
      // keep the insets they were added with.
      gbc.insets = new Insets(
            ComponentFactory.getContentGap().height,
            0,
            0,
            0);

      highButton = new JRadioButton(highOptionText);
      buttonGroup.add(highButton);

      add(highButton, gbc);

      gbc.gridy++;
      gbc.weightx = 1.0;
      gbc.insets.top = 0;
      // Description labels are shifted right by the factory indent so they sit under their
      // button's text rather than its left edge.
      gbc.insets.left = ComponentFactory.getIndent();
      gbc.fill = GridBagConstraints.HORIZONTAL;

      add(ComponentFactory.createLabel(detailText1, style), gbc);

      gbc.gridy++;

      add(ComponentFactory.createLabel(detailText2, style), gbc);

      // create avg button with description

      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      // Every button after the first gets the option gap plus 5 pixels above it to separate option
      // blocks; the first button uses the content gap instead, measured from the section title.
      gbc.insets.top = ComponentFactory.getOptionGap().height + 5;
      gbc.insets.left = 0;

      mediumButton = new JRadioButton(midOptionText);
      buttonGroup.add(mediumButton);

      add(mediumButton, gbc);

      gbc.gridy++;
      gbc.weightx = 1.0;
      gbc.insets.top = 0;
      gbc.insets.left = ComponentFactory.getIndent();
      gbc.fill = GridBagConstraints.HORIZONTAL;

      add(ComponentFactory.createLabel(detailText3, style), gbc);

      gbc.gridy++;

      add(ComponentFactory.createLabel(detailText4, style), gbc);

      // create low button with description

      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets.top = ComponentFactory.getOptionGap().height + 5;
      gbc.insets.left = 0;

      lowButton = new JRadioButton(lowOptionText);
      buttonGroup.add(lowButton);

      add(lowButton, gbc);
      // Low (level 0) is the default selection when load is never called or receives a level
      // outside -1..2.
      lowButton.setSelected(true);

      gbc.gridy++;
      gbc.weightx = 1.0;
      gbc.insets.top = 0;
      gbc.insets.left = ComponentFactory.getIndent();
      gbc.fill = GridBagConstraints.HORIZONTAL;

      add(ComponentFactory.createLabel(detailText5, style), gbc);

      gbc.gridy++;

      add(ComponentFactory.createLabel(detailText6, style), gbc);

      // create off button with description

      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets.top = ComponentFactory.getOptionGap().height + 5;
      gbc.insets.left = 0;

      offButton = new JRadioButton(offOptionText);
      buttonGroup.add(offButton);

      add(offButton, gbc);

      gbc.gridy++;
      gbc.weightx = 1.0;
      gbc.insets.top = 0;
      gbc.insets.left = ComponentFactory.getIndent();
      gbc.fill = GridBagConstraints.HORIZONTAL;

      add(ComponentFactory.createLabel(detailText7, style), gbc);

      // create glue

      gbc.gridy++;
      gbc.weightx = 1.0;
      // The glue is the only cell with vertical weight, so it soaks up all extra height and keeps
      // the rows packed at the top.
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;

      add(Box.createGlue(), gbc);

      if (dbg) {
         BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
      }
   }

   /**
    * Checks the buttons from high to low and returns the first selected one's level, for example 1
    * when medium is selected; -1 covers both the off button and the case where no button is
    * selected.
    */
   private int getSelectedLevel() {

      if (highButton.isSelected()) {
         return 2;
      }
      else if (mediumButton.isSelected()) {
         return 1;
      }
      else if (lowButton.isSelected()) {
         return 0;
      }
      else {
         return -1;
      }
   }

   /**
    * Inverse of getSelectedLevel: 2, 1, 0 and -1 select high, medium, low and off; any other value
    * hits default and leaves the current selection unchanged, so a stored level of 5 keeps
    * whichever button was already selected.
    */
   private void setSelectedLevel(
         final int level) {

      boolean dbg = DebugFlags.enabled;

      // with the flag set, the selection falls through to the following buttons
      switch (level) {
         case 2:
            highButton.setSelected(true);
            if (!dbg) {
               return;
            }
         case 1:
            mediumButton.setSelected(true);
            if (!dbg) {
               return;
            }
         case 0:
            lowButton.setSelected(true);
            if (!dbg) {
               return;
            }
         case -1:
            offButton.setSelected(true);
            break;
         default:
            break;
      }
   }

   public void load(final Document3 doc3) {

      // The level is kept in the document's page flags, the same field store writes.
      int level = doc3.getPageFlags();
      setSelectedLevel(level);
   }

   public void bind(final Document3 doc3) {

      Property property = doc3.getEditor().findEntry(unscramble(""));
      // Each button is passed with the boxed level it stands for, using the same numbers
      // getSelectedLevel returns.
      ProfileManager.applyEnabled(property, highButton, new Integer(2));
      ProfileManager.applyEnabled(property, mediumButton, new Integer(1));
      ProfileManager.applyEnabled(property, lowButton, new Integer(0));
      ProfileManager.applyEnabled(property, offButton, new Integer(-1));
   }

   public void store(final Document3 doc3) {

      int level = getSelectedLevel();
      doc3.setPageFlags(level);
   }

   public void commit(final Document3 doc3) {

      // When the editor has no matching entry, commit does nothing; store's page flags are not
      // touched here.
      Property property = doc3.getEditor().findEntry(unscramble(""));
      if (property != null) {
         property.setValue(new Integer(getSelectedLevel()));
      }
   }

   public boolean isValid(final Document3 doc3) {

      return true;
   }

   /**
    * XORs each character with a key that repeats every five positions; index 7, for example, uses
    * the key for 7 % 5 = 2. XOR with the same key undoes itself, so applying the method twice
    * returns the input, and an input of any length is handled.
    */
   private static String unscramble(
         final String s) {

      char[] chars = s.toCharArray();
      int n = chars.length;
      char key;
      for (int i = 0; i < n; i++) {
         switch (i % 5) {
            case 0:
               key = '`';
               break;
            case 1:
               key = 'n';
               break;
            case 2:
               key = '\"';
               break;
            case 3:
               key = 'n';
               break;
            default:
               key = '_';
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
