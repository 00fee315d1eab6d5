package renvelia.publish;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JComponent;

/**
 * This custom widget is used as an indicator of progress. The current state is
 * revealed by filling part of the indicator with solid color, where the user
 * can think of the filled part as the amount completed so far and the unfilled
 * part as the remaining amount.
 */
public class ProgressIndicator extends JComponent
{
	/***************************************************************************
	 * Fields
	 **************************************************************************/

	private static final Color DEFAULT_FILL = Color.GRAY;
	private static final Color DEFAULT_BACKGROUND = Color.WHITE;
	private static final int PREFERRED_WIDTH = 40;
	private static final String LABEL_TEXT = "";

	/**
	 * The color to use for the filled part of the progress indicator
	 * 
	 * @see ProgressIndicator#getFillColor
	 * @see ProgressIndicator#setFillColor
	 */
	private Color fillColor;

	/**
	 * The progress to show. This should be a value between 0.0 and 1.0 where
	 * 0.0 indicates no progress has been made, and 1.0 indicates that
	 * everything is complete.
	 * 
	 * @see ProgressIndicator#getProgress
	 * @see ProgressIndicator#setProgress
	 */
	private float progress = 0.0f;

	private Dimension preferredSize;
	private Dimension minimumSize;

	private Insets margin = new Insets( 2, 2, 2, 2 );

	/***************************************************************************
	 * Constructors
	 **************************************************************************/

	/**
	 * Constructs a progress indicator using a default color as the fill color.
	 */
	public ProgressIndicator()
	{
		this( DEFAULT_FILL );
	}

	/**
	 * Constructs a progress indicator using the specified fill color.
	 * 
	 * @param fillColor
	 *            the color to use for the filled part of the progress indicator.
	 */
	public ProgressIndicator( final Color fillColor )
	{
		this.fillColor = fillColor;
		setBackground( DEFAULT_BACKGROUND );
	}

	/***************************************************************************
	 * Other Public Methods
	 **************************************************************************/

	/**
	 * Returns the current fill color.
	 */
	public Color getFillColor()
	{
		return fillColor;
	}

	/**
	 * Sets the color to be used for the filled part of the progress indicator.
	 * 
	 * @param fillColor
	 *            the color to be used for the filled part of the progress
	 *            indicator.
	 */
	public void setFillColor( final Color fillColor )
	{
		this.fillColor = fillColor;
	}

	/**
	 * Gets the progress to show. This should be a value between 0.0 and 1.0
	 * where 0.0 indicates no progress has been made, and 1.0 indicates that
	 * everything is complete.
	 */
	public float getProgress()
	{
		return progress;
	}

	/**
	 * Sets the progress to show. This should be a value between 0.0 and 1.0
	 * where 0.0 indicates no progress has been made, and 1.0 indicates that
	 * everything is complete.
	 */
	public void setProgress( final float progress )
	{
		this.progress = progress;
	}

	/**
	 * Gets the margin between the progress indicator and label and the
	 * component's border.
	 * 
	 * @return the margin between the progress indicator and label and the
	 *         component's border, expressed as an <code>Insets</code> object.
	 */
	public Insets getMargin()
	{
		return margin;
	}

	/**
	 * Sets the margin between the progress indicator and label and the
	 * component's border.
	 * 
	 * @param margin
	 *            the margin between the progress indicator and label and the
	 *            component's border
	 */
	public void setMargin( Insets margin )
	{
		this.margin = margin;
	}

	/***************************************************************************
	 * Superclass Overrides
	 **************************************************************************/

	/**
	 * Paints the ProgressIndicator.
	 * 
	 * @param g
	 *            The Graphics object to be used for rendering the ProgressIndicator.
	 * 
	 * @see javax.swing.JComponent#paintComponent(Graphics)
	 */
	@Override
	protected void paintComponent( Graphics g )
	{
		Dimension size = getSize();
		Insets insets = getInsets();
		getMargin();

		Rectangle toFill = new Rectangle( insets.left, insets.top, size.width - insets.right, size.height
				- insets.bottom );

		// paint the background
		g.setColor( getBackground() );
		g.fillRect( toFill.x, toFill.y, toFill.width, toFill.height );

		// paint the filled part
		int progressWidth = (int) ( toFill.width * progress );
		g.setColor( getFillColor() );
		g.fillRect( toFill.x, toFill.y, progressWidth, toFill.height );

		// paint the text of the label
		String labelText = qarbon.common.resources.Crypto.getInstance().format( decode(""), new Float( getProgress() ) );
		g.setColor( getForeground() );
		g.setFont( getFont() );

		FontMetrics metrics = g.getFontMetrics();
		g.drawString( labelText, toFill.x + ( toFill.width - metrics.stringWidth( labelText ) ) / 2, toFill.y
				+ ( toFill.height - metrics.getHeight() ) / 2 + metrics.getAscent() );
	}

	/**
	 * Gets the minimum size for this progress indicator. If set, the minimum
	 * size is returned. Otherwise, the preferred size is returned.
	 * 
	 * @return the minimum size for this progress indicator.
	 */
	@Override
	public Dimension getMinimumSize()
	{
		if ( minimumSize != null )
			return minimumSize;
		else
			return getPreferredSize();
	}

	/**
	 * Gets the preferred size of this component. This is computed as the
	 * combined width of the progress indicator and the margin, and the
	 * label height plus the margin.
	 * 
	 * @return a <code>Dimension<code> object indicating this component's preferred size
	 */
	@Override
	public Dimension getPreferredSize()
	{
		if ( preferredSize != null )
			return preferredSize;
		else
		{
			int height = getFontMetrics( getFont() ).getHeight() + margin.top + margin.bottom;
			int width = PREFERRED_WIDTH + margin.left + margin.right;
			return new Dimension( width, height );
		}
	}

    private static String decode(String data) {
        char[] chars = data.toCharArray();
        for (int i = 0, len = chars.length; i < len; i++)
            chars[i] ^= (i % 5 == 0)?0x7c:(i % 5 == 1)?0x22:(i % 5 == 2)?0x2a:(i % 5 == 3)?0x13:0x6a;
        return new String(chars);
    }
}
