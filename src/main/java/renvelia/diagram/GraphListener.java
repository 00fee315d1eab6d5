/*
 * Callback for painting, for node move, change, removal and selection (PointEvent), and for edge
 * change and selection (LinkEvent).
 */
package renvelia.diagram;

import java.awt.Graphics;

public interface GraphListener
{
	public void paint(Graphics g);
	public void onNodeMoved(PointEvent event);
	public void onNodeChanged(PointEvent event);
	public void onNodeRemoved(PointEvent event);
	public void onEdgeChanged(LinkEvent event);
	public void onNodeSelected(PointEvent event);
	public void onEdgeSelected(LinkEvent event);
}
