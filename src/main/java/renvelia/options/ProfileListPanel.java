/*
 * Shows a titled, single-selection list of profile names inside a scroll pane, with an apply
 * button wired to an ApplyActionListener. The first list entry is always a fixed leading item,
 * followed by the entry names held by the ThemeManager singleton. load selects the document's
 * profile name, or the ThemeManager's stored value, and falls back to the first entry. store and
 * commit write the selected name to the document, the editor property and ThemeManager.
 * refreshList can reload ThemeManager's configuration from remote queries keyed by the license
 * owner before rebuilding the list and restoring the previous selection.
 */
package renvelia.options;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Map;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import renvelia.QMainApp;
import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.license.LicenseManager;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.remote.RemoteQuery;
import renvelia.store.ThemeManager;
import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;

public class ProfileListPanel extends JPanel implements Configurable {

   private JList profileList;
   private static final String hintLabel;
   private static final String titleLabel;
   private static final String buttonText;

   static {
      // The three display texts are computed once, when the class loads, from unscramble output
      // passed through the shared Crypto instance.
      hintLabel = Crypto.getInstance().decrypt(unscramble(""));
      titleLabel = Crypto.getInstance().decrypt(unscramble(""));
      buttonText = Crypto.getInstance().decrypt(unscramble(""));
   }

   public ProfileListPanel(
         final int style) {

      super();

      setLayout(new GridBagLayout());

      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;

      // create section title

      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;

      add(ComponentFactory.createTitle(titleLabel, style), gbc);

      // create hint label

      gbc.gridy++;
      gbc.insets.top = ComponentFactory.getTitleGap().height;

      add(ComponentFactory.createLabel(hintLabel, style), gbc);

      // create selection

      profileList = new JList(new Object[] {
            unscramble(""),
            unscramble("")
      });
      profileList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

      gbc.gridy++;
      gbc.insets.top = ComponentFactory.getContentGap().height;

      gbc.weightx = 0.0;
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;

      JScrollPane scrollPane = new JScrollPane(profileList);
      // A tiny preferred size keeps the scroll pane from requesting space for every item; its
      // vertical weight and BOTH fill then let it take whatever height the panel has left.
      scrollPane.setPreferredSize(new Dimension(10, 10));

      add(scrollPane, gbc);

      // create button

      gbc.gridy++;
      gbc.weightx = 0.0;
      gbc.weighty = 0.0;
      gbc.fill = GridBagConstraints.NONE;
      gbc.insets.top = ComponentFactory.getButtonGap();

      JButton applyButton = new JButton(buttonText);
      applyButton.addActionListener(new ApplyActionListener(this));
      reloadList();

      add(applyButton, gbc);
   }

   /**
    * Index 0 is the fixed leading entry, so it yields null and not a profile name; with no
    * selection, getSelectedValue also returns null.
    */
   public String getSelectedName() {

      if (profileList.getSelectedIndex() == 0) {
         return null;
      }
      else {
         return (String) profileList.getSelectedValue();
      }
   }

   public void reloadList() {

      Vector values = new Vector();
      values.add(unscramble(""));
      values.addAll(ThemeManager.getInstance().getEntryNames());

      profileList.setListData(values);
   }

   /**
    * A name missing from the list leaves the selection empty, so the first entry is selected; the
    * true argument scrolls the list to the chosen item.
    */
   public void load(final Document3 doc3) {

      String selectedValue = doc3.getProfileName();
      if (selectedValue == null) {
         selectedValue = ThemeManager.getInstance().getStoredValue();
      }
      profileList.setSelectedValue(selectedValue, true);
      if (profileList.isSelectionEmpty()) {
         profileList.setSelectedIndex(0);
      }
   }

   public void bind(final Document3 doc3) {

      Property property = doc3.getEditor().findEntry(unscramble(""));
      ProfileManager.applyEnabled(property, profileList);
   }

   public boolean isValid(final Document3 doc3) {

      return true;
   }

