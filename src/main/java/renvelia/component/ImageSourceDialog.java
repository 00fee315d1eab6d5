/*
 * Lets the user choose between no image and one image from a horizontally wrapping thumbnail list,
 * and keeps the set of images stored in a project in step with that list. loadProject fills the
 * list from the project's stored image resources, or from bundled defaults when nothing is stored.
 * Each entry's selected flag marks whether it is already stored in the project. cancel deletes the
 * stored images that removeSelected took out of the list, stores every unflagged entry, and then
 * flags it. The none and select radio buttons decide whether getSelectedName returns a name and
 * whether Add and Remove are enabled.
 */
package renvelia.component;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import renvelia.document.Document3;
import renvelia.document.ScreenshotProject;
import renvelia.util.ImageScaler;
import renvelia.util.ImageFileLoader;
import qarbon.common.document.FileReference;
import qarbon.common.document.ImageResource;
import qarbon.common.resources.Crypto;

public class ImageSourceDialog
            extends TwoButtonDialog implements qarbon.common.util.TaskListener {

    private static final String title = Crypto.getInstance().getString(decryptString(""));
    private static final String listHeading = Crypto.getInstance().getString(decryptString(""));
    private static final String noneText = Crypto.getInstance().getString(decryptString(""));
    private static final String listSectionTitle = Crypto.getInstance().getString(decryptString(""));
    private static final String selectText = Crypto.getInstance().getString(decryptString(""));
    private static final String listHint = Crypto.getInstance().getString(decryptString(""));
    private static final String addText = Crypto.getInstance().getString(decryptString(""));
    private static final String removeText = Crypto.getInstance().getString(decryptString(""));
    /**
     * Each thumbnail is budgeted 48 by 48 pixels when the scroll pane's preferred size is worked
     * out.
     */
    private static final Dimension thumbnailSize = new Dimension(48, 48);
    /**
     * One visible row; with HORIZONTAL_WRAP the thumbnails run side by side and the pane scrolls
     * to reach the rest.
     */
    private static final int visibleRows = 1;
    private static final int labelWidth = 300;
    private static final String emptyText = "";
    private static final String blankText = "";
    /**
     * Number of bundled images that addDefaultImages adds: the numbers in their paths run 1 to 7,
     * and the numbers in their names run 0 to 6.
     */
    private static final int defaultImageCount = 7;

    private JRadioButton noneButton;
    private JRadioButton selectButton;
    private JScrollPane listScroll;
    private JList imageList;
    private DefaultListModel listModel;

    //stored images removed from the list during this session
    private Vector newItems;

    /**
     * Receives this dialog as its listener through registerListener.
     */
    private ImageFileLoader registrar = new ImageFileLoader();

    private JButton addButton;
    private JButton removeButton;

    /**
     * Document whose settings supply and receive the stored images. It is null until loadProject
     * runs, and addDefaultImages and cancel return early while it is null.
     */
    private Document3 project;

    /**
     * The constructor uses the list and the radio buttons, so they must already exist when super
     * returns. newItems is created here, so loadProject and removeSelected depend on the
     * constructor having finished.
     */
    public ImageSourceDialog(Frame parent, boolean modal) {
        super(parent, title, modal);

        imageList.setSelectedIndex(-1);
        newItems = new Vector();

        //start with "none" selected
        noneButton.setSelected(true);
        // Starting in none mode leaves Add and Remove disabled.
        updateButtons();

        setResizable(true);
    }

    /**
     * Looks for the first entry whose text equals nameID; a null or empty name just chooses none.
     * When no entry matches, none is chosen and setSelectedIndex(-1) clears the list selection, so
     * getSelectedName then returns null.
     */
    public void selectItemNamed(String nameID) {
        if (nameID == null || nameID.length() == 0) {
            noneButton.setSelected(true);
            updateButtons();
            return;
        }
        int targetIndex = -1;
        for (int index = 0; index < listModel.size(); index++) {
            boolean itemMatched = (((ImageEntry)listModel.elementAt(index)).
                    getText().equals(nameID));
            if (itemMatched) {
                targetIndex = index;
                break;
            }
        }
        if (targetIndex != -1) {
            selectButton.setSelected(true);
        }
        else {
            noneButton.setSelected(true);
        }
        // The buttons follow the radio state chosen above, before the list index is set.
        updateButtons();
        imageList.setSelectedIndex(targetIndex);
        imageList.ensureIndexIsVisible(targetIndex);
    }

    /**
     * Returns a name only in select mode with an entry selected; none mode or an empty selection
     * gives null.
     */
    public String getSelectedName() {
        if (selectButton.isSelected()) {
            ImageEntry entry = (ImageEntry)imageList.getSelectedValue();
            if (entry == null) {
                return null;
            }
            return entry.getText();
        }
        return null;
    }

    /**
     * Clears both the list and newItems, so removals made against an earlier project are dropped
     * without being applied. Only ImageResource entries become list items, flagged as stored, and
     * other FileReference kinds are skipped. With nothing stored, the defaults are shown instead.
     * In every case the list ends with nothing selected.
     */
    public void loadProject(Document3 targetProject) {
        project = targetProject;

        listModel.removeAllElements();
        newItems.removeAllElements();
        List entries = project.getModel().getSettings().getResources(decryptString(""));
        if (entries.isEmpty()) {
            addDefaultImages();
            imageList.setSelectedIndex(-1);
            return;
        }
        Iterator iter = entries.iterator();
        while (iter.hasNext()) {
            FileReference target = (FileReference)iter.next();
            if (target instanceof ImageResource) {
                BufferedImage image =
                        ((ImageResource)target).getImage();
                String targetName = target.getName();
                ImageEntry newEntry = new ImageEntry(image,
                        targetName, true);
                listModel.addElement(newEntry);
            }
        }
        imageList.setSelectedIndex(-1);
    }

    /**
     * Adds seven unstored entries built from bundled icons, each converted to a BufferedImage.
     * Entry i is loaded from a path built around i + 1 and named with i appended, so the first one
     * uses 1 in its path and 0 in its name. Nothing is added while no project is set; loadProject
     * assigns project before calling this.
     */
    protected void addDefaultImages() {
        if (project == null) {
            return;
        }
        for (int index = 0; index < defaultImageCount; index++) {
            //load the bundled default images
            String path = decryptString("") +
                    (index + 1) + "" + decryptString("");
            BufferedImage targetImage = ImageScaler.toBufferedImage(
                    Crypto.getInstance().getIcon(path).getImage());
            ImageEntry entry = new ImageEntry(targetImage,
                    decryptString("") + index, false);
            listModel.addElement(entry);
        }
    }

    /**
     * Stacks six rows in one column: the heading, the none button, the section title, the select
     * button, the hint, and the list panel. Only the list panel takes extra height, through
     * weighty 1. Both radio buttons share one ButtonGroup, so choosing one clears the other.
     */
    protected JComponent createContent() {
        JPanel targetPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();
        ButtonGroup targetModes = new ButtonGroup();

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 0;
        gridConstraints.fill = gridConstraints.HORIZONTAL;
        targetPanel.add(ComponentFactory.createWrappedLabel(listHeading, labelWidth),
                gridConstraints);

        //none
        gridConstraints.gridy++;
        // The same constraints object is reused for every row, so each row overrides what the row
        // before set; anchor stays NORTHWEST from here on.
        gridConstraints.weightx = 0;
        gridConstraints.fill = gridConstraints.NONE;
        gridConstraints.anchor = gridConstraints.NORTHWEST;
        gridConstraints.insets = new Insets(
                ComponentFactory.getRelatedGap().height,
                0, 0, 0);
        noneButton = new JRadioButton(noneText);
        noneButton.addActionListener(new NoneButtonListener(this));
        targetPanel.add(noneButton, gridConstraints);
        targetModes.add(noneButton);

        //selection
        gridConstraints.gridy++;
        gridConstraints.weightx = 1;
        gridConstraints.fill = gridConstraints.HORIZONTAL;
        // The indent sets the section title in from the radio buttons.
        gridConstraints.insets = new Insets(
                0, ComponentFactory.getIndent(), 0, 0);
        targetPanel.add(ComponentFactory.createWrappedLabel(listSectionTitle,
                labelWidth), gridConstraints);

        //custom
        gridConstraints.gridy++;
        gridConstraints.insets = new Insets(
                ComponentFactory.getSectionGap().height,
                0, 0, 0);
        selectButton = new JRadioButton(selectText);
        selectButton.addActionListener(new SelectButtonListener(this));
        targetPanel.add(selectButton, gridConstraints);
        targetModes.add(selectButton);

        //hint
        gridConstraints.gridy++;
        gridConstraints.weightx = 1;
        gridConstraints.fill = gridConstraints.HORIZONTAL;
        gridConstraints.insets = new Insets(0,
                ComponentFactory.getIndent(), 0, 0);
        targetPanel.add(ComponentFactory.createWrappedLabel(listHint,
                labelWidth), gridConstraints);

        //list content
        gridConstraints.gridy++;
        gridConstraints.fill = gridConstraints.BOTH;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 1;
        targetPanel.add(buildListPanel(), gridConstraints);

        return targetPanel;
    }

    /**
     * The scroll pane sits above and grows both ways; the button row below keeps its height and is
     * separated by the button gap.
     */
    protected JPanel buildListPanel() {
        JPanel targetPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 1;
        gridConstraints.fill = gridConstraints.BOTH;
        gridConstraints.insets = new Insets(
                ComponentFactory.getGroupGap().height, 0, 0, 0);
        targetPanel.add(buildListScroll(), gridConstraints);

        //button panel
        gridConstraints.gridy++;
        gridConstraints.weightx = 1;
        gridConstraints.weighty = 0;
        gridConstraints.fill = gridConstraints.HORIZONTAL;
        gridConstraints.insets = new Insets(ComponentFactory.getButtonGap(),
                0, 0, 0);
        targetPanel.add(buildButtonPanel(), gridConstraints);

        return targetPanel;
    }

    /**
     * listModel and imageList are created here, so they exist only once the content has been
     * built.
     */
    protected JScrollPane buildListScroll() {
        listModel = new DefaultListModel();
        imageList = new JList(listModel);
        imageList.setCellRenderer(new IconListCellRenderer());
        imageList.setVisibleRowCount(visibleRows);
        imageList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        imageList.setLayoutOrientation(JList.HORIZONTAL_WRAP);
        imageList.addListSelectionListener(new ImageSelectionHandler());

        listScroll = new JScrollPane(imageList,
                JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED,
                JScrollPane.HORIZONTAL_SCROLLBAR_AS_NEEDED);
        //room for five thumbnails side by side
        int enabledWidth = thumbnailSize.width * 5;
        // Height leaves room for one thumbnail row, the horizontal scrollbar and 8 more pixels;
        // with a 17-pixel bar that comes to 48 + 17 + 8 = 73.
        int enabledHeight =
                thumbnailSize.height * visibleRows +
                listScroll.getHorizontalScrollBar().getPreferredSize().height + 8;
        listScroll.setPreferredSize(
                new Dimension(enabledWidth, enabledHeight));
        return listScroll;
    }

    /**
     * Places Add, then Remove after the button gap, then glue that takes the remaining width so
     * both buttons stay on the left.
     */
    protected JPanel buildButtonPanel() {
        JPanel targetPanel = new JPanel(new GridBagLayout());
        GridBagConstraints gridConstraints = new GridBagConstraints();

        gridConstraints.gridx = 0;
        gridConstraints.gridy = 0;

        addButton = ComponentFactory.createButton(addText);
        addButton.addActionListener(new AddButtonListener(this));
        targetPanel.add(addButton, gridConstraints);
        gridConstraints.gridx++;
        gridConstraints.insets = new Insets(
               0, ComponentFactory.getButtonGap(),
               0, 0);

        removeButton = ComponentFactory.createButton(removeText);
        removeButton.addActionListener(new TargetActionListener(this));
        targetPanel.add(removeButton, gridConstraints);
        gridConstraints.gridx++;

        gridConstraints.weightx = 1;
        gridConstraints.fill = gridConstraints.HORIZONTAL;

        //glue takes up the remaining width
        targetPanel.add(Box.createGlue(), gridConstraints);

        return targetPanel;
    }

    /**
     * Hands this dialog to the ImageFileLoader as its listener.
     */
    protected void registerListener() {
        registrar.register(this);
    }

    public void onSourceChanged(qarbon.common.core.TaskEvent event) { }

    /**
     * Reloads the list from the Document3 that the given project's getSettings returns.
     */
    public void onSourceChanged(ScreenshotProject source) { loadProject(source.getSettings()); }

    /**
     * Forwards to the TaskEvent overload of onSourceChanged, whose body is empty.
     */
    public void onStart(qarbon.common.core.TaskEvent event) { onSourceChanged(event); }

    public void onFinish(qarbon.common.core.TaskEvent event) { addImages(event); }

    /**
     * Expects the result to be a Vector of renvelia.util.ImageEntry, and a null or empty result
     * changes nothing. Each item becomes an unstored entry named by its file's absolute path, and
     * the first new entry is selected. For example, with 3 entries present and 2 arriving, indices
     * 3 and 4 are added and index 3 is selected.
     */
    public void addImages(qarbon.common.core.TaskEvent event) {
        Vector images = (Vector)event.getResult();
        if (images == null || images.size() == 0) {
            return;
        }

        //select the first new image
        int firstIndex = listModel.getSize();
        for (int index = 0; index < images.size(); index++) {
            renvelia.util.ImageEntry rsp =
                    (renvelia.util.ImageEntry)images.
                    elementAt(index);
            listModel.addElement(new ImageEntry(rsp.getImage(),
                    rsp.getFile().getAbsolutePath(), false));
        }
        imageList.setSelectedIndex(firstIndex);
        imageList.ensureIndexIsVisible(firstIndex);
    }

    /**
     * Keeps the same index selected after a removal, or moves to the new last entry when the last
     * one was removed: removing index 2 of 3 leaves 2 items with index 1 selected. Removing the
     * only item leaves nothing selected.
     */
    protected void removeSelected() {
        //remove the selected image from the list
        ImageEntry entry = (ImageEntry)imageList.getSelectedValue();
        if (entry == null) {
            return;
        }
        int currentIndex = imageList.getSelectedIndex();
        listModel.removeElementAt(currentIndex);
        // Stored entries are collected so that cancel can delete them from the project; unstored
        // entries simply disappear.
        if (entry.isSelected()) {
            //a stored image is remembered so it can be deleted
            //from the project later
            newItems.addElement(entry);
        }
        if (currentIndex >= listModel.size()) {
            currentIndex = listModel.size() - 1;
        }
        if (currentIndex >= 0 && currentIndex < listModel.size()) {
            imageList.setSelectedIndex(currentIndex);
            imageList.ensureIndexIsVisible(currentIndex);
        }
        if (listModel.isEmpty()) {
            updateButtons();
        }
    }

    /**
     * Static entry point so that the listener classes in this package can refresh the buttons.
     */
    static void updateButtons(ImageSourceDialog dialog) { dialog.updateButtons(); }

    /**
     * Depends only on the none button; the list's contents play no part.
     */
    private void updateButtons() {
        //disable buttons when none is selected
        if (noneButton.isSelected()) {
            addButton.setEnabled(false);
            removeButton.setEnabled(false);
        }
        else {
            addButton.setEnabled(true);
            removeButton.setEnabled(true);
        }
    }

    /**
     * Applies the list edits to the project before closing. It first deletes the resource named by
     * each removed stored entry. It then stores each unflagged entry as a new image, renames the
     * entry to the resource name it was given and flags it, so a later pass does not store it
     * again. With no project it returns before any of this and without calling super.cancel.
     */
    public void cancel() {
        if (project == null) { //no project loaded
            return;
        }
        ScreenshotProject settings =
                project.getModel().getSettings();

        //delete the stored images that were removed from the list
        for (int index = 0; index < newItems.size(); index++) {
            ImageEntry entry =
                    (ImageEntry)newItems.elementAt(index);
            // The lookup uses the entry text, which for a stored entry is the resource name set in
            // loadProject or in the loop below.
            FileReference targetFile = settings.findResource(entry.getText());
            settings.removeResource(targetFile);
        }
        newItems.removeAllElements();

        for (int index = 0; index < listModel.size(); index++) {
            //store the images that are not yet in the project
            ImageEntry entry = (ImageEntry)listModel.elementAt(index);
            if (!entry.isSelected()) {
                FileReference restoredFile = settings.addImage(entry.getImage(),
                        decryptString(""), decryptString(""));
                entry.setText(restoredFile.getName());
                entry.setSelected(true);
            }
        }

        super.cancel();
    }

    /**
     * XORs each character with one of five constants chosen by its index modulo 5, so applying it
     * twice gives back the input.
     */
    private static String decryptString(String toDecipher) {
        char[] cipherChars = toDecipher.toCharArray();
        char[] chars = cipherChars;
        int numChars = chars.length;
        for (int index = 0; index < numChars; index++) {
            char toChange = cipherChars[index];
            int multiple = index % 5;
            switch (multiple) {
                case 0:
                    toChange ^= 83;
                    break;
                case 1:
                    toChange ^= 26;
                    break;
                case 2:
                    toChange ^= 6;
                    break;
                case 3:
                    toChange ^= 75;
                    break;
                case 4:
                default:
                    toChange ^= 82;
                    break;
            }
            cipherChars[index] = toChange;
        }
        return new String(cipherChars);
    }

}
