/*
 * Wizard step that shows the publish items in a single-selection list, with a vertical toolbar of
 * four icon buttons beside it and a row of action cards below it. Button and card clicks go
 * through small listener objects that are each handed this panel. Those listeners call back into
 * the protected methods here, which change the shared PublishedListModel and then move the list
 * selection so it follows the affected item. A selection listener is also installed on the list,
 * and updateButtonStates enables or disables the toolbar buttons from the selected index and the
 * item type.
 */
package renvelia.publish;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.io.File;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

import renvelia.QMainApp;
import renvelia.ui.ActionCard;
import renvelia.ui.HoverButton;
import renvelia.util.DirectoryChooser;
import renvelia.util.StyledFileChooser;
import renvelia.window.WizardStepPanel;
import qarbon.common.resources.Crypto;
import qarbon.common.prefs.Preferences;

/**
 * Panel showing a list of the currently published items.
 */
public class PublishListPanel extends WizardStepPanel {

   // Strings
   private static final String title = Crypto.getInstance().getString(decrypt(""));
   /**
    * Every text below is resolved once, at class load, by running a literal through decrypt and
    * looking the result up in the Crypto string table.
    */
   private static final String description = Crypto.getInstance().getString(decrypt(""));
   private static final String addTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String renameTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String folderTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String urlTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String folderDialogTitle = Crypto.getInstance().getString(decrypt(""));
   private static final String removeTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String moveUpTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String moveDownTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String editTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String browseTooltip = Crypto.getInstance().getString(decrypt(""));
   private static final String removeConfirmText = Crypto.getInstance().getString(decrypt(""));
   private static final String confirmText = Crypto.getInstance().getString(decrypt(""));

   // Publish item list
   private JList itemList; // Control
   /**
    * Created in buildListPanel with this panel as its argument, and shared by every add, move,
    * edit and remove method here.
    */
   private PublishedListModel listModel; // Model

   // Controls
   private JButton addButton;
   /**
    * The four toolbar buttons are assigned in buildToolbar and enabled or disabled by
    * updateButtonStates.
    */
   private JButton folderButton;
   private JButton urlButton;
   private JButton removeButton;

   /**
    * Create the panel instance.
    */
   public PublishListPanel() {
      super(title, description, false);
      // buildListPanel must run first because it creates itemList and listModel, which the next
      // line and every other method use.
      getContentPanel().add(buildListPanel(), decrypt(""));
      // On an empty model JList ignores an index at or beyond its size, so this leaves nothing
      // selected instead of failing.
      itemList.setSelectedIndex(0);
   }

   /**
    * Refresh the list view.
    */
   public void refreshList() {
      // setModel clears the selection, so the selected value is saved here and restored by value
      // afterwards.
      Object selectedValue = itemList.getSelectedValue();
      // Switching to a blank model and then back makes the list see a real model change and
      // re-read every cell. Setting the same model again would report no change to its listeners.
      itemList.setModel(new DefaultListModel());
      itemList.setModel(listModel);
      itemList.setSelectedValue(selectedValue, true);
      // The saved value may be gone, for example after a remove or when nothing was selected. In
      // that case the first row is selected if one exists.
      if (itemList.getSelectedIndex() == -1 && listModel.getSize() > 0) {
         // Default to the first item if none is selected.
         itemList.setSelectedIndex(0);
      }
   }

   /**
    * Get the currently selected item for publishing.
    *
    * @return the item
    */
   public PublishItem getSelectedItem() {
      // Returns null when nothing is selected. Every action method below checks for that before
      // acting.
      return (PublishItem)itemList.getSelectedValue();
   }

   /**
    * Set the currently selected publish item.
    *
    * @param pi the item
    */
   public void selectItem(PublishItem pi) {
      itemList.setSelectedValue(pi, true);
   }