   public void store(final Document3 doc3) {

      // This stores the raw list value, so choosing the leading entry stores its text rather than
      // the null that getSelectedName returns.
      String selectedName = (String) profileList.getSelectedValue();
      if (selectedName != null) {
         doc3.setProfileName(selectedName);
      }
   }

   /**
    * Nothing is written when the list has no selection; otherwise the editor property, if found,
    * and ThemeManager's stored value both receive the selected name.
    */
   public void commit(final Document3 doc3) {

      Section section = doc3.getEditor();

      String selectedName = (String) profileList.getSelectedValue();
      if (selectedName != null) {

         Property property = section.findEntry(unscramble(""));
         if (property != null) {
            property.setValue(selectedName);
         }

         ThemeManager.getInstance().setStoredValue(selectedName);
      }
   }

   private void refreshList(
         final boolean showErrors) {

      Vector values = new Vector();
      values.add(unscramble(""));

      // The current selection is remembered before the list data is replaced so it can be
      // reselected afterwards.
      String selectedValue = (String) profileList.getSelectedValue();

      String customerID = LicenseManager.getInstance().getOwner()
            .trim();

      // With an empty owner ID no remote call is made, and the list is rebuilt only from the
      // entries ThemeManager already has.
      if (!StringUtil.isEmpty(customerID)) {
         try {
            setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

            // The first query, keyed by the owner ID, supplies a message whose content keys a
            // second query for the root settings; those are applied and the entries reloaded
            // before the owner's own settings are layered on top.
            RemoteQuery webMessageQuery = new RemoteQuery(customerID);
            String messageContent = webMessageQuery.fetchMessage();

            RemoteQuery mainConfigQuery = new RemoteQuery(messageContent);
            Map rootConfig = mainConfigQuery.fetchSettings();
            ThemeManager.getInstance().applyConfig(rootConfig);
            ThemeManager.getInstance().loadEntries();

            // A failure while fetching or applying the owner settings is swallowed, so the root
            // configuration already applied stays in effect.
            try {
               Map ownerConfig = webMessageQuery.fetchSettings();
               ThemeManager.getInstance().applyConfig(ownerConfig);
               ThemeManager.getInstance().loadEntries();
            }
            catch (Exception ex) {
            }
         }
         catch (Exception ex) {
            // The cursor is reset before the warning dialog opens, because the modal dialog blocks
            // and the finally block would only reset it after the dialog closes.
            setCursor(Cursor.getDefaultCursor());
            if (showErrors) {
               JOptionPane.showMessageDialog(
                     QMainApp.getMainFrame(),
                     Crypto.getInstance().decrypt(unscramble("")),
                     Crypto.getInstance().decrypt(unscramble("")),
                     JOptionPane.WARNING_MESSAGE);
            }
         }
         finally {
            setCursor(Cursor.getDefaultCursor());
         }
      }

      values.addAll(ThemeManager.getInstance().getEntryNames());

      profileList.setListData(values);
      profileList.setSelectedValue(selectedValue, true);
      if (profileList.isSelectionEmpty()) {
         profileList.setSelectedIndex(0);
      }
   }

   /**
    * Package-level static entry point so other classes in this package can trigger the private
    * refresh on a given panel.
    */
   static void refreshPanel(
         final ProfileListPanel instance,
         final boolean showErrors) {

      instance.refreshList(showErrors);
   }

   /**
    * Same scheme as in LevelRadioPanel, XOR with a key that repeats every five characters, but
    * with a different key sequence.
    */
   private static String unscramble(
         final String s) {

      char[] chars = s.toCharArray();
      int n = chars.length;
      char key;
      for (int i = 0; i < n; i++) {
         switch (i % 5) {
            case 0:
               key = 'o';
               break;
            case 1:
               key = '{';
               break;
            case 2:
               key = 8;
               break;
            case 3:
               key = '#';
               break;
            default:
               key = 'T';
         }
         chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars);
   }
}
