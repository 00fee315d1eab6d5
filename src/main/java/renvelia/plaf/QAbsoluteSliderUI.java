/*
 * Renders a LabeledSlider as a row of cells, one per integer value from minimum to maximum. Each
 * cell is drawn by tiling icons and may carry a text label taken from the LabeledSlider or built
 * from its unit and the value. calculateTrackRect sizes the track and then runs
 * calculateTickMetrics, which derives the cell width and decides which labels fit;
 * calculateTickRect then decides whether every value can get its own cell. Positions and values
 * are mapped on a track shrunk by half a cell at each end, so each value sits at its cell's
 * centre. TrackListenerEx feeds hover state back through the static accessors, and paintTickCell
 * reads it to choose icons.
 */
package renvelia.plaf;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JSlider;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.plaf.ComponentUI;
import javax.swing.plaf.basic.BasicSliderUI;

import renvelia.command.BaseCommand;
import renvelia.component.LabeledSlider;

import qarbon.common.resources.Crypto;

public class QAbsoluteSliderUI extends BasicSliderUI
{
	private static final Icon thumbIcon = Crypto.getInstance().getIcon(decodeString(""));
	/**
	 * The thumb size is taken from the icon's own dimensions, so layout and paintThumb always
	 * agree.
	 */
	private static final Dimension thumbSize = new Dimension(thumbIcon.getIconWidth(), thumbIcon.getIconHeight());
	private static final Font labelFont = UIManager.getFont(decodeString("")).deriveFont(10.0F);
	private static final Color labelColor = new Color(95, 99, 111);
	private static final Icon selectedTickIcon = Crypto.getInstance().getIcon(decodeString(""));
	private static final Icon endIcon = Crypto.getInstance().getIcon(decodeString(""));
	private static final Icon tickIcon = Crypto.getInstance().getIcon(decodeString(""));
	private static final Icon hoverTickIcon = Crypto.getInstance().getIcon(decodeString(""));

	private LabeledSlider labelSource;
	/**
	 * The width of each value cell and a height equal to endIcon's height; calculateTickMetrics
	 * recomputes it, and getTickLength also reads the height.
	 */
	private Dimension cellSize;
	/**
	 * The minimum cell width used when checking whether every value gets a cell; with 4, a slider
	 * from 0 to 99 needs a 400 px tick rect.
	 */
	private Dimension tickSpacing;
	private Insets labelInsets;
	private boolean showFullLabel, showNumberLabel;
	/**
	 * Scratch rectangles reused on every label paint; they are reset before each layout call.
	 */
	private transient Rectangle labelArea, iconRect, textRect;
	/**
	 * -1 means no value is hovered; besides the constructor, it changes only through
	 * setHoverValue.
	 */
	private int hoverValue;
	private transient boolean ticksFit;

	public static ComponentUI createUI(JComponent component) {
		return new QAbsoluteSliderUI((LabeledSlider)component);
	}

	public QAbsoluteSliderUI(LabeledSlider labeledSlider) {
		super(labeledSlider);
		labelSource = labeledSlider;
		cellSize = new Dimension();
		tickSpacing = new Dimension(4, 4);
		labelArea = new Rectangle();
		iconRect = new Rectangle();
		textRect = new Rectangle();
		// Zero focus insets reserve no margin for a focus ring in the layout.
		focusInsets = new Insets(0, 0, 0, 0);
		labelInsets = new Insets(1, 3, 1, 3);
		hoverValue = -1;
		ticksFit = false;
		if (BaseCommand.stateFlag) {
			QStyledEditorKit$QParagraphView.alternateLayout = !QStyledEditorKit$QParagraphView.alternateLayout;
		}
	}

	protected Dimension getThumbSize() {
		return thumbSize;
	}

	public void paintThumb(Graphics graphics) {
		thumbIcon.paintIcon(slider, graphics, thumbRect.x, thumbRect.y);
	}

