/*
 * Holds the settings of one loaded theme and keeps the most recently loaded one in a static field
 * that the static loaders share. Loading goes through ThemeReader, which creates a ThemeConfig
 * with defaults and then hands it the parsed property table through setProperties. That call
 * derives the colours, style, active flag, padding and alignment from the table. String settings
 * are read later, on demand, through lookup, which walks a named sub-table. Images live in a
 * separate table filled by putImage, and layout queries such as getBannerHeight combine these
 * values with fixed fallback sizes.
 */
package renvelia.diagram.ui;

import java.awt.Color;
import java.awt.Image;
import java.awt.Insets;
import java.io.InputStream;
import java.net.URL;
import java.util.Hashtable;

/**
* Contains theme-specific configuration settings.
*/
public class ThemeConfig {
	
	/**
	 * Returned by lookup for a missing table or key, so isEmpty and the string getters never see
	 * null from lookup.
	 */
	public static final String DEFAULT_TEXT = "";
	
	public static final int MODE_ZERO = 0;
	public static final int MODE_ONE = 1;	
	public static final int ALIGN_DEFAULT = 0;
	public static final int ALIGN_LEFT = 1;
	public static final int ALIGN_CENTER = 2;
	public static final int ALIGN_RIGHT = 3;
	
	/**
	 * Vertical positions skip the value 2, so POS_BOTTOM is 3 and lines up with ALIGN_RIGHT rather
	 * than ALIGN_CENTER.
	 */
	public static final int POS_DEFAULT = 0;
	public static final int POS_TOP = 1;
	public static final int POS_BOTTOM = 3;
	public static final int LAYOUT_NONE = 0;
	public static final int LAYOUT_ONE = 1;

	public static final int LAYOUT_TWO = 2;
		
	/**
	 * None of the getters below use these key constants; they pass their keys through unscramble
	 * instead.
	 */
	public static final String KEY_TITLE = "";

	public static final String KEY_DESCRIPTION = "";

	public static final String KEY_CODE = "";

	public static final String KEY_HEADER_IMAGE = "";

	public static final String KEY_FOOTER_IMAGE = "";

	public static final String KEY_LEFT_IMAGE = "";

	public static final String KEY_RIGHT_IMAGE = "";

	public static final String KEY_TOP_IMAGE = "";

	public static final String KEY_BOTTOM_IMAGE = "";
	
	public static final String KEY_BACKGROUND_IMAGE = "";
	
	protected static final String KEY_BORDER_IMAGE = "";
	
	protected static final String KEY_BUTTON_IMAGE = "";
	
	protected static final String KEY_ICON_IMAGE = "";

	protected static final String KEY_LOGO_IMAGE = "";

	protected static final String KEY_PADDING_TOP = "";

	protected static final String KEY_PADDING_LEFT = "";

	protected static final String KEY_PADDING_BOTTOM = "";

	protected static final String KEY_PADDING_RIGHT = "";

	protected static final String KEY_SPACING = "";

	protected static final String KEY_BORDER = "";

	protected static final String KEY_SHADOW = "";

	protected static final String KEY_ALIGN = "";

	// Default values
	protected static final int DEFAULT_FONT_SIZE = 10;

	protected static final int DEFAULT_SPACING = 39;

	public static final String KEY_ACTIVE = "";

	public static final String KEY_STYLE = "";

	public static final String KEY_BACKGROUND = "";

	public static final String KEY_FOREGROUND = "";

	public static final String KEY_VISIBLE = "";

	public static final String KEY_PRIORITY = "";

	public static final String KEY_NAME = "";

	public static final String KEY_URL = "";

	public static final String KEY_TEXT = "";
	
	public static final String KEY_LABEL = "";
	
	public static final String KEY_TYPE = "";

	public static final String KEY_SIZE = "";

	public static final String KEY_COLOR = "";

	public static final String KEY_WIDTH = "";

	public static final String KEY_HEIGHT = "";

	public static final String KEY_HORIZONTAL = "";

	public static final String KEY_VERTICAL = "";

	public static final String KEY_MARGIN = "";

	public static final String KEY_OFFSET = "";

	public static final String KEY_GAP = "";

	public static final String KEY_ICON = "";

	public static final String KEY_LINK = "";

	public static final String KEY_INSETS = "";

	/**
	 * Same numbers as FALLBACK_WIDTH and FALLBACK_HEIGHT, but the banner size methods use the
	 * fallback pair.
	 */
	private static final int BANNER_WIDTH = 468;

