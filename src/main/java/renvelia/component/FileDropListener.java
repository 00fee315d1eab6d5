package renvelia.component;

import java.awt.Dimension;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.dnd.DropTargetEvent;
import java.awt.dnd.DropTargetListener;
import java.io.File;
import java.util.Iterator;
import java.util.List;

import renvelia.QMainApp;
import renvelia.document.DocumentController;
import renvelia.edit.task.PlaceTask;
import renvelia.render.ShapeItem;
import renvelia.transform.AnnotationPainter;
import renvelia.util.ImageScaler;
import renvelia.panel.OverlayLayer;

import qarbon.common.document.DocumentStore;
import qarbon.common.document.ImageResource;
import qarbon.common.exception.QExceptionManager;

/**
 * Class to provide support for dropping image files into the primitive canvas.
 * 
 */
public class FileDropListener implements DropTargetListener
{
	/** Drop target. */
	private DropTarget dropTarget;

	/** Associated editor panel. */
	private EditorPanel handler;

	/** Constructs a new file drop listener.
     *
	 * @param component The viewlet component that accepts the drop
     * @param handler Associated primitive handler.
	 */
	public FileDropListener(OverlayLayer component, EditorPanel handler)
	{
		dropTarget = new DropTarget(component, this);
		this.handler = handler;
	}
	
	/** {@inheritDoc} */
	public void dragEnter(DropTargetDragEvent dropTargetDragEvent)
	{
	}

	/** {@inheritDoc} */
	public void dragExit(DropTargetEvent dropTargetEvent)
	{
	}

	/** {@inheritDoc} */
	public void dragOver(DropTargetDragEvent dropTargetDragEvent)
	{
	}

	/** {@inheritDoc} */
	public void drop(DropTargetDropEvent dropTargetDropEvent)
	{
		int code = BaseDialog.dismissCode;

		// accept only file lists
		if (dropTargetDropEvent.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
		{
			dropTargetDropEvent.acceptDrop(dropTargetDropEvent.getDropAction());

			// check transferability
			Transferable transferable = dropTargetDropEvent.getTransferable();
			try
			{
				// place every dropped image file; other files are skipped
				for (Iterator i = ((List)transferable.getTransferData(DataFlavor.javaFileListFlavor)).iterator(); i.hasNext(); )
				{
					DocumentController document = handler.getTree();
					DocumentStore documentStore = document.getSelectionModel();
					File file = (File)i.next();
					if (code != 0) break;

					if (false == qarbon.common.io.FileUtils.isImageFile(file))
						continue;
					
					// get full image
					ImageResource imageResource = (ImageResource)documentStore.loadResource(file);
		
					// generate primitive
					ShapeItem annotation = new ShapeItem(imageResource);
					fitImageSize(document, annotation);
					AnnotationPainter primitivePainter = new AnnotationPainter(annotation);
		
					// Place the annotation over the image.
					new PlaceTask(QMainApp.getMainFrame().getCanvas(), primitivePainter).show(dropTargetDropEvent.getLocation());
					if (code == 0) continue;
					break;
				}
			}
			catch (Exception e)
			{
				QExceptionManager.getInstance().handle(e);
			}

			// done
			dropTargetDropEvent.dropComplete(true);
		}
	}

	/** Scales the shape down to fit the document when it is larger. */
	private void fitImageSize(DocumentController document, ShapeItem annotation)
	{
		if (annotation.getWidth2() > document.getSelectionCount() || annotation.getHeight2() > document.getChangeCount())
		{
			Dimension fit = ImageScaler.getInstance().fitScale(new Dimension((int)annotation.getWidth2(), (int)annotation.getHeight2()), new Dimension(document.getSelectionCount(), document.getChangeCount()));
			annotation.moveTo(fit.getWidth(), fit.getHeight());
		}
	}
	
	/** {@inheritDoc} */
	public void dropActionChanged(DropTargetDragEvent dropTargetDragEvent)
	{
	}
}
