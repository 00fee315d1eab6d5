/*
 * Dispatches a fixed, decoded action name through the ActionDispatcher instance on every action
 * event. The IntroPage it holds plays no part in the dispatch.
 */
package renvelia.publish;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import qarbon.common.core.ActionDispatcher;

class OpenViewerListener implements ActionListener
{
  private final IntroPage owner;

  OpenViewerListener(IntroPage panel)
  {
    this.owner = panel;
  }

  public void actionPerformed(ActionEvent e) {
    ActionDispatcher.getInstance().dispatch(decrypt(""));
  }

  // Decodes an XOR-obfuscated string literal.
  private static String decrypt(String cipherText) {
    // Decoding XORs index i with the key char chosen by i mod 5, so indexes 0, 5 and 10 all use
    // case 0. The method is static and keeps no state between calls.
    char[] encryptChars = cipherText.toCharArray();
    int charLength = encryptChars.length;
    int i = 0;
    while (i < charLength) {
      int j = i;
      char crytedChar = encryptChars[j];
      char spinChar;
      switch (i % 5) {
      case 0:
        spinChar = '\021'; break;
      case 1:
        spinChar = 'V'; break;
      case 2:
        spinChar = '-'; break;
      case 3:
        spinChar = 'P'; break;
      case 4:
      default:
        spinChar = '5';
      }

      char plainChar = (char)(crytedChar ^ spinChar);
      encryptChars[j] = plainChar;

      i++;
    }
    return new String(encryptChars);
  }
}
