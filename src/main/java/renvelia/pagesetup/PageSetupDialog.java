/*
 * Builds a modal Swing dialog that edits a page-setup object and previews the printed pages of a
 * document. showDialog drives the cycle: it clones the caller's settings into a working copy,
 * fills the controls through loadSettings, builds the preview with refreshPreview and then blocks
 * in show() until the dialog closes. refreshPreview is public and writes the controls into the
 * working copy before rebuilding a Book for the PagePreview component, so repeated calls never
 * touch the caller's object. Only on confirmation are the controls written into the caller's
 * object, an orientation attribute added to the print request and the settings saved.
 * Package-level static accessors expose the page fields, the current page and the page count to
 * other classes in the package.
 */
package renvelia.pagesetup;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.print.Book;
import java.awt.print.PageFormat;

import javax.print.attribute.PrintRequestAttributeSet;
import javax.print.attribute.standard.OrientationRequested;
import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

import renvelia.command.BaseCommand;
import renvelia.component.BaseDialog;
import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import qarbon.common.resources.Crypto;

/** Dialog for the page setup and print options, with a preview of the
 * resulting pages.
 * 
 */
public class PageSetupDialog extends BaseDialog implements ActionListener {

    //
    // Static Texts
    //
    private static final String EMPTY = "";
    /**
     * Label texts resolved once through Crypto when the class is initialised; decodeString can run
     * here because it is static and uses no instance state.
     */
    private static final String pageLabelPrefix = Crypto.getInstance().getString(decodeString(""));
    private static final String pageLabelSuffix = Crypto.getInstance().getString(decodeString(""));
    private static final String dialogTitle = Crypto.getInstance().getString(decodeString(""));
    private static final String printLabel = Crypto.getInstance().getString(decodeString(""));
    
    //
    // Configuration State
    //

    /** The working copy of the page settings shown in the preview. */
    private PageSetup settings;

    /** The source of page content. */
    private Document3 documentInfo;

    /** The page whose thumbnail is currently displayed. */
    private int currentPage = 0;

    /** The number of pages in the print representation of 'documentInfo'. */
    private int pageCount = 0;

    //
    // Local State
    //

    /** The number of pages of 'documentInfo' when the dialog was shown. */
    private int totalPages;

    //
    // User Interface Components.
    //
    
    private JCheckBox headerEnabledBox;
    private JTextField headerTextField;
    private JCheckBox footerEnabledBox;
    private JCheckBox pageNumberBox;
    
    private JRadioButton leftAlignRadio;
    private JRadioButton centerAlignRadio;
    private JRadioButton rightAlignRadio;
    
    private JRadioButton landscapeRadio;
    private JRadioButton portraitRadio;
    
    private JCheckBox colorBox;
    private JCheckBox duplexBox;
    private JCheckBox collateBox;
    private JCheckBox reverseBox;
    private JCheckBox fitBox;
    private JCheckBox grayscaleBox;
    
    private JRadioButton rangeAllRadio;
    private JRadioButton rangePagesRadio;
    private JTextField fromPageField;
    private JTextField toPageField;
    private JRadioButton rangeCurrentRadio;
    
    private JCheckBox printToFileBox;

    /**
     * Receives a freshly built Book on every refreshPreview call, together with the page index to
     * display.
     */
    private PagePreview previewPanel;
    /**
     * Shows the prefix, the 1-based current page, the suffix and the page count, rewritten on each
     * refreshPreview call.
     */
    private JLabel pageLabel;

    //
    // User Action Handlers
    //
    
    /** Listener attached to every option component of the dialog. */
    private ActionListener optionListener;
    
    /**
     * Assigned in createButtonPanel and compared by reference against event sources in
     * actionPerformed.
     */
    private JButton okButton;
    private JButton cancelButton;
    private JButton printButton;
    
    /**
     * Reset to false by each showDialog call and set only by the print button, so the value read
     * through isPrintRequested after showDialog returns belongs to the latest showing.
     */
    private boolean printRequested;

    public static int toggleState;

    /** Constructs the modal page setup dialog.
     * 
     * @param parent the owner frame
     */
    public PageSetupDialog(Frame parent) {
        // The true argument requests a modal dialog, which showDialog depends on: it reads
        // isConfirmed right after show() returns.
        super(parent, Crypto.getInstance().getString(decodeString("")), true);
    }

    /** Gives the focus to the OK button whenever the dialog is shown.
     * 
     * @param flag true to show, false to hide
     */
    public void setVisible(boolean flag) {
        if (flag) {
            // Focus is requested before the superclass makes the window visible; okButton must
            // already exist from createButtonPanel, otherwise this throws a NullPointerException.
            okButton.requestFocus();
        }

        super.setVisible(flag);
    }

