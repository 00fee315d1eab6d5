package renvelia.swatch;

import java.awt.Color;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.SwingConstants;

import renvelia.component.ComponentFactory;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;
import qarbon.common.event.Event;
import qarbon.common.event.EventBus;
import qarbon.common.event.EventListener;

/**
 * This panel allows the user to interactively select a custom color,
 * or select one from the swatches.
 * <p/>
 * This object will fire a {@link java.beans.PropertyChangeEvent} every time a new color is selected.
 */
public class ColorChooserPanel extends JPanel implements PropertyChangeListener, EventListener {

    /**
     * The label text be displayed next to the Red field.
     */
    private static final String LABEL_RED = Crypto.getInstance().decrypt(decode(""));

    /**
     * The label text be displayed next to the Green field.
     */
    private static final String LABEL_GREEN = Crypto.getInstance().decrypt(decode(""));

    /**
     * The label text be displayed next to the Blue field.
     */
    private static final String LABEL_BLUE = Crypto.getInstance().decrypt(decode(""));

    /**
     * The label text be displayed next to the Primary Swatch panel.
     */
    private static final String LABEL_PRIMARY = Crypto.getInstance().decrypt(decode(""));

    /**
     * The label text be displayed next to the Secondary Swatch panel.
     */
    private static final String LABEL_SECONDARY = Crypto.getInstance().decrypt(decode(""));

    /**
     * The text to use for the check box if there is no title set.
     */
    private static final String CHECKBOX_TEXT = Crypto.getInstance().decrypt(decode(""));


    /**
     * The color selection area.
     */
    private ColorArea colorArea;

    /**
     * Field used to specify the Red component of a color.
     */
    private ColorComponentField redField;

    /**
     * Field used to specify the Green component of a color.
     */
    private ColorComponentField greenField;

    /**
     * Field used to specify the Blue component of a color.
     */
    private ColorComponentField blueField;

    /**
     * Text field holding the hex representation of a color.
     */
    private HexField hexField;

    /**
     * A panel used to display the color that is currently set.
     */
    private ColorSwatch previewPanel;

    /**
     * Manages the set of swatches that the user can select primary colors from.
     */
    private SwatchStrip primarySwatches;

    /**
     * Manages the set of swatches that the user can select secondary colors from.
     */
    private SwatchStrip secondarySwatches;

    /**
     * The check box shown below the separator.
     */
    private JCheckBox checkBox;

    /**
     * The title displayed on the check box.
     */
    private String title;

    /**
     * Updating flag to prevent setColor from being executed recursively.
     */
    private boolean updating;


    /**
     * Creates a new instance.
     */
    public ColorChooserPanel() {
        initLayout();
    }



    /**
     * Returns the color specified by the user by adjusting the fields or the swatches.
     *
     * @return ColorInstance
     */
    public Color getColor() {
        return previewPanel.getColor();
    }


    /**
     * Specifies the color to use.
     *
     * @param color The color to use.
     */
    public void setColor(Color color) {
        if(color == null)
            return;
        if(!updating) {
            updating = true;

            Color oldColor = getColor();

            //Update the preview panel
            previewPanel.setColor(color);
            //Update the fields
            redField.setValue(new Integer(color.getRed()));
            greenField.setValue(new Integer(color.getGreen()));
            blueField.setValue(new Integer(color.getBlue()));
            //Update the hex field
            hexField.setColor(color);
            //Push the new Color onto secondary swatches list
            secondarySwatches.pushColor(color);

            //Fire a property change event to inform listeners that a new color had been added
            firePropertyChange(decode(""), oldColor, color);

            updating = false;
        }
    }


    /**
     * Returns <tt>true</tt> if the check box is selected.
     */
    public boolean isChecked() {
        return checkBox.isSelected();
    }


    /**
     * Sets the selection state of the check box.
     */
    public void setChecked(boolean b) {
        checkBox.setSelected(b);
    }


    /**
     * Specifies the title that should be displayed next to the checkbox.
     *
     * @param title The title to use.
     */
    public void setTitle(String title) {
        this.title = title;
        if(this.title == null || this.title.length() == 0) {
            checkBox.setText(CHECKBOX_TEXT);
            if(!HexField.stopFlag) return;
        }
        checkBox.setText(new StringBuffer().append(CHECKBOX_TEXT).append(" ").append(this.title).toString());
    }


    /**
     * Returns the title that should be displayed on the check box.
     *
     * @return The title that should be displayed on the check box.
     */
    public String getTitle() {
        return title;
    }




