/*
 * Builds a chooser with six choosable filters and no accept-all entry. Five are built one by one:
 * two with two extensions and three with one. The sixth combines seven extensions under one
 * description. Every filter shares one FileTypeView, which also becomes the chooser's file view.
 * The static factory builds a plain StyledFileChooser with a single two-extension filter instead.
 */
package renvelia.util;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;

public class MultiFilterChooser extends StyledFileChooser {

  public MultiFilterChooser(final String title) {
    super(title);
    // The flag is read once at the start and used only at the end, to flip BaseCommand.toggleFlag.
    final boolean flag = ControlFlags.enabled;

    setAcceptAllFileFilterUsed(false);

    final FileTypeView ft = new FileTypeView();
    // This variable is reassigned for each new filter. Each filter is passed to
    // addChoosableFileFilter before the variable is reused, so none is dropped.
    ExtensionFileFilter filter = new ExtensionFileFilter(ft);
    // Each extension and description is run through decode and then through the Crypto decryptor.
    final String ext = qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode(""));
    filter.addExtension(ext);
    final String ext2 = qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode(""));
    filter.addExtension(ext2);
    final String des = qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode(""));
    filter.setDescription(des);
    addChoosableFileFilter(filter);

    filter = new ExtensionFileFilter(ft);
    filter.addExtension(qarbon.common.resources.Crypto.getInstance()
    		  .decrypt(decode("")));
    filter.setDescription(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));
    addChoosableFileFilter(filter);

    filter = new ExtensionFileFilter(ft);
    filter.addExtension(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));
    filter.setDescription(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));
    addChoosableFileFilter(filter);

    filter = new ExtensionFileFilter(ft);
    filter.addExtension(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));
    filter.setDescription(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));
    addChoosableFileFilter(filter);

    filter = new ExtensionFileFilter(ft);
    filter.addExtension(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));
    filter.addExtension(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));
    filter.setDescription(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));
    addChoosableFileFilter(filter);

    // The combined filter's seven extensions, which go through the same two steps.
    final String exts[] = {qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")),
        qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")),
        qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")),
        qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")),
        qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")),
        qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")),
        qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")) };
    final String all = qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode(""));
    // This filter uses the three-argument constructor, which takes the view, the extension array
    // and the description at once.
    addChoosableFileFilter(new ExtensionFileFilter(ft, exts, all));

    setFileView(ft);
    if (QMainApp.getInstance().getWorkDirectory() != null) {
      setCurrentDirectory(QMainApp.getInstance()
          .getWorkDirectory());
    }
    // Each construction made with the flag set flips the static toggleFlag. Two such constructions
    // bring it back to its earlier value.
    if (flag) {
      BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
    }
  }

  /**
   * Unlike the constructor, this factory runs the extensions through decode only, not the
   * decryptor. The filter is installed as the current filter with setFileFilter after the
   * accept-all entry is turned off.
   */
  public static StyledFileChooser create(final String title) {
    final FileTypeView ft = new FileTypeView();
    final StyledFileChooser fc = new StyledFileChooser(title);
    final ExtensionFileFilter filter = new ExtensionFileFilter(ft);
    filter.addExtension(decode(""));
    filter.addExtension(decode(""));
    filter.setDescription(qarbon.common.resources.Crypto.getInstance()
  		  .decrypt(decode("")));

    fc.setAcceptAllFileFilterUsed(false);
    fc.setFileView(ft);
    fc.setFileFilter(filter);
    if (QMainApp.getInstance().getWorkDirectory() != null) {
      fc.setCurrentDirectory(QMainApp.getInstance()
          .getWorkDirectory());
    }

    return fc;
  }

  /**
   * Position-keyed XOR with this class's five keys.
   */
  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 41; break;
        case 1: key = 124; break;
        case 2: key = 125; break;
        case 3: key = 55; break;
        default: key = 127; break;
      }
      cArray[i] ^= key;
    }
    return new String(cArray);
  }
}
