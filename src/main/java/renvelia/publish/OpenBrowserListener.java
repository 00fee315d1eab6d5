/*
 * Dispatches a fixed, decoded action name through the ActionDispatcher instance on every action
 * event. Neither the event nor the owning settings dialog changes what is dispatched.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qarbon.common.core.ActionDispatcher;

class OpenBrowserListener
  implements ActionListener
{
  private final PublishSettingsDialog owner;

  OpenBrowserListener(PublishSettingsDialog dialog)
  {
    this.owner = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    ActionDispatcher.getInstance().dispatch(decrypt(""));
  }

  // Decodes an XOR-obfuscated string literal.
  private static String decrypt(String cipherText)
  {
    // Rewrites the copied char array in place, XORing index i with the key char for i mod 5 (index
    // 3 and index 8 both use case 3), and returns it as a new string.
    char[] encryptChars = cipherText.toCharArray();
    int charLength = encryptChars.length;
    int i = 0;
    while (i < charLength) {
      int j = i;
      char crytedChar = encryptChars[j];
      char spinChar;
      switch (i % 5) {
      case 0:
        spinChar = 'M'; break;
      case 1:
        spinChar = ','; break;
      case 2:
        spinChar = 'B'; break;
      case 3:
        spinChar = ')'; break;
      case 4:
      default:
        spinChar = 'L';
      }

      char plainChar = (char)(crytedChar ^ spinChar);
      encryptChars[j] = plainChar;

      i++;
    }
    return new String(encryptChars);
  }
}
