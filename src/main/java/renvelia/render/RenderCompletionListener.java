/*
 * After Batik finishes rendering, calls the viewer's renderBuffer, refreshes it through
 * SvgItem.refresh, then clears its preview, in that order.
 */
package renvelia.render;

import org.apache.batik.swing.gvt.GVTTreeRendererAdapter;
import org.apache.batik.swing.gvt.GVTTreeRendererEvent;

class RenderCompletionListener extends GVTTreeRendererAdapter {
	
	private final SvgItem viewer ;
	RenderCompletionListener ( SvgItem viewer ) {
		this.viewer = viewer ; }
	
	public void gvtRenderingCompleted ( GVTTreeRendererEvent evt ) {
		viewer.renderBuffer() ;
		SvgItem.refresh(viewer) ;
		viewer.clearPreview() ;
	}
}