	/**
	 * The track spans the content width minus trackBuffer on each side, at a fixed height of 8.
	 * Tick metrics are recomputed here because calculateTickRect runs later in the base layout and
	 * reads cellSize.height through getTickLength.
	 */
	protected void calculateTrackRect() {
		trackRect.x = contentRect.x + trackBuffer;
		trackRect.y = contentRect.y;
		trackRect.width = (contentRect.width - trackBuffer * 2);
		trackRect.height = 8;
		calculateTickMetrics();
	}

	protected void calculateTickMetrics() {
		FontMetrics fontMetrics = slider.getFontMetrics(labelFont);

		// The count of values is inclusive: min 0 and max 9 give 10. A 205 px track then gives 20
		// px cells, with the remainder dropped by integer division.
		int i = slider.getMaximum() - slider.getMinimum() + 1;
		cellSize.width = (trackRect.width / i);
		cellSize.height = endIcon.getIconHeight();
		// This is the usable text width inside labelInsets: a 20 px cell leaves 14 px.
		int j = cellSize.width - (labelInsets.left + labelInsets.right);

		String str = labelSource.getUnit();
		if (str != null)
		{
			// Full labels are used only when the unit plus a fixed suffix fits in that width.
			showFullLabel = (fontMetrics.stringWidth(str + decodeString("")) <= j);
			if (QStyledEditorKit$QParagraphView.alternateLayout)
				showFullLabel = false;
		}
		else
		{
			showFullLabel = false;
		}
		if (!showFullLabel && !QStyledEditorKit$QParagraphView.alternateLayout)
			showNumberLabel = (fontMetrics.stringWidth(decodeString("")) <= j);
		else
			showNumberLabel = false;
	}

	protected void calculateTickRect()
	{
		super.calculateTickRect();
		// True when every value can get a cell at least tickSpacing.width wide. For example, 100
		// values need 400 px, so a 300 px tick rect makes this false and paintTicks falls back to
		// narrow cells.
		ticksFit = ((slider.getMaximum() - slider.getMinimum() + 1) * tickSpacing.width <= tickRect.width);
	}

	protected int getTickLength() {
		return cellSize.height;
	}

	/**
	 * The track is not drawn; the cells painted in paintTicks make up the whole visual.
	 */
	public void paintTrack(Graphics graphics) {
	}

	public void scrollByBlock(int direction) {
		synchronized (slider)
		{
			int i = slider.getValue();
			// A block step moves by exactly one value in the given direction, and the slider's
			// model clamps the result to its range.
			slider.setValue(i + 1 * (direction > 0 ? 1 : -1));
		}
	}

	public void paintTicks(Graphics graphics)
	{
		int i = 0;
		int j = 0;

		int k = slider.getMaximum() - slider.getMinimum() + 1;
		Rectangle cellRect = new Rectangle(tickRect.x, tickRect.y, 0, tickRect.height);
		// When the values don't fit, this draws unlabelled cells of tickSpacing.width from the
		// minimum until the rect is full. A 300 px rect draws 75 cells, so values past min+74 get
		// no cell.
		if (!ticksFit) {
			i = tickRect.width / tickSpacing.width;
			j = slider.getMinimum();
			int end = j + i;
			cellRect.width = tickSpacing.width;
			while (j < end) {
				paintTickCell(graphics, j, cellRect);
				cellRect.x += cellRect.width;
				j++;
				if (QStyledEditorKit$QParagraphView.alternateLayout) {
					return;
				}
			}
			if (!QStyledEditorKit$QParagraphView.alternateLayout) {
				return;
			}
		}
		// A single value gets one cell spanning the whole tick rect.
		if (k == 1) {
			cellRect.width = tickRect.width;
			paintTickLabel(graphics, slider.getMinimum(), cellRect);
			if (!QStyledEditorKit$QParagraphView.alternateLayout) {
				return;
			}
		}
		// The first cell starts at the tick rect's left edge. Each later cell starts where the
		// previous one ended, with a width equal to the gap between neighbouring value centres, so
		// the labels line up with the thumb positions.
		if (k > 1) {
			i = xPositionForValue(slider.getMinimum());
			for (j = slider.getMinimum(); j < slider.getMaximum(); j++) {
				int m = xPositionForValue(j + 1);
				cellRect.x += cellRect.width;
				cellRect.width = (m - i);
				i = m;
				paintTickLabel(graphics, j, cellRect);
				if (QStyledEditorKit$QParagraphView.alternateLayout)
					break;
			}
			if (!QStyledEditorKit$QParagraphView.alternateLayout) {
				// The last cell, for the maximum, takes all the width left up to the right edge,
				// absorbing rounding from the integer centres.
				cellRect.x += cellRect.width;
				cellRect.width = (tickRect.x + tickRect.width - cellRect.x);
			}

			paintTickLabel(graphics, slider.getMaximum(), cellRect);
		}
	}

