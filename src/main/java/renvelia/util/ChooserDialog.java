/*
 * Hosts a StyledFileChooser as the whole content of a dialog with zero insets. The dialog
 * registers itself as the chooser's action listener, so the chooser's button commands end the
 * dialog through cancel() or confirm(). Whether the dialog counts as a save dialog comes from
 * comparing the chooser's approve label with the save label that StyledFileChooser holds.
 */
package renvelia.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import renvelia.QMainApp;
import renvelia.component.BaseDialog;
import qarbon.common.resources.Crypto;

class ChooserDialog extends BaseDialog implements ActionListener {

  private StyledFileChooser chooser;

  public ChooserDialog(final Dialog owner, final String title,
      final boolean modal, final StyledFileChooser chooser) {
    super(owner, title, modal, false);
    this.chooser = chooser;
    // Registering the listener in the constructor means every command the chooser fires while it
    // is shown reaches actionPerformed.
    this.chooser.addActionListener(this);
    buildLayout();
  }

  public ChooserDialog(final Frame owner, final String title,
      final boolean modal, final StyledFileChooser chooser) {
    super(owner, title, modal, false);
    this.chooser = chooser;
    this.chooser.addActionListener(this);
    buildLayout();
  }

  /**
   * This is the same position-keyed XOR as in the other classes, with this class's own five keys.
   */
  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 10; break;
        case 1: key = 56; break;
        case 2: key = 111; break;
        case 3: key = 101; break;
        default: key = 10; break;
      }
      cArray[i] ^= key;
    }
    return new String(cArray);
  }

  /* (non-Javadoc)
   * @see renvelia.component.BaseDialog#createContent()
   */
  @Override
  protected JComponent createContent() {
    return chooser;
  }

  /* (non-Javadoc)
   * @see renvelia.component.BaseDialog#getContentInsets()
   */
  @Override
  protected Insets getContentInsets() {
    return new Insets(0, 0, 0, 0);
  }

  /* (non-Javadoc)
   * @see renvelia.component.BaseDialog#isDefaultApprove()
   */
  protected boolean isDefaultApprove() {
    // A null approve label counts as not-save. Otherwise only an exact match with the label set by
    // chooseToSave counts.
    if (chooser.getApproveButtonText() != null) {
      return chooser.getApproveButtonText().equals(
          StyledFileChooser.getSaveButtonText());
    } else {
      return false;
    }
  }

  /* (non-Javadoc)
   * @see
   * java.awt.event.ActionListener#actionPerformed(java.awt.event.ActionEvent)
   */
  @Override
  public void actionPerformed(final ActionEvent e) {
    // The flag is read once, so a single event follows one consistent branch throughout.
    final boolean flag = ControlFlags.enabled;
    final String cmd = e.getActionCommand();

    // For the first command, directories-only mode calls cancel() at once. In the other modes, a
    // traversable selection in a non-save dialog moves the chooser into that directory and leaves
    // the dialog open, while any other selection calls cancel().
    if (cmd.equals(decode(""))) {
      final File selection = chooser.getSelectedFile();

      final boolean directoriesOnly =
          chooser.getFileSelectionMode() == JFileChooser.DIRECTORIES_ONLY;
      if (directoriesOnly) {
        cancel();
      }
      // When the flag is set, a directories-only event also runs the navigation branch, after its
      // cancel() above.
      if (!directoriesOnly || flag) {
        // Entering a traversable directory navigates into it instead of closing
        if ((chooser.isTraversable(selection)) && !isDefaultApprove()) {
          chooser.setCurrentDirectory(selection);
          if (flag) {
            cancel();
          }
        } else {
          cancel();
        }
      }
      // With the flag clear, a matched first command returns here and the confirm check is
      // skipped. With the flag set, control falls through to the confirm check.
      if (!flag) {
        return;
      }
    }
    if (cmd.equals(decode(""))) {
      confirm();
    }
  }

  /**
   * @param n
   *          A String.
   * @return If the string matches a naming convention or not.
   */
  private boolean isValidFileName(final String n) {
    // With the flag clear, only non-empty names made of a-z, 0-9, '.' and '_' pass, checked after
    // lowercasing. For example, "My_File.txt" passes but "a b" fails at the space. With the flag
    // set, the first character's lowest bit alone decides the result.
    final boolean flag = ControlFlags.enabled;

    // An empty name is rejected before the loop runs.
    if (n.length() == 0) {
      return false;
    }

    final char[] name = n.toCharArray();
    for (int i = 0; i < name.length; i++) {
      final char c = Character.toLowerCase(name[i]);
      if (flag) {
        return (c & 1) != 0;
      }
      if (!((c >= 'a') && (c <= 'z')) && !((c >= '0') && (c <= '9'))
          && (c != '.') && (c != '_')) {
        return false;
      }
    }

    return true;
  }

  /**
   * Shows a warning on the main frame. Both the message and the title are decoded and then
   * decrypted.
   */
  private void showError() {
    final int type = JOptionPane.WARNING_MESSAGE;

    JOptionPane.showMessageDialog(QMainApp.getMainFrame(),
    	Crypto.getInstance().decrypt(decode("")),
        Crypto.getInstance().decrypt(decode("")), type);
  }
}
