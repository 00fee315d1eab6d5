/*
 * Builds a Swing options panel that edits a Document3's feature flag, page-range printing mode,
 * page width and height, plus two file references kept on the application's default document. The
 * lifecycle is prepare (also reached through bind), then load, then store and commit: prepare
 * captures the default document and applies section property states to the controls, load copies
 * document values into the controls, store writes control values back to the document, and commit
 * pushes changed file choices to the defaults and control values into section properties. Button,
 * checkbox and radio events all arrive at actionPerformed, which routes by event source. A file
 * picked with the chooser has its version read by Sniffer and can be refused when it is newer than
 * getTargetVersion.
 */
package renvelia.options;

import com.anotherbigidea.util.Sniffer;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JFormattedTextField;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import renvelia.QMainApp;
import renvelia.component.ChoiceDialog;
import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.model.Property;
import renvelia.model.ProfileManager;
import renvelia.model.Section;
import renvelia.util.FilteredFileChooser;
import renvelia.util.StyledFileChooser;
import qarbon.common.resources.Crypto;
import qarbon.common.document.FileReference;

/**
 * The panel registers itself as the ActionListener of its buttons, range checkbox and radios, so
 * every click lands in actionPerformed.
 */
public class FileOptionsPanel extends JPanel implements Configurable, ActionListener
{
   /**
    * Each of these texts is produced once, at class initialization, by passing decode's output to
    * Crypto's decrypt; they serve as the labels, titles and dialog messages used below.
    */
   private static String dialogTitle = Crypto.getInstance().decrypt(decode(""));
   private static String newerVersionMessage = Crypto.getInstance().decrypt(decode(""));
   private static String firstFileVersionMessage = Crypto.getInstance().decrypt(decode(""));
   private static String secondFileVersionMessage = Crypto.getInstance().decrypt(decode(""));
   private static String bothFilesVersionMessage = Crypto.getInstance().decrypt(decode(""));
   private static String generalTitle = Crypto.getInstance().decrypt(decode(""));
   private static String generalNote = Crypto.getInstance().decrypt(decode(""));
   private static String generalLabel = Crypto.getInstance().decrypt(decode(""));
   private static String checkBoxText = Crypto.getInstance().decrypt(decode(""));
   private static String filesTitle = Crypto.getInstance().decrypt(decode(""));
   private static String filesHeader = Crypto.getInstance().decrypt(decode(""));
   private static String firstFileLabel = Crypto.getInstance().decrypt(decode(""));
   private static String secondFileLabel = Crypto.getInstance().decrypt(decode(""));
   private static String fileNote = Crypto.getInstance().decrypt(decode(""));
   private static String pageNote = Crypto.getInstance().decrypt(decode(""));
   private static String secondPageText = Crypto.getInstance().decrypt(decode(""));
   private static String firstPageText = Crypto.getInstance().decrypt(decode(""));
   private static String pageTitle = Crypto.getInstance().decrypt(decode(""));
   private static String modeTitle = Crypto.getInstance().decrypt(decode(""));
   private static String rangeCheckText = Crypto.getInstance().decrypt(decode(""));
   private static String allPagesText = Crypto.getInstance().decrypt(decode(""));
   private static String rangeRadioText = Crypto.getInstance().decrypt(decode(""));
   private static String rangeNote = Crypto.getInstance().decrypt(decode(""));
   private static String browseButtonText = Crypto.getInstance().decrypt(decode(""));
   private static String clearButtonText = Crypto.getInstance().decrypt(decode(""));
   private static String chooserTitle = Crypto.getInstance().decrypt(decode(""));
   /**
    * Default document captured in prepare; load reads its page count and edit session and
    * checkVersions reads its file references, so prepare must run before either.
    */
   private Document3 settings;
   /**
    * Page count copied from the defaults in prepare; choosing the all-pages radio resets the
    * spinner to this value.
    */
   private int maxPages;
   /**
    * Created lazily by getChooser; the browse methods read this field directly right after calling
    * getChooser, which guarantees it exists.
    */
   private StyledFileChooser chooser;
   private JCheckBox enabledCheckBox;
   private JCheckBox rangeCheckBox;
   private JRadioButton allPagesRadio;
   private JRadioButton rangeRadio;
   private JSpinner rangeSpinner;
   private SpinnerNumberModel rangeSpinnerModel;
   /**
    * A file picked in this session, or null after a clear; firstFileChanged tells commit whether
    * to write it, null included, to the defaults.
    */
   private File firstFile;
   private boolean firstFileChanged;
   private JTextField firstFileField;
   private JButton browseFirstButton;
   private JButton clearFirstButton;
   private File secondFile;
   private boolean secondFileChanged;
   private JTextField secondFileField;
   private JButton browseSecondButton;
   private JButton clearSecondButton;
   /**
    * These two flags are read and set only through the static accessors near the end of the class.
    */
   private boolean secondSyncing = false;
   private boolean firstSyncing = false;
   private JFormattedTextField firstPageField;
   private JFormattedTextField secondPageField;
   private JLabel firstPageLabel;
   private JLabel secondPageLabel;
   /**
    * True only while load is copying document values into the controls; exposed through isLoading.
    */
   private boolean loading = false;

