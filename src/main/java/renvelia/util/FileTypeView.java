/*
 * Supplies a FileView for Swing choosers that treats files with any of three recognised extensions
 * as non-traversable and picks icons for four extensions from the Crypto singleton. Its name and
 * description methods return null, which lets the chooser's UI fall back to its own values.
 * ExtensionFileFilter.accept consults isTraversable when it sees a directory.
 */
package renvelia.util;

import java.io.File;

import javax.swing.Icon;
import javax.swing.filechooser.FileView;

import qarbon.common.resources.Crypto;
import qarbon.common.io.FileUtils;

public class FileTypeView extends FileView {
  public static final String ARCHIVE_TYPE= "";
  public static final String IMAGE_TYPE = "";
  public static final String TEXT_TYPE = "";
  public static final String FOLDER_TYPE = "";

  /**
   * When this is the view given to ExtensionFileFilter, FALSE stops accept from passing such an
   * entry as a directory. A null result leaves the choice to the chooser's default view.
   */
  public Boolean isTraversable(File f) {
    return isSupportedFile(f) ? Boolean.FALSE : null;
  }

  public static boolean isSupportedFile(File file) {
    String ext = FileUtils.getExtension(file);
    return ext.equals(decodeString("")) ||
           ext.equals(decodeString("")) ||
           ext.equals(decodeString(""));
  }

  /**
   * The first equal extension wins. An unmatched extension yields null, so the chooser draws its
   * default icon.
   */
  public Icon getIcon(File file) {
    String ext = FileUtils.getExtension(file);
    if (ext.equals(decodeString(""))) {
      return Crypto.getInstance().getIcon(decodeString(""));
    } else if (ext.equals(decodeString(""))) {
      return Crypto.getInstance().getIcon(decodeString(""));
    } else if (ext.equals(decodeString(""))) {
      return Crypto.getInstance().getIcon(decodeString(""));
    } else if (ext.equals(decodeString(""))) {
      return Crypto.getInstance().getIcon(decodeString(""));
    } else {
      return null;
    }
  }

  public String getDescription(File f) {
    return null;
  }

  public String getTypeDescription(File f) {
    return null;
  }

  public String getName(File f) {
      return null;
  }
  
  /**
   * Uses the same five-position XOR scheme as the other decoders in these files, with its own key
   * values.
   */
  private static String decodeString(String value) {
        char[] chars = value.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 5;
                    break;
                case 1:
                    key = 119;
                    break;
                case 2:
                    key = 64;
                    break;
                case 3:
                    key = 20;
                    break;
                default:
                    key = 31;
                    break;
            }
            chars[i] ^= (char) key;
        }
        return new String(chars);
  }
}
