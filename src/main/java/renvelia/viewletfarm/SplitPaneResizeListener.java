/*
 * On each resize, sets the owner's outer split pane divider to half the component's height and the
 * divider of its top component, cast to JSplitPane, to a third of the width. Integer division
 * gives 300 and 300 for a 900 by 600 component.
 */
package renvelia.viewletfarm;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;

import javax.swing.JSplitPane;

class SplitPaneResizeListener extends ComponentAdapter
{
    private final ViewletFarmPanel owner;

    SplitPaneResizeListener(ViewletFarmPanel owner)
    {
        this.owner = owner;
    }

    public void componentResized(ComponentEvent e)
    {
        Dimension size = e.getComponent().getSize();
        ViewletFarmPanel.getSplitPane(owner).setDividerLocation(size.height / 2);
        ((JSplitPane)ViewletFarmPanel.getSplitPane(owner).getTopComponent()).setDividerLocation(size.width / 3);
    }
}
