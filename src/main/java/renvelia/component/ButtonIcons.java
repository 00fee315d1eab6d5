package renvelia.component;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Transparency;
import java.awt.image.BufferedImage;
import java.util.Collection;
import java.util.Iterator;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.SwingConstants;
import javax.swing.UIDefaults;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.plaf.basic.BasicBorders;

import renvelia.plaf.QInterfaceColors;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class ButtonIcons {
    private static int offsetX       = 1;
    private static int offsetY       = 2;
    private static int regionWidth   = 21;
    private static int regionHeight  = 20;

    /**
     * Applies two icons to a button, <code>button</code>, by composing them
     * with the button's current icons without a horizontal gap.
     */ 
    public static void applyIcons(AbstractButton button, Icon nonSelected, 
    Icon selected, int location) {
        applyIconsWithGap(button, nonSelected, selected, location, 0);
    }

    // Composes <code>nonSelected</code> with the button's icon and
    // <code>selected</code> with the button's pressed icon, separated by a
    // horizontal gap <code>gap</code>, and sizes the button to the result.
    public static void applyIconsWithGap(AbstractButton button, Icon nonSelected,
    Icon selected, int location, int gap) {
        Icon buttonIcon  = button.getIcon();
        Icon buttonPress = button.getPressedIcon();        
            
        // cleanup:
        if (selected == null)
            selected = nonSelected;
            
        // stamp out icons
        Icon regIcon   = composeIcons(buttonIcon,  nonSelected, location, gap);
        Icon pressIcon = composeIcons(buttonPress, selected, location, gap);
        
        // Adjust button to size of composite icon.
        button.setSize(regIcon.getIconWidth(), regIcon.getIconHeight());
        button.setPreferredSize(button.getSize());
        button.setMaximumSize(button.getSize());
        button.setMinimumSize(button.getSize());
        
        button.setIcon(regIcon);
        button.setSelectedIcon(pressIcon);
        button.setPressedIcon(pressIcon);
                
        // if there's a rollover icon set it, otherwise don't
        if (button.isRolloverEnabled()) {
            button.setRolloverIcon(pressIcon);
        }
        
    }
    
    // Returns a (new) icon which represents the two icons, <code>low</code> and
    // <code>high</code>, composed at <code>location</code>.  
    //
    // If <code>location</code> is EAST, the <code>high</code> icon is placed
    // to the right of the <code>low</code> icon after a blank gap of
    // <code>gap</code> pixels.  If it is WEST, the <code>high</code> icon is
    // placed to the left of the <code>low</code> icon.  The <code>high</code>
    // icon is centered vertically.
    private static Icon composeIcons(Icon low, Icon high, int location, int gap) {
        GraphicsConfiguration conf = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();

        // calculate size of new icon
        int width = low.getIconWidth() + high.getIconWidth() + gap;
        int height = low.getIconHeight();
        
        // create regION to compose
        BufferedImage regION = conf.createCompatibleImage(width, height, 
            Transparency.TRANSLUCENT);
        Graphics2D g = regION.createGraphics();
        try {
            if (location == SwingConstants.EAST) {
                int offset = low.getIconWidth() + gap;
                int voffset = (low.getIconHeight() - high.getIconHeight())/2;
                
                // paint icons
                low.paintIcon(null, g, 0, 0);
                high.paintIcon(null, g, offset, voffset);        
            }
            if (location == SwingConstants.WEST) {
                int offset = high.getIconWidth() + gap;
                int voffset = (low.getIconHeight() - high.getIconHeight())/2;
                
                // paint icons
                high.paintIcon(null, g, 0, voffset);
                low.paintIcon(null, g, offset, 0);
            
            }
        } finally {
            // done
            g.dispose();
        }
        
        return new ImageIcon(regION);
    }    
    

    /**
     * Returns a new, standard button with the given
     * label text, <code>label</code>, selection label text,
     * <code>selectionLabel</code> and images, <code>image</code> and 
     * <code>selectedImage</code>.
     *
     * A null selection label results in a label that is identical
     * to <code>label</code> when selected.  A null image results in a
     * button that is sized to its text.  Specifying a null for
     * <code>selectedImage</code> results in a button without rollover
     * that displays <code>image</code> when the button is pressed.
     *
     * If <code>padIcon</code> is set, the button's icons are padded with
     * the pad image.
     */
    public static JButton createButton(String label, String selectionLabel,
    Icon image, Icon selectedImage, Font font, boolean padIcon) {
        JButton result = new JButton();
        styleButton(result, label, selectionLabel, image, selectedImage, 
            font, padIcon);
        return result;
    }

    /**
     * Applies selection behavior and set up labels to an <code>existing button</code>.
     */
    public static void styleButton(AbstractButton button, String label,
    String selectionLabel, Icon image, Icon selectedImage, Font font, 
    boolean padIcon) {
        // this button will be transparent
        button.setOpaque(false); 
        button.setContentAreaFilled(false);
        button.setBorderPainted(false);
        button.setFocusPainted(false);
        button.setBackground(new Color(0,0,0,0));
        button.setRolloverEnabled(selectedImage != null);

        applyTextSize(button, label, image);
        applyLabels(button, label, selectionLabel, image, selectedImage, font);
        if (padIcon)
            padButton(button);
    }

    /**
     * Loads an icon with the given name, colored with the inactive colors
     * of the current color scheme.
     */
    public static ImageIcon loadIcon(String name) {
        return loadTintedIcon(name, false, QInterfaceColors.isTrueColor());
    }

    /**
     * Loads an inverted icon with the given name, colored with the inactive
     * colors of the current color scheme.
     */
    public static ImageIcon loadPlainIcon(String name) {
        return loadPlainIconWithFlag(name, false);
    }
    
    /**
     * Loads an icon with the given name.
     * 
     * The active or non-active colorscheme will be used depending on the boolean
     * value supplied by <code>activeColors</code>.
     * 
     */
    public static ImageIcon loadIconWithFlag(String name, boolean activeColors) {
        return loadTintedIcon(name, activeColors, 
	    QInterfaceColors.isTrueColor());
    }

    /**
     * Loads an inverted icon, but controls whether to use active or inactive color schemes.
     */
    public static ImageIcon loadPlainIconWithFlag(String name, boolean activeColors) {
        return loadInvertedTintedIcon(name, activeColors,
	    QInterfaceColors.isTrueColor());
    }

    /**
     * Loads an icon with the given name, colored with the active or inactive
     * colors.  If <code>fancy</code> is set, a gradient background is used.
     */
    public static ImageIcon loadTintedIcon(String name, boolean activeColors, boolean fancy) {
        BufferedImage result = renderTintedImage(name, false, activeColors, fancy);
        return new ImageIcon(result);
    }

    /**
     * Loads an inverted icon with the given name, colored with the active or
     * inactive colors.  If <code>fancy</code> is set, a gradient background is used.
     */
    public static ImageIcon loadInvertedTintedIcon(String name, boolean activeColors, boolean fancy) {
        BufferedImage result = renderTintedImage(name, true, activeColors, fancy);
        return new ImageIcon(result);
    }
    
    // Colors an icon with the interface colors: the background colors are masked
    // by the mask image and layered between the base images.  If invert is set to
    // true, an extra image is drawn beneath the colored layer.
    private static BufferedImage renderTintedImage(String name, boolean invert, boolean activeColors, boolean fancy) {
        ImageIcon image = Crypto.instance().getIcon(name + xorDecode(""));
        ImageIcon textOverlay = Crypto.instance().getIcon(name + xorDecode(""));
        ImageIcon backgroundShaper = Crypto.instance().getIcon(name + xorDecode(""));
        GraphicsConfiguration conf = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration();

        // From back to front, we have the following composition methodology.
        // Section:  fill the rectangle with the regION colors.
        // Section:  using the composite, mask the icon.
        // Section:  place the text over all of the composed stuff.

        // First, we need to make a gradient that looks pretty.
        BufferedImage gradient = conf.createCompatibleImage(image.getIconWidth(),image.getIconHeight(),
            Transparency.TRANSLUCENT);
        Graphics2D backgroundG = gradient.createGraphics();
        try { 
            if(fancy) {
                QInterfaceColors.fillGradientBackground(backgroundG,image.getIconWidth(),
                        image.getIconHeight(), activeColors);
                if (BaseDialog.dismissCode != 0) {
                    QInterfaceColors.fillBackground(backgroundG, image.getIconWidth(),image.getIconHeight(),
                        activeColors);
                }
            } else {
                QInterfaceColors.fillBackground(backgroundG, image.getIconWidth(),image.getIconHeight(),
                    activeColors);
            }
                                             
            // mask the colors with the shaper image
            backgroundG.setComposite(AlphaComposite.DstIn);
            backgroundShaper.paintIcon(null, backgroundG, 0, 0);
            backgroundG.setComposite(AlphaComposite.SrcOver);

            BufferedImage ultimate = conf.createCompatibleImage(image.getIconWidth(),image.getIconHeight(),
            Transparency.TRANSLUCENT);
            Graphics2D g = ultimate.createGraphics();
            try {
                // text
                textOverlay.paintIcon(null, g, 0, 0);

                // maybe it's inverted.
                if(invert) {
                    ImageIcon final_icon = Crypto.instance().getIcon(name + xorDecode(""));
                    final_icon.paintIcon(null, g, 0, 0);
                }

                // gradient
                g.drawImage(gradient, 0, 0, null);

                // icon to be masked
                image.paintIcon(null, g, 0, 0);
                return ultimate;
            } finally {
                g.dispose();
            }
        } finally {
            backgroundG.dispose();
        }
    }
    
    
    /**
     * Loads the icon with the filename <code>name+suffix</code>.
     */
    public static ImageIcon loadNamedIcon(String name, String suffix) {
        return Crypto.instance().getIcon(name + suffix);
    }    
    
    
    /**
     * Composes an icon that is built of the icons specified by <code>name
     * +primarySuffix</code> layered over <code>name+secondarySuffix</code>.
     */
    public static ImageIcon loadCompositeIcon(String name, String primarySuffix, String secondarySuffix) {
        // load the images
	ImageIcon primary   = Crypto.instance().getIcon(name + primarySuffix);
	ImageIcon secondary = Crypto.instance().getIcon(name + secondarySuffix);

	GraphicsConfiguration conf = GraphicsEnvironment.getLocalGraphicsEnvironment()
		.getDefaultScreenDevice().getDefaultConfiguration();
	    
	BufferedImage result = conf.createCompatibleImage(primary.getIconWidth(), primary.getIconHeight(),
		Transparency.TRANSLUCENT);
	Graphics2D g = result.createGraphics();

	try {  
	    // combine the icons
	    secondary.paintIcon(null, g, 0, 0);
	    primary.paintIcon(null, g, 0, 0);
	}
	finally { 
	    g.dispose();
	}
	return new ImageIcon(result);   
    }
    
    /**
     * Composes the icon <code>mainName+topSuffix</code> over the optional icon
     * <code>mainName+surroundingLayerTopSuffix</code>, with the optional icon
     * <code>mainName+surroundingLayerBottomSuffix</code> drawn on top.
     * Returns null if <code>topSuffix</code> is null.
     */
    public static ImageIcon loadLayeredIcon(String mainName, String topSuffix, String surroundingLayerTopSuffix, String surroundingLayerBottomSuffix) {
        ImageIcon background = null;
        ImageIcon foreground = null;
        if (topSuffix == null)
            return null;
        ImageIcon main = Crypto.instance().getIcon(mainName + topSuffix);
        if (surroundingLayerTopSuffix != null)
            background = Crypto.instance().getIcon(mainName + surroundingLayerTopSuffix);
        if (surroundingLayerBottomSuffix != null)
            foreground = Crypto.instance().getIcon(mainName + surroundingLayerBottomSuffix);

        BufferedImage result = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration()
                .createCompatibleImage(main.getIconWidth(), main.getIconHeight(), Transparency.TRANSLUCENT);
        Graphics2D g = result.createGraphics();
        try {
            if (background != null)
                background.paintIcon(null, g, 0, 0);
            main.paintIcon(null, g, 0, 0);
            if (foreground != null)
                foreground.paintIcon(null, g, 0, 0);
        } finally {
            g.dispose();
        }
        return new ImageIcon(result);
    }
    
    /**
     * Paints the icon <code>imageName+colorFormula</code>, fills a fixed region
     * with <code>labelColor</code> and paints <code>imageName+maskImage</code> over it.
     */
    public static ImageIcon loadColoredIcon(String imageName, String colorFormula, 
    String label, String maskImage, Color labelColor) {        
        int bp = BaseDialog.dismissCode;
            
        ImageIcon mask = Crypto.instance().getIcon(imageName + colorFormula);
        ImageIcon labelIcon = Crypto.instance().getIcon(imageName + maskImage);
        GraphicsConfiguration conf = GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration();

        // new regION
        BufferedImage result = conf.createCompatibleImage(mask.getIconWidth(), mask.getIconHeight(), 
            Transparency.TRANSLUCENT);
        Graphics2D g = result.createGraphics();
        
        // create a fully opaque set of colors in the same regION as the main icon
        int ptRegION[] = new int[result.getWidth() * result.getHeight()];
        for (int i=0;i<result.getWidth();i++) {
            if (bp != 0)
                return new ImageIcon(result);
            for (int j=0;j<result.getHeight();j++)
                ptRegION[i+j*result.getWidth()] = labelColor.getRGB();
        }
        
        // paint the background label icon
        mask.paintIcon(null, g, 0, 0);
        
        // apply the new opaque colors onto the label icon.
        result.setRGB(offsetX, offsetY, regionWidth, regionHeight, ptRegION,0,1);
        
        try {
            // set label over colors
            labelIcon.paintIcon(null, g, 0, 0);
        } finally {
            g.dispose();
        }

        return new ImageIcon(result);                   
    }   
    
    /**
     * Paints <code>bottomImage</code> over <code>topImage</code> and
     * <code>alwaysForegroundImage</code> over both.  The result has the size
     * of <code>bottomImage</code>.
     */
    public static ImageIcon layerIcons(Icon bottomImage, Icon topImage, Icon alwaysForegroundImage) {
	GraphicsConfiguration conf = GraphicsEnvironment.getLocalGraphicsEnvironment()
		.getDefaultScreenDevice().getDefaultConfiguration();

	// create drawing area
	BufferedImage result = conf.createCompatibleImage(bottomImage.getIconWidth(), bottomImage.getIconHeight(),
		Transparency.TRANSLUCENT);
	Graphics2D g = result.createGraphics();

	// layer images on drawing area
	try {  
	    if (topImage != null)
		topImage.paintIcon(null, g, 0, 0);

	    bottomImage.paintIcon(null, g, 0, 0);

	    if (alwaysForegroundImage != null)
		alwaysForegroundImage.paintIcon(null, g, 0, 0);
	}
	finally { 
	    g.dispose();
	}
	return new ImageIcon(result);
    }
    
    /*
     * Sets the size of the button to match the size of any specified image, or
     * to match the size of the text, as needed.
     */
    private static void applyTextSize(AbstractButton button, String label, Icon image) {
        // get the button size
        int w, h;
        if (image == null) {
            Font f = ComponentFactory.instance().defaultFont();
            Dimension sizeof = ComponentFactory.instance().measureText(label, f);
            
            w = (int)sizeof.getWidth();
            h = (int)sizeof.getHeight();
            if (BaseDialog.dismissCode != 0) {
                w = image.getIconWidth();
                h = image.getIconHeight();
            }

        } else {
            w = image.getIconWidth();
            h = image.getIconHeight();
        }
        
        // button size is the icon size or the text size
        button.setSize(w,h);
        button.setPreferredSize(button.getSize());
        button.setMaximumSize(button.getSize());
        button.setMinimumSize(button.getSize());
    }
    
    /**
     * Applies labelIcon <code>label</code>, selected label <code>selectedLabel</code>,
     * and button icon to <code>button</code>.
     */
    public static void applyLabels(AbstractButton button, String label, 
    String selectedLabel, Icon image, Icon selectedImage, Font font) {
        // get the button size
        
        int h = button.getSize().height;
        int w = button.getSize().width;
        
        // default selection image
        if (selectedImage == null)
            selectedImage = image;
        
        // default selection label
        if (selectedLabel == null)
            selectedLabel = label;

        // create labels
        Icon regular  = renderLabelIcon(label,  image, w, h,  false, font);
        Icon selected = renderLabelIcon(selectedLabel, selectedImage, w, h, (image == null), font);

        // apply to button
        button.setIcon(regular);
        button.setSelectedIcon(selected);
        button.setPressedIcon(selected);
        
        // rollover
        if (button.isRolloverEnabled())
            button.setRolloverIcon(selected);
    }

    public static void padButton(AbstractButton button) {
        padButtonIcons(button, 0);
    }
    
    /**
     * Pads icons associated with the given button with the pad image.
     * 
     * <code>extraPadding</code> widens the padded icons and shifts the pad
     * image by that many pixels.
     */
    static public void padButtonIcons(AbstractButton button, int extraPadding) {
        Icon reg     = button.getIcon();
        Icon pressed  = button.getPressedIcon();
        Icon paddedReg      = padIcon(reg, extraPadding);
        Icon paddedPressed  = padIcon(pressed, extraPadding);

        // Adjust button to size of composite icon.
        button.setSize(paddedReg.getIconWidth(), paddedReg.getIconHeight());
        button.setPreferredSize(button.getSize());
        button.setMaximumSize(button.getSize());
        button.setMinimumSize(button.getSize());
        
        button.setIcon(paddedReg);
        button.setSelectedIcon(paddedPressed);
        button.setPressedIcon(paddedPressed);
                
        // if there's a rollover icon set it
        if (button.isRolloverEnabled()) {
            button.setRolloverIcon(paddedPressed);
        }
    }
    
    // Returns the icon with the pad image drawn at its lower right corner.
    static private Icon padIcon(Icon icon, int extraPadding) {
        GraphicsConfiguration conf = GraphicsEnvironment.getLocalGraphicsEnvironment()
            .getDefaultScreenDevice().getDefaultConfiguration();
        
        // make the little pad
        Icon pad = Crypto.instance().getIcon(xorDecode(""));
        int width  = 6+icon.getIconWidth() + extraPadding;
        int height = 3+icon.getIconHeight();        
        BufferedImage frame = conf.createCompatibleImage(width, height, Transparency.TRANSLUCENT);
        Graphics2D g = frame.createGraphics();
        try {
            // paint the icon contained within in the pad zone
            icon.paintIcon(null, g, 0, 0);
            pad.paintIcon(null, g, width-pad.getIconWidth()+extraPadding, height-pad.getIconHeight());
            
            // convert to another icon and return
            return new ImageIcon(frame);
        } finally { 
            g.dispose();
        }
    }
    
    // Renders a label for buttons.  The text is centered over the icon.
    private static Icon renderLabelIcon(String label, Icon image, int w, int h, boolean overrideSmart, Font font) {        
        // create space to render label
        BufferedImage expanded =
            GraphicsEnvironment.getLocalGraphicsEnvironment()
                .getDefaultScreenDevice().getDefaultConfiguration()
                    .createCompatibleImage(w,h,Transparency.TRANSLUCENT);
        
        // stamp icon then text
        Graphics2D g = expanded.createGraphics();
        try {
            g.setColor(new Color(0,0,0, 0));
            g.fillRect(0, 0, w, h);

            int where;
            
            if (image != null) {
                image.paintIcon(null, g, 0, 0); 
                where = 0;
                if (BaseDialog.dismissCode != 0)
                    where = 1;
            } else {
                where = 1;
            }
        
            // draw the text on the background
            g.setColor(Color.black);
            drawCenteredText(g, label, w, h, overrideSmart, where, font);
            return new ImageIcon(expanded);
        } finally {
            g.dispose();
        }
    }

    // draws centered word-wrapped text
    private static void drawCenteredText(Graphics2D g, String text, int xl, int yl, boolean override, int where, Font f) {        
        int bp = BaseDialog.dismissCode;
        
        // default font
        if (f == null)
            f = ComponentFactory.instance().defaultFont();
        Dimension size = ComponentFactory.instance().measureText(text, f);
        
        int y=0, fH = (int)size.getHeight(), vGap=0;
        
        // split the text into lines
        Collection centered = AppUtils.split(text, "");
        
        Iterator i = centered.iterator();
        
        // v-center a block of text
        y = (yl-(((fH+vGap)*centered.size())-vGap))/2;
        
        if (centered.size() > 1)
            y+=3;
        
        while(i.hasNext()) {
            String mystery = (String)i.next();
            
            int x = (xl-(int)ComponentFactory.instance().measureText(mystery, f).getWidth())/2;
            
            if (override) {
                ComponentFactory.instance().drawText(mystery, x, y, g, f, 3);
                if (bp != 0)
                    ComponentFactory.instance().drawText(mystery,x,y,g,f,where);
            } else
                ComponentFactory.instance().drawText(mystery, x, y, g, f, where);
            
            y+=fH+vGap-7;
            
            if (bp != 0)
                break;            
        }
    }

    public static Border createRolloverBorder(Insets padding) {
	// get defaults
        UIDefaults defaults = UIManager.getLookAndFeelDefaults();

	// create border
	BasicBorders.RolloverButtonBorder border =
	    new BasicBorders.RolloverButtonBorder(
		defaults.getColor(xorDecode("")),
		defaults.getColor(xorDecode("")),
		defaults.getColor(xorDecode("")),
		defaults.getColor(xorDecode(""))
	    );
	
	// empty border
	if (padding == null)
	    return border;
	else {
	    Border cushion = new EmptyBorder(padding);
	    return new CompoundBorder(border,cushion);
	}
    }
    
    static private String xorDecode(String key) { 
        char[] chars = key.toCharArray();
        for (int i=0,z=chars.length;i<z;i++) {
            switch(i%5) {
            case 0: chars[i]^='H'; break;
            case 1: chars[i]^='A'; break;
            case 2: chars[i]^='\u001C'; break;
            case 3: chars[i]^='^'; break;
            default: chars[i]^='e';
            }
        }
        return new String(chars);
    }
}