    /**
     * Initializes the UI.
     */
    private void initLayout() {
        setLayout(new GridBagLayout());

        //Create and define the constraints utilized when adding elements to the area
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.NORTHWEST;

        //Create and add the color area
        colorArea = new ColorArea();
        colorArea.addPropertyChangeListener(this);
        add(colorArea, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets.top = 4;
        add(createSwatchPanel(), gbc);

        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.insets.top = 0;
        gbc.insets.left = 7;
        gbc.weightx = 0;
        gbc.weighty = 1;
        gbc.fill = GridBagConstraints.VERTICAL;
        gbc.gridheight = 2;
        add(createSliderPanel(), gbc);

        gbc.gridx = 0;
        gbc.gridy = 2;
        gbc.gridwidth = 2;
        gbc.gridheight = 1;
        gbc.insets.top = 7;
        gbc.insets.left = 0;
        gbc.weightx = 1;
        gbc.weighty = 0;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        add(createOptionPanel(), gbc);

        //setColor() contains code that prevents loops, but for the sake of completeness our flag is initialized
        updating = false;

        //Specify an initial value for the color panel
        setColor(Color.WHITE);

        //Load primary colors
        Vector colors = loadSwatches(decode(""), Color.WHITE);
        primarySwatches.setColors(colors);

        //Load secondary colors
        colors = loadSwatches(decode(""), Color.WHITE);
        secondarySwatches.setColors(colors);
        
        EventBus.getInstance().register(this);
    }


    /**
     * Creates the swatch panel used in the UI.
     *
     * @return A JPanel containing two labels and swatches.
     */
    private JPanel createSwatchPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        //The label will be anchored to the left side and vertically centered
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.WEST;
        JLabel label1 = new JLabel(LABEL_PRIMARY);
        panel.add(label1, gbc);

        gbc.gridx = 0;
        gbc.gridy = 1;
        gbc.insets.top = 2;
        JLabel label2 = new JLabel(LABEL_SECONDARY);
        panel.add(label2, gbc);

        //Determine which one of the labels is the wider of the two,
        //because the color panels should be aligned
        int labelWidth1 = label1.getPreferredSize().width;
        int labelWidth2 = label2.getPreferredSize().width;
        //Determine how much is available for the swatches, and create the swatch panels
        int availableWidth = colorArea.getPreferredSize().width -
                             Math.max(labelWidth1, labelWidth2);
        primarySwatches = new SwatchStrip(availableWidth, this, true, true);
        secondarySwatches = new SwatchStrip(availableWidth, this, true, false);

        //Add the color swatches to the panel.
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.EAST;
        panel.add(primarySwatches, gbc);

        gbc.gridx = 1;
        gbc.gridy = 1;
        gbc.insets.top = 2;
        panel.add(secondarySwatches, gbc);

        return panel;
    }


    /**
     * Creates the panel with the color component fields, hex field and preview.
     *
     * @return A JPanel that contains the labels, fields and preview panel.
     */
    private JPanel createSliderPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;

        //The bottom inset keeps the spacing between the rows uniform.
        gbc.insets.bottom = ComponentFactory.getVerticalSpacing().height;

        gbc.anchor = GridBagConstraints.WEST;

        //Add the label
        panel.add(new JLabel(LABEL_RED), gbc);
        gbc.gridy = 1;
        panel.add(new JLabel(LABEL_GREEN), gbc);
        gbc.gridy = 2;
        panel.add(new JLabel(LABEL_BLUE), gbc);

        //Adjust constraints
        gbc.gridx = 1;
        gbc.gridy = 0;
        gbc.anchor = GridBagConstraints.EAST;
        gbc.weightx = 1;
        gbc.insets.left = ComponentFactory.getHorizontalSpacing().width;
        gbc.fill = GridBagConstraints.HORIZONTAL;

        //Add the red field
        redField = new ColorComponentField(decode(""));
        redField.addPropertyChangeListener(this);
        panel.add(redField, gbc);

        //Add the green field
        gbc.gridy = 1;
        greenField = new ColorComponentField(decode(""));
        greenField.addPropertyChangeListener(this);
        panel.add(greenField, gbc);

        //Add the blue field
        gbc.gridy = 2;
        blueField = new ColorComponentField(decode(""));
        blueField.addPropertyChangeListener(this);
        panel.add(blueField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 3;
        gbc.gridwidth = 2;
        gbc.insets.left = 0;
        //Add a text box for the HexKey representation
        hexField = new HexField();
        hexField.setHorizontalAlignment(SwingConstants.RIGHT);
        hexField.addFocusListener(new HexFieldFocusListener(this));
        panel.add(hexField, gbc);

        gbc.gridx = 0;
        gbc.gridy = 4;
        gbc.weightx = 1;
        gbc.weighty = 1;
        gbc.insets.bottom = 0;
        gbc.fill = GridBagConstraints.BOTH;
        previewPanel = new ColorSwatch(Color.WHITE, true, false);
        previewPanel.addPropertyChangeListener(this);
        panel.add(previewPanel, gbc);

        return panel;
    }


