package renvelia.document;

import java.awt.Rectangle;

import renvelia.diagram.IntRange;

/**
 * A ProjectView represents a UI component displaying a project.
 */
public interface ProjectView {

	/**
	 * Enables or disables rendering.
	 *
	 * @param enabled
	 */
	public void setRenderEnabled( boolean enabled );

	/**
	 * Selects the page at the given index.
	 * @param cardIndex
	 */
	public void setPageIndex( int cardIndex );

	/**
	 * Retrieves the number of pages in this view
	 * 
	 * @return  Page count
	 */
	public int getPageCount();	
	
	/**
	 * Lays out the project view within the given bounds for the given range.
	 *
	 * @param bounds		Bounding rectangle for view display.
	 * @param range			Range to be laid out.
	 */
	public void layout( Rectangle bounds, IntRange range );

}
