/*
 * Shows details of the last FileItem in the FileManager selection, inside a fixed-size panel whose
 * CardLayout switches among three cards. The cards are a blank panel, a folder card with an icon
 * title and an HTML description, and a file card with a composed thumbnail, name, version and two
 * HTML panes. The constructor registers the panel as a FileManager listener, builds all the cards
 * and shows one. After that, onFileChanged calls refreshView for two event keys, and refreshView
 * stores currentItem and chooses the card. showSelectionCard and showDetailCard read currentItem,
 * so it must already hold a non-null item when they run. Resource keys, card names and text
 * fragments pass through decrypt.
 */
package renvelia.viewletfarm;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.image.BufferedImage;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.util.Date;
import java.util.Hashtable;
import java.util.LinkedList;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.component.ComponentFactory;
import renvelia.component.Separator;
import renvelia.component.icon.HtmlEditorPane;
import qarbon.common.resources.Crypto;

/**
 * Provides item details.
 */
public class ItemDetailPanel extends JPanel implements FileChangeListener {
    /** Panel Background Color */
    private static final Color panelBackground = SystemColor.controlHighlight;
    /** Panel Fixed Size */
    private static final Dimension fixedSize = new Dimension(214, 182);

    private static final String placeholderText = "";
    /** Default Rating Label text */
    private static final String ratingLabelText = "";
    /** Default Price Label text */
    private static final String priceLabelText = "";

    /** Default Stock Label text */
    private static final String stockLabelText = "";
    /** Default Unit text - singular */
    private static final String unitSingular = Crypto.getInstance().getString(decrypt(""));
    /** Default Unit text - plural */
    private static final String unitPlural = Crypto.getInstance().getString(decrypt(""));
    /** Default Quantity Label text */
    private static final String quantityLabelText = "";

    /** Default Seller Label text */
    private static final String sellerLabelText = "";
    /** Default empty value text */
    private static final String noValueText = Crypto.getInstance().getString(decrypt(""));

    /** Default Date Label text */
    private static final String dateLabelText = "";

    /** Default Size Label text */
    private static final String sizeLabelText = "";
    /** Default Color Label text */
    private static final String colorLabelText = "";

    /** Default Brand Label text */
    private static final String brandLabelText = "";
    /** Default Code Label text */
    private static final String codeLabelText = "";

    private static final String unknownText = Crypto.getInstance().getString(decrypt(""));

    /** Icon shown on the selection card */
    private static final Icon detailIcon = Crypto.getInstance().getIcon(decrypt(""));
    /** Overlay used to compose item thumbnails */
    private static final Icon watermarkIcon = Crypto.getInstance().getIcon(decrypt(""));
    /** Fallback icon used to compose item thumbnails */
    private static final Icon fallbackIcon = Crypto.getInstance().getIcon(decrypt(""));