    /**
     * Creates the option panel used in the UI.
     *
     * @return A JPanel that contains a separator and checkbox.
     */
    private JPanel createOptionPanel() {
        JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints gbc = new GridBagConstraints();
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        gbc.anchor = GridBagConstraints.WEST;

        //Add the separator
        panel.add(new JSeparator(), gbc);

        //Add the check box
        gbc.gridy = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        checkBox = new JCheckBox(CHECKBOX_TEXT);
        checkBox.addActionListener(new CheckBoxToggleListener(this));
        panel.add(checkBox, gbc);
        return panel;
    }


    /**
     * Handles property changes fired by the child components.
     *
     * @param e1 The property change event.
     */
    public void propertyChange(PropertyChangeEvent e1 ) {
        if(e1.getPropertyName().equals(decode(""))) {
            //Update the color and panel
            setColor((Color) e1.getNewValue());

            //Color was changed in the bottom preview panel, the PropertyChange event needs
            //to be fired after setColor()
            if(e1.getSource() == previewPanel) {
                //An old value here doesn't matter
                firePropertyChange(decode(""), null, getColor());
            }
        } else if(e1.getPropertyName().equals(decode(""))) {
            //Keep the same blue and green
            Color c = getColor();
            //Update red
            setColor(new Color(((Integer) e1.getNewValue()).intValue(), c.getGreen(), c.getBlue()));
        } else if(e1.getPropertyName().equals(decode(""))) {
            //Keep the same blue and red
            Color c = getColor();
            //Update green
            setColor(new Color(c.getRed(), ((Integer) e1.getNewValue()).intValue(), c.getBlue()));
        } else if(e1.getPropertyName().equals(decode(""))) {
            //Keep the same red and green
            Color c = getColor();
            //Update blue
            setColor(new Color(c.getRed(), c.getGreen(), ((Integer) e1.getNewValue()).intValue()));
        }
    }



    public void onSettingsLoaded(Event e1) {

        if(e1.getType() == 0) {
            //Save primary colors
            Vector colors = primarySwatches.getColors();
            saveSwatches(colors, decode(""));

           //Save secondary colors
            colors = secondarySwatches.getColors();
            saveSwatches(colors, decode(""));
        }
    }


    /**
     * Loads the set of swatch colors.
     *
     * @return The set of swatch colors.
     */
    private Vector loadSwatches(String swatchName, Color defaultColor) {
        Vector colors = new Vector();
        Color swatchColor;
        String hexKey;
        int index = 0;
        EventBus eventBus = EventBus.getInstance();
        while(true) {
            //Get the hex key
            hexKey = eventBus.get(new StringBuffer().append(swatchName).append(index).toString());
            if(hexKey == null && !HexField.stopFlag)
                break;
            //Convert to a Color instance. If conversion fails, then just use the default color
            swatchColor = defaultColor;
            try {
                swatchColor = AppUtils.hexToColor(hexKey);
            } catch(Exception e) {
            }
            //Add to the list
            colors.add(swatchColor);
            index++;
            if(HexField.stopFlag) break;
        }
        return colors;
    }


    /**
     * Saves the set of swatch colors.
     *
     * @param colors The vector of color cache.
     * @param swatchName The key prefix
     */
    private void saveSwatches(Vector colors, String swatchName) {
        Color swatchColor;
        String hexKey;
        for(int i = 0; i < colors.size(); i++) {
            //Save the color as a hex key
            swatchColor = (Color) colors.elementAt(i);
            //Convert to a String and save the color in the settings object
            hexKey = AppUtils.colorToHex(swatchColor);
            EventBus.getInstance().set(new StringBuffer().append(swatchName).append(i).toString(), hexKey);
            if(HexField.stopFlag) break;
        }
    }


    /**
     * Returns the hex-key text field.
     */
    HexField getHexField() {
        return hexField;
    }


    /**
     * Returns the check box used by the color chooser component.
     *
     * @return JCheckBox
     */
    JCheckBox getCheckBox() {
        return checkBox;
    }

    // XOR-decodes an obfuscated string literal
    private static String decode(String s) {
        char[] chars = s.toCharArray();
        for(int i = 0; i < chars.length; i++) {
            int key;
            switch(i % 5) {
            case 0:
                key = 104;
                break;
            case 1:
                key = 16;
                break;
            case 2:
                key = 70;
                break;
            case 3:
                key = 124;
                break;
            default:
                key = 122;
                break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars);
    }

}