   //=========================================================================

   public FileOptionsPanel(int versionOption)
   {
      // Only builds the components; no values are shown until prepare and then load run.
      buildLayout(versionOption);
   }

   //=========================================================================

   private void buildLayout(int versionOption)
   {
      // One column of titled panels, one per row, stacked by advancing gridy.
      setLayout(new GridBagLayout());
      GridBagConstraints gbc = new GridBagConstraints();

      gbc.gridx = 0;
      gbc.gridy = 0;
      gbc.weightx = 1.0;
      gbc.weighty = 0.0;
      gbc.anchor = GridBagConstraints.NORTHWEST;
      gbc.fill = GridBagConstraints.HORIZONTAL;
      // gridy is advanced before the first add, so the first panel goes in row 1 and row 0 stays
      // empty.
      gbc.gridy++;
      add(buildCheckPanel(),gbc);
      gbc.gridy++;
      // Set after the first panel is added, so the top spacing applies to every later panel but
      // not to the first.
      gbc.insets = new Insets(ComponentFactory.getPanelSpacing().height,0,0,0);
      add(buildVersionPanel(),gbc);
      gbc.gridy++;
      add(buildModePanel(),gbc);

      //Files
      gbc.gridy++;

      // versionOption is used only to build the header of the file panel.
      add(buildFilePanel(versionOption),gbc);

      //Fill remaining space
      gbc.weightx = 1.0;
      // The glue is added with vertical weight 1 and BOTH fill so it takes the extra height and
      // the panels above keep their preferred size.
      gbc.weighty = 1.0;
      gbc.fill = GridBagConstraints.BOTH;
      add(Box.createGlue(),gbc);
   }

   //=========================================================================

