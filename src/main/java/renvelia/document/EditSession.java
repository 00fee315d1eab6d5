/*
 * Acts as the bridge between a ScreenshotProject and its Document3 tree. It registers itself as
 * the document's data source and forwards page inserts and removals to the inherited controller
 * methods. Two flags decide whether undo edits are recorded and whether listeners are told of
 * changes. Most getters are aliases for the document or the project. Loading ends with complete().
 * save writes through the project and clears the pending-save and modified marks only on success.
 */
package renvelia.document;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import javax.swing.undo.UndoableEdit;

import renvelia.diagram.IntRange;
import renvelia.render.ImageItem;
import renvelia.util.ImageScaler;

import qarbon.common.document.FileReference;
import qarbon.common.document.ImageResource;
import qarbon.common.exception.QExceptionManager;
import qarbon.common.util.ProgressBar;

/**
 * The editing session of an open project: it ties the project (the store of
 * files and images) to its document tree, records undoable edits, renders
 * page images and saves the project.
 */
public class EditSession extends DocumentController implements DocumentModel {

	/**
	 * When false, addEdit only marks the document modified instead of keeping the edit for undo.
	 */
	private boolean recording = true;
	/**
	 * When false, fireModified is swallowed and listeners hear nothing.
	 */
	private boolean editListening = true;

	public EditSession() {
	}

	public EditSession(Document3 document) {
		setDocument(document);
	}

	private void setDocument(Document3 document) {
		setRootNode(document);
		// A null document is still set as root, but no data source is registered on it.
		if (document != null) {
			document.setDataSource(this);
		}
	}

	/**
	 * Binds this session to a project and its document.
	 */
	public void attach(ScreenshotProject project, Document3 document) {
		setProject(project);
		setDocument(document);
	}

	/**
	 * Inserts the items into the page at index as one undoable edit.
	 */
	public void attach(Page page, List items, int index) {
		insertNodesAt(page, items, index);
	}

	/**
	 * Removes the items from the page as one undoable edit.
	 */
	public void detach(Page page, List items) {
		removeNodes(page, items);
	}

	/**
	 * Inserts the pages at index, or with nothing selected (index below 0)
	 * after current, or at the end when there is none.
	 */
	public void addPages(Page current, Vector pages, int index) {
		if (index < 0) {
			// With five pages and the current page at index 2, the new pages go in at 3; with no
			// current page they go in at 5, the end.
			index = current == null ? getDocument().getChildCount() : getDocument().indexOfChild(current) + 1;
		}
		insertPages(getDocument(), pages, index);
	}

	/**
	 * Copies pages of another project into the document at index as one
	 * undoable step; the images they show are copied into this project.
	 */
	public void importItems(Collection pages, int index, ProgressBar progress) {
		// One progress step per source page.
		progress.setMaximum(pages.size());
		Vector copies = new Vector(pages.size());
		for (Iterator it = pages.iterator(); it.hasNext();) {
			// Works on a clone of each page rather than on the source page.
			Page copy = (Page) ((Page) it.next()).clone();
			Vector images = new Vector();
			copy.collectInstances(ImageItem.class, images);
			for (Iterator images2 = images.iterator(); images2.hasNext();) {
				ImageItem image = (ImageItem) images2.next();
				ImageResource source = image.getSource();
				// Images already stored in this project are kept. Any other image is read from its
				// own store and imported, and the copy is pointed at the new resource.
				if (source != null && source.getStore() != getProject()) {
					image.setSource((ImageResource) getProject().importResource(source.openStream(), FileReference.FORMAT_IMAGE, source.getName()));
				}
			}
			copies.add(copy);
			progress.increment();
		}
		// All copies go in with one insert, after every image has been imported.
		insertPages(getDocument(), copies, index);
		// Names are reset only after the insert, once the copies are in this document.
		for (Iterator it = copies.iterator(); it.hasNext();) {
			((Page) it.next()).resetName();
		}
	}

	public void removeItems(Object owner, Vector items) {
		setContext(owner, items);
	}

	public void addEdit(UndoableEdit edit) {
		// While recording is off, the change still counts as a modification but cannot be undone.
		if (recording) {
			super.addEdit(edit);
		} else {
			markModified();
		}
	}

	public void addUndoableEdit(UndoableEdit edit) {
		addEdit(edit);
	}

	/**
	 * Turns the recording of undoable edits on or off.
	 */
	public void setActive(boolean active) {
		recording = active;
	}

	/**
	 * Turns the telling of listeners about each change off or on.
	 */
	public void setEditListening(boolean listening) {
		editListening = listening;
	}

	public void fireModified() {
		if (editListening) {
			super.fireModified();
		}
	}

	public void updateActions() {
		fireUpdated();
	}

	public void refreshView() {
		refresh();
	}

	/**
	 * Lays the pages out again after the options changed.
	 */
	public void applySettings() {
		reset();
	}

