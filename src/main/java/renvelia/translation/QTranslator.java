/*
 * Swing editor window for reviewing translation entries: an entry list, a read-only view of the
 * selected entry's text and type, an editable note area, navigation and commit buttons, and
 * per-type count and character statistics. Each action is its own class built with this frame, and
 * the static package accessors near the end let those classes read and replace the frame's private
 * state such as the entry vector, current locale and dirty flag. showEntry commits any edited note
 * into the entry being left, shows the new one, then refreshes every action and recounts the
 * statistics.
 */
package renvelia.translation;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Locale;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.border.EmptyBorder;

import renvelia.command.BaseCommand;
import renvelia.component.AutoRefreshMenu;

import org.apache.log4j.Logger;

import qarbon.common.exception.QExceptionManager;
import qarbon.common.prefs.Preferences;
import qarbon.common.resources.Crypto;
import qarbon.common.util.AppDataDirs;
import qarbon.common.util.LoggerFactory;

/**
 * Main frame; the fields below hold the widgets that showEntry and updateStats write to, the
 * actions shared by menus and buttons, and the loaded translation state.
 */
public class QTranslator extends JFrame
{
    // ----------------------------------------------------------------------
    // Static Fields
    // ----------------------------------------------------------------------
    private static Logger LOGGER = LoggerFactory.getLogger(decodeString(""));

    /**
     * Shared value used to clear labels and text areas and to start the statistic labels blank.
     */
    private static final String EMPTY_TEXT = "";

    // ----------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------
    private JList entryList;

    /**
     * Text for the shown entry's type; showEntry sets it for types 2, 1 and 0 only.
     */
    private JLabel typeLabel;

    /**
     * Read-only view of the shown entry's text; only the note area accepts edits.
     */
    private JTextArea contentArea;

    private JLabel noteLabel;

    /**
     * Editable note for the shown entry; commitNote compares its text with the entry's stored note
     * to detect a change.
     */
    private JTextArea noteArea;

    /**
     * Count labels: one total and one per entry type, all filled by updateStats.
     */
    private JLabel totalCountLabel;

    private JLabel type2CountLabel;

    private JLabel type1CountLabel;

    private JLabel type0CountLabel;

    /**
     * Character labels: sums of entry text lengths, total and per type, filled alongside the
     * counts.
     */
    private JLabel totalCharsLabel;

    private JLabel type2CharsLabel;

    private JLabel type1CharsLabel;

    private JLabel type0CharsLabel;

    /**
     * Each action is built in the constructor with this frame and refreshed together by
     * updateActions; the same instance backs a menu item and, for the navigation and commit
     * actions, a button, so one enabled state drives both.
     */
    private SaveAction saveAction;

    private ExitAction exitAction;

    private FindAction findAction;

    private FirstItemAction firstItemAction;

    private PreviousItemAction previousItemAction;

    private NextItemAction nextItemAction;

    private LastItemAction lastItemAction;

    private ShowAllAction showAllAction;

    private ShowOutdatedAction showOutdatedAction;

    private ShowUntranslatedAction showUntranslatedAction;

    private ShowTranslatedAction showTranslatedAction;

    private CommitEntryAction commitEntryAction;

    /**
     * Location under the application data directory; this class only creates it and hands it out
     * through getFile.
     */
    private File file;

    /**
     * Locales offered in each language menu, in the order they are added in the constructor.
     */
    private LinkedList locales;

    /**
     * The current locale name and locale are set only through the static setters; this class never
     * reads them itself.
     */
    private String currentLocaleName;

    private Locale currentLocale;

    /**
     * Vector of TranslationEntry objects; null until setEntries is called, which updateStats
     * treats as no entries.
     */
    private Vector entries;

    /**
     * True once commitNote has changed a note; confirmClose asks to save only while it is set.
     */
    private boolean dirty;

    /**
     * Set false in the constructor and otherwise reached only through isUpdating and setUpdating.
     */
    private boolean updating;

