/*
 * A Swing panel that edits a record's name, description, code, title, summary and three extra text
 * values, laid out in three titled groups under a heading. load copies the record's values into
 * the widgets. bind looks up the record's section to decide which fields are required and paints
 * their labels red. isValid then rejects any required field left empty. store writes the widget
 * text back onto the record, and commit writes it into whichever matching section entries exist.
 * The per-field boolean flags set by load and bind are the only state isValid reads, so those
 * calls must come first for the checks to reflect the record.
 */
package renvelia.options;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.TitledBorder;
import javax.swing.text.JTextComponent;

import renvelia.QMainApp;
import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.license.LicenseManager2;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Section;
import qarbon.common.resources.Crypto;
import qarbon.common.util.StringUtil;

/**
 * Every widget field is created by the build methods the constructor calls, so every other method
 * relies on the constructor having finished before it runs.
 */
public class RecordFormPanel extends JPanel implements Configurable {
  /**
   * Label and title texts are resolved once, when the class initializes, by passing decode output
   * through Crypto, and all instances share them.
   */
  private static final String nameLabelText = Crypto.getInstance().resolve(decode(""));
  private static final String descriptionLabelText = Crypto.getInstance().resolve(decode(""));
  private static final String codeLabelText = Crypto.getInstance().resolve(decode(""));
  private static final String titleLabelText = Crypto.getInstance().resolve(decode(""));
  private static final String summaryLabelText = Crypto.getInstance().resolve(decode(""));
  private static final String extraOneLabelText = Crypto.getInstance().resolve(decode(""));
  private static final String extraTwoLabelText = Crypto.getInstance().resolve(decode(""));
  private static final String extraThreeLabelText = Crypto.getInstance().resolve(decode(""));
  private static String headingText = Crypto.getInstance().resolve(decode(""));
  private static final String firstTitle = Crypto.getInstance().resolve(decode(""));
  private static final String secondTitle = Crypto.getInstance().resolve(decode(""));
  private static final String thirdTitle = Crypto.getInstance().resolve(decode(""));
  private static final String defaultNameText = Crypto.getInstance().resolve(decode(""));
  /**
   * These two are not used inside this class. They are exposed to the package through the getters
   * near the end.
   */
  private static String sharedTextA = Crypto.getInstance().resolve(decode(""));
  private static String sharedTextB = Crypto.getInstance().resolve(decode(""));
  private JLabel nameLabel;
  private JLabel descriptionLabel;
  private JLabel codeLabel;
  private JLabel titleLabel;
  private JLabel summaryLabel;
  private JLabel extraOneLabel;
  private JLabel extraTwoLabel;
  private JLabel extraThreeLabel;
  private JTextField nameField;
  private JTextArea descriptionArea;
  private JTextField codeField;
  private JTextField titleField;
  private JTextArea summaryArea;
  private JTextField extraOneField;
  private JTextField extraTwoField;
  private JTextField extraThreeField;
  /**
   * Each flag marks a field that must be non-empty for isValid to pass. load sets the name flag,
   * and bind sets the other seven from the section's entries.
   */
  private boolean nameChecked;
  private boolean descriptionChecked;
  private boolean codeChecked;
  private boolean titleChecked;
  private boolean summaryChecked;
  private boolean extraOneChecked;
  private boolean extraTwoChecked;
  private boolean extraThreeChecked;