   private JPanel buildVersionPanel()
   {
      // Lays out one row: first label, first field, a fixed spacer, second label, second field;
      // load fills the first field from the page width and the second from the page height.
      JPanel outer = new JPanel(new GridBagLayout());
      outer.setBorder(ComponentFactory.createContentBorder());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 1.0;
      cons.weighty = 0.0;
      cons.anchor = GridBagConstraints.NORTHWEST;
      cons.fill = GridBagConstraints.HORIZONTAL;

      firstPageLabel = new JLabel(firstPageText);
      outer.add(firstPageLabel,cons);
      try
      {
         // The cast relies on the default NumberFormat being a DecimalFormat; the whole row after
         // the first label sits inside a try whose exceptions are ignored.
         DecimalFormat df =
              (DecimalFormat)NumberFormat.getNumberInstance();
         // Parsing keeps only the integer part and allows at most four integer digits before the
         // pattern is applied.
         df.setParseIntegerOnly(true);
         df.setMaximumIntegerDigits(4);
         df.applyPattern(decode(""));
         df.setDecimalSeparatorAlwaysShown(false);

         cons.gridx++;
         // Both fields share this same DecimalFormat instance.
         firstPageField = new JFormattedTextField(df);
         firstPageField.setColumns(4);
         // The listener is given the panel itself; PageHeightSync is attached to the second field
         // the same way below.
         firstPageField.addPropertyChangeListener(
            new PageWidthSync(this));
         firstPageField.setPreferredSize(new Dimension(30,20));
         outer.add(firstPageField,cons);
         cons.gridx++;
         outer.add(Box.createRigidArea(new Dimension(10,5)),cons);
         cons.gridx++;
         secondPageLabel = new JLabel(secondPageText);
         outer.add(secondPageLabel,cons);
         // Only the last field gets horizontal weight, so it absorbs extra width while the others
         // keep their preferred size.
         cons.weightx = 1.0;
         cons.gridx++;
         secondPageField = new JFormattedTextField(df);
         secondPageField.setColumns(4);
         secondPageField.addPropertyChangeListener(
            new PageHeightSync(this));
         secondPageField.setPreferredSize(new Dimension(30,20));
         outer.add(secondPageField,cons);
      }catch(Exception e){}

      JPanel panel = new JPanel( new BorderLayout() );
      panel.setBorder(BorderFactory.createTitledBorder(pageTitle));
      // The inner panel is placed in the BorderLayout position named by the decoded constraint
      // string; the other builders do the same.
      panel.add(outer,decode(""));
      return panel;
   }

   //=========================================================================

   private JPanel buildCheckPanel()
   {
      // A left-aligned row holding a label and the feature checkbox that store and commit read.
      JPanel checkPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      checkPanel.add(new JLabel(generalLabel));
      enabledCheckBox = new JCheckBox(checkBoxText);
      checkPanel.add(enabledCheckBox);

      JPanel panel = new JPanel( new BorderLayout() );
      panel.setBorder(BorderFactory.createTitledBorder(generalTitle));
      panel.add(checkPanel,decode(""));
      return panel;
   }

   //=========================================================================

   private JPanel buildModePanel()
   {
      // Rows start at gridy 1; the range checkbox spans two columns and the radios below it are
      // indented.
      JPanel outer = new JPanel(new GridBagLayout());
      outer.setBorder(ComponentFactory.createContentBorder());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 1;
      cons.gridwidth = 2;
      cons.weightx = 0.0;
      cons.weighty = 0.0;
      cons.anchor = GridBagConstraints.WEST;

      //Page range checkbox
      rangeCheckBox = new JCheckBox(rangeCheckText);
      // Toggling the checkbox enables or disables both radios through actionPerformed.
      rangeCheckBox.addActionListener(this);
      outer.add(rangeCheckBox,cons);
      cons.gridy++;
      //All pages radio
      cons.insets = new Insets(0,ComponentFactory.getIndentSpacing().width * 3,0,0);
      allPagesRadio = new JRadioButton(allPagesText);
      allPagesRadio.addActionListener(this);
      // All-pages starts selected and both radios start disabled, so the spinner is meaningful
      // only once the range checkbox is on and the range radio is picked.
      allPagesRadio.setSelected(true);
      allPagesRadio.setEnabled(false);
      allPagesRadio.setSelected(true);
      outer.add(allPagesRadio, cons);
      cons.gridwidth = 1;
      //Page range radio
      cons.gridy++;
      // RELATIVE makes the range radio the next-to-last cell of its row, leaving the spinner as
      // the last one.
      cons.gridwidth = GridBagConstraints.RELATIVE;
      rangeRadio = new JRadioButton(rangeRadioText);
      rangeRadio.addActionListener(this);
      rangeRadio.setEnabled(false);
      outer.add(rangeRadio, cons);
      cons.gridx++;
      cons.weightx = 1.0;
      cons.gridwidth = GridBagConstraints.REMAINDER;

      //Field for page range
      rangeSpinnerModel = new SpinnerNumberModel(1, 1, 999, 1);
      rangeSpinnerModel.setMinimum(new Integer(1));
      rangeSpinner = new JSpinner(rangeSpinnerModel);

      // The spinner's number editor uses a decoded format pattern.
      JSpinner.NumberEditor editor = new JSpinner.NumberEditor(rangeSpinner,
                                                               decode(""));
      rangeSpinner.setEditor(editor);
      outer.add(rangeSpinner,cons);

      // The group makes the two radios mutually exclusive.
      ButtonGroup group = new ButtonGroup();
      group.add(allPagesRadio);
      group.add(rangeRadio);

      JPanel panel = new JPanel( new BorderLayout() );
      panel.setBorder(BorderFactory.createTitledBorder(modeTitle));
      panel.add(outer,decode(""));
      return panel;
   }

