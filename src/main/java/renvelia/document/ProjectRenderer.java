/*
 * Renders one page of a Document3 into two caches keyed by figure name: painted BufferedImages and
 * JDOM Elements. renderPageFull clears the images, lays the model out for the page's origin and
 * depth, then renderPageAt stops the motion clip, disables the group and connector decorators,
 * deactivates active child figures of panels and headings, hides shapes and renders figures in a
 * fixed order before restoring that state. Every figure goes through renderFigure, which paints an
 * image only while rendering is enabled but always records XML for XmlConvertible figures. clear
 * sets both maps to null, so it ends use of the renderer.
 */
package renvelia.document;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Vector;

import renvelia.cell.BasicFigure;
import renvelia.cell.XmlConvertible;
import renvelia.diagram.node.ChoiceBlock;
import renvelia.diagram.node.EntityNode;
import renvelia.diagram.node.ImageBox;
import renvelia.diagram.node.KeyItem;
import renvelia.diagram.node.MotionClip;
import renvelia.diagram.node.ShapeItem;
import renvelia.diagram.node.Span;
import renvelia.cell.BasicFigure;
import renvelia.editor.widget.ConnectorItem;
import renvelia.editor.widget.GroupItem;
import renvelia.editor.widget.ResizableItem;
import renvelia.editor.widget.ToggleItem;
import renvelia.diagram.IntRange;
import renvelia.swf.ImageDiff;

import org.jdom.Element;

/**
 * Renders the figures of a project page into cached images and XML elements.
 */
public class ProjectRenderer {

	/**
	 * Set once in the constructor; view is also captured there from the current page and is not
	 * changed by renderPage.
	 */
	protected Document3 model;

	/**
	 * Current page of the model.
	 */
	protected Page view;

	/**
	 * Bounds used when laying out the model.
	 */
	protected Rectangle bounds = new Rectangle( 0, 0, 0, 0 );

	/**
	 * Cache of XML elements, keyed by figure name.
	 */
	protected HashMap elementCache = new HashMap();

	/**
	 * Cache of rendered figure images, keyed by figure name.
	 */
	protected HashMap imageCache = new HashMap();

	/**
	 * Read by renderFigure; when false, images are skipped but XML elements are still cached.
	 */
	protected boolean renderEnabled = true;

	/**
	 * Static Class objects shared by all renderers, resolved on first use through loadClass in
	 * renderPageAt; a name that cannot be loaded throws NoClassDefFoundError.
	 */
	static Class motionClipClass;
	static Class groupItemClass;
	static Class connectorItemClass;
	static Class resizableItemClass;
	static Class shapeItemClass;


	/**
	 * Creates a renderer for the given model.
	 */
	public ProjectRenderer( Document3 doc ) {
		model = doc;
		view = model.getCurrentPage();
	}

	public void clear() {
		imageCache.clear(); imageCache = null;
		elementCache.clear(); elementCache = null;

		// Lays the model out again for the page captured at construction, using the current
		// bounds.
		if ( view != null )
			model.layout( bounds, new IntRange( view.getOrigin(), view.getDepth() ) );
	}

	public BufferedImage getImage( String shname ) {
		// Gives null for a name never rendered, or after clearImages.
		return (BufferedImage)imageCache.get( shname );
	}

	public Element getElement( String fname ) {
		return (Element)elementCache.get( fname );
	}

	public void renderFromElement( Element item ) {
		// The page name comes from an attribute of the element; the page found is passed to
		// renderPageFull, which dereferences it.
		String pageName = item.getAttributeValue( xorDecode("") );
		renderPage( pageName );
	}

	public void renderPage( String pageName ) {
		Page pg = model.findPageByName( pageName );
		renderPageFull( pg );
	}

	public void renderPage( Page pg ) { renderPageFull( pg ); }

	public void setElement( Element item ) { renderFromElement( item ); }

	public void dispose() { clear(); }

	public void clearImages() {
		imageCache.clear();
	}

	/**
	 * Renders the page with layout using full bounds.
	 *
	 * @param pg
	 */
	public void renderPageFull( Page pg ) {
		// Only images are cleared; elements from earlier pages stay until a figure with the same
		// name replaces them.
		clearImages();
		// Layout runs before drawing so the model's width, height and figure bounds match this
		// page's range.
		model.layout( bounds, new IntRange( pg.getOrigin(), pg.getDepth() ) );
		renderPageAt( pg, model.getWidth(), model.getHeight() );
	}

