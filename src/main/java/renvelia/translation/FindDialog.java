/*
 * Builds a dialog with search and replacement fields, a case-sensitivity check box and three
 * buttons, and forwards each press to a NoteChangeListener. The components are created in
 * createContent and createButtonPanel, and actionPerformed reads them later. Find calls the
 * two-argument onChange, while Replace calls the three-argument overload with the replacement
 * text. The dialog keeps no search state of its own.
 */
package renvelia.translation;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

// FindDialog lets the user search for and replace text in the translation entries
public class FindDialog extends renvelia.component.BaseDialog implements ActionListener {
  
  private JTextField searchField;
  
  private JTextField replaceField;
  
  private JButton findButton;
  
  private JButton replaceButton;
  
  private JButton closeButton;
  
  private JCheckBox caseSensitiveBox;
  
  private NoteChangeListener listener;
  
  /**
   * aListener is not checked for null; it receives every Find and Replace press.
   */
  public FindDialog(Frame owner, NoteChangeListener aListener) {
    super(owner, decode(""), false);
    listener = aListener;
  }

  protected JComponent createContent() {
    return createFormPanel();
  }
  
  /**
   * Leading horizontal glue pushes the buttons to the right edge, with a fixed strut between
   * neighbours.
   */
  protected JComponent createButtonPanel() {
    JPanel panel = new JPanel();
    panel.setLayout(new javax.swing.BoxLayout(panel, javax.swing.BoxLayout.X_AXIS));
    
    int gapSize = renvelia.component.ComponentFactory.getGapSize();
    findButton = new JButton(decode(""));
    findButton.addActionListener(this);
    replaceButton = new JButton(decode(""));
    replaceButton.addActionListener(this);
    closeButton = new JButton(decode(""));
    closeButton.addActionListener(this);
    
    panel.add(Box.createHorizontalGlue());
    panel.add(findButton);
    panel.add(Box.createHorizontalStrut(gapSize));
    panel.add(replaceButton);
    panel.add(Box.createHorizontalStrut(gapSize));
    panel.add(closeButton);
    return panel;
  }
  
  /**
   * Two-column grid: labels go in column 0, and the stretching text fields go in column 1, rows 0
   * and 1. The single constraints object is reused, so each insets, weight or fill change carries
   * over to later components until it is reset; that is why insets.top is cleared for row 0 of
   * column 1 and set again for row 1.
   */
  protected JComponent createFormPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    
    c.gridx = 0;
    c.gridy = 0;
    panel.add(new JLabel(decode("")), c);
    c.gridy++;
    c.insets.top = renvelia.component.ComponentFactory.getVerticalSpacing().height;
    panel.add(new JLabel(decode("")), c);
    
    c.gridx = 1;
    c.gridy = 0;
    c.insets.top = 0;
    c.weightx = 1.0;
    c.insets.left = renvelia.component.ComponentFactory.getHorizontalSpacing().width;
    c.fill = GridBagConstraints.HORIZONTAL;
    searchField = new JTextField();
    panel.add(searchField, c);
    c.gridy++;
    c.insets.top = renvelia.component.ComponentFactory.getVerticalSpacing().height;
    replaceField = new JTextField();
    panel.add(replaceField, c);
    
    // The check box sits in row 2 under the fields and inherits their left inset, top inset,
    // weight and fill.
    c.gridx = 1;
    c.gridy = 2;
    c.anchor = GridBagConstraints.EAST;
    caseSensitiveBox = new JCheckBox(decode(""));
    panel.add(caseSensitiveBox, c);
    
    return panel;
  }

  /**
   * The source is compared by identity with each button. Close goes through confirm rather than
   * hiding the dialog directly.
   */
  public void actionPerformed(ActionEvent e) {
    Object source = e.getSource();
    if (source == closeButton) {
      confirm();
    }
    if (source == findButton) {
      listener.onChange(searchField.getText(), caseSensitiveBox.isSelected());
    }
    if (source == replaceButton) {
      listener.onChange(searchField.getText(), replaceField.getText(), caseSensitiveBox.isSelected());
    }
  }

  // Reverses the XOR masking of the string constants
  private static String decode(String s) {
    char[] cs = s.toCharArray();
    int length = cs.length;
    for (int i = 0; i < length; i++) {
      int key;
      switch (i % 5) {
        case 0:
          key = 5;
          break;
        case 1:
          key = 122;
          break;
        case 2:
          key = 44;
          break;
        case 3:
          key = 90;
          break;
        default:
          key = 114;
          break;
      }
      cs[i] = (char) (cs[i] ^ key);
    }
    return new String(cs);
  }
}