   //=========================================================================

   private JPanel buildFilePanel(int versionOption)
   {
      // A header spanning four columns, then two rows of label, read-only name field, browse
      // button and clear button.
      JPanel outer = new JPanel(new GridBagLayout());
      outer.setBorder(ComponentFactory.createContentBorder());

      GridBagConstraints cons = new GridBagConstraints();
      cons.gridx = 0;
      cons.gridy = 0;
      cons.weightx = 1.0;
      cons.weighty = 0.0;
      cons.gridwidth = 4;
      cons.anchor = GridBagConstraints.NORTHWEST;
      cons.fill = GridBagConstraints.HORIZONTAL;
      outer.add(ComponentFactory.createHeader(filesHeader,
                                              versionOption),
                                              cons);
      cons.gridy++;
      cons.gridwidth = 1;
      cons.weightx = 0.0;
      cons.anchor = GridBagConstraints.WEST;
      // Row spacing goes above the first file row; the left inset is 0 for the label.
      cons.insets = new Insets(ComponentFactory.getRowSpacing().height,0,0,0);
      outer.add(new JLabel(firstFileLabel),cons);
      cons.gridx++;
      cons.weightx = 1.0;
      // This changes the Insets object just assigned; GridBagLayout copies constraints on add, so
      // the label keeps a 0 left inset and only the field and buttons get the indent.
      cons.insets.left = ComponentFactory.getIndentSpacing().width;
      firstFileField = new JTextField();
      // Disabled and non-editable, so the shown name changes only through the browse and clear
      // buttons.
      firstFileField.setEnabled(false);
      firstFileField.setEditable(false);
      firstFileField.setOpaque(false);
      outer.add(firstFileField,cons);
      cons.gridx++;
      cons.weightx = 0.0;
      browseFirstButton = new JButton(browseButtonText);
      browseFirstButton.addActionListener(this);
      outer.add(browseFirstButton,cons);
      cons.gridx++;
      clearFirstButton = new JButton(clearButtonText);
      clearFirstButton.addActionListener(this);
      outer.add(clearFirstButton,cons);

      // Back to column 0 for the second row, with group spacing above it instead of row spacing.
      cons.gridx = 0;
      cons.gridy++;
      cons.weightx = 0.0;
      cons.insets = new Insets(ComponentFactory.getGroupSpacing().height,0,0,0);
      outer.add(new JLabel(secondFileLabel),cons);
      cons.gridx++;
      cons.weightx = 1.0;
      cons.insets.left = ComponentFactory.getIndentSpacing().width;
      secondFileField = new JTextField();
      secondFileField.setEnabled(false);
      secondFileField.setEditable(false);
      secondFileField.setOpaque(false);
      outer.add(secondFileField,cons);
      cons.gridx++;
      cons.weightx = 0.0;
      browseSecondButton = new JButton(browseButtonText);
      browseSecondButton.addActionListener(this);
      outer.add(browseSecondButton,cons);
      cons.gridx++;
      clearSecondButton = new JButton(clearButtonText);
      clearSecondButton.addActionListener(this);
      outer.add(clearSecondButton,cons);

      JPanel panel = new JPanel( new BorderLayout() );
      panel.setBorder(BorderFactory.createTitledBorder(filesTitle));
      panel.add(outer,decode(""));
      return panel;
   }

   //=========================================================================

