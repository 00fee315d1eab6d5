/*
 * Sizes the viewer's canvas once Batik finishes building the SVG tree, taking the viewer's size
 * from the document the first time it has none.
 */
package renvelia.render;

import java.awt.geom.Dimension2D;

import org.apache.batik.swing.svg.GVTTreeBuilderAdapter;
import org.apache.batik.swing.svg.GVTTreeBuilderEvent;

class BuildCompletionListener extends GVTTreeBuilderAdapter {
	
	private final SvgItem viewer ;
	BuildCompletionListener ( SvgItem viewer ) {
		this.viewer = viewer ;
	}
	
	public void gvtBuildCompleted ( GVTTreeBuilderEvent evt ) {
		Dimension2D svgDimension = viewer.canvas.getSVGDocumentSize() ;
		// With no size set yet, the viewer is sized from the document's own width and height
		// through moveTo.
		if ( ! viewer.sizeSet ) {
			viewer.moveTo(svgDimension.getWidth(), svgDimension.getHeight()) ;
			if ( BaseItem.toggleCount == 0 )
			return ;
		}
		// The viewer's width and height are truncated to whole pixels by the int casts, e.g. 120.7
		// becomes 120.
		viewer.canvas.setSize( (int) viewer.getWidth2(),
				(int) viewer.getHeight2() ) ;
	}
}