    /** Date format for displaying date-time stamps */
    private static final DateFormat dateTimeFormat = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT);
    /** Number format for numeric values */
    private static NumberFormat numberFormat = null;
    static {
        // Enables grouping and allows at most two fraction digits. For example, 1234.567 formats
        // as "1,234.57" in a US locale.
        numberFormat = NumberFormat.getNumberInstance();
        numberFormat.setGroupingUsed(true);
        numberFormat.setMaximumFractionDigits(2);
    }

    /** Card Layout Constraint */
    private static final String cardNameList = "";
    /** Card Layout Constraint */
    private static final String cardNameDetail = "";
    /** Card Layout Constraint */
    private static final String cardNameEmpty = "";

    /** Card Layout */
    private CardLayout cardLayout;
    /** Card Panel */
    private JPanel cardPanel;

    /** Empty panel */
    private JPanel emptyPanel;

    /** List panel */
    private JPanel listPanel;
    /** Title Label */
    private JLabel titleLabel;
    /** Description */
    private HtmlEditorPane descriptionArea;

    /** Detail panel */
    private JPanel detailPanel;
    /** Thumbnail Icon Label */
    private JLabel thumbnailLabel;
    /** Name Label */
    private JLabel nameLabel;
    /** Value Label */
    private JLabel valueLabel;
    /** Compound Left Side */
    private HtmlEditorPane leftButton;
    /** Compound Right Side */
    private HtmlEditorPane rightButton;

    /** Currently selected item */
    private FileItem currentItem;

    /**
     * Constructor.
     */
    public ItemDetailPanel() {
        setLayout(new BorderLayout());
        setBackground(panelBackground);
        // setPreferredSize and getMinimumSize both use the one static fixedSize instance, 214 by
        // 182, which every instance of this panel shares.
        setPreferredSize(getFixedSize());

        // The registration routes FileManager events to onFileChanged, which is the only path in
        // this class that calls refreshView.
        FileManager.getInstance().addListener(this);

        emptyPanel = new JPanel();
        emptyPanel.setBackground(panelBackground);

        // createItemPanel and createListPanel fill the label and pane fields as a side effect.
        // Both must run before any show method uses those fields.
        detailPanel = createItemPanel();

        listPanel = createListPanel();

        cardLayout = new CardLayout();
        cardPanel = new JPanel(cardLayout);

        // The names given here are the keys that the show methods later pass to cardLayout.show,
        // so the two sets must match exactly.
        cardPanel.add(listPanel, decrypt(""));
        cardPanel.add(detailPanel, decrypt(""));
        cardPanel.add(emptyPanel, decrypt(""));
        add(cardPanel, decrypt(""));

        // Two one-pixel separators, white then controlShadow, sit side by side and form a two-tone
        // edge added under the second BorderLayout constraint.
        Box box = new Box(BoxLayout.X_AXIS);
        box.add(new Separator(1, Color.WHITE));
        box.add(new Separator(1, SystemColor.controlShadow));
        add(box, decrypt(""));

        cardLayout.show(cardPanel, decrypt(""));
    }



    /**
     * Overridden to provide a Minimum Size matching the fixed size.
     */
    public Dimension getMinimumSize() {
        // Returning the fixed size as the minimum stops layouts from shrinking the panel below 214
        // by 182.
        return fixedSize;
    }



    /**
     * Returns the Fixed Size.
     */
    public Dimension getFixedSize() {
        return fixedSize;
    }



    /**
     * Creates the List Panel.
     */
    protected JPanel createListPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(panelBackground);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        titleLabel = new JLabel();
        panel.add(titleLabel, gridBagConstraints);

        // gridy++ puts the description directly under the title. fill BOTH with both weights set
        // to 1.0 lets it take all the remaining space.
        gridBagConstraints.gridy++;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The HTML pane is created at the panel's fixed width of 214.
        descriptionArea = ComponentFactory.createHtmlPane("", fixedSize.width);
        panel.add(descriptionArea, gridBagConstraints);

        return panel;
    }



    /**
     * Creates the Item Panel.
     */
    protected JPanel createItemPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(SystemColor.controlHighlight);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        gridBagConstraints.insets = new Insets(10, 10, 0, 10);
        thumbnailLabel = new JLabel();
        panel.add(thumbnailLabel, gridBagConstraints);

        // This local variable hides the detailPanel field. The field is set in the constructor
        // from what createItemPanel returns.
        JPanel detailPanel = createDetailPanel();
        gridBagConstraints.gridx++;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.weightx = 1.0;
        gridBagConstraints.weighty = 1.0;
        // The top inset of 24 lowers the text block relative to the thumbnail, which only has an
        // inset of 10.
        gridBagConstraints.insets = new Insets(24, 0, 0, 0);
        panel.add(detailPanel, gridBagConstraints);

        return panel;
    }



    /**
     * Creates the Detail Panel.
     */
    public JPanel createDetailPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        panel.setBackground(SystemColor.controlHighlight);
        GridBagConstraints gridBagConstraints = new GridBagConstraints();

        gridBagConstraints.gridx = 0;
        gridBagConstraints.gridy = 0;
        gridBagConstraints.anchor = GridBagConstraints.NORTHWEST;
        // Weights of 0.3 and 0.7 split any extra width between the name and value labels, 30 to
        // 70.
        gridBagConstraints.weightx = 0.3d;
        nameLabel = new JLabel();
        nameLabel.setFont(nameLabel.getFont().deriveFont(Font.BOLD, 12.0f));
        panel.add(nameLabel, gridBagConstraints);

        gridBagConstraints.gridx++;
        gridBagConstraints.weightx = 0.7d;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        valueLabel = new JLabel();
        valueLabel.setFont(valueLabel.getFont().deriveFont(Font.BOLD, 12.0f));
        panel.add(valueLabel, gridBagConstraints);

        // Row 1 holds a one-pixel panel with a black top matte border. It spans every column and
        // draws a rule under the name and value, with a right inset of 20.
        gridBagConstraints.gridy = 1;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 1.0d;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.fill = GridBagConstraints.HORIZONTAL;
        gridBagConstraints.insets = new Insets(2, 0, 0, 20);
        JPanel evenPadding = new JPanel();
        evenPadding.setPreferredSize(new Dimension(1, 1));
        evenPadding.setBackground(SystemColor.controlHighlight);
        evenPadding.setBorder(BorderFactory.createMatteBorder(1, 0, 0, 0, Color.black));
        panel.add(evenPadding, gridBagConstraints);

        leftButton = new HtmlEditorPane();
        leftButton.setBackground(SystemColor.controlHighlight);
        leftButton.setFont(valueLabel.getFont().deriveFont(Font.PLAIN, 11.0f));
        leftButton.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 0;
        gridBagConstraints.weightx = 0.0;
        // RELATIVE makes the left pane the next-to-last cell in row 2, and the right pane's
        // REMAINDER then closes the row.
        gridBagConstraints.gridwidth = GridBagConstraints.RELATIVE;
        gridBagConstraints.insets = new Insets(2, 0, 0, 5);
        panel.add(leftButton, gridBagConstraints);

        rightButton = new HtmlEditorPane();
        rightButton.setBackground(SystemColor.controlHighlight);
        rightButton.setFont(valueLabel.getFont().deriveFont(Font.PLAIN, 11.0f));
        rightButton.setMargin(new Insets(0, 0, 0, 0));
        gridBagConstraints.gridy = 2;
        gridBagConstraints.gridx = 1;
        gridBagConstraints.weightx = 1.0;
        // weighty 1.0 on the right pane gives it the spare vertical space, so the panes stay
        // pinned under the rule.
        gridBagConstraints.weighty = 1.0;
        gridBagConstraints.fill = GridBagConstraints.BOTH;
        gridBagConstraints.gridwidth = GridBagConstraints.REMAINDER;
        gridBagConstraints.insets = new Insets(2, 0, 0, 20);
        panel.add(rightButton, gridBagConstraints);

        return panel;
    }



    /**
     * Updates the Details Panel.
     */
    public void refreshView() {
        final boolean ___interrupted = FileItem.interrupted;
        // A null or empty selection leaves currentItem null, which leads to the empty card.
        // Otherwise the last element of the list is used.
        LinkedList selectedItems = FileManager.getInstance().getSelection();
        if (selectedItems != null && !selectedItems.isEmpty()) {
            currentItem = (FileItem)selectedItems.getLast();
            if (___interrupted) {
                currentItem = null;
            }
        } else {
            currentItem = null;
        }

        // When the flag is false, the first matching test returns. An item that is neither a
        // folder nor a file falls through to the empty card.
        if (currentItem == null) {
            showEmptyCard();
            if (!___interrupted) {
                return;
            }
        }

        if (currentItem.isFolder()) {
            showSelectionCard();
            if (!___interrupted) {
                return;
            }
        }

        if (currentItem.isFile()) {
            showDetailCard();
            if (!___interrupted) {
                return;
            }
        }

        showEmptyCard();
    }



    /**
     * Shows the empty card.
     */
    public void showEmptyCard() {
        cardLayout.show(cardPanel, decrypt(""));
    }



    /**
     * Shows the Selection card (folder).
     */
    public void showSelectionCard() {
        // Builds HTML-like text from decrypted fragments around the display name. The display
        // title is appended only when it is non-null and non-empty.
        titleLabel.setIcon(detailIcon);

        StringBuffer formattedText = new StringBuffer();

        formattedText.append(decrypt(""));
        formattedText.append(currentItem.getDisplayName());
        formattedText.append(decrypt(""));

        formattedText.append(decrypt(""));
        if (currentItem.getDisplayTitle() != null && currentItem.getDisplayTitle().length() > 0) {
            formattedText.append(currentItem.getDisplayTitle());
        }

        descriptionArea.setText(formattedText.toString());
        cardLayout.show(cardPanel, decrypt(""));
    }



    /**
     * Shows the Detail card (File Item details).
     */
    public void showDetailCard() {
        final boolean ___interrupted = FileItem.interrupted;
        // The attribute table supplies the optional values for both panes below.
        Hashtable itemAttributes = currentItem.getAttributes();

        // Icon and name
        Icon icon = composeIcon(currentItem.getIcon());
        // The thumbnail is the item's icon composed onto the watermark; see composeIcon.
        thumbnailLabel.setIcon(icon);
        nameLabel.setText(currentItem.getDisplayTitle());

        // Version
        valueLabel.setText(Double.toString(currentItem.getVersion()));

        // Description (left side)
        StringBuffer formattedText = new StringBuffer();
        // A non-empty description is written first, followed by a decrypted separator.
        String desc = currentItem.getDescription();
        if (desc != null && desc.length() > 0) {
            formattedText.append(desc);
            formattedText.append(decrypt(""));
        }

        formattedText.append(decrypt(""));

        // The two values are written only when both are present; if either is missing, the whole
        // pair is skipped. The casts require Integer values, and any other stored type throws
        // ClassCastException.
        Integer worth = (Integer)itemAttributes.get(decrypt(""));
        Integer meta = (Integer)itemAttributes.get(decrypt(""));

        boolean pairSet = false;
        if (worth != null && meta != null) {
            pairSet = true;

            formattedText.append(worth);
            formattedText.append("");
            formattedText.append(meta);
        }

        Integer stock = (Integer)itemAttributes.get(decrypt(""));
        if (stock != null) {
            // The separator before the stock count is written only when the pair came first, so a
            // lone stock value starts without one.
            if (pairSet) {
                formattedText.append(decrypt(""));
            }

            formattedText.append(stock);
            formattedText.append(" ");
            // Only counts above 1 take the plural unit, so both 0 and 1 show the singular unit.
            if (stock.intValue() > 1) {
                formattedText.append(unitPlural);
                if (___interrupted) {
                    formattedText.append(unitSingular);
                }
            } else {
                formattedText.append(unitSingular);
            }
        }

        formattedText.append(decrypt(""));
        leftButton.setText(formattedText.toString());

        // Attributes, modification date and checkout state (right side)
        formattedText = new StringBuffer();
        // Each optional attribute is formatted through a Crypto template and is skipped when
        // absent.
        if (itemAttributes != null && itemAttributes.get(decrypt("")) != null) {
            formattedText.append(Crypto.getInstance().format(decrypt(""), itemAttributes.get(decrypt(""))));
            formattedText.append(decrypt(""));
        }

        if (itemAttributes != null && itemAttributes.get(decrypt("")) != null) {
            formattedText.append(Crypto.getInstance().format(decrypt(""), itemAttributes.get(decrypt(""))));
            formattedText.append(decrypt(""));
        }

        // The modification date is written only when present.
        Date lastMod = currentItem.getModifiedDate();
        if (lastMod != null) {
            formattedText.append(Crypto.getInstance().format(decrypt(""), lastMod));
            formattedText.append(decrypt(""));
        }

        // A checked-out item shows a template filled with getCheckedOutTo. Any other item shows
        // noValueText.
        if (currentItem.isCheckedOut()) {
            formattedText.append(Crypto.getInstance().format(decrypt(""), (Object) currentItem.getCheckedOutTo()));
            if (___interrupted) {
                formattedText.append(noValueText);
            }
        } else {
            formattedText.append(noValueText);
        }

        rightButton.setText(formattedText.toString());

        cardLayout.show(cardPanel, decrypt(""));
    }



    /**
     * Creates a compound icon for the detail view.
     */
    public Icon composeIcon(Icon icon) {
        // The canvas takes the watermark's size. The item icon, or fallbackIcon when it is null,
        // is painted at offset 11,26. The watermark is painted afterwards so it lies on top of the
        // icon.
        BufferedImage composedImage = new BufferedImage(watermarkIcon.getIconWidth(), watermarkIcon.getIconHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics composedGraphics = composedImage.getGraphics();
        if (icon == null) {
            icon = fallbackIcon;
        }
        icon.paintIcon(null, composedGraphics, 11, 26);
        watermarkIcon.paintIcon(null, composedGraphics, 0, 0);
        return new ImageIcon(composedImage);
    }



    /**
     * Reacts on item modifications.
     */
    public void onFileChanged(FarmEvent event) {
        // Only events whose key equals one of two decrypted keys trigger a refresh, and all other
        // events are ignored. equals is called on getKey, so a null key throws
        // NullPointerException.
        if (event.getKey().equals(decrypt("")) || event.getKey().equals(decrypt(""))) {
            refreshView();
        }
    }



    /**
     * Simple XOR encryption/decryption tool.
     */
    private static String decrypt(String inString) {
        // This is the same XOR routine as in the renderer but with different key characters, so
        // text encoded for one class does not decode correctly with the other.
        char msg[] = inString.toCharArray();
        int len = msg.length;
        for (int k = 0; k < len;k++) {
            int m=0;
            switch (k%5) {
                case 0: m='`'; break;
                case 1: m='\f'; break;
                case 2: m='r'; break;
                case 3: m='T'; break;
                default: m='W'; break;
            }
            msg[k] = (char)(msg[k] ^ m);
        }
        return new String(msg);
    }
}