   public void load(Document3 document)
   {
      // The loading flag brackets all control updates so listeners can tell programmatic changes
      // from user edits.
      final boolean o=OptionsFlags.active;
      loading = true;
      // The document's file version is handed to the overridable version hook before any control
      // is filled.
      onVersionsChecked(document.getFileVersion());
      enabledCheckBox.setSelected(document.isFeatureEnabled());
      rangeCheckBox.setSelected(document.isPageRangeEnabled());
      // Radio and spinner states follow the two document flags; for example, range enabled with
      // all pages off selects the range radio and enables the spinner, while range disabled
      // selects all-pages and disables both radios.
      allPagesRadio.setEnabled(document.isPageRangeEnabled());
      allPagesRadio.setSelected( document.isAllPages() ||
                                 !document.isPageRangeEnabled() );
      rangeRadio.setEnabled(document.isPageRangeEnabled());
      rangeRadio.setSelected( !document.isAllPages() &&
                              document.isPageRangeEnabled() );
      rangeSpinner.setEnabled(document.isPageRangeEnabled() &&
                              !document.isAllPages() );
      // The maximum is raised to the page count before the value is set, so a value up to that
      // count is accepted.
      rangeSpinnerModel.setMaximum(new Integer(settings.getPageCount()));
      // With all pages or no range, the spinner shows the full page count; otherwise it shows the
      // document's last page number.
      if(document.isAllPages() || !document.isPageRangeEnabled())
      {
         rangeSpinner.setValue(new Integer(settings.getPageCount()));
         if(o)
            rangeSpinner.setValue(new Integer(document.getLastPageNumber()));
      }
      else
         rangeSpinner.setValue(new Integer(document.getLastPageNumber()));
      // Pushes the value into the editor; any failure is ignored.
      try{rangeSpinner.commitEdit();}catch(Exception e){}
      EditSession session = settings.getEditSession();

      // A width of 0 in the document means no width is set, so the edit session's width is shown
      // instead; for example, document width 0 and session width 500 show 500.
      Integer first = new Integer(0);
      if(document.getPageWidth() == 0)
      {
         first = new Integer(session.getPageWidth());
         if(o)
            first = new Integer(document.getPageWidth());
      }
      else
         first = new Integer(document.getPageWidth());
      firstPageField.setValue(first);
      Integer second = new Integer(0);
      // The height follows the same fallback to the edit session's height when the document's
      // height is 0.
      if(document.getPageHeight() == 0)
      {
         second = new Integer(session.getPageHeight());
         if(o)
            second = new Integer(document.getPageHeight());
      }
      else
         second = new Integer(document.getPageHeight());
      secondPageField.setValue(second);
      loading = false;
   }

   //=========================================================================

   public void bind(Document3 document) { prepare(document); }

   /**
    * Both bind and isValid just delegate, to prepare and verify.
    */
   public boolean isValid(Document3 document) { return verify(document); }

   /**
    * Resets the per-session file choices, shows the names of the files already referenced by the
    * defaults and applies section property states to the matching controls.
    */
   public void prepare(Document3 document)
   {
      final boolean o=OptionsFlags.active;
      settings = QMainApp.getInstance().getDefaultDocument();
      // Cached here for actionPerformed, which resets the spinner to this count when all pages is
      // chosen.
      maxPages = settings.getPageCount();

      // Clearing the changed flags means a commit without browsing or clearing leaves the default
      // document's files untouched.
      firstFileChanged = false;
      firstFile = null;
      FileReference file = settings.getFirstFile();
      // With no referenced file the name field is left empty.
      if(file == null)
      {
         firstFileField.setText("");
         if(o)
            firstFileField.setText(file.getName());
      }
      else
         firstFileField.setText(file.getName());
      secondFileChanged = false;
      secondFile = null;
      file = settings.getSecondFile();
      if(file == null)
      {
         secondFileField.setText("");
         if(o)
            secondFileField.setText(file.getName());
      }
      else
         secondFileField.setText(file.getName());

      // Each property is looked up by a decoded key in the document's section.
      Section section = document.getSection();

      section.getProperty(decode(""));

      Property property = section.getProperty(decode(""));
      // Only this lookup is checked for null; for the others the result goes straight to
      // ProfileManager.apply.
      if(property != null)
         enabledCheckBox.setEnabled(property.isEnabled());

      property = section.getProperty(decode(""));
      ProfileManager.apply(property,rangeCheckBox);

      // One property governs both the browse and clear buttons of the first file, another those of
      // the second file, and a third the four page size controls.
      property = section.getProperty(decode(""));
      ProfileManager.apply(property,browseFirstButton);
      ProfileManager.apply(property,clearFirstButton);
      property= section.getProperty(decode(""));
      ProfileManager.apply(property,browseSecondButton);
      ProfileManager.apply(property,clearSecondButton);

      property = section.getProperty(decode(""));
      ProfileManager.apply(property,firstPageLabel);
      ProfileManager.apply(property,firstPageField);
      ProfileManager.apply(property,secondPageLabel);
      ProfileManager.apply(property,secondPageField);
   }