  /**
   * The header value is passed only to ComponentFactory.createHeading. The panel is a single
   * column of four rows that all reuse one constraints object, so insets and fill carry over from
   * row to row unless they are reset.
   */
  public RecordFormPanel(int header) {
    setLayout(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.weightx = 1.0D;
    gc.weighty = 0.0D;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.fill = GridBagConstraints.HORIZONTAL;
    add(ComponentFactory.createHeading(headingText, header), gc);

    // The name and code groups both get weighty 1, so they split any extra vertical space between
    // them.
    gc.gridy += 1;
    gc.weightx = 1.0D;
    gc.weighty = 1.0D;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.top = ComponentFactory.getSectionSpacing().height;
    add(buildNamePanel(), gc);

    gc.gridy += 1;
    gc.insets.top = ComponentFactory.getGroupSpacing().height;
    add(buildCodePanel(), gc);

    gc.gridy += 1;
    // With weighty 0 and horizontal fill, the extra group keeps its preferred height and only
    // stretches in width.
    gc.weighty = 0.0D;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.top = ComponentFactory.getGroupSpacing().height;
    add(buildExtraPanel(), gc);
  }

  public void load(Document3 record) {
    // Project settings come from the main frame's active document, not from the record passed in.
    Document3 ps = QMainApp.getMainFrame().getActiveDocument();
    // A null name, or one equal to the project's placeholder, is replaced by the project's default
    // name. When the license type is 0, that default is then overwritten with defaultNameText.
    if ((record.getName() == null) || record.getName().equals(ps.getProject().getSettings().getPlaceholderName())) {
      nameField.setText(ps.getProject().getSettings().getDefaultName());

      if (LicenseManager2.getLicenseType() == 0) {
        nameField.setText(defaultNameText);
      }
    }
    else {
      nameField.setText(record.getName());
    }

    // A null description clears the area. The later optional fields instead keep whatever text
    // they already held when their value is null.
    if (record.getDescription() != null) {
      descriptionArea.setText(record.getDescription());
    }
    else {
      descriptionArea.setText("");
    }

    // The name is always marked required after load, whatever the section contains.
    nameLabel.setForeground(Color.RED);
    nameChecked = true;

    if (record.getCode() != null) {
      codeField.setText(record.getCode());
    }
    if (record.getTitle() != null) {
      titleField.setText(record.getTitle());
    }
    if (record.getSummary() != null) {
      summaryArea.setText(record.getSummary());
    }
    if (record.getExtraOne() != null) {
      extraOneField.setText(record.getExtraOne());
    }
    if (record.getExtraTwo() != null) {
      extraTwoField.setText(record.getExtraTwo());
    }
    if (record.getExtraThree() != null)
      extraThreeField.setText(record.getExtraThree());
  }

  public void bind(Document3 record)
  {
    // Each call both updates the field through ProfileManager and records whether that field is
    // required. The name is not checked here, because its flag comes from load.
    Section section = record.getSection();
    descriptionChecked = highlightField(
      section, decode(""), descriptionLabel, descriptionArea);

    codeChecked = highlightField(section, decode(""), codeLabel, codeField);
    titleChecked = highlightField(section, decode(""), titleLabel, titleField);
    summaryChecked = highlightField(section, decode(""), summaryLabel, summaryArea);

    extraOneChecked = highlightField(section, decode(""), extraOneLabel, extraOneField);
    extraTwoChecked = highlightField(section, decode(""), extraTwoLabel, extraTwoField);
    extraThreeChecked = highlightField(section, decode(""), extraThreeLabel, extraThreeField);
  }

  /**
   * With a null section, or no entry for the property, entry stays null. The label then takes the
   * UIManager colour and the method returns false. It returns true, with a red label, only when
   * the entry exists and isHidden() is true.
   */
  private boolean highlightField(Section section, String property, JLabel label, JTextComponent field)
  {
    Property entry = null;
    if (section != null) {
      entry = section.findEntry(property);
    }
    // This runs before the hidden check, so it receives the entry even when the entry is null,
    // along with the field's current text.
    ProfileManager.applyEnabled(entry, field, field.getText());

    if ((entry != null) && (entry.isHidden())) {
      label.setForeground(Color.RED);

      return true;
    }
    label.setForeground(UIManager.getColor(decode("")));

    return false;
  }

  /**
   * A field passes when it is not required or when its text is non-empty. For example, if it is
   * required and the text is empty, the method returns false. The seven helpers below apply the
   * same rule to their own fields.
   */
  private boolean isNameValid() {
    return (!nameChecked) || ((nameChecked) && (!StringUtil.isEmpty(nameField.getText())));
  }

  private boolean isDescriptionValid()
  {
    return (!descriptionChecked) || ((descriptionChecked) && (!StringUtil.isEmpty(descriptionArea.getText())));
  }

  private boolean isCodeValid()
  {
    return (!codeChecked) || ((codeChecked) && (!StringUtil.isEmpty(codeField.getText())));
  }

  private boolean isTitleValid()
  {
    return (!titleChecked) || ((titleChecked) && (!StringUtil.isEmpty(titleField.getText())));
  }

  private boolean isSummaryValid()
  {
    return (!summaryChecked) || ((summaryChecked) && (!StringUtil.isEmpty(summaryArea.getText())));
  }

  private boolean isExtraOneValid()
  {
    return (!extraOneChecked) || ((extraOneChecked) && (!StringUtil.isEmpty(extraOneField.getText())));
  }

  private boolean isExtraTwoValid()
  {
    return (!extraTwoChecked) || ((extraTwoChecked) && (!StringUtil.isEmpty(extraTwoField.getText())));
  }

  private boolean isExtraThreeValid()
  {
    return (!extraThreeChecked) || ((extraThreeChecked) && (!StringUtil.isEmpty(extraThreeField.getText())));
  }

  /**
   * The three groups short-circuit, so the method returns false at the first required field that
   * is empty, and true only when all eight pass.
   */
  public boolean isValid(Document3 record)
  {
    if ((!isNameValid()) || (!isDescriptionValid())) {
      return false;
    }
    if ((!isCodeValid()) || (!isTitleValid()) || (!isSummaryValid())) {
      return false;
    }
    if ((!isExtraOneValid()) || (!isExtraTwoValid()) || (!isExtraThreeValid())) {
      return false;
    }
    return true;
  }

  public void store(Document3 record) {
    // Every value is copied exactly as the widgets hold it. Empty fields become empty strings, not
    // null.
    record.setName(nameField.getText());
    record.setDescription(descriptionArea.getText());

    record.setCode(codeField.getText());
    record.setTitle(titleField.getText());
    record.setSummary(summaryArea.getText());

    record.setExtraOne(extraOneField.getText());
    record.setExtraTwo(extraTwoField.getText());
    // Prepend the required prefix when the entered value lacks it
    if ((extraThreeField.getText().length() > 0) && 
      (!extraThreeField.getText().toLowerCase().startsWith(
      decode("")))) {
      // The prefix check lowercases only the entered text, so a value that already starts with the
      // prefix in any letter case is stored unchanged. Empty text skips the prefix and is stored
      // as empty.
      record.setExtraThree(decode("") + 
        extraThreeField.getText());

      // The early return keeps the plain assignment below from overwriting the prefixed value.
      return;
    }
    record.setExtraThree(extraThreeField.getText());
  }

  public void commit(Document3 record)
  {
    // The section is dereferenced without a null check, so commit needs the record to have one.
    // highlightField, by contrast, tolerates a null section.
    Section section = record.getSection();

    Property entry = section.findEntry(decode(""));
    // Entries that the section lacks are skipped silently. The name is never written to the
    // section.
    if (entry != null) {
      entry.setValue(descriptionArea.getText());
    }

    entry = section.findEntry(decode(""));
    if (entry != null) {
      entry.setValue(codeField.getText());
    }

    entry = section.findEntry(decode(""));
    if (entry != null) {
      entry.setValue(titleField.getText());
    }

    entry = section.findEntry(decode(""));
    if (entry != null) {
      entry.setValue(extraOneField.getText());
    }

    entry = section.findEntry(decode(""));
    if (entry != null) {
      entry.setValue(summaryArea.getText());
    }

    entry = section.findEntry(decode(""));
    if (entry != null) {
      entry.setValue(extraTwoField.getText());
    }

    entry = section.findEntry(decode(""));
    if (entry != null)
      entry.setValue(extraThreeField.getText());
  }

  /**
   * The grid has two columns, with labels in column 0 and editors in column 1. Column 1 takes all
   * the horizontal weight, so the labels stay at their natural width.
   */
  private JPanel buildNamePanel()
  {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.anchor = GridBagConstraints.WEST;
    nameLabel = new JLabel(nameLabelText);
    panel.add(nameLabel, gc);

    gc.gridy += 1;
    gc.anchor = GridBagConstraints.NORTHWEST;
    gc.insets.top = ComponentFactory.getRowSpacing().height;
    descriptionLabel = new JLabel(descriptionLabelText);
    panel.add(descriptionLabel, gc);

    // insets.top is set back to 0 because the constraints still hold the row spacing from the
    // description label. Otherwise the name field would sit lower than its label.
    gc.gridx = 1;
    gc.gridy = 0;
    gc.weightx = 1.0D;
    gc.insets.top = 0;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.insets.left = ComponentFactory.getColumnSpacing().width;
    nameField = new JTextField();
    panel.add(nameField, gc);

    gc.gridy += 1;
    gc.weighty = 1.0D;
    gc.fill = GridBagConstraints.BOTH;
    gc.insets.top = ComponentFactory.getRowSpacing().height;
    descriptionArea = new JTextArea();
    descriptionArea.setLineWrap(true);
    descriptionArea.setWrapStyleWord(true);
    // The description area is given a SafeTextDocument built with this panel. The summary area
    // below keeps its default document.
    descriptionArea.setDocument(new SafeTextDocument(this, null));
    descriptionArea.setBorder(new EmptyBorder(1, 5, 1, 5));

    JScrollPane sbDescriptionArea = new JScrollPane(descriptionArea);
    // The 1×1 preferred size stops the amount of text from driving the layout, so the area's
    // height comes from its weighty share instead.
    sbDescriptionArea.setPreferredSize(new Dimension(1, 1));
    panel.add(sbDescriptionArea, gc);

    panel.setBorder(new CompoundBorder(
      new TitledBorder(firstTitle), 
      ComponentFactory.createPanelBorder()));

    return panel;
  }

  /**
   * This follows the same two-column pattern. Only the summary row gets vertical weight, so it
   * absorbs any extra height while the code and title fields stay one line high.
   */
  private JPanel buildCodePanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    codeLabel = new JLabel(codeLabelText);
    panel.add(codeLabel, gc);

    gc.gridy += 1;
    gc.insets.top = ComponentFactory.getRowSpacing().height;
    titleLabel = new JLabel(titleLabelText);
    panel.add(titleLabel, gc);

    gc.gridy += 1;
    gc.anchor = GridBagConstraints.NORTHWEST;
    summaryLabel = new JLabel(summaryLabelText);
    panel.add(summaryLabel, gc);

    gc.gridx = 1;
    gc.gridy = 0;
    gc.weightx = 1.0D;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.top = 0;
    gc.insets.left = ComponentFactory.getColumnSpacing().width;
    codeField = new JTextField();
    panel.add(codeField, gc);

    gc.gridy += 1;
    gc.insets.top = ComponentFactory.getRowSpacing().height;
    titleField = new JTextField();
    panel.add(titleField, gc);

    gc.gridy += 1;
    gc.weighty = 1.0D;
    gc.fill = GridBagConstraints.BOTH;
    summaryArea = new JTextArea();
    summaryArea.setLineWrap(true);
    summaryArea.setWrapStyleWord(true);
    summaryArea.setBorder(new EmptyBorder(1, 5, 1, 5));

    JScrollPane sbSummaryArea = new JScrollPane(summaryArea);
    sbSummaryArea.setPreferredSize(new Dimension(1, 1));
    panel.add(sbSummaryArea, gc);

    panel.setBorder(new CompoundBorder(
      new TitledBorder(secondTitle), 
      ComponentFactory.createPanelBorder()));

    return panel;
  }