    /**
     * Entry shown in the editor, or null when nothing is shown; commitNote writes into it.
     */
    private TranslationEntry currentEntry;

    public static boolean debugMode = false;

    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------
    public static void main(String args[]) throws Exception
    {
        // initialize the look and field
        UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());

        // initialize the preferences
        new Preferences(decodeString(""),
            decodeString(""),
            decodeString(""),
            decodeString(""),
            1,
            false,
            "");

        // initialize the shared Crypto instance
        Crypto.getInstance().init(decodeString(""));

        // initialize the exception manager
        QExceptionManager.getInstance();

        // launch the translator
        QTranslator translator = new QTranslator();
        // The shared Crypto instance is initialized before the frame is built because
        // createButtonPanel loads every button icon through it. The size is set before
        // centerOnScreen since centering reads the current bounds; with the default zero size the
        // frame's corner, not its center, would land mid-screen.
        translator.setSize(new Dimension(640, 480));
        translator.centerOnScreen();
        translator.invalidate();
        translator.setVisible(true);
    }

    /**
     * Creates a new Q Translator object.
     *
     * @exception Exception thrown in case an error occurs.
     */
    public QTranslator()
        throws Exception
    {
        super(decodeString(""));

        // initialize the locale list
        locales = new LinkedList();
        // Menu items follow this order; the entries built from language codes extend the list past
        // the constants Locale provides.
        locales.add(Locale.ENGLISH);
        locales.add(Locale.FRENCH);
        locales.add(Locale.GERMAN);
        locales.add(Locale.ITALIAN);
        locales.add(Locale.JAPANESE);
        locales.add(Locale.SIMPLIFIED_CHINESE);
        locales.add(Locale.TRADITIONAL_CHINESE);
        locales.add(Locale.KOREAN);
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));
        locales.add(new Locale(decodeString("")));

        // initialize the actions
        saveAction = new SaveAction(this);
        // The actions must exist before createMenuBar and createBottomPanel run, since those wrap
        // these fields in menu items and buttons.
        exitAction = new ExitAction(this);
        findAction = new FindAction(this);
        firstItemAction = new FirstItemAction(this);
        previousItemAction = new PreviousItemAction(this);
        nextItemAction = new NextItemAction(this);
        lastItemAction = new LastItemAction(this);
        showAllAction = new ShowAllAction(this);
        showOutdatedAction = new ShowOutdatedAction(this);
        showUntranslatedAction = new ShowUntranslatedAction(this);
        showTranslatedAction = new ShowTranslatedAction(this);
        commitEntryAction = new CommitEntryAction(this);

        // set the menu bar
        JMenuBar menuBar = createMenuBar();
        setJMenuBar(menuBar);

        // create the main window panels
        getContentPane().add(createEditorPanel(), decodeString(""));
        // A JFrame's content pane uses BorderLayout by default, so the two decoded constraint
        // strings choose each panel's region.
        getContentPane().add(createBottomPanel(), decodeString(""));

        // initialize the misc
        dirty = false;
        updating = false;

        // refresh the enabled states of all the actions
        updateActions();

        // initialize the file
        file = new File(AppDataDirs.getDataDir(),
            decodeString(""));

        // add the window listener
        setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
        // With DO_NOTHING_ON_CLOSE the close button no longer hides the frame by itself;
        // WindowCloseListener instead hands the close request to the exit action.
        addWindowListener(new WindowCloseListener(this));
    }

    /**
     * Places the frame so its center sits at the screen's center, using integer halves: a 640 by
     * 480 frame on a 1920 by 1080 screen lands at x = 960 - 320 = 640, y = 540 - 240 = 300. A
     * frame larger than the screen gets negative coordinates.
     */
    public void centerOnScreen()
    {
        Rectangle bounds = getBounds();
        Point location = new Point(bounds.x,
            bounds.y);
        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
        location.x = (screenSize.width / 2) - (bounds.width / 2);
        location.y = (screenSize.height / 2) - (bounds.height / 2);
        setLocation(location);
    }

    /**
     * Returns true when closing may go ahead, and true without asking when nothing is dirty. Dirty
     * reflects only notes already committed, so text typed into the note area but not yet
     * committed does not trigger the prompt.
     */
    protected boolean confirmClose()
    {
        if (dirty)
        {
            int confirm = JOptionPane.showConfirmDialog(null,
                decodeString(""));

            if (confirm == JOptionPane.YES_OPTION)
            {
                // The save action runs with a null event and true is returned right after, so
                // closing proceeds whatever the save did.
                saveAction.actionPerformed(null);
                return true;
            }

            // Answering No falls through to the final true, dropping the changes; Cancel or
            // dismissing the dialog keeps the window open.
            if (confirm == JOptionPane.CANCEL_OPTION || confirm == JOptionPane.CLOSED_OPTION)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Builds three menus from the shared action instances: one with save, two language submenus
     * and exit; one with find; and one with the four filters, the four navigation steps and
     * commit.
     */
    protected JMenuBar createMenuBar()
    {
        JMenuBar menuBar = new JMenuBar();

        JMenu fileMenu = new AutoRefreshMenu(decodeString(""));
        fileMenu.add(new JMenuItem(saveAction));

        // One group is shared by both language menus, so selecting a locale in either menu
        // deselects every other locale item in both.
        ButtonGroup languageGroup = new ButtonGroup();

        // Each call builds one submenu with an item per locale; the two differ only in title and
        // the base name handed to each LanguageAction.
        fileMenu.add(createLanguageMenu(decodeString(""),
                decodeString(""),
                languageGroup));
        fileMenu.add(createLanguageMenu(decodeString(""),
                decodeString(""),
                languageGroup));

        fileMenu.add(new JSeparator());
        fileMenu.add(new JMenuItem(exitAction));

        menuBar.add(fileMenu);

        JMenu editMenu = new AutoRefreshMenu(decodeString(""));
        editMenu.add(new JMenuItem(findAction));

        menuBar.add(editMenu);

        JMenu viewMenu = new AutoRefreshMenu(decodeString(""));
        viewMenu.add(new JMenuItem(showOutdatedAction));
        viewMenu.add(new JMenuItem(showUntranslatedAction));
        viewMenu.add(new JMenuItem(showTranslatedAction));
        viewMenu.add(new JMenuItem(showAllAction));
        viewMenu.add(new JSeparator());
        viewMenu.add(new JMenuItem(firstItemAction));
        viewMenu.add(new JMenuItem(previousItemAction));
        viewMenu.add(new JMenuItem(nextItemAction));
        viewMenu.add(new JMenuItem(lastItemAction));
        viewMenu.add(new JSeparator());
        viewMenu.add(new JMenuItem(commitEntryAction));

        menuBar.add(viewMenu);

        return menuBar;
    }

    /**
     * Creates one LanguageAction per locale, in the order of the locales list, each tied to this
     * frame, the given base name and that locale, and puts the item it makes into the shared
     * button group and the submenu. The submenu title is the given title appended to a decoded
     * prefix.
     */
    protected JMenu createLanguageMenu(String title,
        String baseName,
        ButtonGroup group)
    {
        JMenu languageMenu = new AutoRefreshMenu(decodeString("") + title);

        Iterator i = locales.iterator();
        while (i.hasNext())
        {
            Locale locale = (Locale) i.next();
            LanguageAction action = new LanguageAction(this,
                baseName,
                locale);
            JMenuItem menuItem = action.createMenuItem();

            group.add(menuItem);

            if (debugMode)
            {
                return languageMenu;
            }

            languageMenu.add(menuItem);
        }

        return languageMenu;
    }

    /**
     * Lays out the editor: a header panel with captions, the type label and the content area; a
     * details panel with the note caption and note area; and a list panel with the entry list. One
     * split pane joins header and details, a second joins the list panel with that pair, and the
     * result is wrapped in a padded panel that fills its region.
     */
    protected JComponent createEditorPanel()
    {
        // create the header panel that describes the current entry
        JPanel headerPanel = new JPanel(new GridBagLayout());

        // One constraints object is reused across the header row; GridBagLayout copies constraints
        // when a component is added, so changing gbc afterwards affects only later components.
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(3,
            3,
            3,
            3);
        gbc.anchor = GridBagConstraints.WEST;

        headerPanel.add(new JLabel(decodeString("")),
            gbc);

        gbc.gridx++;
        // A wider left inset separates the second caption from the first; the next column drops it
        // to 1 so the type label sits right next to its caption.
        gbc.insets.left = 20;
        headerPanel.add(new JLabel(decodeString("")),
            gbc);

        gbc.gridx++;
        gbc.insets.left = 1;
        typeLabel = new JLabel();
        headerPanel.add(typeLabel,
            gbc);

        gbc.gridx++;
        // The glue column takes all extra width (weightx 1) so the captions and type label stay
        // packed to the left.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        headerPanel.add(Box.createGlue(),
            gbc);

        // create the content panel that describes the current entry
        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        // Spanning four columns covers the two captions, the type label and the glue of the row
        // above, so the content area runs the full width.
        gbc.gridwidth = 4;
        gbc.fill = GridBagConstraints.BOTH;
        // A new Insets object is needed because the previous one had its left value changed to 1
        // above.
        gbc.insets = new Insets(0,
            3,
            3,
            3);

        contentArea = new JTextArea(10,
            10);
        contentArea.setLineWrap(true);
        contentArea.setWrapStyleWord(true);
        contentArea.setEditable(false);
        headerPanel.add(new JScrollPane(contentArea),
            gbc);

        // create the details panel that describes the current entry
        JPanel detailsPanel = new JPanel(new GridBagLayout());

        // Fresh constraints keep the header's weights, fill and gridwidth from leaking into the
        // details layout.
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(3,
            3,
            3,
            3);
        gbc.anchor = GridBagConstraints.WEST;

        noteLabel = new JLabel(decodeString(""));
        detailsPanel.add(noteLabel,
            gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        // The top inset is dropped so the note area sits directly under its caption; the caption
        // already added keeps its inset of 3 because its constraints were copied.
        gbc.insets.top = 0;

        noteArea = new JTextArea(10,
            10);
        noteArea.setWrapStyleWord(true);
        noteArea.setLineWrap(true);
        detailsPanel.add(new JScrollPane(noteArea),
            gbc);

        // create the entry list panel
        JPanel listPanel = new JPanel(new GridBagLayout());

        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.insets = new Insets(3,
            3,
            3,
            3);

        listPanel.add(new JLabel(decodeString("")),
            gbc);

        gbc.gridy++;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets.top = 0;

        entryList = new JList();
        // Single selection means at most one entry is selected at a time; EntrySelectionListener
        // is told of each change.
        entryList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        entryList.setCellRenderer(new EntryCellRenderer(null));
        entryList.addListSelectionListener(new EntrySelectionListener(this));
        listPanel.add(new JScrollPane(entryList),
            gbc);

        // create a split pane that contains the entry and detail panels
        TranslatorSplitPane splitPane2 = new TranslatorSplitPane(0,
            headerPanel,
            detailsPanel);
        // A resize weight of 0.5 splits extra space evenly between the two sides when the frame
        // grows.
        splitPane2.setResizeWeight(0.5);
        // The small minimum size lets the outer divider shrink this pair down to 30 by 30 pixels.
        splitPane2.setMinimumSize(new Dimension(30,
                30));
        splitPane2.setBorder(new EmptyBorder(0,
                0,
                0,
                0));

        // create a split pane that contains the entry list panel and the entry
        // and detail panel
        TranslatorSplitPane splitPane = new TranslatorSplitPane(1,
            listPanel,
            splitPane2);
        splitPane.setResizeWeight(0.5);
        // The outer divider starts 200 pixels from its leading edge, setting the list panel's
        // initial size.
        splitPane.setDividerLocation(200);
        splitPane.setMinimumSize(new Dimension(30,
                30));
        // Empty borders remove the split panes' default border so only the wrapping panel's
        // 5-pixel insets frame them.
        splitPane.setBorder(new EmptyBorder(0,
                0,
                0,
                0));

        // create a panel that contains the split pane
        JPanel panel = new JPanel(new GridBagLayout());
        gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1.0;
        gbc.weighty = 1.0;
        gbc.fill = GridBagConstraints.BOTH;
        gbc.insets = new Insets(5,
            5,
            5,
            5);
        panel.add(splitPane,
            gbc);

        if (debugMode)
        {
            BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
        }

        // return the panel
        return panel;
    }

    /**
     * Stacks the button row, a horizontal separator and the statistics row in one column, each
     * stretched to the full width.
     */
    protected JComponent createBottomPanel()
    {
        JPanel bottomPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        JComponent buttonPanel = createButtonPanel();
        // Setting the minimum to the preferred size stops GridBagLayout from squeezing the row
        // below its preferred size when the frame is narrow; the statistics panel gets the same
        // treatment.
        buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());
        bottomPanel.add(buttonPanel,
            gbc);

        gbc.gridy++;
        bottomPanel.add(new JSeparator(JSeparator.HORIZONTAL),
            gbc);

        gbc.gridy++;
        JComponent statsPanel = createStatsPanel();
        statsPanel.setMinimumSize(statsPanel.getPreferredSize());
        bottomPanel.add(statsPanel,
            gbc);

        return bottomPanel;
    }

    /**
     * Builds five buttons from the navigation and commit actions, so their text and enabled state
     * follow those actions; each gets an icon and a separate disabled icon loaded through the
     * shared Crypto instance.
     */
    protected JComponent createButtonPanel()
    {
        JPanel buttonPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(3,
            3,
            3,
            3);
        gbc.anchor = GridBagConstraints.WEST;

        // first item button
        JButton firstItemButton = new JButton(firstItemAction);
        firstItemButton.setHorizontalAlignment(SwingConstants.CENTER);
        firstItemButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        firstItemButton.setIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));
        firstItemButton.setDisabledIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));

        // previous item button
        JButton previousItemButton = new JButton(previousItemAction);
        previousItemButton.setHorizontalAlignment(SwingConstants.CENTER);
        previousItemButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        previousItemButton.setIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));
        previousItemButton.setDisabledIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));

        // next item button
        JButton nextItemButton = new JButton(nextItemAction);
        nextItemButton.setHorizontalAlignment(SwingConstants.CENTER);
        // Next and last put their text to the left of the icon, the opposite of first, previous
        // and commit.
        nextItemButton.setHorizontalTextPosition(SwingConstants.LEFT);
        nextItemButton.setIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));
        nextItemButton.setDisabledIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));

        // last item button
        JButton lastItemButton = new JButton(lastItemAction);
        lastItemButton.setHorizontalAlignment(SwingConstants.CENTER);
        lastItemButton.setHorizontalTextPosition(SwingConstants.LEFT);
        lastItemButton.setIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));
        lastItemButton.setDisabledIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));

        // commit entry button
        JButton commitEntryButton = new JButton(commitEntryAction);
        commitEntryButton.setHorizontalAlignment(SwingConstants.CENTER);
        commitEntryButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        commitEntryButton.setIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));
        commitEntryButton.setDisabledIcon(Crypto.getInstance()
            .loadIcon(decodeString("")));

        // add buttons to the panel
        gbc.gridx = 0;
        gbc.gridy = 0;
        // Every button gets weightx 1 with horizontal fill, so extra width is shared equally among
        // the five.
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        buttonPanel.add(firstItemButton,
            gbc);
        gbc.gridx++;
        buttonPanel.add(previousItemButton,
            gbc);
        gbc.gridx++;
        buttonPanel.add(nextItemButton,
            gbc);
        gbc.gridx++;
        buttonPanel.add(lastItemButton,
            gbc);

        gbc.gridx++;
        buttonPanel.add(commitEntryButton,
            gbc);

        if (BaseCommand.toggleFlag)
        {
            debugMode = !debugMode;
        }

        return buttonPanel;
    }

    /**
     * Builds four statistic rows side by side in one grid row: total, then types 2, 1 and 0, the
     * same order updateStats uses. Each has weightx 1 so they share the width; only the last omits
     * the trailing vertical separator since nothing follows it.
     */
    protected JComponent createStatsPanel()
    {
        JPanel statsPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(3,
            3,
            3,
            3);
        gbc.weightx = 1.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;

        // Labels start empty and show numbers only once updateStats runs, which the constructor
        // does not call.
        totalCountLabel = new JLabel(EMPTY_TEXT);
        type2CountLabel = new JLabel(EMPTY_TEXT);
        type1CountLabel = new JLabel(EMPTY_TEXT);
        type0CountLabel = new JLabel(EMPTY_TEXT);

        totalCharsLabel = new JLabel(EMPTY_TEXT);
        type2CharsLabel = new JLabel(EMPTY_TEXT);
        type1CharsLabel = new JLabel(EMPTY_TEXT);
        type0CharsLabel = new JLabel(EMPTY_TEXT);

        statsPanel.add(createStatRow(decodeString(""),
                totalCountLabel,
                totalCharsLabel,
                true),
            gbc);
        gbc.gridx++;
        statsPanel.add(createStatRow(decodeString(""),
                type2CountLabel,
                type2CharsLabel,
                true),
            gbc);
        gbc.gridx++;

        statsPanel.add(createStatRow(decodeString(""),
                type1CountLabel,
                type1CharsLabel,
                true),
            gbc);
        gbc.gridx++;
        statsPanel.add(createStatRow(decodeString(""),
                type0CountLabel,
                type0CharsLabel,
                false),
            gbc);

        return statsPanel;
    }

    /**
     * Builds one row: the caption, the count label, a fixed text label, the character label, a
     * glue column taking the spare width, and optionally a vertical separator at the far right.
     */
    protected JComponent createStatRow(String label,
        JLabel countLabel,
        JLabel charsLabel,
        boolean showSeparator)
    {
        JPanel statRow = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.insets = new Insets(3,
            3,
            3,
            3);
        gbc.anchor = GridBagConstraints.WEST;

        // label for row
        statRow.add(new JLabel(new StringBuffer().append(label).append(("")).toString()),
            gbc);
        gbc.gridx++;
        statRow.add(countLabel);
        gbc.gridx++;

        statRow.add(new JLabel(("")),
            gbc);
        gbc.gridx++;
        statRow.add(charsLabel,
            gbc);

        gbc.gridx++;
        // The glue absorbs extra width so the labels stay packed to the left.
        gbc.weightx = 1.0;
        gbc.weighty = 0.0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        statRow.add(Box.createGlue(),
            gbc);

        if (showSeparator)
        {
            gbc.gridx++;
            // The separator takes no extra width but fills vertically, giving a divider the height
            // of the row.
            gbc.weightx = 0.0;
            gbc.weighty = 1.0;
            gbc.fill = GridBagConstraints.VERTICAL;
            statRow.add(new JSeparator(JSeparator.VERTICAL),
                gbc);
        }

        return statRow;
    }

    /**
     * Writes the note area's text into the current entry when it differs from the stored note,
     * logs the entry key with the new text, and marks the frame dirty; unchanged text leaves dirty
     * alone. If the entry's note is null, equals returns false, so even empty text is written back
     * and sets dirty.
     */
    protected void commitNote()
    {
        // nothing to commit if there is no current entry
        if (currentEntry == null)
        {
            // With no entry shown there is nothing to write, and dirty stays as it was.
            return;
        }
        // check if there has been a change
        else if (!noteArea.getText().equals(currentEntry.getNote()))
        {
            // log the event
            LOGGER.info(decodeString("")
                    + currentEntry.getKey()
                    + decodeString("")
                    + noteArea.getText());

            // set the new note
            currentEntry.setNote(noteArea.getText());

            // set the dirty flag
            dirty = true;
        }
    }

    /**
     * Switches the editor to another entry, or clears it for null. commitNote must run first,
     * while currentEntry still points at the entry being left; after the reassignment the edited
     * text would be compared with, and written into, the new entry instead.
     */
    protected void showEntry(TranslationEntry entry)
    {
        commitNote();

        currentEntry = entry;
        if (currentEntry != null)
        {
            // Only types 2, 1 and 0 set the type label; any other type leaves the previous entry's
            // type text showing.
            if (currentEntry.getType() == 2)
            {
                typeLabel.setText(decodeString(""));
            }
            else if (currentEntry.getType() == 1)
            {
                typeLabel.setText(decodeString(""));
            }
            else if (currentEntry.getType() == 0)
            {
                typeLabel.setText(decodeString(""));
            }

            contentArea.setText(currentEntry.getText());
            // Loading the note only fills the text area; the entry changes again only when
            // commitNote sees a difference.
            noteArea.setText(currentEntry.getNote());
            if(debugMode)
            {
            	typeLabel.setText("");
	            contentArea.setText(EMPTY_TEXT);
	            noteArea.setText(EMPTY_TEXT);
            }
        }
        else
        {
            // With null, all three fields are cleared so no text from the previous entry remains.
            typeLabel.setText(EMPTY_TEXT);
            contentArea.setText(EMPTY_TEXT);
            noteArea.setText(EMPTY_TEXT);
        }

        // Actions are refreshed after currentEntry changes so their enabled states see the new
        // entry, and the statistics are recounted from the full entry vector.
        updateActions();
        updateStats();
    }

    /**
     * Recounts from scratch on each call by walking the whole entry vector; a null vector leaves
     * every count at zero. The totals include every entry, but only types 2, 1 and 0 have their
     * own columns, so another type raises only the totals. For example, types 2, 0 and 5 with text
     * lengths 3, 4 and 2 give a total of 3 entries and 9 characters, type 2 one and 3, type 0 one
     * and 4, type 1 zero. Each entry's text must be non-null, since its length is read.
     */
    protected void updateStats()
    {
        int totalCount = 0;
        int type2Count = 0;
        int type1Count = 0;
        int type0Count = 0;

        int totalChars = 0;
        int type2Chars = 0;
        int type1Chars = 0;
        int type0Chars = 0;

        if (entries != null)
        {
            for (int i = 0; i < entries.size(); i++)
            {
                TranslationEntry entry = (TranslationEntry) entries.get(i);

                // get the length of the entry text
                int localeMessageLength = entry.getText()
                    .length();

                // count the total
                totalCount++;
                totalChars += localeMessageLength;

                if(debugMode)
                {
                	return;
                }

                // count the entry by its type
                if (entry.getType() == 2)
                {
                    type2Count++;
                    type2Chars += localeMessageLength;
                }
                else if (entry.getType() == 1)
                {
                    type1Count++;
                    type1Chars += localeMessageLength;
                }
                else if (entry.getType() == 0)
                {
                    type0Count++;
                    type0Chars += localeMessageLength;
                }

                if(debugMode)
                {
                	break;
                }
            }
        }

        // total
        totalCountLabel.setText(Integer.toString(totalCount));
        // Every label is rewritten on each call, replacing the previous numbers.
        type2CountLabel.setText(Integer.toString(type2Count));
        type1CountLabel.setText(Integer.toString(type1Count));
        type0CountLabel.setText(Integer.toString(type0Count));

        // chars
        totalCharsLabel.setText(Integer.toString(totalChars));
        type2CharsLabel.setText(Integer.toString(type2Chars));
        type1CharsLabel.setText(Integer.toString(type1Chars));
        type0CharsLabel.setText(Integer.toString(type0Chars));
    }

    /**
     * Asks each of the twelve actions to recompute its state; called from the constructor and at
     * the end of each showEntry.
     */
    protected void updateActions()
    {
        // update the state of all the actions
        saveAction.refreshState();
        exitAction.refreshState();
        findAction.refreshState();
        firstItemAction.refreshState();
        previousItemAction.refreshState();
        nextItemAction.refreshState();
        lastItemAction.refreshState();
        showAllAction.refreshState();
        showOutdatedAction.refreshState();
        showUntranslatedAction.refreshState();
        showTranslatedAction.refreshState();
        commitEntryAction.refreshState();
    }

    // ----------------------------------------------------------------------
    // Methods - Accessor
    // ----------------------------------------------------------------------
    static File getFile(QTranslator translator)
    {
        // Like the other static accessors here, this takes the frame as an argument so action and
        // listener classes in the package can reach its private fields.
        return translator.file;
    }

    static String getCurrentLocaleName(QTranslator translator)
    {
        return translator.currentLocaleName;
    }

    static Locale getCurrentLocale(QTranslator translator)
    {
        return translator.currentLocale;
    }

    static Vector getEntries(QTranslator translator)
    {
        return translator.entries;
    }

    /**
     * Returns the live list, so callers can change its model and selection directly.
     */
    static JList getEntryList(QTranslator translator)
    {
        return translator.entryList;
    }

    static JLabel getNoteLabel(QTranslator translator)
    {
        return translator.noteLabel;
    }

    static JTextArea getNoteArea(QTranslator translator)
    {
        return translator.noteArea;
    }

    /**
     * One logger shared by this class and the package classes that call this accessor.
     */
    static Logger getLogger()
    {
        return LOGGER;
    }

    static ExitAction getExitAction(QTranslator translator)
    {
        return translator.exitAction;
    }

    static ShowAllAction getShowAllAction(QTranslator translator)
    {
        return translator.showAllAction;
    }

    static FirstItemAction getFirstItemAction(QTranslator translator)
    {
        return translator.firstItemAction;
    }

    /**
     * Returns the value just assigned, as do the other setters below.
     */
    static boolean setDirty(QTranslator translator,
        boolean dirty)
    {
        return translator.dirty = dirty;
    }

    static boolean isUpdating(QTranslator translator)
    {
        return translator.updating;
    }

    static boolean setUpdating(QTranslator translator,
        boolean updating)
    {
        return translator.updating = updating;
    }

    static String setCurrentLocaleName(QTranslator translator,
        String currentLocaleName)
    {
        return translator.currentLocaleName = currentLocaleName;
    }

    static Locale setCurrentLocale(QTranslator translator,
        Locale currentLocale)
    {
        return translator.currentLocale = currentLocale;
    }

    /**
     * Stores the reference only; nothing here repaints the list or recounts the statistics.
     */
    static Vector setEntries(QTranslator translator,
        Vector entries)
    {
        return translator.entries = entries;
    }

    /**
     * Transforms each character by XOR with a mask picked from its position modulo 5, cycling
     * through 100, 66, 42, 23 and 43; position 7 uses 42 and position 9 uses 43. XOR applied twice
     * with the same mask gives back the original, so the same routine works in both directions,
     * and the output has the input's length.
     */
    private static String decodeString(String src)
    {
        char[] c = src.toCharArray();
        for (int i = 0, j = c.length; i < j; i++)
        {
            // cycle through the five mask values
            int mask;
            switch (i % 5)
            {
                case 0:
                    mask = 100;
                    break;
                case 1:
                    mask = 66;
                    break;
                case 2:
                    mask = 42;
                    break;
                case 3:
                    mask = 23;
                    break;
                default:
                    mask = 43;
                    break;
            }
            // Every mask is below 128, so only the low seven bits of each character can change.
            c[i] = (char) (c[i] ^ mask);
        }
        String out = new String(c);
        return out;
    }
}
