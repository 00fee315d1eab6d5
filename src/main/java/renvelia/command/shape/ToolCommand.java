package renvelia.command.shape;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.Date;
import java.util.Vector;

import javax.swing.JMenuItem;

import renvelia.cell.BasicFigure;
import renvelia.cell.Figure;
import renvelia.command.BaseCommand;
import renvelia.component.BasePanel;
import renvelia.edit.task.PlaceTask;
import renvelia.edit.tool.EditManager;
import renvelia.edit.tool.EditTool;
import renvelia.edit.tool.ShapeDrawListener;
import renvelia.transform.AnnotationPainter;
import renvelia.ui.PaintButton;
import renvelia.util.DoubleDimension;

import qarbon.common.exception.QExceptionManager;

/**
 * Controller for a Shape-creation tool.
 */
public abstract class ToolCommand extends BaseCommand implements ShapeDrawListener
{
	private static Vector instances = new Vector();
	public static boolean stopLoop = false;

	protected ToolCommand(String key, String name)
	{
		super(key, name);
		instances.add(this);
	}

	/**
	 * Makes this command's tool the current edit and refreshes all tool
	 * commands.
	 */
	public void activate()
	{
		EditManager editManager = EditManager.getInstance();
		EditTool tool = currentTool();
		EditTool activeEdit = editManager.getCurrent();
		if (activeEdit == null || activeEdit != tool)
		{
			if (activeEdit instanceof EditTool)
			{
				editManager.clearTool();
			}
			editManager.setCurrent(tool);
		}

		for (int i = 0; i < instances.size(); i++)
		{
			((ToolCommand) instances.elementAt(i)).refreshState();
			if (stopLoop)
			{
				break;
			}
		}
	}

	/**
	 * @see java.awt.event.ActionListener#actionPerformed
	 */
	public void actionPerformed(ActionEvent e)
	{
		activate();
	}

	/**
	 * Gets the Tool for the current Command.
	 */
	protected abstract EditTool currentTool();

	/**
	 * Does all of the work necessary to insert the given <CODE>Figure</CODE>
	 * into the frontmost view.
	 * 
	 * @param shape
	 *            the Figure to place.
	 * @param tx
	 *            x coord of where to place new Figure.
	 * @param ty
	 *            y coord of where to place new Figure.
	 */
	protected void placeShape(Figure shape, double tx, double ty)
	{
		try
		{
			AnnotationPainter base = new AnnotationPainter(shape);
			DoubleDimension size = shape.getSize();
			base.setDimensions(size.getWidth(), size.getHeight());

			BasePanel view = getFocusedView();
			PlaceTask edit = new PlaceTask(view, base);
			edit.insertAt(new Point2D.Double(tx, ty));

			// Clear the current tool, then simulate a mouse press on the
			// edit manager's default tool.
			EditManager editManager = EditManager.getInstance();
			editManager.clearTool();

			// Configure the MouseEvent with the Figure's icon location,
			// offset by the placement.
			Point iconLoc = ((BasicFigure) shape).getIconLocation();
			iconLoc.x += (int) tx;
			iconLoc.y += (int) ty;

			MouseEvent dummy = new MouseEvent(view, MouseEvent.MOUSE_PRESSED, new Date().getTime(), InputEvent.BUTTON1_MASK, iconLoc.x, iconLoc.y, 1, false);

			editManager.getDefaultTool().mousePressed(dummy);
			view.repaint();
		}
		catch (Exception ex)
		{
			(QExceptionManager.getInstance()).handle(ex);
		}
	}

	/**
	 * Creates the button component for this command.
	 */
	public PaintButton createComponent()
	{
		return createSelectableMenuItem();
	}

	public boolean isCheckable()
	{
		return currentTool() == EditManager.getInstance().getCurrent();
	}

	public JMenuItem createMenuItem()
	{
		return createCheckBoxMenuItem();
	}
}