	/**
	 * Fills the cell with the background, tiles the icon across it starting 1 px in, and draws
	 * endIcon at both edges. The hover and selected icons are considered only when ticksFit, so
	 * the narrow fallback cells never show a highlight.
	 */
	protected void paintTickCell(Graphics graphics, int value, Rectangle cellRect) {
		Icon icon = tickIcon;

		chooseIcon: {
			if (ticksFit) {
				if (value == hoverValue) {
					icon = hoverTickIcon;
					if (!QStyledEditorKit$QParagraphView.alternateLayout)
						break chooseIcon;
				}
				if (value == slider.getValue()) {
					icon = selectedTickIcon;
				}
			}
		}
		graphics.setColor(slider.getBackground());
		graphics.fillRect(cellRect.x, cellRect.y, cellRect.width, cellRect.height);
		for (int i = cellRect.x + 1; i < cellRect.x + cellRect.width; i += icon.getIconWidth()) {
			icon.paintIcon(slider, graphics, i, cellRect.y);
			if (QStyledEditorKit$QParagraphView.alternateLayout) {
				return;
			}
		}
		endIcon.paintIcon(slider, graphics, cellRect.x, cellRect.y);
		// The right edge icon lands on the next cell's left edge, so neighbouring cells share one
		// separator.
		endIcon.paintIcon(slider, graphics, cellRect.x + cellRect.width, cellRect.y);
	}

	/**
	 * Paints the cell, then chooses text. A label from the LabeledSlider comes first; otherwise
	 * the text is the unit plus the value when showFullLabel is set, the bare value when
	 * showNumberLabel is set, or else empty. The text is centred in the cell minus labelInsets and
	 * may come back clipped.
	 */
	protected void paintTickLabel(Graphics graphics, int value, Rectangle cellRect)
	{
		paintTickCell(graphics, value, cellRect);
		String str = labelSource.getLabel(value);
		boolean customLabel = false;

		chooseText: {
			if (str == null) {
				if (showFullLabel) {
					str = labelSource.getUnit() + " " + value;
					if (!QStyledEditorKit$QParagraphView.alternateLayout)
						break chooseText;
					BaseCommand.stateFlag = !BaseCommand.stateFlag;
				}
				if (showNumberLabel) {
					str = "" + value;
					if (!QStyledEditorKit$QParagraphView.alternateLayout)
						break chooseText;
				}
				str = "";
				if (QStyledEditorKit$QParagraphView.alternateLayout)
					customLabel = true;
			} else {
				customLabel = true;
			}
		}

		Font oldFont = graphics.getFont();
		graphics.setFont(labelFont);

		FontMetrics fontMetrics = graphics.getFontMetrics();

		labelArea.x = (cellRect.x + labelInsets.left);
		labelArea.y = (cellRect.y + labelInsets.top);
		labelArea.width = (cellRect.width - (labelInsets.left + labelInsets.right));
		labelArea.height = (cellRect.height - (labelInsets.top + labelInsets.bottom));

		// layoutCompoundLabel writes its results into these rectangles, so they are zeroed before
		// each call.
		this.iconRect.x = (this.iconRect.y = this.iconRect.width = this.iconRect.height = 0);
		this.textRect.x = (this.textRect.y = this.textRect.width = this.textRect.height = 0);
		// The alignment arguments are 0, which is SwingConstants.CENTER, so the text is centred on
		// both axes with no icon.
		String clipped = SwingUtilities.layoutCompoundLabel(fontMetrics, str, null, 0, 0, 0, 0, labelArea, this.iconRect, this.textRect, 0);

		// A custom label is drawn unless its clipped result equals a fixed string, and full labels
		// are always drawn. Generated number labels are drawn only if they fit unclipped, so a
		// number never appears truncated.
		if (((customLabel) && (!clipped.equals(decodeString("")))) || (showFullLabel) || ((!showFullLabel) && (str.equals(clipped))))
		{
			int i = this.textRect.x;
			// The baseline is the top of the text rectangle plus the font ascent.
			int j = this.textRect.y + fontMetrics.getAscent();

			graphics.setColor(labelColor);
			graphics.drawString(clipped, i, j);
			graphics.setFont(oldFont);
		}
	}

