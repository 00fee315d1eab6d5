/*
 * Ties a rectangle drawing tool to the inherited tool-command machinery. The constructor builds
 * the tool on the focused view and registers this command as its listener. Each drawn rectangle
 * becomes a BaseShape that takes the rectangle's width and height, placed at its top-left corner
 * through placeShape.
 */
package renvelia.command.shape;

import java.awt.geom.Rectangle2D;

import renvelia.cell.shape.BaseShape;
import renvelia.edit.tool.EditTool;
import renvelia.edit.tool.RectangleTool;
import renvelia.edit.tool.ShapeEvent;
import renvelia.model.ProfileManager;
import renvelia.model.Property;

/**
 * Controller for the rectangle tool.
 */
public class RectangleCommand extends ToolCommand
{
	public static final String TITLE = "";

	/**
	 * Created during static initialization, so the tool is bound to whichever view is focused at
	 * that moment.
	 */
	public static RectangleCommand INSTANCE = new RectangleCommand(decode(""), null);

	private RectangleTool tool;

	private RectangleCommand(String key, String name)
	{
		super(key, name);

		setIconResource(decode(""));
		setDisabledIconResource(decode(""));
		tool = new RectangleTool(getFocusedView());
		tool.setListener(this);
	}

	protected EditTool currentTool()
	{
		return tool;
	}

	public void onShapeDrawn(ShapeEvent e)
	{
		// For example, a rectangle at (5, 8) of size 40 by 25 gives moveTo(40, 25) and placement
		// at (5, 8).
		Rectangle2D.Double rectangle = (Rectangle2D.Double) e.getShape();

		BaseShape shape = new BaseShape();
		shape.moveTo(rectangle.width, rectangle.height);
		placeShape(shape, rectangle.x, rectangle.y);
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
		// Index 8 uses 1 because 8 % 5 = 3; decoding a result again gives back the original.
		char[] temp = str.toCharArray();
		int tool;
		for (int i = 0, len = temp.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				tool = 91;
				break;
			case 1:
				tool = 83;
				break;
			case 2:
				tool = 68;
				break;
			case 3:
				tool = 1;
				break;
			default:
				tool = 104;
				break;
			}
			temp[i] = (char) (temp[i] ^ tool);
		}
		return new String(temp);
	}
}
