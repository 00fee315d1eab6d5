/*
 * Horizontal JSlider that always installs QAbsoluteSliderUI and keeps an optional label per value
 * plus a unit string.
 */
package renvelia.component;

import java.util.Vector;

import javax.swing.JSlider;

import renvelia.plaf.QAbsoluteSliderUI;

/**
 * A horizontal slider whose values may carry labels, drawn by the program's own
 * slider look; values without a label are shown with the unit.
 */
public class LabeledSlider extends JSlider {
    private Vector labels;
    private String unit = "";

    public LabeledSlider(int min, int max, int value) {
        super(HORIZONTAL, min, max, value);
    }

    public void updateUI() {
        // updateUI also runs on every look-and-feel change, so this override keeps the program's
        // slider UI instead of the default one.
        setUI(new QAbsoluteSliderUI(this));
    }

    /** Sets the labels by value: element i labels value i; a null element means none. **/
    public void setLabels(Vector labels) {
        this.labels = labels;
        repaint();
    }

    /** Returns the label of the value, or null if it has none. **/
    public String getLabel(int value) {
        // Values outside the vector get no label, including negative values from a range with a
        // negative minimum.
        if (labels == null || value < 0 || value >= labels.size()) {
            return null;
        }
        return (String) labels.elementAt(value);
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        // The unit also becomes the slider's tool tip.
        setToolTipText(unit);
    }
}
