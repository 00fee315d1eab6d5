/*
 * Ties a freehand tool to the inherited tool-command machinery for region selection. The outline
 * the user draws arrives as a polygon, which is shifted to its bounding-box origin and placed in
 * the focused view as a PolygonShape at the original offset. This is the same handling as the
 * polygon command, but fed by a FreehandTool.
 */
package renvelia.command.shape;

import java.awt.Polygon;
import java.awt.Rectangle;

import renvelia.cell.shape.PolygonShape;
import renvelia.command.BaseCommand;
import renvelia.edit.tool.EditTool;
import renvelia.edit.tool.FreehandTool;
import renvelia.edit.tool.ShapeEvent;
import renvelia.model.ProfileManager;
import renvelia.model.Property;

/**
 * Controller for regional Selection.
 */
public class SelectionCommand extends ToolCommand
{
	public static final String TITLE = "";

	/**
	 * Built once at class load; the freehand tool it creates is bound to the view focused at that
	 * moment.
	 */
	public static SelectionCommand INSTANCE = new SelectionCommand(decode(""), null);

	private FreehandTool tool;

	private SelectionCommand(String key, String name)
	{
		super(key, name);

		setIconResource(decode(""));
		setDisabledIconResource(decode(""));
		tool = new FreehandTool(getFocusedView());
		tool.setListener(this);
	}

	protected EditTool currentTool()
	{
		return tool;
	}

	public void onShapeDrawn(ShapeEvent e)
	{
		boolean stop = ToolCommand.stopLoop;

		// Freehand outlines are reported as java.awt.Polygon, so the cast depends on FreehandTool
		// producing that type.
		Polygon polygon = (Polygon) e.getShape();

		Rectangle bounds = polygon.getBounds();
		int tx = bounds.x;
		int ty = bounds.y;

		// A stroke whose bounds start at (12, 7) is shifted by (-12, -7) in place, and the
		// resulting shape is placed back at (12, 7).
		polygon.translate(0 - tx, 0 - ty);
		PolygonShape Polygon = new PolygonShape(polygon);
		placeShape(Polygon, tx, ty);

		if (BaseCommand.toggleFlag)
		{
			ToolCommand.stopLoop = !stop;
		}
	}

	public Property getEditTarget()
	{
		// Returns the profile option this command edits, looked up with two decoded keys.
		return ProfileManager.getOption(decode(""), decode(""));
	}

	/**
	 * Decodes an obfuscated string by XOR with a repeating five-value key.
	 */
	private static String decode(String str)
	{
		// Index 3 uses 48, and index 5 wraps back to 73; running decode twice restores the input.
		char[] temp = str.toCharArray();
		int tool;
		for (int i = 0, len = temp.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				tool = 73;
				break;
			case 1:
				tool = 106;
				break;
			case 2:
				tool = 94;
				break;
			case 3:
				tool = 48;
				break;
			default:
				tool = 95;
				break;
			}
			temp[i] = (char) (temp[i] ^ tool);
		}
		return new String(temp);
	}
}
