/*
 * Wraps a spinner over a 0 to 255 number model and re-sends each model change as a bound property
 * change, under the name given at construction, with the previous and new Integer.
 */
package renvelia.swatch;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * A field for one colour component (0 to 255); a change of its value is fired as a property change of the property
 * it was created for.
 */
public class ColorComponentField extends JComponent implements ChangeListener {
    private final String propertyName;
    private final SpinnerNumberModel model = new SpinnerNumberModel(0, 0, 255, 1);
    /**
     * The last value reported, kept so that stateChanged can pass it as the event's old value.
     */
    private Integer value = new Integer(0);

    public ColorComponentField(String propertyName) {
        this.propertyName = propertyName;
        setLayout(new BorderLayout());
        add(new JSpinner(model), BorderLayout.CENTER);
        model.addChangeListener(this);
    }

    public void setValue(Integer value) {
        // Goes through the model, so the change listener runs and the property change follows.
        model.setValue(value);
    }

    public void stateChanged(ChangeEvent e) {
        Integer oldValue = value;
        value = (Integer) model.getValue();
        // JComponent sends nothing when the old and new values are equal, so a change from 5 to 5
        // reaches no listener.
        firePropertyChange(propertyName, oldValue, value);
    }
}