   //=========================================================================

   public void store(Document3 document)
   {
      // The version written is always getTargetVersion, not the version of any picked file.
      document.setVersion(getTargetVersion());
      document.setFeatureEnabled(enabledCheckBox.isSelected());
      // Pass-through, pass-through-all and collate are always written as false; this panel has no
      // controls for them.
      document.setPassThrough(false);
      document.setPassThroughAll(false);
      document.setPageRangeEnabled( rangeCheckBox.isSelected());
      //Whether to print all pages
      document.setAllPages( allPagesRadio.isSelected());
      //Page range
      document.setLastPage(((Integer)rangeSpinner.getValue()).intValue());
      document.setCollate(false);
      // The field value is converted through toString before parsing, so it works whether the
      // formatter produced an Integer or a Long.
      document.setPageWidth(Integer.parseInt(firstPageField.getValue().toString()));
      document.setPageHeight(Integer.parseInt(secondPageField.getValue().toString()));
   }

   //=========================================================================

   public void commit(Document3 document)
   {
      // Writes control values into section properties; each property is set only if the section
      // has it.
      Section section = document.getSection();

      Document3 defaults = QMainApp.getInstance().getDefaultDocument();
      // File references on the defaults change only when browse or clear marked them; a cleared
      // file writes null.
      if(firstFileChanged)
         defaults.setFirstFile(firstFile);
      if(secondFileChanged)
         defaults.setSecondFile(secondFile);

      Property property = section.getProperty(decode(""));
      if(property != null)
         property.setValue(new Integer(getTargetVersion()));
      property = section.getProperty(decode(""));
      if(property != null)
         property.setValue(new Boolean(enabledCheckBox.isSelected()));

      property= section.getProperty(decode(""));
      if(property != null)
         property.setValue(new Boolean(rangeCheckBox.isSelected()));
      property= section.getProperty(decode(""));
      // The file properties receive the shown file names, not full paths.
      if(property != null)
         property.setValue(firstFileField.getText());
      property= section.getProperty(decode(""));
      if(property != null)
         property.setValue(secondFileField.getText());

   }

   //========================================================================

   public boolean verify(Document3 document)
   {
      // Accepts any input; isValid inherits this, so the panel never blocks saving.
      return true;
   }

   //=========================================================================

   public void actionPerformed(ActionEvent ae)
   {
      // While the flag is off, each branch returns after handling its source; while it is on,
      // control falls through to the later checks.
      final boolean o=OptionsFlags.active;
      Object source = ae.getSource();
      if(source == browseFirstButton)
      {
         browseFirstFile();
         if(!o)
            return;
      }
      if(source == clearFirstButton)
      {
         clearFirstFile();
         if(!o)
            return;
      }
      if(source == browseSecondButton)
      {
         browseSecondFile();
         if(!o)
            return;
      }
      if(source == clearSecondButton)
      {
         clearSecondFile();
         if(!o)
            return;
      }
      if(source == rangeCheckBox)
      {
         // The radios follow the checkbox; the spinner follows the range radio's selection.
         boolean on = rangeCheckBox.isSelected();
         allPagesRadio.setEnabled(on);
         rangeRadio.setEnabled(on);
         rangeSpinner.setEnabled(rangeRadio.isSelected());
         if(!o)
            return;
      }
      // Choosing all pages also resets the spinner to the page count captured in prepare.
      if(source == allPagesRadio || source == rangeRadio)
      {
         //Enable / disable the rangeSpinner
         rangeSpinner.setEnabled(rangeRadio.isSelected());
         if(allPagesRadio.isSelected())
            rangeSpinner.setValue(new Integer(maxPages));
      }
   }

