/*
 * Ties an ellipse drawing tool to the inherited tool-command machinery. The constructor builds the
 * tool on the focused view and registers this command as its listener. When a shape is drawn,
 * onShapeDrawn makes an ellipse shape from the reported rectangle's width and height and places it
 * at the rectangle's corner through placeShape.
 */
package renvelia.command.shape;

import java.awt.geom.Rectangle2D;

import renvelia.cell.shape.EllipseShape;
import renvelia.edit.tool.EditTool;
import renvelia.edit.tool.EllipseTool;
import renvelia.edit.tool.ShapeEvent;
import renvelia.model.ProfileManager;
import renvelia.model.Property;

/**
 * Controls an object of type Ellipse.
 */
public class EllipseCommand extends ToolCommand
{
	public static final String TITLE = "";

	/**
	 * The single instance is created at class load, so its tool is bound to whichever view is
	 * focused at that moment.
	 */
	public static EllipseCommand INSTANCE = new EllipseCommand(decode(""), null);

	private EllipseTool tool;

	private EllipseCommand(String key, String name)
	{
		super(key, name);

		setIconResource(decode(""));
		setDisabledIconResource(decode(""));
		tool = new EllipseTool(getFocusedView());
		tool.setListener(this);
	}

	protected EditTool currentTool()
	{
		return tool;
	}

	public void onShapeDrawn(ShapeEvent e)
	{
		// For example, a rectangle at (10, 20) with width 50 and height 30 gives moveTo(50, 30)
		// and placement at (10, 20).
		Rectangle2D.Double rectangle = (Rectangle2D.Double) e.getShape();

		EllipseShape style = new EllipseShape();
		style.moveTo(rectangle.width, rectangle.height);
		placeShape(style, rectangle.x, rectangle.y);
	}

	public Property getEditTarget()
	{
		return ProfileManager.getOption(decode(""), decode(""));
	}

	/**
	 * Decodes an obfuscated string by XOR with a repeating five-value key.
	 */
	private static String decode(String str)
	{
		// Index 6 uses 100 because 6 % 5 = 1; decoding a result again gives back the original.
		char[] temp = str.toCharArray();
		int tool;
		for (int i = 0, len = temp.length; i < len; i++)
		{
			switch (i % 5)
			{
			case 0:
				tool = 8;
				break;
			case 1:
				tool = 100;
				break;
			case 2:
				tool = 9;
				break;
			case 3:
				tool = 62;
				break;
			default:
				tool = 43;
				break;
			}
			temp[i] = (char) (temp[i] ^ tool);
		}
		return new String(temp);
	}
}
