/*
 * Sets up a chooser that keeps the accept-all entry but makes its own two-extension filter the
 * active one, lets the user pick files or directories, and opens in the application's work
 * directory when one is set. The filter and the chooser share one FileTypeView.
 */
package renvelia.util;

import javax.swing.JFileChooser;

import renvelia.QMainApp;

public class AllFilesChooser extends StyledFileChooser {

  public AllFilesChooser(final String title) {
    super(title);

    setAcceptAllFileFilterUsed(true);

    final FileTypeView ft = new FileTypeView();
    final ExtensionFileFilter filter = new ExtensionFileFilter(ft);
    
    filter.addExtension(decode(""));
    filter.addExtension(decode(""));

    // The description is first run through decode and then through the Crypto decryptor. The
    // extensions above go through decode only.
    final String dis = qarbon.common.resources.Crypto.getInstance().decrypt(decode(""));
    filter.setDescription(dis);

    addChoosableFileFilter(filter);

    setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
    // Adding the filter alone would not select it. This call makes it the current filter in place
    // of the accept-all entry.
    setFileFilter(filter);

    setFileView(ft);

    if (QMainApp.getInstance().getWorkDirectory() != null) {
      setCurrentDirectory(QMainApp.getInstance()
          .getWorkDirectory());
    }
  }

  /**
   * XORs each character with one of five keys, chosen by its index mod 5. For example, index 7
   * uses the key for 7 % 5 = 2, which is 124. Applying the routine twice gives back the input.
   */
  private static String decode(final String input) {
    final char[] cArray = input.toCharArray();
    for (int i = 0, len = cArray.length; i < len; i++) {
      int key = 0;
      switch(i % 5) {
        case 0: key = 17; break;
        case 1: key = 10; break;
        case 2: key = 124; break;
        case 3: key = 41; break;
        default: key = 102; break;
      }
      cArray[i] ^= key;
    }
    return new String(cArray);
  }
}