   /**
    * Build the list panel.
    *
    * @return the panel
    */
   protected JComponent buildListPanel() {
      // Create the model
      listModel = new PublishedListModel(this);

      // Create the item list
      itemList = new JList(listModel);
      // Single selection mode lets getSelectedItem and getSelectedIndex stand for one item.
      itemList.setCellRenderer(new ItemCellRenderer());
      itemList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      itemList.addMouseListener(new DoubleClickListener(this));
      itemList.addListSelectionListener(new SelectionListener(this));

      // Add list into scroller
      JScrollPane scroller = new JScrollPane(itemList);
      // A small preferred size leaves the scroller's real size to the grid weights, so it takes
      // all spare space instead of growing with the list contents.
      scroller.setPreferredSize(new Dimension(50, 50));

      // Layout list panel content
      JPanel content = new JPanel(new GridBagLayout());
      GridBagConstraints gc = new GridBagConstraints();
      gc.gridx = 0;
      gc.gridy = 0;
      gc.weightx = 1;
      gc.weighty = 1;
      gc.fill = GridBagConstraints.BOTH;
      content.add(scroller, gc);
      // The toolbar sits in column 1 of the same row with zero weight. It keeps its own size,
      // centred, with 20-pixel gaps above, left and below.
      gc.gridx++;
      gc.weightx = 0;
      gc.weighty = 0;
      gc.fill = GridBagConstraints.NONE;
      gc.anchor = GridBagConstraints.CENTER;
      gc.insets.top = 20;
      gc.insets.left = 20;
      gc.insets.bottom = 20;
      content.add(buildToolbar(), gc);

      // The action bar spans only column 0 of the next row. Every inset is reset because the
      // constraints object is reused from the toolbar.
      gc.gridx = 0;
      gc.gridy = 1;
      gc.anchor = GridBagConstraints.WEST;
      gc.insets.top = 20;
      gc.insets.left = 0;
      gc.insets.bottom = 0;
      gc.insets.right = 0;
      content.add(buildActionBar(), gc);

      return content;
   }

   /**
    * Build the action bar shown below the list.
    *
    * @return the bar
    */
   protected JComponent buildActionBar() {
      // These local cards hide the button fields of the same names; the fields themselves are not
      // changed here.
      ActionCard addButton = null;
      // This first card is created only when the named preference is set. Every later use of it
      // checks for null.
      if (Preferences.getInstance().isSet(decrypt(""))) {
         addButton = new ActionCard(DialogEntry.ICON, removeTooltip, moveUpTooltip);
         addButton.setActionListener(new EditItemListener(this));
      }

      ActionCard removeButton = new ActionCard(FileEntry.ICON, moveDownTooltip, editTooltip);
      removeButton.setActionListener(new DeleteItemListener(this));

      ActionCard sendButton = new ActionCard(ViewletEntry.ICON, browseTooltip, removeConfirmText);
      sendButton.setActionListener(new MoveSelectedListener(this));

      // Resize to match the widest card
      int height = removeButton.getPreferredSize().height;
      // All cards get the widest width and the remove card's height. For example, widths of 120,
      // 140 and 100 make every card 140 wide.
      int width = removeButton.getPreferredSize().width;
      if (addButton != null) {
         width = Math.max(addButton.getPreferredSize().width, width);
      }
      width = Math.max(sendButton.getPreferredSize().width, width);
      Dimension size = new Dimension(width, height);
      if (addButton != null) {
         addButton.setPreferredSize(size);
      }
      removeButton.setPreferredSize(size);
      sendButton.setPreferredSize(size);

      GridBagConstraints gc = new GridBagConstraints();
      JPanel actionBar = new JPanel(new GridBagLayout());
      gc.gridx = gc.gridy = 0;
      // A 10-pixel right inset spaces the cards. gridx only advances past the first card when it
      // exists, so the remaining cards never leave an empty cell.
      gc.insets.right = 10;
      if (addButton != null) {
         actionBar.add(addButton, gc);
         gc.gridx++;
      }
      actionBar.add(removeButton, gc);
      gc.gridx++;
      actionBar.add(sendButton, gc);

      return actionBar;
   }