	/**
	 * The document itself also serves as the settings, the model, the position and the index for
	 * callers that ask under those names.
	 */
	public Document3 getSettings() {
		return getDocument();
	}

	public Dimension getViewSize() {
		return new Dimension(getWidth(), getHeight());
	}

	public void finish() {
		commit();
	}

	/**
	 * Called when loading has finished: lays the pages out and starts with
	 * an unmodified document and an empty undo history.
	 */
	public void complete() {
		// Layout runs first, then the undo history and the modified mark are dropped, so the
		// loading steps cannot be undone.
		layoutPages();
		markUnmodified();
	}

	public void markUnmodified() {
		// Clears both together, so a document reported as unmodified has nothing to undo.
		discardEdits();
		setModified(false);
	}

	public void fireUpdated() {
		fireModified();
	}

	public void updateState() {
		fireModified();
	}

	// ---- the document ----

	public Document3 getDocument() {
		return getRootNode();
	}

	public Document3 getModel() {
		return getDocument();
	}

	public Document3 getDocumentNode() {
		return getDocument();
	}

	public Document3 getProjectModel() {
		return getDocument();
	}

	public Document3 getCurrentPosition() {
		return getDocument();
	}

	public Document3 getInsertionIndex() {
		return getDocument();
	}

	public Page getCurrentPage() {
		return getDocument().getCurrentPage();
	}

	public Page getPage(int index) {
		return getDocument().getPage(index);
	}

	/**
	 * Removes every page.
	 */
	public void clear() {
		getDocument().removeAllChildren();
		// Also drops the undo history and the modified mark.
		markUnmodified();
	}

	/**
	 * Lays the pages out again and tells the listeners.
	 */
	public void reset() {
		layoutPages();
		fireModified();
	}

	public void layout(IntRange range, Rectangle bounds) {
		getDocument().layout(bounds, range);
	}

	public void layoutPages() {
		Document3 document = getDocument();
		// Invalidating first makes validate recompute the layout.
		document.invalidate();
		document.validate();
	}

	/**
	 * All of these size getters return the controller's width or height.
	 */
	public int getMaxWidth() {
		return getWidth();
	}

	public int getMaxHeight() {
		return getHeight();
	}

	public int getMaxImageWidth() {
		return getWidth();
	}

	public int getMaxImageHeight() {
		return getHeight();
	}

	public double getFirstDimension() {
		return getWidth();
	}

	public double getSecondDimension() {
		return getHeight();
	}

	// ---- the project ----

	public ScreenshotProject getStore() {
		return getProject();
	}

	public ScreenshotProject getImageSource() {
		return getProject();
	}

	public ScreenshotProject getResources() {
		return getProject();
	}

	public boolean isNew() {
		// True when there is no project, or when the project has never been saved to a file.
		return getProject() == null || getProject().getFile() == null;
	}

	/**
	 * Paints the page at the document size and scales it to size.
	 */
	public Image renderImage(Page page, Dimension size, boolean smooth) {
		// Math.max keeps the buffer at least 1 by 1, because BufferedImage rejects a zero or
		// negative size.
		BufferedImage image = new BufferedImage(Math.max(1, getWidth()), Math.max(1, getHeight()),
				BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		if (smooth) {
			g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
		}
		// Fills the background with white first, since a fresh RGB image is black.
		g.setColor(Color.white);
		g.fillRect(0, 0, image.getWidth(), image.getHeight());
		page.paint(g);
		g.dispose();
		// The page is painted at full document size and only then scaled to the requested size.
		return ImageScaler.getInstance().scale(image, size.width, size.height);
	}

	public Image createView(Page page, Dimension size, boolean smooth) {
		return renderImage(page, size, smooth);
	}

	public Image createImage(Page page, Dimension size, boolean smooth) {
		return renderImage(page, size, smooth);
	}

	/**
	 * Writes the project to path in the project format.
	 */
	public boolean save(String path, ProgressBar progress) {
		ScreenshotProject project = getProject();
		File file = new File(path);
		boolean saved = false;
		// Any exception from the project's save goes to the exception manager and counts as not
		// saved.
		try {
			saved = project.save(file);
		} catch (Exception ex) {
			QExceptionManager.getInstance().handle(ex);
		}
		// State changes only after a successful write; on failure the document stays modified.
		if (saved) {
			project.setPendingSave(false);
			setModified(false);
			fireSaved();
		}
		return saved;
	}

	/**
	 * Writes the project back to its own file.
	 */
	public boolean save(ProgressBar progress) {
		// Only for a project that already has a file, that is when isNew is false.
		return save(getProject().getFile().getAbsolutePath(), progress);
	}

	/**
	 * Lays out the pages of a project just read.
	 */
	public boolean load() {
		// Always reports success, since the only work done is the layout.
		layoutPages();
		return true;
	}
}