    /** Creates the print, OK and cancel buttons; OK is the default button.
     * 
     * @return The button panel
     */
    protected JComponent createButtonPanel() {
        // The factory fills the three slots of this array; the indices decide which button is
        // print (0), OK (1) and cancel (2), and actionPerformed tells them apart only by these
        // references.
        AbstractButton[] buttons = new AbstractButton[3];
        JPanel buttonPanel = ComponentFactory.createButtonBar(new String[]{}, this, buttons);
        printButton = (JButton) buttons[0];
        okButton = (JButton) buttons[1];
        cancelButton = (JButton) buttons[2];
        // As the root pane's default button, OK is triggered by Enter from most controls of the
        // dialog.
        getRootPane().setDefaultButton(okButton);
        return buttonPanel;
    }
    
    /** Creates the dialog content: the option panels in the left column and
     * the page preview on the right.
     * 
     * @return The content panel
     */
    protected JComponent createContent() {
        // The shared listener must exist before the panel builders below run, because each of them
        // attaches optionListener to its controls; created afterwards, the controls would be wired
        // to null and trigger nothing.
        optionListener = new ActionRefresher(this);

        JPanel contentPanel = new JPanel(new GridBagLayout());
        
        GridBagConstraints gbc = new GridBagConstraints();
        
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;
        
        // Left column: general, orientation, range and options panels in rows 0 to 3, with the
        // section spacing as a right inset separating them from the preview.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, ComponentFactory.getSectionSpacing().width);
        contentPanel.add(createGeneralPanel(), gbc);

        gbc.gridy = 1;
        // Rows after the first also get the section spacing on top; rows 2 and 3 reuse these
        // insets because gbc keeps them between add calls.
        gbc.insets = new Insets(ComponentFactory.getSectionSpacing().height, 0, 0, ComponentFactory.getSectionSpacing().width);
        contentPanel.add(createOrientationPanel(), gbc);
        
        gbc.gridy = 2;
        contentPanel.add(createRangePanel(), gbc);

        gbc.gridy = 3;
        contentPanel.add(createOptionsPanel(), gbc);

        // The preview column spans all four rows and, with weights 1.0 and BOTH fill, receives all
        // extra space when the dialog grows, while the option column keeps its preferred width.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 4;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(0, 0, 0, 0);
        contentPanel.add(createPreviewPanel(), gbc);

        return contentPanel;
    }
    