	private static final int BANNER_HEIGHT = 60;

	public static final String KEY_EXTRA = "";

	public static final int MODE_DEFAULT = 0;
	
	/**
	 * Cache filled by loadFromStream and loadFromUrl, returned by getInstance and cleared by
	 * reset; it is not synchronized.
	 */
	private static ThemeConfig instance;

	// Fallback dimensions for empty layout
	private static final int FALLBACK_WIDTH = 468;
	private static final int FALLBACK_HEIGHT = 60;

	/**
	 * Keyed by string and filled by putImage; an image getter returns null when nothing was stored
	 * under its key.
	 */
	private Hashtable images = new Hashtable();

	private int style;
	private boolean active;
	private Color background;
	private Color foreground;
	/**
	 * Created once in setDefaults and changed in place by applyPadding; getPadding hands out this
	 * same object, so changes a caller makes to it reach this theme.
	 */
	private Insets padding;

	private int horizontalAlign;
	private int verticalAlign;

	private int spacing;

	/**
	 * Null until setProperties runs, and lookup, getText and getCount all dereference it.
	 */
	private Hashtable properties;
	
	/**
	 * Makes the next loadFromUrl fetch again instead of returning the cached theme.
	 */
	static public void reset() {
		
		instance = null;
		
	}

	/**
	 * When a theme is already cached, the address is ignored and no connection is made.
	 */
	public static ThemeConfig loadFromUrl(String address) {

		ThemeConfig theme = instance;

		if (theme == null) {
			try {

				// Read in theme stream
				URL url = new URL(address);
				theme = loadFromStream(url.openStream());
				instance = theme;
			} catch (Exception e0) {
				// A bad URL or a failed openStream yields null and leaves the cache as it was.
				theme = null;
			}
		}

		return theme;
	}

	/**
	 * Unlike loadFromStream, this leaves the cached instance untouched.
	 */
	public static ThemeConfig parseStream(InputStream stream) {
		ThemeReader reader = new ThemeReader();
		return reader.read(stream);
	}
	
	public static ThemeConfig loadFromStream(InputStream stream) {
		ThemeReader reader = new ThemeReader();
		instance = reader.read(stream);

		return instance;
	}

	public static ThemeConfig getInstance() {
		return instance;
	}

	/**
	* Hidden constructor.
	*/
	protected ThemeConfig() {
		// Defaults are set before ThemeReader calls setProperties, so any setting missing from the
		// table keeps its default.
		setDefaults();
	}
	
	/**
	* Empty theme.
	*/
	public boolean isEmpty() {
		// True when the value setting is absent or equals DEFAULT_TEXT, because lookup maps a
		// missing entry to DEFAULT_TEXT.
		return (getValue().equals(DEFAULT_TEXT));
	}

	public int getStyle() {
		return style;
	}

	public boolean isActive() {
		return active;
	}

	public Color getBackground() {
		return background;
	}

	public Color getForeground() {
		return foreground;
	}

	public String getLabel() {
		return lookup(unscramble(""), unscramble(""));
	}	
		
	public String getText() {
		return (String)properties.get(unscramble(""));
	}	

	public int getCount() {
		int count = 0;
		String tmp = (String) properties.get(unscramble(""));
		if (tmp != null) {
			// A non-numeric entry throws NumberFormatException to the caller; a missing entry
			// gives 0.
			count = (Integer.parseInt(tmp));
		}
		return count;
	}

	public int getLayoutMode() {
		
		// An empty theme, a missing type or an unmatched type all leave MODE_DEFAULT, which has
		// the same value as LAYOUT_NONE.
		int mode = ThemeConfig.MODE_DEFAULT;

		if (!isEmpty()) {
			String type = lookup(unscramble(""), unscramble(""));
			if (type != null) {
				if (unscramble("").equalsIgnoreCase(type)) {
					mode = MODE_ONE;
				}
				else if (unscramble("").equalsIgnoreCase(type)) {
					// The first match gives MODE_ONE and the second gives LAYOUT_TWO, whose values
					// are 1 and 2.
					mode = LAYOUT_TWO;
				}
			}
		}
		
		return mode;
	}

	public String getTitle() {
		return lookup(unscramble(""), unscramble(""));
	}

	public String getDescription() {
		return lookup(unscramble(""), unscramble(""));
	}
	
	public String getValue() {
		return lookup(unscramble(""), unscramble(""));
	}