   //=========================================================================

   protected void browseFirstFile()
   {
      // Nothing changes unless the dialog is approved.
      if(getChooser().chooseToOpen(QMainApp.getMainFrame()) ==
         JFileChooser.APPROVE_OPTION)
      {
         File file = chooser.getSelectedFile();
         if(file != null)
         {
            // A missing file or a directory is ignored without any message.
            if(!file.exists() ||
               file.isDirectory())
               return;

            // The choice is recorded and marked changed only when the version check accepts it.
            if(checkFileVersion(file))
            {
               firstFileChanged = true;
               firstFile = file;
               firstFileField.setText(firstFile.getName());
            }
         }
      }
   }

   //=========================================================================

   protected void clearFirstFile()
   {
      // Marks the change so commit writes null to the default document's first file.
      firstFileField.setText("");
      firstFile = null;
      firstFileChanged = true;
   }

   //=========================================================================

   protected void browseSecondFile()
   {
      // Same flow as browseFirstFile, but for the second file's fields.
      if(getChooser().chooseToOpen(QMainApp.getMainFrame()) ==
         JFileChooser.APPROVE_OPTION)
      {
         File file = chooser.getSelectedFile();
         if(file != null)
         {
            if(!file.exists() ||
               file.isDirectory())
               return;

            if(checkFileVersion(file))
            {
               secondFileChanged = true;
               secondFile = file;
               secondFileField.setText(secondFile.getName());
            }
         }
      }
   }

   //=========================================================================

   protected void clearSecondFile()
   {
      // Marks the change so commit writes null to the default document's second file.
      secondFileField.setText("");
      secondFile = null;
      secondFileChanged = true;
   }

   //=========================================================================

   protected StyledFileChooser getChooser()
   {
      // One chooser, created on first use and reused, so it keeps its current directory between
      // browses; single selection of plain files only.
      if(chooser == null)
      {
         chooser = new FilteredFileChooser(chooserTitle);
         chooser.setMultiSelectionEnabled(false);
         chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      }
      return chooser;
   }

   protected boolean checkFileVersion(File file)
   {
      // An IOException, such as an unreadable or missing file, makes the file be refused.
      try{return checkStreamVersion(new FileInputStream(file),
                                    true);
      }catch(IOException e){}
      return false;
   }

   /**
    * For example, with a target version of 6 and a file version of 7 the user is asked; answer 1
    * refuses the file, any other answer accepts it and reports version 7 to onVersionsChecked.
    */
   protected boolean checkStreamVersion(InputStream in,
                                        boolean close)
   {
      //Ask the user before accepting a file newer than the supported version.
      int vNumber = Sniffer.getFileVersion(in,close);
      // A file at or below the target version is accepted without a dialog.
      if(getTargetVersion() < vNumber)
      {
         int answer = (ChoiceDialog.show(QMainApp.getMainFrame(),
                                         dialogTitle,
                                         newerVersionMessage));
         if(answer == 1)
         {
            return false;
         }
         else
            onVersionsChecked(vNumber);
      }
      return true;

   }

