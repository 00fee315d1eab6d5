package renvelia.translation;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class WindowCloseListener extends WindowAdapter
{
    // ----------------------------------------------------------------------
    // Fields
    // ----------------------------------------------------------------------
    private final QTranslator translator;

    // ----------------------------------------------------------------------
    // Constructors
    // ----------------------------------------------------------------------
    /**
     * Creates a new Window Close Listener object.
     *
     * @param translator
     *            The translator the window close listener is associated with.
     */
    WindowCloseListener(QTranslator translator)
    {
        this.translator = translator;
    }

    // ----------------------------------------------------------------------
    // Methods
    // ----------------------------------------------------------------------
    /**
     * @see java.awt.event.WindowAdapter#windowClosing(java.awt.event.WindowEvent)
     */
    public void windowClosing(WindowEvent event)
    {
        // perform the exit action
        QTranslator.getExitAction(translator)
            .actionPerformed(null);
    }
}