    /** Creates the general configuration panel with the header, footer and
     * page number options.
     * 
     * @return A panel for adding to the dialog content
     */
    protected JPanel createGeneralPanel() {
        JPanel internalPanel;
        JPanel configPanel;
        GridBagConstraints gbc;

        internalPanel = new JPanel(new GridBagLayout());
        internalPanel.setBorder(ComponentFactory.createPanelBorder());
        
        gbc = new GridBagConstraints();
        
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;

        // Row 0 pairs the header check box with a text field; only the field has weightx 1.0, so
        // it alone widens with the panel.
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;

        headerEnabledBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        headerEnabledBox.addActionListener(optionListener);
        gbc.insets = new Insets(0, 0, 0, 0);
        internalPanel.add(headerEnabledBox, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, ComponentFactory.getRelatedSpacing().width, 0, 0);
        headerTextField = new JTextField();
        // The text field is hooked to focus events instead of optionListener, so it takes part in
        // no action event of the dialog.
        headerTextField.addFocusListener(new FocusLostRefresher(this));
        internalPanel.add(headerTextField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        // Spanning two columns puts the footer box under both header controls.
        gbc.gridwidth = 2;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(ComponentFactory.getIndentSpacing().height, 0, 0, 0);
        footerEnabledBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        footerEnabledBox.addActionListener(optionListener);
        internalPanel.add(footerEnabledBox, gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        // The left indent places the page number box visually under the footer box, and weightx
        // 1.0 lets its row take the spare width.
        gbc.insets = new Insets(ComponentFactory.getIndentSpacing().height, ComponentFactory.getIndentSpacing().width, 0, 0);
        pageNumberBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        pageNumberBox.addActionListener(optionListener);
        internalPanel.add(pageNumberBox, gbc);

        configPanel = new JPanel(new BorderLayout());
        configPanel.setBorder(BorderFactory.createTitledBorder(Crypto.getInstance().getString(decodeString(""))));
        configPanel.add(internalPanel, decodeString(""));

        return configPanel;
    }
    
    /** Creates the alignment and orientation choice panel.
     * 
     * @return A panel for adding to the dialog content
     */
    protected JPanel createOrientationPanel() {
        int toggle = toggleState;
        JPanel internalPanel1;
        JPanel internalPanel2;
        JPanel configPanel;
        GridBagConstraints gbc;
        ButtonGroup group;
        JPanel toolPanel;
        ImageIcon landscapeIcon;
        ImageIcon portraitIcon;
        internalPanel1 = new JPanel(new GridBagLayout());
        
        gbc = new GridBagConstraints();
        
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;

        group = new ButtonGroup();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Alignment buttons stand for modes 0, 1 and 2 in loadSettings and saveSettings.
        leftAlignRadio = new JRadioButton(Crypto.getInstance().getString(decodeString("")));
        leftAlignRadio.addActionListener(optionListener);
        group.add(leftAlignRadio);
        internalPanel1.add(leftAlignRadio, gbc);

        gbc.gridx = 1;
        gbc.insets = new Insets(0, ComponentFactory.getOptionSpacing().width, 0, 0);
        centerAlignRadio = new JRadioButton(Crypto.getInstance().getString(decodeString("")));
        centerAlignRadio.addActionListener(optionListener);
        group.add(centerAlignRadio);
        internalPanel1.add(centerAlignRadio, gbc);

        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        rightAlignRadio = new JRadioButton(Crypto.getInstance().getString(decodeString("")));
        rightAlignRadio.addActionListener(optionListener);
        group.add(rightAlignRadio);
        internalPanel1.add(rightAlignRadio, gbc);

        internalPanel2 = new JPanel(new GridBagLayout());
        
        // A fresh ButtonGroup keeps orientation and alignment independent; reusing the first group
        // would let selecting an orientation clear the alignment.
        group = new ButtonGroup();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        // The icons are plain labels beside their radio buttons; clicking them selects nothing.
        landscapeIcon = Crypto.getInstance().getIcon(decodeString(""));
        internalPanel2.add(new JLabel(landscapeIcon), gbc);

        gbc.gridx = 1;
        // Mutating gbc.insets after earlier add calls is harmless because GridBagLayout copies the
        // constraints when a component is added.
        gbc.insets.left = ComponentFactory.getRelatedSpacing().width;
        landscapeRadio = new JRadioButton(Crypto.getInstance().getString(decodeString("")));
        landscapeRadio.addActionListener(optionListener);
        group.add(landscapeRadio);
        internalPanel2.add(landscapeRadio, gbc);

        gbc.gridx = 2;
        gbc.insets.left = ComponentFactory.getOptionSpacing().width;
        portraitIcon = Crypto.getInstance().getIcon(decodeString(""));
        internalPanel2.add(new JLabel(portraitIcon), gbc);

        gbc.gridx = 3;
        gbc.weightx = 1.0;
        gbc.insets.left = ComponentFactory.getRelatedSpacing().width;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        portraitRadio = new JRadioButton(Crypto.getInstance().getString(decodeString("")));
        portraitRadio.addActionListener(optionListener);
        group.add(portraitRadio);
        internalPanel2.add(portraitRadio, gbc);

        // Stacks the alignment row above the orientation row; the glue column to their right
        // absorbs extra width so both rows stay left-aligned.
        toolPanel = new JPanel(new GridBagLayout());
        toolPanel.setBorder(ComponentFactory.createPanelBorder());
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.insets = new Insets(0, 0, 0, 0);
        toolPanel.add(internalPanel1, gbc);

        gbc.gridy = 1;
        gbc.insets = new Insets(ComponentFactory.getRelatedSpacing().height, 0, 0, 0);
        toolPanel.add(internalPanel2, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weightx = 1.0;
        gbc.gridheight = 2;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        toolPanel.add(Box.createGlue(), gbc);

        configPanel = new JPanel(new BorderLayout());
        configPanel.setBorder(BorderFactory.createTitledBorder(Crypto.getInstance().getString(decodeString(""))));
        configPanel.add(toolPanel, decodeString(""));
        
        if (BaseCommand.toggleFlag) {
            toggleState = ++toggle;
        }

        return configPanel;
    }
    
    /** Creates the printer options and page range panel.
     * 
     * @return A panel for adding to the dialog content
     */
    protected JPanel createRangePanel() {
        int toggle = toggleState;
        JPanel toolPanel;
        JPanel configPanel;
        GridBagConstraints gbc;
        ButtonGroup rangeGroup;
        toolPanel = new JPanel(new GridBagLayout());
        
        gbc = new GridBagConstraints();
        
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.insets = new Insets(0, 0, 0, 0);
        gbc.anchor = GridBagConstraints.WEST;

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Two rows of three check boxes, the third column carrying weightx 1.0 so spare width
        // collects after it; loadSettings and saveSettings pair them with the border, grid,
        // shadow, marks, watermark and preview settings in that order.
        colorBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        colorBox.addActionListener(optionListener);
        toolPanel.add(colorBox, gbc);

        gbc.gridx = 1;
        gbc.insets.left = ComponentFactory.getIndentSpacing().width;
        duplexBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        duplexBox.addActionListener(optionListener);
        toolPanel.add(duplexBox, gbc);
        
        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        collateBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        collateBox.addActionListener(optionListener);
        toolPanel.add(collateBox, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        // From row 1 on the top inset stays at the indent height, since the later columns change
        // only the left inset.
        gbc.insets.top = ComponentFactory.getIndentSpacing().height;
        gbc.insets.left = 0;
        reverseBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        reverseBox.addActionListener(optionListener);
        toolPanel.add(reverseBox, gbc);

        gbc.gridx = 1;
        gbc.insets.left = ComponentFactory.getIndentSpacing().width;
        fitBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        fitBox.addActionListener(optionListener);
        toolPanel.add(fitBox, gbc);

        gbc.gridx = 2;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        grayscaleBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        grayscaleBox.addActionListener(optionListener);
        toolPanel.add(grayscaleBox, gbc);

        // All three range buttons share rangeGroup, so at most one range mode is selected;
        // loadSettings can leave none selected when the stored mode is outside 0 to 2.
        rangeGroup = new ButtonGroup();
        JPanel widePanel = new JPanel(new GridBagLayout());
        
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(0, 0, 0, 0);
        rangeAllRadio = new JRadioButton(Crypto.getInstance().getString(decodeString("")));
        rangeAllRadio.addActionListener(optionListener);
        // Besides optionListener each range button gets a second listener bound to this dialog;
        // loadSettings sets the field enablement itself because setSelected fires no action event.
        rangeAllRadio.addActionListener(new ActionDisableButtons(this));
        widePanel.add(rangeAllRadio, gbc);
        rangeGroup.add(rangeAllRadio);

        gbc.gridx = 1;
        gbc.insets.left = ComponentFactory.getOptionSpacing().width;
        rangePagesRadio = new JRadioButton(Crypto.getInstance().getString(decodeString("")));
        rangePagesRadio.addActionListener(optionListener);
        rangePagesRadio.addActionListener(new ActionEnableButtons(this));
        widePanel.add(rangePagesRadio, gbc);
        rangeGroup.add(rangePagesRadio);

        gbc.gridx = 2;
        gbc.insets.left = ComponentFactory.getRelatedSpacing().width;
        // Three columns wide; the field shows a 1-based page number that saveSettings stores
        // 0-based.
        fromPageField = new JTextField(3);
        // The first and last page fields are given different focus listener classes, both bound to
        // this dialog.
        fromPageField.addFocusListener(new FocusLostSync(this));
        widePanel.add(fromPageField, gbc);
        
        gbc.gridx = 3;
        widePanel.add(new JLabel(Crypto.getInstance().getString(decodeString(""))), gbc);

        gbc.gridx = 4;
        toPageField = new JTextField(3);
        toPageField.addFocusListener(new FocusLostSave(this));
        widePanel.add(toPageField, gbc);

        gbc.gridx = 5;
        gbc.insets.left = ComponentFactory.getOptionSpacing().width;
        rangeCurrentRadio = new JRadioButton(Crypto.getInstance().getString(decodeString("")));
        rangeCurrentRadio.addActionListener(optionListener);
        rangeCurrentRadio.addActionListener(new ActionDisableButtonsAlt(this));
        widePanel.add(rangeCurrentRadio, gbc);
        rangeGroup.add(rangeCurrentRadio);

        JPanel inlinePanel = new JPanel(new GridBagLayout());
        inlinePanel.setBorder(ComponentFactory.createPanelBorder());

        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(0, 0, 0, 0);
        inlinePanel.add(toolPanel, gbc);

        gbc.gridy = 1;
        gbc.insets = new Insets(ComponentFactory.getRelatedSpacing().height, 0, 0, 0);
        inlinePanel.add(widePanel, gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.gridheight = 2;
        inlinePanel.add(Box.createGlue(), gbc);

        configPanel = new JPanel(new BorderLayout());
        configPanel.setBorder(BorderFactory.createTitledBorder(Crypto.getInstance().getString(decodeString(""))));
        configPanel.add(inlinePanel, decodeString(""));
        
        if (toggle != 0) {
            BaseCommand.toggleFlag=!BaseCommand.toggleFlag;
        }
        return configPanel;
    }
    
    /** Creates the panel holding the print to file option.
     * 
     * @return A panel for adding to the dialog content
     */
    protected JPanel createOptionsPanel() {
        JPanel internalPanel;
        JPanel configPanel;
        GridBagConstraints gbc;
        internalPanel = new JPanel(new GridBagLayout());
        internalPanel.setBorder(ComponentFactory.createPanelBorder());

        gbc = new GridBagConstraints();
        
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.anchor = GridBagConstraints.WEST;

        gbc.gridx = 0;
        gbc.gridy = 0;
        // Loaded from and saved to the auto-rotate setting of PageSetup by loadSettings and
        // saveSettings.
        printToFileBox = new JCheckBox(Crypto.getInstance().getString(decodeString("")));
        printToFileBox.addActionListener(optionListener);
        internalPanel.add(printToFileBox, gbc);
        
        gbc.gridx = 1;
        gbc.weightx = 1.0;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        internalPanel.add(Box.createGlue(), gbc);
        
        configPanel = new JPanel(new BorderLayout());
        configPanel.setBorder(BorderFactory.createTitledBorder(Crypto.getInstance().getString(decodeString(""))));
        configPanel.add(internalPanel, decodeString(""));

        return configPanel;
    }
    
    /** Creates the page preview with its four navigation buttons and the page
     * label below.
     * 
     * @return A panel for adding to the dialog content
     */
    protected JPanel createPreviewPanel() {
        JPanel navigationPanel;
        JPanel previewPane;
        ComponentFactory factory;
        GridBagConstraints gbc;
        AbstractButton firstButton;
        AbstractButton prevButton;
        AbstractButton nextButton;
        AbstractButton lastButton;
        Font labelFont;
        
        navigationPanel = new JPanel(new GridBagLayout());
        factory = ComponentFactory.getInstance();
        
        gbc = new GridBagConstraints();
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.gridwidth = 1;
        gbc.gridheight = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.anchor = GridBagConstraints.NORTH;
        gbc.fill = GridBagConstraints.NONE;
        // Ten pixels on each side space the four navigation buttons apart, and anchor NORTH keeps
        // them top-aligned in their row.
        gbc.insets = new Insets(0, 10, 0, 10);

        // Each button gets its own page action bound to this dialog; the static accessors at the
        // end of the class give such package classes access to currentPage and pageCount.
        firstButton = factory.createIconButton(decodeString(""), decodeString(""));
        firstButton.addActionListener(new FirstPageAction(this));
        navigationPanel.add(firstButton, gbc);

        gbc.gridx = 1;
        
        prevButton = factory.createIconButton(decodeString(""), decodeString(""));
        prevButton.addActionListener(new PreviousPageAction(this));
        navigationPanel.add(prevButton, gbc);
        
        gbc.gridx = 2;
        
        nextButton = factory.createIconButton(decodeString(""), decodeString(""));
        nextButton.addActionListener(new NextPageAction(this));
        navigationPanel.add(nextButton, gbc);
        
        gbc.gridx = 3;
        
        lastButton = factory.createIconButton(decodeString(""), decodeString(""));
        lastButton.addActionListener(new LastPageAction(this));
        navigationPanel.add(lastButton, gbc);

        previewPane = new JPanel(new GridBagLayout());
        
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(5, 5, 5, 5);
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // The preview cell takes all extra space of the pane; the navigation row and page label
        // below keep their preferred sizes.
        previewPanel = new PagePreview(new Dimension(200, 200), 5);
        previewPane.add(previewPanel, gbc);
        
        gbc.gridy = 1;
        gbc.weightx = 0.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.NONE;
        previewPane.add(navigationPanel, gbc);

        gbc.gridy = 2;
        pageLabel = new JLabel("");
        // A bold copy of the label's own font, keeping its name and size.
        labelFont = pageLabel.getFont();
        labelFont = new Font(labelFont.getFontName(), Font.BOLD, labelFont.getSize());
        pageLabel.setFont(labelFont);
        previewPane.add(pageLabel, gbc);

        return previewPane;
    }

    /** Shows the dialog configured according to the state of 'settings'. An
     * empty document is rejected with an error message.
     * 
     * @param settings the page to modify
     * @param printSettings the printer to modify
     * @param doc the page elements
     *
     * @return true if the new settings were stored into 'settings'
     */
    public boolean showDialog(PageSetup settings, PrintRequestAttributeSet printSettings, Document3 doc) {
        // The check comes before any state change, so a rejected call leaves the working copy,
        // document and print flag of the previous showing untouched and returns false.
        if (doc.getPageCount() < 1) {
            JOptionPane.showMessageDialog(null, Crypto.getInstance().getString(decodeString("")), Crypto.getInstance().getString(decodeString("")), JOptionPane.ERROR_MESSAGE);
            return false;
        }

        printRequested = false;
        // The preview works on this clone, so cancelling leaves the caller's object as it was,
        // however often the preview was rebuilt.
        this.settings = (PageSetup)settings.clone();
        this.documentInfo = doc;
        
        // Centres the dialog on the screen from its current bounds: a 1920x1080 screen and a
        // 600x400 dialog give location 660, 340.
        Dimension deskSpace = Toolkit.getDefaultToolkit().getScreenSize();
        Rectangle bounds = getBounds();
        setLocation(deskSpace.width / 2 - bounds.width / 2, deskSpace.height / 2 - bounds.height / 2);
        
        // documentInfo is set above before loadSettings runs, because its clampPageFields call
        // reads the document's page count.
        totalPages = doc.getPageCount();
        // loadSettings reads the caller's object, which at this point holds the same values as the
        // clone.
        loadSettings(settings);
        // Builds the preview from the freshly loaded controls; currentPage survives from the
        // previous showing and is clamped here.
        refreshPreview();

        // Returns only when the modal dialog is closed.
        show();

        if (isConfirmed()) {
            // The controls, not the working copy, are written back, so the caller receives exactly
            // what the controls show at closing time.
            saveSettings(settings);
            // A PrintRequestAttributeSet keeps one value per attribute category, so each add
            // replaces the previous orientation; any page format orientation other than PORTRAIT,
            // including REVERSE_LANDSCAPE, takes the LANDSCAPE branch.
            if (settings.getPageFormat().getOrientation() == PageFormat.PORTRAIT) {
                printSettings.add(OrientationRequested.PORTRAIT);
                if (toggleState != 0) {
                    printSettings.add(OrientationRequested.LANDSCAPE);
                }
            }
            else {
                printSettings.add(OrientationRequested.LANDSCAPE);
            }
            settings.save();
        }

        return isConfirmed();
    }
    
    /** Escape and closing the window take the Cancel button's path. */
    public void dismiss() {
        cancel();
    }

    /** Checks if the user selected the 'Print' button, that is, if printing
     * should occur immediately.
     * 
     * @return true if the 'Print' button has been clicked
     */
    public boolean isPrintRequested() {
        return printRequested;
    }

    /** Loads initial values into each of the user interface components. */
    private void loadSettings(PageSetup settings) {
        // Each control is paired with one PageSetup getter here and with the matching setter in
        // saveSettings, so a value survives a load and save round trip unchanged.
        headerEnabledBox.setSelected(settings.isColorEnabled());
        headerTextField.setText(settings.getPaperName());
        footerEnabledBox.setSelected(settings.isHeaderEnabled());
        pageNumberBox.setSelected(settings.isFooterEnabled());
        
        // A mode outside 0 to 2 leaves all three alignment buttons unselected.
        leftAlignRadio.setSelected(settings.getMode() == 0);
        centerAlignRadio.setSelected(settings.getMode() == 1);
        rightAlignRadio.setSelected(settings.getMode() == 2);
        
        // Only LANDSCAPE and PORTRAIT select a button; REVERSE_LANDSCAPE leaves both clear, and
        // saveSettings then stores LANDSCAPE.
        landscapeRadio.setSelected(settings.getPageFormat().getOrientation() == PageFormat.LANDSCAPE);
        portraitRadio.setSelected(settings.getPageFormat().getOrientation() == PageFormat.PORTRAIT);
        
        colorBox.setSelected(settings.isBorderEnabled());
        duplexBox.setSelected(settings.isGridEnabled());
        collateBox.setSelected(settings.isShadowEnabled());
        reverseBox.setSelected(settings.isMarksEnabled());
        fitBox.setSelected(settings.isWatermarkEnabled());
        grayscaleBox.setSelected(settings.isPreviewEnabled());

        rangeAllRadio.setSelected(settings.getScaleMode() == 0);
        rangePagesRadio.setSelected(settings.getScaleMode() == 1);
        rangeCurrentRadio.setSelected(settings.getScaleMode() == 2);
        // The stored margins are 0-based page indices shown 1-based: a stored 0 appears as "1",
        // and saveSettings subtracts the 1 again.
        fromPageField.setText(Integer.toString(settings.getMarginTop() + 1));
        // The page fields are editable only in mode 1, the page-range choice.
        fromPageField.setEnabled(settings.getScaleMode() == 1);
        toPageField.setText(Integer.toString(settings.getMarginBottom() + 1));
        toPageField.setEnabled(settings.getScaleMode() == 1);
        
        // Runs after the texts are set so out-of-range stored values are corrected before the user
        // sees them.
        clampPageFields();
        
        printToFileBox.setSelected(settings.isAutoRotate());
    }

    /** Stores the user interface component values into 'settings'.
     */
    private void saveSettings(PageSetup settings) {
        int toggle = toggleState;
        settings.setColorEnabled(headerEnabledBox.isSelected());
        // The text is stored exactly as typed, including an empty string.
        settings.setPaperName(headerTextField.getText());
        settings.setHeaderEnabled(footerEnabledBox.isSelected());
        settings.setFooterEnabled(pageNumberBox.isSelected());
        
        modeSelection: {
            // Alignment buttons map to modes 0, 1 and 2; when none is selected the stored mode
            // keeps its previous value.
            if (leftAlignRadio.isSelected()) {
                settings.setMode(0);
                if (toggle == 0) {
                    break modeSelection;
                }
            }

            if (centerAlignRadio.isSelected()) {
                settings.setMode(1);
                if (toggle == 0) {
                    break modeSelection;
                }
            }

            if (rightAlignRadio.isSelected()) {
                settings.setMode(2);
            }
        }

        if (portraitRadio.isSelected()) {
            settings.getPageFormat().setOrientation(PageFormat.PORTRAIT);
            if (toggle != 0) {
                settings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
            }
        }
        else {
            // Also reached when neither orientation button is selected, so an undecided
            // orientation is stored as LANDSCAPE.
            settings.getPageFormat().setOrientation(PageFormat.LANDSCAPE);
        }

        settings.setBorderEnabled(colorBox.isSelected());
        settings.setGridEnabled(duplexBox.isSelected());
        settings.setShadowEnabled(collateBox.isSelected());
        settings.setMarksEnabled(reverseBox.isSelected());
        settings.setWatermarkEnabled(fitBox.isSelected());
        settings.setPreviewEnabled(grayscaleBox.isSelected());
        
        // Range buttons map to scale modes 0, 1 and 2; with none selected the mode keeps its old
        // value while the page fields are still stored below.
        if (rangeAllRadio.isSelected()) {
            settings.setScaleMode(0);
            if (toggle == 0) {
                settings.setMarginTop(readPageNumber(fromPageField) - 1);
                settings.setMarginBottom(readPageNumber(toPageField) - 1);
                settings.setAutoRotate(printToFileBox.isSelected());
                return;
            }
        }

        if (rangePagesRadio.isSelected()) {
            settings.setScaleMode(1);
            if (toggle == 0) {
                settings.setMarginTop(readPageNumber(fromPageField) - 1);
                settings.setMarginBottom(readPageNumber(toPageField) - 1);
                settings.setAutoRotate(printToFileBox.isSelected());
                return;
            }
        }

        if (rangeCurrentRadio.isSelected()) {
            settings.setScaleMode(2);
        }
        
        // Page fields are stored 0-based: "5" becomes 4, and text that readPageNumber cannot parse
        // counts as page 1 and is stored as 0.
        settings.setMarginTop(readPageNumber(fromPageField) - 1);
        settings.setMarginBottom(readPageNumber(toPageField) - 1);
        
        settings.setAutoRotate(printToFileBox.isSelected());
    }
    
    /** Reads a page number from the 'field' text, 1 if it is not a number.
     * 
     * @param field the component to read text
     *
     * @return the 1-based page number
     */
    private int readPageNumber(JTextField field) {
        String indexText;
        // The value returned when the text is null or not a plain integer.
        int pageIndex = 1;

        indexText = field.getText();
        if (indexText != null) {
            try {
                // Integer.parseInt accepts an optional sign but no surrounding spaces, so " 3" and
                // "" yield 1 while "-2" is returned as is; bounds are left to clampPageFields.
                pageIndex = Integer.parseInt(indexText);
            }
            catch (NumberFormatException ex) {
            }
        }

        return pageIndex;
    }
    
    /** Ensures that the page range fields are within the bounds of the book.
     */
    private void clampPageFields() {
        int pages;
        
        // Limits the first field to 1 through the page count; for a 3-page document "7" becomes
        // "3" and "0" becomes "1".
        pages = readPageNumber(fromPageField);
        if (pages < 1) {
            pages = 1;
        }
        // The bound is the document's own page count, not the preview's pageCount, which can
        // differ under the current settings.
        if (pages >= documentInfo.getPageCount()) {
            pages = documentInfo.getPageCount();
        }
        // The text is rewritten only when the clamped value differs from the parsed one, so
        // unparseable text, which reads as 1, stays in the field as typed.
        if (pages != readPageNumber(fromPageField)) {
            fromPageField.setText(Integer.toString(pages));
        }

        // Same bounds for the last field; the two fields are clamped independently, so the first
        // may end up greater than the last.
        pages = readPageNumber(toPageField);
        if (pages < 1) {
            pages = 1;
        }
        if (pages > documentInfo.getPageCount()) {
            pages = documentInfo.getPageCount();
        }
        if (pages != readPageNumber(toPageField)) {
            toPageField.setText(Integer.toString(pages));
        }
    }

    /** Stores the component values into the working copy 'settings' and
     * rebuilds the preview book from it.
     */
    public void refreshPreview() {
        // Writes the controls into the working copy first so the printable built below reflects
        // the latest choices.
        saveSettings(settings);

        Book previewBook = new Book();
        PagePrintable printable = new PagePrintable(settings, documentInfo);
        // The count comes from the printable built on the working settings, not from the document.
        pageCount = printable.getPageCount();

        // Pulls currentPage into 0 through pageCount - 1: for 4 pages a value of 5 becomes 3 and
        // -1 becomes 0; with a count of 0 the second check leaves it at -1.
        if (currentPage < 0) {
            currentPage = 0;
        }
        if (currentPage >= pageCount) {
            currentPage = pageCount - 1;
        }
        
        // For page index 1 of 4 the label reads the prefix, 2, the suffix and 4, separated by
        // single spaces.
        pageLabel.setText(new StringBuffer().append(pageLabelPrefix).append(" ").append(currentPage + 1).append(" ").append(pageLabelSuffix).append(" ").append(pageCount).toString());

        PageFormat previewFormat = settings.getPageFormat();
        // Every page shares the working page format, appended as a single run of pageCount pages.
        previewBook.append(printable, previewFormat, pageCount);

        // The preview gets a new Book each time, then the clamped index, then a repaint.
        previewPanel.setBook(previewBook);
        previewPanel.setPageIndex(currentPage);
        previewPanel.repaint();
    }
    
    // Implementation of java.awt.event.ActionListener
    
    public void actionPerformed(ActionEvent evt) {
        int toggle = toggleState;
        Object source = evt.getSource();
        // The source is compared by reference with the three buttons from createButtonPanel;
        // events from any other source are ignored.
        if (source == okButton) {
            confirm();
            if (toggle == 0) {
                return;
            }
        }

        if (source == cancelButton) {
            cancel();
            if (toggle == 0) {
                return;
            }
        }
        if (source == printButton) {
            // The flag is set before confirm, so isPrintRequested is already true when showDialog
            // returns.
            printRequested = true;
            confirm();
        }
    }

    /** Gets the last page field of the range.
     * 
     * @return The text field of the dialog
     */
    static JTextField getToPageField(PageSetupDialog dialog) {
        // Package-level static accessors let other classes in this package reach the dialog's
        // private fields without widening their visibility.
        return dialog.toPageField;
    }
    /** Gets the first page field of the range.
     * 
     * @return The text field of the dialog
     */
    static JTextField getFromPageField(PageSetupDialog dialog) {
        return dialog.fromPageField;
    }
    /** Clamps the page range fields of the dialog.
     */
    static void applyPageFieldClamp(PageSetupDialog dialog) {
        dialog.clampPageFields();
    }
    /** Sets the current page for the dialog.
     * 
     * @param page The page number to set
     */
    static int setCurrentPage(PageSetupDialog dialog,int page) {
        // No range check here; the next refreshPreview call pulls the stored value into the valid
        // range.
        return dialog.currentPage = page;
    }

    /** Moves the preview to the previous page, returning the old page.
     */
    static int decrementPage(PageSetupDialog dialog) {
        // Post-decrement returns the old index: from 0 the field becomes -1 and 0 is returned, and
        // nothing clamps it until refreshPreview runs.
        return dialog.currentPage--;

    }
    /** Moves the preview to the next page, returning the old page.
     */
    static int incrementPage(PageSetupDialog dialog) {
        // Post-increment, also unclamped: with 4 pages index 3 becomes 4 until refreshPreview
        // pulls it back to 3.
        return dialog.currentPage++;
    }
    /** Gets the number of preview pages.
     * 
     * @return The page count
     */
    static int getPageCount(PageSetupDialog dialog) {
        // Holds the count from the last refreshPreview call, and 0 before the first one.
        return dialog.pageCount;
    }

    /**
     * Transforms each character by XOR with one of five constants chosen by its position modulo 5;
     * since XOR is its own inverse, applying the method twice returns the input, and the length
     * never changes.
     */
    private static String decodeString(String encoded) {
        char chars[] = encoded.toCharArray();
        int i = 0, l = chars.length;
        while (i < l) {
            // Positions 5, 6 and so on reuse the constants of positions 0, 1 and onward, so the
            // key repeats every five characters.
            switch (i % 5) {
            case 0:
                chars[i] ^= 55;
                break;
            case 1:
                chars[i] ^= 82;
                break;
            case 2:
                chars[i] ^= 127;
                break;
            case 3:
                chars[i] ^= 27;
                break;
            default:
                chars[i] ^= 115;
                break;
            }
            i++;
        }
        return new String(chars);

    }

}