	/**
	 * With ticks painted, this temporarily shrinks trackRect by half a cell on each side so the
	 * base mapping puts each value at its cell's centre. With 20 px cells, the minimum maps near
	 * trackRect.x+10. The rect is restored right after, because it is shared layout state.
	 */
	protected int xPositionForValue(int value)
	{
		int i;
		if (slider.getPaintTicks()) {
			i = cellSize.width / 2;
			trackRect.x += i;
			trackRect.width -= cellSize.width;
			int position = super.xPositionForValue(value);
			trackRect.x -= i;
			trackRect.width += cellSize.width;
			return position;
		}
		return super.xPositionForValue(value);
	}

	/**
	 * This is the inverse of xPositionForValue, on the same shrunk track, so a click resolves to
	 * the value whose cell was painted under it.
	 */
	public int valueForXPosition(int xPosition)
	{
		int i;
		if (slider.getPaintTicks()) {
			i = cellSize.width / 2;
			trackRect.x += i;
			trackRect.width -= cellSize.width;
			int value = super.valueForXPosition(xPosition);
			trackRect.x -= i;
			trackRect.width += cellSize.width;
			return value;
		}
		return super.valueForXPosition(xPosition);
	}

	protected BasicSliderUI.TrackListener createTrackListener(JSlider slider)
	{
		return new QAbsoluteSliderUI$TrackListenerEx(this);
	}

	/**
	 * Clicking the track does not step toward the click; the track listener sets the value
	 * directly instead.
	 */
	protected void scrollDueToClickInTrack(int direction)
	{
	}

	/**
	 * The track listener calls this to decide whether the pointer is over the cells and should set
	 * a hover value.
	 */
	public boolean isOverTickRect(Point point) {
		return tickRect.contains(point);
	}

	// Accessors used by QAbsoluteSliderUI$TrackListenerEx.
	static JSlider getSlider(QAbsoluteSliderUI ui) {
		return ui.slider;
	}

	/**
	 * Stores the value and returns it; the track listener ignores the result.
	 */
	static int setHoverValue(QAbsoluteSliderUI ui, int hoverValue) {
		ui.hoverValue = hoverValue;
		return hoverValue;
	}

	static JSlider getSliderForValue(QAbsoluteSliderUI ui) {
		return ui.slider;
	}

	static JSlider getSliderForExit(QAbsoluteSliderUI ui) {
		return ui.slider;
	}

	static int getHoverValue(QAbsoluteSliderUI ui) {
		return ui.hoverValue;
	}

	static JSlider getSliderForRepaint(QAbsoluteSliderUI ui) {
		return ui.slider;
	}

	static JSlider getSliderForMove(QAbsoluteSliderUI ui) {
		return ui.slider;
	}

	static JSlider getSliderForMoveRepaint(QAbsoluteSliderUI ui) {
		return ui.slider;
	}

	static JSlider getSliderForExitRepaint(QAbsoluteSliderUI ui) {
		return ui.slider;
	}

	/**
	 * XORs each character with a five-entry key cycled by position, so applying it twice restores
	 * the input.
	 */
	private static String decodeString(String encoded) {
		char[] chars = encoded.toCharArray();
		int length = chars.length;
		for (int index = 0; index < length; ++index) {
			chars[index] ^= (char)new int[]{86, 7, 21, 0x19, 38}[index % 5];
		}
		return new String(chars);
	}
}