  /**
   * All three rows are single-line fields with weighty 0, which keeps this group at a fixed
   * height.
   */
  private JPanel buildExtraPanel() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagConstraints gc = new GridBagConstraints();

    gc.gridx = 0;
    gc.gridy = 0;
    gc.fill = GridBagConstraints.NONE;
    gc.anchor = GridBagConstraints.WEST;
    extraOneLabel = new JLabel(extraOneLabelText);
    panel.add(extraOneLabel, gc);

    gc.gridy += 1;
    gc.insets.top = ComponentFactory.getRowSpacing().height;
    extraTwoLabel = new JLabel(extraTwoLabelText);
    panel.add(extraTwoLabel, gc);

    gc.gridy += 1;
    extraThreeLabel = new JLabel(extraThreeLabelText);
    panel.add(extraThreeLabel, gc);

    gc.gridx = 1;
    gc.gridy = 0;
    gc.weightx = 1.0D;
    gc.weighty = 0.0D;
    gc.fill = GridBagConstraints.HORIZONTAL;
    gc.anchor = GridBagConstraints.WEST;
    gc.insets.top = 0;
    gc.insets.left = ComponentFactory.getColumnSpacing().width;
    extraOneField = new JTextField();
    panel.add(extraOneField, gc);

    gc.gridy += 1;
    gc.insets.top = ComponentFactory.getRowSpacing().height;
    extraTwoField = new JTextField();
    panel.add(extraTwoField, gc);

