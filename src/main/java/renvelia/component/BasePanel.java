package renvelia.component;

import java.awt.BorderLayout;

import javax.swing.JMenuBar;
import javax.swing.JPanel;

/** Base class for the application's panels.
 */
@SuppressWarnings("serial")
public abstract class BasePanel extends JPanel {

    public BasePanel() {
        super();
        this.setLayout(new BorderLayout());
    }

    /** Attaches a menu bar to this panel; does nothing by default.
     */
    public void attachMenuBar(JMenuBar menuBar) {
        
    }

    /** Return the title of the panel.
     */
    abstract public String getTitle();

    /** Returns a short description of the panel.
     */
    abstract public String getDescription();

    /** Returns the name of this panel.
     */
    abstract public String getName();

    /** Refreshes the panel. */
    abstract public void refresh();
}