	public Image getHeaderImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getFooterImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getLeftImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getRightImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getTopImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getBottomImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getBackgroundImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getBorderImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getButtonImage() {
		return (Image) images.get(unscramble(""));
	}

	public Image getIconImage() {
		return (Image) images.get(unscramble(""));
	}	
	
	public Image getBannerImage() {
		return (Image) images.get(unscramble(""));
	}
		
	public Image getLogoImage() {
		return (Image) images.get(unscramble(""));
	}

	/**
	 * This is the live Insets object, not a copy.
	 */
	public Insets getPadding() {
		return padding;
	}

	public int getPaddingTop() {
		return padding.top;
	}

	public int getPaddingLeft() {
		return padding.left;
	}

	public int getPaddingBottom() {
		return padding.bottom;
	}

	public int getPaddingRight() {
		return padding.right;
	}

	public int getSpacing() {
		return spacing;
	}

	public int getBannerHeight() {

		int height = 0;
		Image image = getLogoImage();

		// Branch order matters. Empty theme gives 60, LAYOUT_TWO gives 0 even with a logo, then
		// the logo's height, then 60 for LAYOUT_NONE. MODE_ONE with no logo falls through to 0.
		if (isEmpty()) {
			height = FALLBACK_HEIGHT;
		} else if (getLayoutMode() == LAYOUT_TWO) {
			height = 0;
		} else if (image != null) {
			// AWT returns -1 here if the image's height is not yet known.
			height = image.getHeight(null);
		} else if (getLayoutMode() == LAYOUT_NONE) {
			height = FALLBACK_HEIGHT;			
		}

		return height;
	}

	public int getBannerWidth() {

		int width = 0;
		Image image = getLogoImage();

		if (isEmpty()) {
			width = FALLBACK_WIDTH;
		} else if (image != null) {
			width = image.getWidth(null);
		} else if (getLayoutMode() == LAYOUT_NONE) {
			width = FALLBACK_WIDTH;
		}

		return width;
	}

	public int getHorizontalAlign() {
		return horizontalAlign;
	}

	public int getVerticalAlign() {
		return verticalAlign;
	}

	/**
	 * With the default padding of 10, an empty theme gives 10 + 60 + 10 = 80. LAYOUT_TWO, a zero
	 * banner height or a non-default horizontal alignment leaves just the top padding, 10.
	 */
	public int getTotalHeight() {
		
		int totalHeight = 0;
		int adHeight = getBannerHeight();

		totalHeight += getPaddingTop();
			
		if ((getLayoutMode() != LAYOUT_TWO)
			&& (adHeight > 0)
			&& (getHorizontalAlign() == POS_DEFAULT)) {
			// Top padding is added a second time here, once above and once below the banner.
			totalHeight += adHeight + getPaddingTop();
		}
		return totalHeight;
	}

	/**
	 * Called only from the constructor, so every instance starts from these values.
	 */
	private void setDefaults() {
		
		active = true;
		style = MODE_ONE;
		background = Color.white;
		foreground = Color.black;
		// Order of the Insets arguments is top, left, bottom, right.
		padding = new Insets(10, 10, 10, 10);
		spacing = DEFAULT_SPACING;
		horizontalAlign = ALIGN_DEFAULT;
		verticalAlign = ALIGN_DEFAULT;
	}
	
	/**
	 * Overwrites any image already stored under the same key.
	 */
	protected void putImage(String key, Image value) {
		images.put(key, value);
	}

	protected void setProperties(Hashtable properties) {
		
		// Stores the caller's table itself, so later changes to it show up in lookup and the
		// string getters.
		this.properties = properties;
		
		int value;
		String strValue;
		Hashtable subtable;
		
		strValue = (String)this.properties.get(unscramble(""));
		// The colour is parsed only when the value starts with the expected prefix; substring(2)
		// then drops the first two characters and parses the rest as hex.
		if ((strValue != null)
			&& (strValue.indexOf(unscramble("")) == 0)) {
			float[] hsb = new float[3];
			value = Integer.parseInt(strValue.substring(2), 16);
			background = new Color(value);
			Color.RGBtoHSB(background.getRed(), background.getGreen(),
				background.getBlue(), hsb);

			// Pick a readable foreground for the background's brightness
			if (hsb[2] > 0.5) {
				// HSB brightness is the largest RGB component divided by 255. For 0x336699 that is
				// 153 / 255 = 0.6, which is above 0.5, so the text turns black.
				foreground = Color.black;
			} else {
				foreground = Color.white;
			}
		}

		strValue = (String)this.properties.get(unscramble(""));
		if (strValue != null) {
			style = Integer.parseInt(strValue);
		}

		strValue = (String)this.properties.get(unscramble(""));
		// Absent means active; a present value makes the theme active only when it equals
		// DEFAULT_TEXT.
		active = (strValue == null) ? true : strValue.equals(DEFAULT_TEXT);

		
		subtable = (Hashtable) this.properties.get(unscramble(""));
		// Both helpers return at once on a null sub-table, so a table without padding or alignment
		// keeps the defaults.
		applyPadding(subtable);

		subtable = (Hashtable) this.properties.get(unscramble(""));
		applyAlignment(subtable);

	}

