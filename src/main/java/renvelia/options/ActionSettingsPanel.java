/*
 * Shows a settings panel where the user picks an action type from a sorted combo box and edits
 * that type's options on a matching card. load fills the cards from a rule and bind ties their
 * controls to the rule's properties and their editable flags. store and writeRule copy the control
 * values back into the rule, and commit copies the rule's values into its properties.
 * refreshEnabled keeps each control's enabled or editable state in step with the check boxes and
 * those flags, and every check box click runs it through actionPerformed. All type names, keys and
 * labels come from decode, so each type is matched by comparing decoded strings.
 */
package renvelia.options;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Collections;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;

import renvelia.component.ComponentFactory;
import renvelia.document.Document3;
import renvelia.model.ProfileManager;
import renvelia.model.Property;
import renvelia.model.Section;
import renvelia.util.IndexedCardLayout;
import qarbon.common.resources.Crypto;
import qarbon.common.prefs.Preferences;
import qarbon.common.util.StringUtil;

/**
 * Action settings panel.
 * <p>
 * Lets the user choose an action type and edit the options of that type.
 */
public class ActionSettingsPanel extends JPanel
    implements Configurable, ActionListener
{
    /**
     * Each label, key and icon is fetched once at class load from the Crypto resource lookup,
     * using a key passed through decode.
     */
    private static String comboLabelText = 
        Crypto.getInstance().getString(decode(""));

    private static final String firstOptionKey = 
                                             Crypto.getInstance().getString(decode(""));
    private static final String secondOptionKey = 
                                                Crypto.getInstance().getString(decode(""));
    private static final String thirdOptionKey = 
                                                 Crypto.getInstance().getString(decode(""));
    private static final String fourthOptionKey = 
                                                  Crypto.getInstance().getString(decode(""));
    private static final String fifthOptionKey = 
                                                  Crypto.getInstance().getString(decode(""));

    private static final Icon firstOptionIcon = 
                                             Crypto.getInstance().getIcon(decode(""));
    private static final Icon secondOptionIcon = 
                                                Crypto.getInstance().getIcon(decode(""));
    private static final Icon thirdOptionIcon = 
                                                 Crypto.getInstance().getIcon(decode(""));
    private static final Icon fourthOptionIcon = 
                                                  Crypto.getInstance().getIcon(decode(""));
    private static final Icon fifthOptionIcon = 
                                                  Crypto.getInstance().getIcon(decode(""));

    private static final String enableFlagText = 
                                              Crypto.getInstance().getString(decode(""));
    private static final String detailFlagText = 
                                              Crypto.getInstance().getString(decode(""));
    private static final String countFlagText =  
                                              Crypto.getInstance().getString(decode(""));

    private static final String warningText =     
        Crypto.getInstance().getString(decode(""));

    private static final String noteText =  
        Crypto.getInstance().getString(decode(""));

    /**
     * Passed to ComponentFactory.createTextArea when the note area is built.
     */
    private int variant;

    /**
     * Set by load when the rule's type is fixed, forced or locked. While it is true,
     * refreshEnabled keeps the type combo disabled whatever comboAllowed says.
     */
    private boolean rulesActive;

    /**
     * Holds ListEntry items. The label of the selected entry is the type that currentType returns,
     * which drives refreshEnabled and store.
     */
    private JComboBox typeCombo;

    /**
     * The card container and its layout, kept so the package-level accessors at the end of the
     * class can hand them out.
     */
    private JPanel cardPanel;
    private IndexedCardLayout cardLayout;

    private JCheckBox cardOneEnabled;
    private JCheckBox cardOneDetail;
    private JTextField cardOneText;
    private JCheckBox cardOneOption;
    private JSpinner cardOneCount;

    private JTextField cardTwoName;
    private JCheckBox cardTwoEnabled;
    private JCheckBox cardTwoDetail;
    private JTextField cardTwoText;
    private JCheckBox cardTwoOption;
    private JSpinner cardTwoCount;

    /**
     * These flags are false until bind runs, so a refreshEnabled call before bind disables every
     * guarded control. bind sets them from each property's isEditable.
     */
    private boolean comboAllowed;
    private boolean nameAllowed;
    private boolean enableAllowed;
    private boolean detailAllowed;
    private boolean countAllowed;

    /**
     * Kept as a field so load can show or hide the note for rules whose type is restricted.
     */
    private JTextArea noteLabel;

    /**
     * Set only by bind and read only through ruleOf.
     */
    private Document3 currentRule;

    private Section ruleValues;

    /**
     * Switches on the alternate paths in loading, storing and refreshing.
     */
    public static boolean debugMode;

    /**
     * Creates the action settings panel.
     */
    public ActionSettingsPanel(int variant)
    {
        // The preference ints default to 0 through 4 in insertion order and are passed to each
        // ListEntry. The entries are then sorted by ListEntry's own ordering, so the combo order
        // need not match the order here.
        super();

        this.variant = variant;

        Preferences prefs = Preferences.getInstance();

        Vector entries = new Vector(10);
        entries.add(new ListEntry(firstOptionKey,
                                  decode(""),
                                  firstOptionIcon,
                                  prefs.getInt(
                                   decode(""),
                                   0)));
        // The second type is listed only when this boolean preference is set, so the combo holds
        // four or five entries.
        if(prefs.getBoolean(decode(""))){
            entries.add(new ListEntry(secondOptionKey,
                                      decode(""),
                                      secondOptionIcon,
                                      prefs.getInt(
                                       decode(""),
                                       1)));
        }
        entries.add(new ListEntry(thirdOptionKey,
                                  decode(""),
                                  thirdOptionIcon,
                                  prefs.getInt(
                                   decode(""),
                                   2)));
        entries.add(new ListEntry(fourthOptionKey,
                                  decode(""),
                                  fourthOptionIcon,
                                  prefs.getInt(
                                   decode(""),
                                   3)));
        entries.add(new ListEntry(fifthOptionKey,
                                  decode(""),
                                  fifthOptionIcon,
                                  prefs.getInt(
                                   decode(""),
                                   4)));

        Collections.sort(entries);

        // Building the combo from a Vector selects the first sorted entry right away. Because the
        // item listener is added on the next lines, that first selection sends no event to it.
        typeCombo = new JComboBox(entries);
        typeCombo.setRenderer(new EntryCellRenderer());
        typeCombo.addItemListener(new ViewSwitchListener(this));

        // There are three rows: the label at row 0, the combo at row 1, and the card panel at row
        // 2. Only row 2 has weighty 1.0, so it takes all spare height.
        this.setLayout(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0D;
        cons.weighty = 0.0D;
        cons.anchor = GridBagConstraints.NORTHWEST;
        cons.fill = GridBagConstraints.HORIZONTAL;
        this.add(new JLabel(comboLabelText), cons);

        ++cons.gridy;
        cons.insets.top = ComponentFactory.getLabelGap().height;
        this.add(typeCombo, cons);

        ++cons.gridy;
        cons.weightx = 1.0D;
        cons.weighty = 1.0D;
        cons.insets.top = ComponentFactory.getSectionGap().height;
        cons.fill = GridBagConstraints.BOTH;
        this.add(buildCardPanel(), cons);
    }

    /**
     * Builds common card panel to switch card panels on.
     * <p>
     * Creates a standard sub-panel with the <code>IndexedCardLayout</code> manager to
     * hold the rule view / edit components.  The <code>IndexedCardLayout</code> manager
     * is stored in the cardLayout data member.
     */
    protected JComponent buildCardPanel()
    {
        // Five cards are added, each under a decoded name. The note card goes first, so it holds
        // the first slot in the card panel's component order.
        this.cardLayout = new IndexedCardLayout();

        this.cardPanel = new JPanel(this.cardLayout);

        cardPanel.add(buildNoteSection(), decode(""));
        cardPanel.add(buildFirstSection(), decode(""));
        cardPanel.add(buildSecondSection(), decode(""));
        cardPanel.add(buildEmptySectionA(), decode(""));
        cardPanel.add(buildEmptySectionB(), decode(""));

        return(this.cardPanel);
    }

    /**
     * Creates the note panel to be mapped to a card.
     */
    protected JComponent buildNoteSection()
    {
        // The note sits at the top of a one-column grid, and glue below it soaks up the spare
        // height so the text is not centred vertically.
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.weightx = 1.0D;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.NORTHWEST;


        this.noteLabel = ComponentFactory.createTextArea(noteText, variant);

        result.add(this.noteLabel, cons);

        ++cons.gridy;
        cons.weightx = 1.0D;
        cons.weighty = 1.0D;
        cons.fill = GridBagConstraints.BOTH;
        result.add(Box.createGlue(), cons);

        return(result);
    }

    /**
     * Creates the data panel to be mapped to the first card.
     */
    protected JComponent buildFirstSection()
    {
        // Each check box reports to actionPerformed, so every click re-runs refreshEnabled. The
        // text field and spinner have no listener.
        this.cardOneEnabled = new JCheckBox(enableFlagText);
        this.cardOneEnabled.addActionListener(this);

        this.cardOneDetail = new JCheckBox(detailFlagText);
        this.cardOneDetail.addActionListener(this);

        this.cardOneText = new JTextField();
        this.cardOneText.setColumns(20);

        this.cardOneOption = new JCheckBox(countFlagText);
        this.cardOneOption.addActionListener(this);

        this.cardOneCount = ComponentFactory.createSpinner();
        // The count runs from 0 to 100 in steps of 1, the same range that isValid accepts.
        this.cardOneCount.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        // The spinner editor takes its number format pattern from a decoded string.
        this.cardOneCount.setEditor(new JSpinner.NumberEditor(
                                        this.cardOneCount, decode("")));

        // The grid uses two columns. Row 0 is the enable box across both columns, row 1 the detail
        // box and text, row 2 the count box and spinner, and row 3 glue. insets.left is reset to 0
        // each time the grid moves back to column 0.
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 2;
        cons.weightx = 1.0D;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;
        result.add(cardOneEnabled, cons);

        ++cons.gridy;
        cons.insets.top = ComponentFactory.getRowGap().height;
        cons.gridwidth = 1;
        cons.weightx = 0.0D;
        cons.fill = GridBagConstraints.NONE;
        result.add(cardOneDetail, cons);

        ++cons.gridx;
        cons.insets.left = ComponentFactory.getLabelGap().width;
        result.add(this.cardOneText, cons);

        cons.gridx = 0;
        ++cons.gridy;
        cons.insets.left = 0;
        result.add(cardOneOption, cons);

        ++cons.gridx;
        cons.insets.left = ComponentFactory.getLabelGap().width;
        result.add(this.cardOneCount, cons);

        cons.gridx = 0;
        ++cons.gridy;
        cons.gridwidth = 2;
        cons.weightx = 1.0D;
        cons.weighty = 1.0D;
        cons.fill = GridBagConstraints.BOTH;
        result.add(Box.createGlue(), cons);

        return(result);
    }

    /**
     * Creates the data panel to be mapped to the second card.
     */
    protected JComponent buildSecondSection()
    {
        // Unlike the first card, this card also has a name field. isValid requires that name for
        // one type.
        this.cardTwoName = new JTextField();

        this.cardTwoEnabled = new JCheckBox(enableFlagText);
        this.cardTwoEnabled.addActionListener(this);

        this.cardTwoDetail = new JCheckBox(detailFlagText);
        this.cardTwoDetail.addActionListener(this);

        this.cardTwoText = new JTextField();
        this.cardTwoText.setColumns(20);

        this.cardTwoOption = new JCheckBox(countFlagText);
        this.cardTwoOption.addActionListener(this);

        this.cardTwoCount = ComponentFactory.createSpinner();
        this.cardTwoCount.setModel(new SpinnerNumberModel(0, 0, 100, 1));
        this.cardTwoCount.setEditor(new JSpinner.NumberEditor(
                                        this.cardTwoCount,
                                        decode("")));

        // The red warning label and the name field span the full width above the same detail and
        // count rows the first card uses. Glue fills the last row.
        JPanel result = new JPanel(new GridBagLayout());

        GridBagConstraints cons = new GridBagConstraints();
        cons.gridx = 0;
        cons.gridy = 0;
        cons.gridwidth = 3;
        cons.weightx = 1.0D;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.anchor = GridBagConstraints.WEST;

        JLabel warningLabel = new JLabel(warningText);
        warningLabel.setForeground(Color.RED);
        result.add(warningLabel, cons);

        ++cons.gridy;
        cons.insets.top = ComponentFactory.getLabelGap().height;
        result.add(this.cardTwoName, cons);

        ++cons.gridy;
        cons.insets.top = ComponentFactory.getSectionGap().height;
        result.add(this.cardTwoEnabled, cons);

        ++cons.gridy;
        cons.insets.top = ComponentFactory.getRowGap().height;
        cons.gridwidth = 1;
        cons.weightx = 0.0D;
        cons.fill = GridBagConstraints.NONE;
        result.add(this.cardTwoDetail, cons);

        ++cons.gridx;
        cons.insets.left = ComponentFactory.getLabelGap().width;
        result.add(this.cardTwoText, cons);

        cons.gridx = 0;
        ++cons.gridy;
        cons.insets.left = 0;
        result.add(this.cardTwoOption, cons);

        ++cons.gridx;
        cons.insets.left = ComponentFactory.getLabelGap().width;
        result.add(this.cardTwoCount, cons);

        cons.gridx = 0;
        ++cons.gridy;
        cons.gridwidth = 3;
        cons.weightx = 1.0D;
        cons.weighty = 1.0D;
        cons.fill = GridBagConstraints.BOTH;
        result.add(Box.createGlue(), cons);

        return(result);
    }

    /**
     * These blank cards are shown for the types that have no options to edit.
     */
    protected JComponent buildEmptySectionA()
    {
        return(new JPanel());
    }

    protected JComponent buildEmptySectionB()
    {
        return(new JPanel());
    }

    /**
     * Loads rule details into the correct view.
     */
    public void load(Document3 rule)
    {
        // A rule counts as restricted when any of its three type flags is set.
        this.rulesActive = rule.isTypeFixed() || rule.isTypeForced() || rule.isTypeLocked();

        if(this.rulesActive){
            // For a restricted rule, the combo is moved to a fixed decoded type and the note is
            // shown. Debug mode hides the note again and selects the rule's own type instead.
            this.noteLabel.setVisible(true);

            selectType(decode(""));

            if(debugMode){
                this.noteLabel.setVisible(false);

                selectType(rule.getActionType());
            }
        }
        else{
            this.noteLabel.setVisible(false);
            selectType(rule.getActionType());
        }

        // The fields are always filled for the rule's own type, not the combo's selection. For a
        // restricted rule, the visible combo type can therefore differ from the card that was
        // filled.
        fillSection(rule, rule.getActionType());
    }

    protected void fillSection(Document3 rule, String type)
    {
        // The card's fields are cleared first so values from an earlier rule do not survive. The
        // detail box is checked only when the action is enabled and its detail is non-empty. For
        // example, a disabled rule with detail text leaves both the box and the text empty.
        if(type.equals(decode(""))){
            this.cardTwoName.setText(rule.getActionName());
            this.cardTwoEnabled.setSelected(false);
            this.cardTwoDetail.setSelected(false);
            this.cardTwoText.setText("");

            if(rule.isActionEnabled()){
                this.cardTwoEnabled.setSelected(true);

                boolean optionText = !StringUtil.isEmpty(rule.getActionDetail());

                this.cardTwoDetail.setSelected(optionText);

                if(optionText){
                    this.cardTwoText.setText(rule.getActionDetail());
                }
            }

            // A count of 5 checks the option box and sets the spinner to 5. A count of 0 leaves
            // the box unchecked and sets the spinner to 0.
            boolean activate = rule.getActionCount() > 0;
            this.cardTwoOption.setSelected(activate);
            this.cardTwoCount.setValue(new Integer(rule.getActionCount()));

            // Outside debug mode, the method stops after the first matching type. In debug mode it
            // goes on to test the next type as well.
            if(!debugMode){
                refreshEnabled();
                return;
            }
        }
        if(type.equals(decode(""))){
            this.cardOneEnabled.setSelected(false);
            this.cardOneDetail.setSelected(false);
            this.cardOneText.setText("");

            if(rule.isActionEnabled()){
                this.cardOneEnabled.setSelected(true);

                boolean optionText = !StringUtil.isEmpty(rule.getActionDetail());

                this.cardOneDetail.setSelected(optionText);

                if(optionText){
                    this.cardOneText.setText(rule.getActionDetail());
                }
            }

            boolean activate = rule.getActionCount() > 0;
            this.cardOneOption.setSelected(activate);
            this.cardOneCount.setValue(new Integer(rule.getActionCount()));
        }

        refreshEnabled();
    }

    /**
     * Establish bindings to properties contained within rule.
     */
    public void bind(Document3 rule)
    {
        this.currentRule = rule;
        this.ruleValues = rule.getProperties();

        // All flags are reset to true before the lookups, so a read-only state from a previously
        // bound rule does not carry over. A property that is absent leaves its controls editable
        // and unregistered.
        this.comboAllowed = true;
        this.nameAllowed = true;
        this.enableAllowed = true;
        this.detailAllowed = true;
        this.countAllowed = true;

        Property comboDraft =
            this.ruleValues.findEntry(decode(""));
        if(comboDraft != null){
            this.comboAllowed = comboDraft.isEditable();
            ProfileManager.register(comboDraft, this.typeCombo);
        }

        Property nameDraft =
            this.ruleValues.findEntry(decode(""));
        if(nameDraft != null){
            this.nameAllowed = nameDraft.isEditable();
            ProfileManager.register(nameDraft, this.cardTwoName);
        }

        Property enableDraft =
            this.ruleValues.findEntry(decode(""));
        // One property is registered against the matching controls on both cards, because the two
        // cards edit the same rule fields.
        if(enableDraft != null){
            this.enableAllowed = enableDraft.isEditable();
            ProfileManager.register(enableDraft, this.cardTwoEnabled);
            ProfileManager.register(enableDraft, this.cardOneEnabled);
        }

        Property detailDraft =
            this.ruleValues.findEntry(decode(""));
        if(detailDraft != null){
            this.detailAllowed = detailDraft.isEditable();
            ProfileManager.register(detailDraft, this.cardTwoDetail);
            ProfileManager.register(detailDraft, this.cardTwoText);
            ProfileManager.register(detailDraft, this.cardOneDetail);
            ProfileManager.register(detailDraft, this.cardOneText);
        }

        Property countDraft =
            this.ruleValues.findEntry(decode(""));
        if(countDraft != null){
            this.countAllowed = countDraft.isEditable();
            ProfileManager.register(countDraft, this.cardTwoOption);
            ProfileManager.register(countDraft, this.cardTwoCount);
            ProfileManager.register(countDraft, this.cardOneOption);
            ProfileManager.register(countDraft, this.cardOneCount);
        }

        refreshEnabled();
    }

    /**
     * Update rule with new property values selected.
     */
    public void store(Document3 rule)
    {
        // The rule's type is taken from the combo's current selection, not from the type the rule
        // was loaded with.
        writeRule(rule, currentType());
    }

    protected void writeRule(Document3 rule, String type)
    {
        boolean debug = debugMode;

        // The type is written before any branch runs, so it is stored even when no branch matches.
        rule.setActionType(type);

        if(type.equals(decode(""))){
            // The name is written only for this type. The other branches leave the rule's name
            // unchanged.
            rule.setActionName(this.cardTwoName.getText());

            rule.setActionEnabled(this.cardTwoEnabled.isSelected());

            // Detail text is kept only when both the enable box and the detail box are checked.
            // Any other combination writes an empty detail.
            if(this.cardTwoEnabled.isSelected() && this.cardTwoDetail.isSelected()){
                rule.setActionDetail(this.cardTwoText.getText());
                if(debug){
                    rule.setActionDetail("");
                }
            }
            else{
                rule.setActionDetail("");
            }

            // When the option box is unchecked, the count written is 0, whatever the spinner
            // shows. For example, an unchecked box with the spinner at 7 stores 0.
            if(this.cardTwoOption.isSelected()){
                rule.setActionCount(((Integer) this.cardTwoCount.getValue()).intValue());
                if(!debug){
                    return;
                }
            }
            rule.setActionCount(0);
            if(!debug){
                return;
            }
        }
        // This branch writes the same enabled, detail and count fields from the first card's
        // controls.
        if(type.equals(decode(""))){
            rule.setActionEnabled(this.cardOneEnabled.isSelected());

            if(this.cardOneEnabled.isSelected() && this.cardOneDetail.isSelected()){
                rule.setActionDetail(this.cardOneText.getText());
                if(debug){
                    rule.setActionDetail("");
                }
            }
            else{
                rule.setActionDetail("");
            }

            if(this.cardOneOption.isSelected()){
                rule.setActionCount(((Integer) this.cardOneCount.getValue()).intValue());
                if(!debug){
                    return;
                }
            }
            rule.setActionCount(0);
            if(!debug){
                return;
            }
        }
        // Outside debug mode, this is reached only when the type matched neither earlier branch,
        // since both branches return. It marks the rule as pending.
        if(type.equals(decode(""))){
            rule.setActionPending(true);
        }
    }

    /**
     * Copies the rule's values back into its properties.
     */
    public void commit(Document3 rule)
    {
        // Each value the rule holds is copied into its property, if that property exists. The
        // boolean and int values are boxed to fit setValue.
        Section rv = rule.getProperties();

        Property typeDraft =
            rv.findEntry(decode(""));
        if(typeDraft != null){
            typeDraft.setValue(rule.getActionType());
        }

        Property nameDraft =
            rv.findEntry(decode(""));
        if(nameDraft != null){
            nameDraft.setValue(rule.getActionName());
        }

        Property enableDraft =
            rv.findEntry(decode(""));
        if(enableDraft != null){
            enableDraft.setValue(new Boolean(rule.isActionEnabled()));
        }

        Property detailDraft =
            rv.findEntry(decode(""));
        if(detailDraft != null){
            detailDraft.setValue(rule.getActionDetail());
        }

        Property countDraft =
            rv.findEntry(decode(""));
        if(countDraft != null){
            countDraft.setValue(new Integer(rule.getActionCount()));
        }
    }

    /**
     * Checks that the rule's values are valid.
     */
    public boolean isValid(Document3 rule)
    {
        // This check changes the rule: a restricted rule has its type reset to a decoded constant
        // before any checks run.
        if(rule.isTypeFixed() || rule.isTypeForced() || rule.isTypeLocked()){
            rule.setActionType(decode(""));
        }

        // Counts outside 0 to 100 fail. For example, 101 or -1 returns false, and 100 passes.
        if(rule.getActionCount() > 100 || rule.getActionCount() < 0){
            return(false);
        }
        // One type is invalid without a non-empty action name.
        if(rule.getActionType().equals(decode("")) && StringUtil.isEmpty(rule.getActionName())){
            return(false);
        }

        return(true);
    }

    /**
     * Clears detail text when its box is unchecked and refreshes the enabled states.
     */
    public void actionPerformed(ActionEvent e)
    {
        // Unchecking a detail box wipes its text, and checking it again does not bring the text
        // back. refreshEnabled then runs for every event, including clicks on the enable and
        // option boxes.
        if(e.getSource() == this.cardTwoDetail){
            if(!this.cardTwoDetail.isSelected()){
                this.cardTwoText.setText("");
            }
        }
        if(e.getSource() == this.cardOneDetail){
            if(!this.cardOneDetail.isSelected()){
                this.cardOneText.setText("");
            }
        }

        refreshEnabled();
    }

    protected void refreshEnabled()
    {
        // The combo is usable only when its property is editable and the rule is not restricted.
        this.typeCombo.setEnabled(this.comboAllowed && !this.rulesActive);

        // Only the card that matches the current type is updated. Controls on the other cards keep
        // their last state.
        String type = currentType();

        if(type.equals(decode(""))){
            this.cardTwoName.setEnabled(this.nameAllowed);
            this.cardTwoEnabled.setEnabled(this.enableAllowed);
            // The detail box needs the enable box checked. The text field needs both boxes checked
            // plus detailAllowed, and uses setEditable rather than setEnabled. For example, enable
            // checked with detail unchecked leaves the text read-only.
            this.cardTwoDetail.setEnabled(
                this.cardTwoEnabled.isSelected() && this.detailAllowed);
            this.cardTwoText.setEditable(
                this.cardTwoEnabled.isSelected() &&
                this.cardTwoDetail.isSelected() && this.detailAllowed);
            // The spinner is enabled only while its option box is checked and the count property
            // is editable.
            this.cardTwoOption.setEnabled(this.countAllowed);
            this.cardTwoCount.setEnabled(
                this.cardTwoOption.isSelected() && this.countAllowed);

            if(!debugMode){
                return;
            }
        }
        if(type.equals(decode(""))){
            this.cardOneEnabled.setEnabled(this.enableAllowed);
            this.cardOneDetail.setEnabled(
                this.cardOneEnabled.isSelected() && this.detailAllowed);
            this.cardOneText.setEditable(
                this.cardOneEnabled.isSelected() &&
                this.cardOneDetail.isSelected() && this.detailAllowed);
            this.cardOneOption.setEnabled(this.countAllowed);
            this.cardOneCount.setEnabled(
                this.cardOneOption.isSelected() && this.countAllowed);
        }
    }

    protected void selectType(String type)
    {
        // This is a linear search by entry label that selects the first match. If nothing matches,
        // the current selection stays as it is. In debug mode the loop stops after index 0 whether
        // or not it matched.
        boolean debug = debugMode;

        for(int t = 0; t < this.typeCombo.getItemCount(); t++){
            ListEntry lEntry = (ListEntry) this.typeCombo.getItemAt(t);

            if(lEntry.getLabel().equals(type)){
                this.typeCombo.setSelectedIndex(t);
                if(!debug){
                    break;
                }
            }
            if(debug){
                break;
            }
        }
    }

    protected String currentType()
    {
        // An empty combo has no selection, and then a decoded default type is returned instead of
        // null.
        ListEntry cbEntry = (ListEntry) this.typeCombo.getSelectedItem();

        if(cbEntry == null){
            return(decode(""));
        }

        return(cbEntry.getLabel());
    }

    /**
     * These package-level accessors expose the bound rule and the card container and layout.
     * ruleOf returns null until bind has run.
     */
    static Document3 ruleOf(ActionSettingsPanel asp)
    {
        return(asp.currentRule);
    }

    static JPanel cardPanelOf(ActionSettingsPanel asp)
    {
        return(asp.cardPanel);
    }

    static IndexedCardLayout cardLayoutOf(ActionSettingsPanel asp)
    {
        return(asp.cardLayout);
    }

    /**
     * Each character is XORed with one of five constants, chosen by its index mod 5, so the key
     * repeats every five characters. Because XOR undoes itself, applying decode twice returns the
     * input. The output always has the same length as the input.
     */
    private static String decode(String str)
    {
        char[] result = str.toCharArray();

        for(int c = 0, length = result.length; c < length; c++){
            int x = 0;

            switch(c % 5){
                case 0:{
                    x = (int) 0x60;
                    break;
                }
                case 1:{
                    x = (int) 0x5C;
                    break;
                }
                case 2:{
                    x = (int) 0x58;
                    break;
                }
                case 3:{
                    x = (int) 0x5A;
                    break;
                }
                default:{
                    x = (int) 0x6D;
                    break;
                }
            }

            result[c] = (char) (result[c] ^ x);
        }

        return(new String(result));
    }
}