	/**
	 * Renders the figures of the page into the caches, hiding and
	 * restoring decorations around the rendering.
	 */
	protected void renderPageAt( Page pg, int width, int height ) {
		// The abort flag is read once; a change during rendering is not seen. When set, most loops
		// stop after their first item.
		boolean abort = ContainerNode.abortFlag;

		Vector defaultSelector = new Vector(1,1);
		Vector restoreSelector = new Vector(1,1);

		// findFirst yields only the first match, so at most one clip, group and connector are
		// handled per page.
		MotionClip clip = (MotionClip) pg.findFirst( ( motionClipClass == null ) 
				? ( motionClipClass = loadClass( xorDecode("") ) ) : motionClipClass
				);
		if ( clip != null )
			clip.setRunning( false );

		// The group is disabled and inactive so it stays out of the other images; it is rendered
		// on its own further down.
		GroupItem toggle = (GroupItem) pg.findFirst( ( groupItemClass == null ) 
				? ( groupItemClass = loadClass( xorDecode("") ) ) : groupItemClass
				);
		if ( toggle != null ) {
			toggle.getDecorator().setEnabled( false );
			toggle.setActive( false );
		}

		//	Get connectors
		ConnectorItem connector = (ConnectorItem) pg.findFirst( ( connectorItemClass == null ) 
				? ( connectorItemClass = loadClass( xorDecode("") ) ) : connectorItemClass
				);
		if ( connector != null ) {
			connector.getDecorator().setEnabled( false );
			connector.setActive( false );
		}

		// Resizable items are gathered here and later activated and rendered one at a time.
		pg.collectInstancesInto( defaultSelector, ( resizableItemClass == null )
				? ( resizableItemClass = loadClass( xorDecode("") ) ) : resizableItemClass
				);
		
		//	Deactivate the child figures of panels
		Vector v = pg.getPanels();
		// Only panels whose child figure was active are recorded in restoreSelector, so only those
		// children are reactivated at the end.
		if ( !v.isEmpty() ) {
			BasicFigure panel;
			for ( Enumeration enm = v.elements();  enm.hasMoreElements(); ) {
				panel = (BasicFigure)enm.nextElement();
				if ( panel.getChildFigure() != null && panel.getChildFigure().isActive() ) {
					panel.getChildFigure().setActive( false );
					restoreSelector.add( panel );
				}

				if ( abort )
					break;
			}
		}

		//	Deactivate the child figures of headings
		v = pg.getHeadings();
		if ( !v.isEmpty() ) {
			BasicFigure heading;
			for ( Enumeration enm = v.elements();  enm.hasMoreElements(); ) {
				heading = (BasicFigure)enm.nextElement();
				if ( heading.getChildFigure() != null && heading.getChildFigure().isActive() ) {
					heading.getChildFigure().setActive( false );
					restoreSelector.add( heading );
				}

				if ( abort )
					break;
			}
		}

		//	Hide all shapes, then render the resizable items and the toggle
		Vector shapeVector = new Vector();
		pg.collectInstancesInto( shapeVector, ( shapeItemClass == null )
				? ( shapeItemClass = loadClass( xorDecode("") ) ) : shapeItemClass
				);
		Iterator shapes = shapeVector.iterator();
		// Breaking renderToggle skips the resizable items but still renders the group; breaking
		// renderControls skips the group as well. The connector after both blocks is rendered in
		// every case.
		renderControls: {
			renderToggle: {
				// Shapes are hidden first so they do not appear in the images of the controls.
				while ( shapes.hasNext() ) {
					( (ShapeItem)shapes.next() ).setVisible( false );

					if ( abort )
						break renderToggle;
				}
				if ( !defaultSelector.isEmpty() ) {
					Enumeration enm = defaultSelector.elements();
					ResizableItem resizable;
					while ( enm.hasMoreElements() ) {
						resizable = (ResizableItem) enm.nextElement();
						// Each resizable item is left active after its rendering.
						resizable.setActive( true );
						renderFigure( pg, resizable );

						if ( abort )
							break renderControls;
					}
				}
			}

			// The group is active only while its own image is made.
			if ( toggle != null ) {
				toggle.setActive( true );
				renderFigure( pg, toggle );
				toggle.setActive( false );
			}
		}
		if ( connector != null ) {
			connector.setActive( true );
			renderFigure( pg, connector );
			connector.setActive( false );
		}

		// After the controls, the clip runs again and the group and connector are reactivated;
		// their decorators stay disabled.
		if ( clip != null )
			clip.setRunning( true );

		if ( toggle != null )
			toggle.setActive( true );
		if ( connector != null )
			connector.setActive( true );

		//	Render the figures attached to each shape and show the shape again
		boolean nothingToRestore;
		// Second pass over the shapes: render the figures attached to each one, then show it
		// again. With abort set, the loop stops at the first shape without showing it, and a
		// restore then happens unless that shape is an ImageBox.
		Iterator i = shapeVector.iterator();
		while ( true ) {
			if ( !i.hasNext() ) {
				// With all shapes done, a restore is needed only if some child figure was
				// deactivated above.
				nothingToRestore = restoreSelector.isEmpty();
				break;
			}

			ShapeItem shape = (ShapeItem)i.next();
			if ( abort ) {
				nothingToRestore = shape instanceof ImageBox;
				break;
			}

			if ( shape instanceof EntityNode ) {
				EntityNode entityNode = (EntityNode)shape;
				entityNode.setVisible( true );
				// A start or end state of 0 disables that figure's decorator before rendering; the
				// cast requires the figure to be a ToggleItem, and the decorator is not re-enabled
				// here.
				if ( entityNode.getStartState() == 0 )
					( (ToggleItem)entityNode.getStartFigure() ).getDecorator().setEnabled( false );
				renderFigure( pg, entityNode.getStartFigure() );
				if ( entityNode.getEndState() == 0 )
					( (ToggleItem)entityNode.getEndFigure() ).getDecorator().setEnabled( false );
				renderFigure( pg, entityNode.getEndFigure() );
			}

			// Header first, then footer, then the end figure of each Span in list order.
			if ( shape instanceof ChoiceBlock ) {
				ChoiceBlock choiceBlock = (ChoiceBlock)shape;
				renderFigure( pg, (BasicFigure)choiceBlock.getHeader().getFigure() );
				renderFigure( pg, (BasicFigure)choiceBlock.getFooter().getFigure() );
				Vector vchoice = choiceBlock.getChoices();
				for ( int ii = 0;  ii < vchoice.size();  ii++ ) {
					renderFigure( pg, (BasicFigure)((Span)vchoice.elementAt( ii )).getEnd().getFigure() );
				}
			}

			if ( shape instanceof KeyItem ) {
				renderFigure( pg, (BasicFigure)((KeyItem)shape).getTarget().getFigure() );
			}

			shape.setVisible( true );
		}
		// Reactivates exactly the child figures that were turned off above.
		if ( !nothingToRestore ) {
			Enumeration enm = restoreSelector.elements();
			BasicFigure figure;
			while ( enm.hasMoreElements() ) {
				figure = (BasicFigure)enm.nextElement();
				if ( figure.getChildFigure() != null )
					figure.getChildFigure().setActive( true );
				if ( abort )
					break;
			}
			restoreSelector = null;
		}

		defaultSelector = restoreSelector = null;
		connector = null;
		toggle = null;
		shapeVector = null;
		clip = null;
	}