	/**
	* Reads the horizontal and vertical alignment from the given table.
	*
	* @param  alignment  alignment settings, may be null.
	*/
	private void applyAlignment(Hashtable alignment) {
		if (alignment == null) {
			return;
		}
		String alignText;
		alignText = (String)alignment.get(unscramble(""));

		// Text that matches no case, compared without regard to case, leaves the previous
		// alignment in place.
		if (alignText != null) {
			if (unscramble("").equalsIgnoreCase(alignText)) {
				horizontalAlign = ALIGN_DEFAULT;
			} else if (unscramble("").equalsIgnoreCase(alignText)) {
				horizontalAlign = ALIGN_LEFT;
			} else if (unscramble("").equalsIgnoreCase(alignText)) {
				horizontalAlign = ALIGN_RIGHT;
			} else if (unscramble("").equalsIgnoreCase(alignText)) {
				horizontalAlign = ALIGN_CENTER;
			}
		}

		alignText = (String)alignment.get(unscramble(""));

		// Vertical alignment has no centre case.
		if (alignText != null) {
			if (unscramble("").equalsIgnoreCase(alignText)) {
				verticalAlign = POS_DEFAULT;
			} else if (unscramble("").equalsIgnoreCase(alignText)) {
				verticalAlign = POS_TOP;
			} else if (unscramble("").equalsIgnoreCase(alignText)) {
				verticalAlign = POS_BOTTOM;
			}
		}
	}
	
	/**
	* Overrides the padding insets with the values of the given table.
	*
	* @param  padding  padding settings, may be null.
	*/
	private void applyPadding(Hashtable padding) {
		if (padding == null) {
			return;
		}

		String value;

		value = (String)padding.get(unscramble(""));
		// Each side is independent, so a table that sets only the top value leaves the other three
		// at their defaults.
		if (value != null)
			this.padding.top = Integer.parseInt(value);

		value = (String)padding.get(unscramble(""));
		if (value != null)
			this.padding.left = Integer.parseInt(value);

		value = (String)padding.get(unscramble(""));
		if (value != null)
			this.padding.bottom = Integer.parseInt(value);

		value = (String)padding.get(unscramble(""));
		if (value != null)
			this.padding.right = Integer.parseInt(value);
	}
	
	/**
	* Looks up a value in a named sub-table of the properties.
	*
	* @param  name  name of the sub-table.
	* @param  key   key within the sub-table.
	* @return    the value, or an empty string if absent.
	*/
	private String lookup(String name, String key) {
		// Two-level read in which name picks a sub-table of properties and key picks the entry
		// inside it.
		String value = DEFAULT_TEXT;
		Hashtable table = (Hashtable)properties.get(name);
		
		if (table != null) {
			value = (String) table.get(key);
		}
		
		if (value == null)
			value = DEFAULT_TEXT;

		return value;
	}
	/**
	 * Read by ThemeReader.readData, where any nonzero value makes it stop after the first chunk it
	 * reads.
	 */
	public static int	guard = 0;

	/**
	 * XOR-decodes a string with a fixed five-value key.
	 * @param scrambled the string to unscramble.
	 * @return String
	 */
	private static String unscramble(String scrambled){
		// Each character is XORed with one of five values chosen by its index modulo 5. Because
		// XOR undoes itself, running the result through again returns the input.
		char[] c = scrambled.toCharArray();
		for(int i=0,j=c.length;i<j;i++)
			switch(i%5){
				case    0 : c[i] ^= 96; break;
				case    1 : c[i] ^= 117; break;
				case    2 : c[i] ^= 79; break;
				case    3 : c[i] ^= 28; break;
				default   : c[i] ^= 107;
			}
		return new String(c);
	} 

}