   /**
    * Build the toolbar component.
    *
    * @return the component
    */
   protected JComponent buildToolbar() {
      GridBagConstraints gc = new GridBagConstraints();
      JPanel toolbar = new JPanel(new GridBagLayout());
      // One Insets instance is passed as the margin to all four buttons.
      Insets in = new Insets(3, 3, 3, 3);

      // Build toolbar buttons
      addButton = new HoverButton();
      addButton.setToolTipText(addTooltip);
      addButton.setIcon(Crypto.getInstance().getIcon(decrypt("")));
      addButton.setDisabledIcon(Crypto.getInstance().getIcon(decrypt("")));
      addButton.setMargin(in);
      // Each button's listener gets this panel. The button's enabled state is later driven by
      // updateButtonStates.
      addButton.addActionListener(new AddNewItemListener(this));
      
      folderButton = new HoverButton();
      folderButton.setToolTipText(urlTooltip);
      folderButton.setIcon(Crypto.getInstance().getIcon(decrypt("")));
      folderButton.setDisabledIcon(Crypto.getInstance().getIcon(decrypt("")));
      folderButton.setMargin(in);
      folderButton.addActionListener(new AddFolderListener(this));
      
      urlButton = new HoverButton();
      urlButton.setToolTipText(folderTooltip);
      urlButton.setIcon(Crypto.getInstance().getIcon(decrypt("")));
      urlButton.setDisabledIcon(Crypto.getInstance().getIcon(decrypt("")));
      
      urlButton.setMargin(in);
      urlButton.addActionListener(new AddUrlItemListener(this));

      removeButton = new HoverButton();
      removeButton.setToolTipText(renameTooltip);
      removeButton.setIcon(Crypto.getInstance().getIcon(decrypt("")));
      removeButton.setDisabledIcon(Crypto.getInstance().getIcon(decrypt("")));
      removeButton.setMargin(in);
      removeButton.addActionListener(new RevealItemListener(this));

      // Layout buttons
      gc.gridx = 0;
      gc.gridy = 0;
      // The buttons are stacked in one column. The first one has no top inset, and each one after
      // it is spaced 10 pixels down.
      toolbar.add(addButton, gc);
      gc.gridy++;
      gc.insets.top = 10;
      toolbar.add(folderButton, gc);
      gc.gridy++;
      toolbar.add(urlButton, gc);
      gc.gridy++;
      toolbar.add(removeButton, gc);

      return toolbar;
   }

   /**
    * Add a new dialog entry.
    */
   protected void addNewItem() {
      DialogEntry entry = new DialogEntry();
      // The entry is only added when the dialog reports acceptance. Selecting it afterwards
      // scrolls it into view.
      if (entry.showDialog(SwingUtilities.getWindowAncestor(this))) {
         listModel.addItem(entry);
         itemList.setSelectedValue(entry, true);
      }
   }

   /**
    * Add a new folder reference.
    */
   protected void addFolder() {
      StyledFileChooser dirChooser = new DirectoryChooser(folderDialogTitle);
      dirChooser.setCurrentDirectory(QMainApp.getInstance().getDefaultDirectory());
      // A result of 0 is taken as approval. Any other result, such as cancel, adds nothing.
      if (dirChooser.showDialog(this, folderDialogTitle) == 0) {
         File folder = dirChooser.getSelectedFile();

         // Create the folder if it does not exist yet.
         if (!folder.exists()) {
            // A missing folder is created along with any missing parents, so the entry's path
            // refers to a folder before it is added.
            folder.mkdirs();
         }

         FileEntry entry = new FileEntry();
         // The entry's name is the folder's last path element, and its path is absolute.
         entry.setName(folder.getName());
         entry.setPath(folder.getAbsolutePath());
         listModel.addItem(entry);
         itemList.setSelectedValue(entry, true);
      }
   }

   /**
    * Add a new viewlet entry.
    */
   protected void addUrlItem() {
      // An FtpSettings instance fills the ViewletEntry slot. Like addNewItem, it only joins the
      // list after its dialog is accepted.
      ViewletEntry entry = new FtpSettings();
      if (entry.showDialog(SwingUtilities.getWindowAncestor(this))) {
         listModel.addItem(entry);
         itemList.setSelectedValue(entry, true);
      }
   }

