/*
 * Sets up a chooser whose only choosable filter is a single-extension ExtensionFileFilter, because
 * the accept-all entry is turned off. The chooser opens in the application's work directory when
 * one is set, and the filter shares its FileTypeView with the chooser.
 */
package renvelia.util;

import renvelia.QMainApp;

public class FilteredFileChooser extends StyledFileChooser {

  public FilteredFileChooser(final String title) {
    super(title);

    setAcceptAllFileFilterUsed(false);

    final FileTypeView ft = new FileTypeView();
    final ExtensionFileFilter filter = new ExtensionFileFilter(ft);
    
    // The extension and the description are each run through decode and then through the Crypto
    // decryptor.
    final String ext = qarbon.common.resources.Crypto.getInstance().decrypt(decode(""));
    filter.addExtension(ext);
    final String des = qarbon.common.resources.Crypto.getInstance().decrypt(decode(""));
    filter.setDescription(des);

    addChoosableFileFilter(filter);

    setFileView(ft);

    if (QMainApp.getInstance().getWorkDirectory() != null) {
      setCurrentDirectory(QMainApp.getInstance()
          .getWorkDirectory());
    }
  }

  /**
   * Position-keyed XOR: character i uses the key picked by i % 5.
   */
  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 113; break;
        case 1: key = 24; break;
        case 2: key = 16; break;
        case 3: key = 17; break;
        default: key = 66; break;
      }
      cArray[i] ^= key;
    }
    return new String(cArray);
  }
}
