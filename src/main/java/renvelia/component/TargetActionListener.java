package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Action listener implementation, used and called from
 * {@link renvelia.component.ImageSourceDialog}.
 * 
 */
class TargetActionListener implements ActionListener
{
    private final ImageSourceDialog target;

    /**
     * Constructor.
     *
     * @param target reference to the associated target.
     */
    TargetActionListener(ImageSourceDialog target)
    {
        this.target = target;
    }

    /** {@inheritDoc} */
    public void actionPerformed(ActionEvent e)
    {
        target.removeSelected();
    }
}
