/*
 * Extends JFileChooser so that its open and save methods show it inside a modal ChooserDialog. The
 * result is APPROVE_OPTION when that dialog is confirmed and CANCEL_OPTION otherwise. The chooseTo
 * methods set the approve label, tooltip and dialog type before showing, and ChooserDialog
 * compares that label with getSaveButtonText to tell a save from an open. A static block stores
 * the labels and other decrypted strings in UIManager.
 */
package renvelia.util;

import java.awt.Dialog;
import java.awt.Frame;
import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.UIManager;

import renvelia.component.BaseDialog;
import qarbon.common.resources.Crypto;

public class StyledFileChooser extends JFileChooser {

  private static final String openButtonText = Crypto.getInstance()
  	  .decrypt(decode(""));

  private static final String openButtonToolTip = Crypto.getInstance()
  	  .decrypt(decode(""));

  private static final String saveButtonText = Crypto.getInstance()
  	  .decrypt(decode(""));

  private static final String saveButtonToolTip = Crypto
  	  .getInstance().decrypt(decode(""));

  /**
   * This title is passed to every ChooserDialog the chooser creates.
   */
  private String title;

  static {
    // Static initializers run in textual order, so the label fields above are already set when
    // these puts read them. Moving the block above the fields would hand these puts null values.
    UIManager.put(decode(""), saveButtonText);
    UIManager.put(decode(""), openButtonText);
    UIManager.put(decode(""),
    	Crypto.getInstance().decrypt(decode("")));
    UIManager.put(decode(""), saveButtonToolTip);
    UIManager.put(decode(""), openButtonToolTip);
    UIManager.put(decode(""),
    	Crypto.getInstance().decrypt(decode("")));
    UIManager.put(decode(""),
    	Crypto.getInstance().decrypt(decode("")));
    UIManager.put(decode(""),
    	Crypto.getInstance().decrypt(decode("")));
    UIManager.put(decode(""),
    	Crypto.getInstance().decrypt(decode("")));
    UIManager.put(decode(""),
    	Crypto.getInstance().decrypt(decode("")));
    UIManager.put(decode(""),
    	Crypto.getInstance().decrypt(decode("")));
    UIManager.put(decode(""),
    	Crypto.getInstance().decrypt(decode("")));
  }

  public StyledFileChooser(final String title) {
    super();

    this.title = title;
  }

  /**
   * The Frame and Dialog variants below apply the same open settings and differ only in the owner
   * type passed on.
   */
  public int chooseToOpen(final Frame owner) {
    setApproveButtonText(openButtonText);
    setApproveButtonToolTipText(openButtonToolTip);
    setDialogType(JFileChooser.OPEN_DIALOG);

    return showChooser(owner);
  }

  public int chooseToOpen(final Dialog owner) {
    setApproveButtonText(openButtonText);
    setApproveButtonToolTipText(openButtonToolTip);
    setDialogType(JFileChooser.OPEN_DIALOG);

    return showChooser(owner);
  }

  /**
   * The path is applied first, so the name resolves inside the new directory. For example, a path
   * of "/tmp" and a name of "a.txt" preselect /tmp/a.txt on a system that uses "/". A null for
   * either argument skips that step.
   */
  public int chooseToSave(final Frame owner, final String name,
      final String path) {
    if (path != null) {
      setCurrentDirectory(new File(path));
    }

    if (name != null) {
      final File dir = getCurrentDirectory();
      setSelectedFile(new File(dir.getPath() + File.separator + name));
    }
    setApproveButtonText(saveButtonText);
    setApproveButtonToolTipText(saveButtonToolTip);
    setDialogType(JFileChooser.SAVE_DIALOG);

    return showChooser(owner);
  }

  public int chooseToSave(final Frame owner) {
    return chooseToSave(owner, null, null);
  }

  /**
   * A private Dialog-owned variant, used only by chooseToOpen(Dialog).
   */
  private int showChooser(final Dialog owner) {
    return runChooser(new ChooserDialog(owner, title, true, this));
  }

  public int openDialog(final Frame owner) {
    return chooseToOpen(owner);
  }

  public int showChooser(final Frame owner) {
    return runChooser(new ChooserDialog(owner, title, true, this));
  }

  /**
   * Only a true result from showModal gives APPROVE_OPTION. Any other outcome gives CANCEL_OPTION,
   * and ERROR_OPTION is never returned.
   */
  private int runChooser(final BaseDialog cd) {
    cd.setResizable(true);

    final boolean confirmed = cd.showModal();

    if (confirmed == true) {
      return JFileChooser.APPROVE_OPTION;
    }

    return JFileChooser.CANCEL_OPTION;
  }

  /**
   * A package-private accessor that ChooserDialog.isDefaultApprove uses to detect a save dialog.
   */
  static String getSaveButtonText() {
    return saveButtonText;
  }

  /**
   * XORs character i with the key chosen by i % 5.
   */
  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 44; break;
        case 1: key = 14; break;
        case 2: key = 54; break;
        case 3: key = 54; break;
        default: key = 11; break;
      }
      cArray[i] ^= key;
    }
    return new String(cArray);
  }
}