   /**
    * Reads the version of each newly picked file, or else of the default document's file, with 0
    * when there is none.
    */
   protected void checkVersions(int version)
   {
      final boolean o=OptionsFlags.active;
      //See what the current versions of the selected files are
      int firstVersion = 0;
      if(firstFile != null)
      {
         firstVersion = Sniffer.getFileVersion(firstFile);
         if(o && settings.getFirstFile() != null)
            firstVersion = Sniffer.getFileVersion(settings.
               getFirstFile().getInputStream(),true);
      }
      else if(settings.getFirstFile() != null)
         firstVersion = Sniffer.getFileVersion(settings.
            getFirstFile().getInputStream(),true);
      int secondVersion = 0;
      if(secondFile != null)
      {
         secondVersion = Sniffer.getFileVersion(secondFile);
         if(o && settings.getSecondFile() != null)
            secondVersion = Sniffer.getFileVersion(settings.getSecondFile().
              getInputStream(),true);
      }
      else if(settings.getSecondFile() != null)
         secondVersion = Sniffer.getFileVersion(settings.getSecondFile().
           getInputStream(),true);

      // Both files newer than the given version produce a single dialog; answer 0 clears both.
      if(firstVersion > version &&
       secondVersion > version)
      {
         if(ChoiceDialog.show(QMainApp.getMainFrame(),
                           dialogTitle,
                           bothFilesVersionMessage) == 0)
         {
            clearFirstFile();
            clearSecondFile();
            if(!o)
               return;
         }
      }
      // Each file newer than the version is then asked about on its own; for example, version 5
      // with files at 6 and 4 asks only about the first, and if it is kept the hook receives 6.
      if(firstVersion > version)
      {
         if(ChoiceDialog.show(QMainApp.getMainFrame(),
                           dialogTitle,
                           firstFileVersionMessage) == 0)
         {
            clearFirstFile();
            if(!o)
               return;
         }
      }
      if(secondVersion > version)
      {
         if(ChoiceDialog.show(QMainApp.getMainFrame(),
                           dialogTitle,
                           secondFileVersionMessage) == 0)
         {
            clearSecondFile();
            if(!o)
               return;
         }
      }
      // The hook receives the highest of the given version and the two file versions.
      onVersionsChecked(Math.max(version,Math.max(firstVersion,
                                                  secondVersion)));
   }

   //========================================================================

   protected void onVersionsChecked(int version){}

   /**
    * A fixed value, overridable by subclasses, compared against sniffed file versions and written
    * by store and commit.
    */
   protected int getTargetVersion()
   {
      return 6;
   }

   /**
    * Static package-level accessors that read or set this instance's private state given the
    * panel; the setters return the value assigned.
    */
   static boolean isLoading(final FileOptionsPanel fileOptionsPanel)
   {
      return fileOptionsPanel.loading;
   }

   static JFormattedTextField getFirstPageField(final FileOptionsPanel fileOptionsPanel)
   {
      return fileOptionsPanel.firstPageField;
   }

   static boolean isSecondSyncing(final FileOptionsPanel fileOptionsPanel)
   {
      return fileOptionsPanel.secondSyncing;
   }

   static Document3 getSettings(final FileOptionsPanel fileOptionsPanel)
   {
      return fileOptionsPanel.settings;
   }

   static boolean setFirstSyncing(final FileOptionsPanel fileOptionsPanel,
                                  final boolean firstSyncing)
   {
      return fileOptionsPanel.firstSyncing = firstSyncing;
   }

   static JFormattedTextField getSecondPageField(final FileOptionsPanel fileOptionsPanel)
   {
      return fileOptionsPanel.secondPageField;
   }

   static boolean isFirstSyncing(final FileOptionsPanel fileOptionsPanel)
   {
      return fileOptionsPanel.firstSyncing;
   }

   static boolean setSecondSyncing(final FileOptionsPanel fileOptionsPanel,
                                   final boolean secondSyncing)
   {
      return fileOptionsPanel.secondSyncing = secondSyncing;
   }

   /**
    * XORs each character with one of five keys chosen by its index modulo 5, so the output has the
    * input's length and applying it twice gives back the input.
    */
   private static String decode(final String s)
   {
      final char[] charArray = s.toCharArray();
      for (int length = charArray.length, i = 0; i < length; ++i) {
         int key;
         switch (i % 5) {
            case 0:
               key = 11;
               break;
            case 1:
               key = 90;
               break;
            case 2:
               key = 101;
               break;
            case 3:
               key = 120;
               break;
            default:
               key = 56;
               break;
         }
         charArray[i] ^= key;
      }
      return String.valueOf(charArray);
   }
}