	/**
	 * Caches the image (when rendering is enabled) and the XML element of the figure.
	 */
	public void renderFigure( Page pg, BasicFigure cellWidget ) {

		if ( isRenderEnabled() )
			cacheImage( pg, cellWidget );

		cacheElement( pg, cellWidget );
	}

	/**
	 * Caches the XML element for the provided Figure.
	 */
	protected void cacheElement( Page pg, BasicFigure figure ) {

		Element figel = null;
		// Figures that are not XmlConvertible add no element and leave any existing entry under
		// their name untouched.
		if ( figure instanceof XmlConvertible ) {
			figel = ( (XmlConvertible) figure ).toXml();
			elementCache.put( figure.getName(), figel );
		}
	}

	/**
	 * Draws the specified figure into a new image, padded on each side,
	 * and caches the image under the figure's name.
	 */
	protected void cacheImage( Page pg, BasicFigure cellWidget ) {

		// A null figure gets no image; cacheElement still receives it, where the instanceof check
		// fails and nothing is cached.
		if ( cellWidget == null )
			return;
		
		Rectangle2D b;
		// A child figure is sized by its parent's bounds, so its image covers the parent's area.
		if ( cellWidget.getParent() != null ){
			b = cellWidget.getParent().getBounds();
		} else {
			b = cellWidget.getShapeBounds();
		}
		
		// The cast drops fractions: a width of 100.7 with a padding of 5 gives 100 + 10 = 110
		// pixels.
		int w = (int)b.getWidth() + ImageDiff.edgePadding*2;
		int h = (int)b.getHeight() + ImageDiff.edgePadding*2;

		BufferedImage img = new BufferedImage( w, h, BufferedImage.TYPE_INT_ARGB );
		Graphics2D g2 = img.createGraphics();
		g2.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
		g2.setRenderingHint( RenderingHints.KEY_RENDERING, RenderingHints.VALUE_RENDER_QUALITY );
		// Translating by the padding makes painting at the origin land inside the padded border.
		g2.translate( ImageDiff.edgePadding, ImageDiff.edgePadding );

		cellWidget.paint( g2 );

		// put replaces any earlier image under the same name, so figure names must differ within a
		// page for each to keep its own image.
		imageCache.put( cellWidget.getName(), img );
		g2.dispose();
		img.flush();
		img = null;
	}

	public void setRenderEnabled( boolean enable ) {
		renderEnabled = enable;
	}

	public boolean isRenderEnabled() {
		return renderEnabled;
	}
	// This method returns a Class object for the specified name.
	static Class loadClass( String name ) {
		try {
			return Class.forName( name );
		} catch ( ClassNotFoundException cx ) {
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause( cx );
		}
	}

	/**
	 * Same scheme as the other decoder, with five different constants cycled by index mod 5.
	 */
	private static String xorDecode(String str){
		char[] c = str.toCharArray();
		for(int i = 0, l = c.length; i < l; i++){
			switch(i % 5){
				case 0:
					c[i] ^= 97;
					break;
				case 1:
					c[i] ^= 5;
					break;
				case 2:
					c[i] ^= 89;
					break;
				case 3:
					c[i] ^= 16;
					break;
				default:
					c[i] ^= 2;
					break;
			}
		}
		return new String(c);
	}
}
