/*
 * Mouse listener that passes the string fixed at construction to
 * ActionDispatcher.getInstance().dispatch on every click, without checking it.
 */
package renvelia.about;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import qarbon.common.core.ActionDispatcher;

class UrlClickListener extends MouseAdapter {

    public UrlClickListener(String url) {
        this.url = url;
    }

    private String url;

    @Override
    public void mouseClicked(MouseEvent e) {
        ActionDispatcher.getInstance().dispatch(url);
    }

}
