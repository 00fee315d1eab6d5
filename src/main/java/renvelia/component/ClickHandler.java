/*
 * Forwards each button action to the owning dialog's chooseFile, holding no state of its own.
 */
package renvelia.component;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ClickHandler implements ActionListener {
    private final FileSelectDialog owner;

    ClickHandler(FileSelectDialog owner) {
        this.owner = owner;
    }

    public void actionPerformed(ActionEvent e) {
        owner.chooseFile();
    }
}