   /**
    * Move the selected publish item up.
    */
   protected void revealItem() {
      PublishItem pi = getSelectedItem();
      if (pi == null) {
         return;
      }
      // moveUp returns the item's new index. The selection is moved there so the same item stays
      // selected and visible.
      int index = listModel.moveUp(pi);
      itemList.setSelectedIndex(index);
      itemList.ensureIndexIsVisible(index);
   }

   /**
    * Edit the selected publish item.
    */
   protected void editItem() {
      PublishItem pi = getSelectedItem();
      if (pi != null) {
         // The model is only updated when the dialog reports acceptance, so a cancelled edit
         // leaves the list unchanged.
         if (pi.showDialog(SwingUtilities.getWindowAncestor(this))) {
            listModel.updateItem(pi);
         }
      }
   }

   /**
    * Delete the selected publish item.
    */
   protected void deleteItem() {
      PublishItem pi = getSelectedItem();
      if (pi == null) {
         return;
      }

      // Prompt to confirm delete
      int option = JOptionPane.showConfirmDialog(SwingUtilities.getWindowAncestor(this),
         confirmText, Crypto.getInstance().getString(decrypt("")),
            JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE);
      // Any answer other than yes, including closing the dialog, cancels the delete.
      if (option != JOptionPane.YES_OPTION) {
         // Do not delete
         return;
      }

      // The index is read before removal so the selection can stay near where the item was.
      int index = itemList.getSelectedIndex();
      listModel.removeItem(pi);
      // Clamping keeps the index in range after removal. With 3 items and index 2 removed, the
      // size becomes 2 and the index becomes 1. Removing index 0 keeps index 0. Removing the last
      // item gives -1, and nothing is selected.
      if (index >= listModel.getSize() - 1) {
         index = listModel.getSize() - 1;
      }
      if (index >= 0) {
         itemList.setSelectedIndex(index);
         itemList.ensureIndexIsVisible(index);
      }
   }

   /**
    * Move the selected publish item down.
    */
   protected void moveSelected() {
      PublishItem pi = getSelectedItem();
      if (pi == null) {
         return;
      }

      // moveDown returns the item's new index, and the selection follows it there.
      int index = listModel.moveDown(pi);
      itemList.setSelectedIndex(index);
      itemList.ensureIndexIsVisible(index);
   }

   /**
    * Update button states to match the selected item.
    */
   protected void updateButtonStates() {
      PublishItem pi = getSelectedItem();
      if (pi == null) {
         // With no selection the buttons keep whatever state they last had.
         return;
      }

      int index = itemList.getSelectedIndex();
      int size  = listModel.getSize();
      boolean isShortcut = pi instanceof ShortcutEntry;

      // The first button is disabled on row 0, and the fourth on the last row. For example, with 3
      // items and index 2, the first button is enabled and the fourth is disabled. The third
      // button is also disabled for ShortcutEntry items.
      addButton.setEnabled(index != -1 && index != 0);
      folderButton.setEnabled(index != -1);
      urlButton.setEnabled(index != -1 && !isShortcut);
      removeButton.setEnabled(index != -1 && index != size - 1);
   }
   static private String decrypt(String encrypted)
   {
      // Each character is XORed with one of five fixed values, picked by its position modulo 5.
      // Running the result through again restores the input, and the output has the same length as
      // the input.
      char[] c = encrypted.toCharArray();
      int len = c.length;
      for (int i = 0; i < len; i++)
      {
         switch (i % 5)
         {
         case 0:
            c[i] ^= 0x30;
            break;
         case 1:
            c[i] ^= 0x44;
            break;
         case 2:
            c[i] ^= 0x44;
            break;
         case 3:
            c[i] ^= 0x52;
            break;
         default:
            c[i] ^= 0x54;
            break;
         }
      }
      return new String(c);
   }
}
