/*
 * Mouse listener that, on every click, copies the string fixed at construction to the clipboard
 * through ClipboardHelper.
 */
package renvelia.about;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import qarbon.common.system.ClipboardHelper;

class ClipboardClickListener extends MouseAdapter {

    public ClipboardClickListener(String text) {
        this.text = text;
    }

    private String text;

    @Override
    public void mouseClicked(MouseEvent e) {
        ClipboardHelper.getInstance().copy(text);
    }

}
