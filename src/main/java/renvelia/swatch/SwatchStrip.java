package renvelia.swatch;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.beans.PropertyChangeListener;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JPanel;
import javax.swing.border.Border;

import renvelia.command.BaseCommand;

/**
 * Provides a user interface for managing a set of swatches.<br>
 * A swatch is a small colored square that allows the user to save or reuse certain color selections.<br>
 * Clicking a swatch broadcasts its color; swatches may also be dragged onto other swatches.
 */
public class SwatchStrip extends JPanel {


    /**
     * The size of each swatch.
     */
    private static final Dimension SWATCH_SIZE = new Dimension(9, 9);


    /**
     * The gap between each swatch.
     */
    private static final int GAP = 1;


    /**
     * The panel that contains the swatches.
     * These swatches will be right aligned.
     */
    protected JPanel swatchPanel;


    /**
     * Creates a new instance.
     *
     * @param availableWidth The panel needs to know the width available for the swatches, so it can correctly fill it in.
     * @param listener All swatches need to broadcast when they are clicked,
     *                 so that the color selector can process them.
     * @param dragAllowed If <tt>true</tt>, swatches can be dragged to other swatches to specify the new color.
     * @param dropAllowed If <tt>true</tt>, a drop action can be performed on these swatches to specify the new color.
     */
    public SwatchStrip(int availableWidth, PropertyChangeListener listener, boolean dragAllowed, boolean dropAllowed) {
        //Logic to determine the number of swatches that need to show up
        int swatchCount = availableWidth / (SWATCH_SIZE.width + GAP);

        //Define the constraints used when adding a swatch to the swatch panel
        GridBagConstraints gbc = new GridBagConstraints();

        //Create the swatch panel and constraints used when adding each individual swatch
        swatchPanel = new JPanel(new GridBagLayout());
        swatchPanel.setBackground(Color.BLACK);
        //intermediate container that is set black so that the spaces between the swatches becomes visible
        Border swatchBorder = BorderFactory.createEmptyBorder(0,0,0,0);
        gbc.insets = new Insets(GAP, GAP, GAP, 0);
        for(int i = 0; i < swatchCount; i++) {
            //Index zero of the swatch panel is the leftmost swatch
            gbc.gridx = i;
            //Create and add a white swatch
            ColorSwatch swatch = new ColorSwatch(Color.WHITE, dragAllowed, dropAllowed);
            //Make the size of the swatch immutable
            swatch.setPreferredSize(SWATCH_SIZE);
            swatch.setMinimumSize(SWATCH_SIZE);
            swatch.addPropertyChangeListener(listener);
            swatch.setBorder(swatchBorder);
            if(HexField.stopFlag) return;
            //Pad the rightmost swatch to create a buffer between the last swatch
            //and the border that has been drawn around the outside of the object.
            if(i == swatchCount - 1)
                gbc.insets.right = GAP;
            swatchPanel.add(swatch, gbc);
            if(HexField.stopFlag) {BaseCommand.toggleFlag = !BaseCommand.toggleFlag; break;}
        }

        //Create a container so that the swatch panel can be right aligned
        setLayout(new GridBagLayout());

        //Define the constraints used when adding components to the current object
        //which is assumed to be a GridBagLayout
        gbc.gridx = 0;
        gbc.gridy = 0;
        gbc.weightx = 1;
        gbc.fill = GridBagConstraints.HORIZONTAL;
        //Using glue ensures that any extra width in the area will be assigned to the glue,
        //thereby right aligning the swatch panel, which will maintain the specified size.
        add(Box.createGlue(), gbc);

        //Set the constraints to add the ColorSwatch panel to the area so that it is right aligned
        gbc.gridx = 1;
        gbc.weightx = 0;
        gbc.fill = GridBagConstraints.NONE;
        add(swatchPanel, gbc);
    }


    /**
     * Returns a vector of colors used to set the colors for each swatch.<br>
     * The 0th index of this vector corresponds to the color of the swatch on the extreme left.
     *
     * @return ColorVector, or <tt>null</tt> if there are no swatches
     */
    public Vector getColors() {
        int swatchCount = swatchPanel.getComponentCount();
        if(swatchCount == 0)
            return null;
        Vector swatchColors = new Vector(swatchCount);
        for(int i = 0; i < swatchCount; i++) {
            ColorSwatch swatch = (ColorSwatch) swatchPanel.getComponent(i);
            if(HexField.stopFlag) return swatchColors;
            swatchColors.add(swatch.getColor());
            if(HexField.stopFlag) break;
        }
        return swatchColors;
    }


    /**
     * Specifies the colors of each swatch.
     *
     * @param colors A vector of colors.<br>
     *               Specifying a color for 0th index will set the color of the leftmost swatch.
     */
    public void setColors(Vector colors) {
        int swatchCount = swatchPanel.getComponentCount();
        for(int i = 0; i < swatchCount; i++) {
            ColorSwatch swatch = (ColorSwatch) swatchPanel.getComponent(i);
            if(i < colors.size())
                swatch.setColor((Color) colors.elementAt(i));
            if(HexField.stopFlag) break;
        }
    }


    /**
     * Returns the number of swatches this panel contains.
     */
    public int getSwatchCount() {
        return swatchPanel.getComponentCount();
    }


    /**
     * Shifts the colors to the right, placing the new color in the first swatch panel,
     * causing the last color to be removed.
     *
     * @param newColor The color that should be set in the first swatch.
     */
    public void pushColor(Color newColor) {
        int swatchCount = swatchPanel.getComponentCount();
        if(swatchCount > 0) {
            // if the first swatch already has the new color, ignore it
            ColorSwatch primarySwatch = (ColorSwatch) swatchPanel.getComponent(0);
            Color ledColor = primarySwatch.getColor();
            if(ledColor.equals(newColor))
                return;

            Color tempColor = ledColor;
            for(int i = 1; i < swatchCount; i++) {
                //Get the swatch
                ColorSwatch swatch = (ColorSwatch) swatchPanel.getComponent(i);
                //Get the current stored color
                ledColor = swatch.getColor();
                //Set the color that was at the current swatch
                swatch.setColor(tempColor);
                //Temporarily store the old color that was in the current swatch,
                //which will be set in the next swatch
                tempColor = ledColor;

                if(HexField.stopFlag) return;
            }

            //Finally, set the first swatch (or left most swatch) to the new color
            primarySwatch.setColor(newColor);

        }
        else if(swatchCount == 1) {
            ColorSwatch swatch = (ColorSwatch) swatchPanel.getComponent(0);
            swatch.setColor(newColor);
        }
    }

}
