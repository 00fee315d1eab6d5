/*
 * Renders the Font entries of a FontComboBox list. The shared default font gets a label from
 * FontComboBox and a coloured top border. Every other font is drawn in its own face when it can
 * display its own name, and otherwise in a plain 12-point UI font. Colours and the fallback font
 * are read from UIManager once, in the constructor, so these fields keep those values for the
 * renderer's lifetime.
 */
package renvelia.ui;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.EmptyBorder;

class FontListCellRenderer extends DefaultListCellRenderer {
	
	private Border emptyBorder;
	private Border highlightBorder;
	
	private Color background;
	private Color selectedBackground;
	private Color foreground;
	private Color selectedForeground;
	
	private Font font;
	
	private final FontComboBox host;
	
	public FontListCellRenderer(FontComboBox host) {
		this.host = host;
		UIDefaults defaults = UIManager.getDefaults();
		
		background         = defaults.getColor(decrypt(""));
		selectedBackground = defaults.getColor(decrypt(""));
		foreground         = defaults.getColor(decrypt(""));
		selectedForeground = defaults.getColor(decrypt(""));
		
		Font d = defaults.getFont(decrypt(""));
		// Only the family name of the UI default font is kept; style and size are forced to plain
		// 12.
		font = new Font(d.getName(), Font.PLAIN, 12);
		
		emptyBorder = new EmptyBorder(0, 2, 0, 2);
		highlightBorder = new TopColorBorder(background);
	}

	public Component getListCellRendererComponent(JList list, Object value,
			int index, boolean isSelected, boolean cellHasFocus) {
		
		// A null entry returns the renderer unchanged, with whatever text and font the previous
		// cell left on it.
		if (value == null) return this;
		
		Font font = (Font) value;
		
		// This is an identity test: only the exact default instance gets the special row, not a
		// Font that is merely equal to it.
		if(font == FontComboBox.getDefaultFont()) {
			
			// Which registry string labels the default row depends on whether the host is showing
			// all fonts.
			if (FontComboBox.isShowAllFonts(host)) {
		    	setText(FontComboBox.getRegistryValue());
		    	if (PaintButton.skipFlag != 0) {
		    		setText(FontComboBox.getRegistryKey());
		    	}
			}    	
			else {
		    	setText(FontComboBox.getRegistryKey());
			}
			
	    	setFont(FontComboBox.getDefaultFont());
			setBorder(highlightBorder);
			
			if (PaintButton.skipFlag != 0) {
				;
			} else {
				if(isSelected) {
					setForeground(selectedForeground);
					setBackground(selectedBackground);
					
					if (PaintButton.skipFlag != 0) {
						;
					} else {
						return this;
					}
				}

				setForeground(foreground);
				setBackground(background);

				return this;
			}
			
		}
		

		// canDisplayUpTo returns -1 when every character of the string can be shown. A font that
		// cannot render its own name therefore falls back to the plain UI font.
		if(font.canDisplayUpTo(font.getFontName()) == -1) {
			setFont(font);
	    	if (PaintButton.skipFlag != 0) {
	    		setFont(this.font);
	    	}
	    }    	
		else {
			setFont(this.font);
		}
		
		setText(font.getFamily());
		setBorder(emptyBorder);
		
		// Selected cells use the selection colours; all others use the normal list colours.
		if(isSelected) {
			setForeground(selectedForeground);
			setBackground(selectedBackground);
			
			if (PaintButton.skipFlag != 0) {
				;
			} else {
				return this;
			}
		}

		setForeground(foreground);
		setBackground(background);

		return this;
	}

	private static String decrypt(String str) {
		char[] cardinal = str.toCharArray();    for (int i = 0; i < cardinal.length; i++) {            cardinal[i] ^= (char)(i % 5 == 3 ? 113 : i % 5 == 2 ? 111 : i % 5 == 1 ? 30 : i % 5 == 4 ? 46 : 104);        }        return new String(cardinal);
	}

}
