/*
 * Sets up a StyledFileChooser that selects files only, shows them through a FileTypeView, and
 * starts in the application's work directory when one is set.
 */
package renvelia.util;

import javax.swing.JFileChooser;

import renvelia.QMainApp;

/**
 * A file chooser for the program's own documents: files only, opened in the work directory.
 */
public class EditorChooser extends StyledFileChooser {

  public EditorChooser(final String title) {
    super(title);

    setFileSelectionMode(JFileChooser.FILES_ONLY);
    setFileView(new FileTypeView());

    // Without a work directory, the start directory is left as the superclass set it.
    if (QMainApp.getInstance().getWorkDirectory() != null) {
      setCurrentDirectory(QMainApp.getInstance().getWorkDirectory());
    }
  }
}
