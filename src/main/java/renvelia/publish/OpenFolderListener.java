/*
 * Opens the folder that contains the file named in the page's URL field. The field text is
 * converted to a URI string and resolved to a File, and the URL of its parent directory is passed
 * to UrlHandler for browsing. Any failure is logged with the URL text and not rethrown.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.net.URI;

import qarbon.common.system.UrlHandler;
import qarbon.common.util.StringUtil;

class OpenFolderListener
  implements ActionListener
{
  private final ViewletUrlPage owner;

  OpenFolderListener(ViewletUrlPage panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    String urlString = ViewletUrlPage.getUrlField(this.owner).getText();
    try
    {
      urlString = StringUtil.toUriString(urlString);
      URI uri = new URI(urlString);
      // new File(URI) accepts only absolute hierarchical file: URIs and throws
      // IllegalArgumentException for others. A root path has a null parent, so the call on it
      // throws too, and both cases reach the catch.
      File file = new File(uri).getParentFile();

      UrlHandler.getInstance().browse(file.toURL());
    }
    catch (Exception ex) {
      // urlString holds the converted form if toUriString succeeded, and the raw field text
      // otherwise.
      ViewletUrlPage.getLog().error(decrypt("") + urlString, ex);
    }
  }

  // Decodes an XOR-obfuscated string literal.
  private static String decrypt(String cipherText)
  {
    char[] encryptChars = cipherText.toCharArray();
    int charLength = encryptChars.length;
    int i = 0;
    while (i < charLength) {
      int j = i;
      char crytedChar = encryptChars[j];
      char spinChar;
      switch (i % 5) {
      case 0:
        spinChar = '['; break;
      case 1:
        spinChar = '\006'; break;
      case 2:
        spinChar = 'h'; break;
      case 3:
        spinChar = '['; break;
      case 4:
      default:
        spinChar = 'z';
      }

      char plainChar = (char)(crytedChar ^ spinChar);
      encryptChars[j] = plainChar;

      i++;
    }
    return new String(encryptChars);
  }
}
