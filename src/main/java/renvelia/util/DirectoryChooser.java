/*
 * A styled chooser that lists directories only and uses a FileTypeView for how entries are shown.
 */
package renvelia.util;

import javax.swing.JFileChooser;

public class DirectoryChooser extends StyledFileChooser {

  public DirectoryChooser(final String title) {
    super(title);

    setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    setFileView(new FileTypeView());
  }
}