    gc.gridy += 1;
    extraThreeField = new JTextField();
    panel.add(extraThreeField, gc);

    panel.setBorder(new CompoundBorder(
      new TitledBorder(thirdTitle), 
      ComponentFactory.createPanelBorder()));

    return panel;
  }

  /**
   * These are package-private accessors for the two shared texts resolved at class initialization.
   */
  static String getSharedTextB() {
    return sharedTextB;
  }
  static String getSharedTextA() {
    return sharedTextA;
  }

  // XORs each character with a repeating five-value key
  private static String decode(String arg)
  {
    // The method works on a copy of the characters and returns a new string, so an empty input
    // gives back an empty string. Because XOR undoes itself, applying decode twice returns the
    // original text.
    char[] chars = arg.toCharArray();
    int len = chars.length;

    for (int i = 0; i < len; i++) {
      int pos = i;
      char original = chars[pos];
      // The key repeats every five characters. For example, index 7 gives 7 % 5 = 2, so that
      // character uses the third key value.
      int keyIndex = i % 5;
      int k;
      switch (keyIndex) {
      case 0:
        k = 114;
        break;
      case 1:
        k = 59;
        break;
      case 2:
        k = 61;
        break;
      case 3:
        k = 74;
        break;
      default:
        k = 48;
      }

      // Every key value is below 128, so the XOR changes only the low seven bits, and the cast
      // back to char loses nothing.
      chars[pos] = (char)(original ^ k);
    }

    return new String(chars);
  }
}
