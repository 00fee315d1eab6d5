/*
 * Centralizes dialog layout metrics and widget building. A few private pixel constants feed many
 * alias getters that return square Dimension gaps, Insets and empty borders, so changing one
 * constant moves every alias built on it. The text helpers build read-only, word-wrapping
 * JTextAreas or HTML panes and then call fitToWidth, which must run after any font change because
 * the wrapped height depends on the font. The button helpers enforce a minimum width and lay
 * buttons out in a FlowLayout row separated by fixed struts. Instance methods supply fixed Dialog
 * fonts and measure or draw text through an off-screen Graphics2D.
 */
package renvelia.component;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.RenderingHints;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JSpinner;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.UIManager;
import javax.swing.border.Border;
import javax.swing.event.HyperlinkListener;

import renvelia.component.icon.HtmlEditorPane;
import qarbon.common.resources.Crypto;

/**
 * The look every dialog shares: spacing metrics, borders, fonts and factories of
 * labels, text areas, buttons and button bars.
 */
public class ComponentFactory {
    /**
     * Pixel sizes in rising order. Each one is used as both the width and the height of a gap, and
     * as the thickness of borders and insets.
     */
    private static final int TINY = 2;
    private static final int SMALL = 4;
    private static final int RELATED = 6;
    private static final int MEDIUM = 10;
    private static final int LARGE = 16;
    private static final int INDENT = 20;
    private static final int BUTTON_GAP = 6;
    private static final int BUTTON_GROUP_GAP = 12;
    /**
     * createButton widens buttons narrower than this; wider buttons keep their natural size.
     */
    private static final int MINIMUM_BUTTON_WIDTH = 80;
    private static final int DEFAULT_WIDTH = 400;
    private static final String FONT_NAME = "Dialog";

    /**
     * Created eagerly. The static heading and title helpers take their fonts from it, and
     * getInstance and instance both return it.
     */
    private static final ComponentFactory INSTANCE = new ComponentFactory();

    public static ComponentFactory getInstance() { return INSTANCE; }
    public static ComponentFactory instance() { return INSTANCE; }

    /**
     * Returns a new square Dimension on every call, so a caller can change it without affecting
     * anyone else; for example, gap(SMALL) gives 4 by 4.
     */
    private static Dimension gap(int size) { return new Dimension(size, size); }

    /**
     * The getters are grouped by constant: the SMALL ones give 4x4, RELATED 6x6, MEDIUM 10x10,
     * LARGE 16x16 and INDENT 20x20.
     */
    public static Dimension getTinyGap() { return gap(TINY); }
    public static Dimension getSmallGap() { return gap(SMALL); }
    public static Dimension getSmallSpacing() { return gap(SMALL); }
    public static Dimension smallSpacing() { return gap(SMALL); }
    public static Dimension cellGap() { return gap(SMALL); }
    public static Dimension getLineGap() { return gap(SMALL); }
    public static Dimension getRowGap() { return gap(SMALL); }
    public static Dimension getRowSpacing() { return gap(SMALL); }
    public static Dimension rowGap() { return gap(SMALL); }
    public static Dimension getItemSpacing() { return gap(SMALL); }
    public static Dimension getCheckBoxSpacing() { return gap(SMALL); }
    public static Dimension getRadioSpacing() { return gap(SMALL); }
    public static Dimension getOptionGap() { return gap(SMALL); }
    public static Dimension getOptionSpacing() { return gap(SMALL); }
    public static Dimension getSubSpacing() { return gap(SMALL); }
    public static Dimension getLabelGap() { return gap(RELATED); }
    public static Dimension getLabelSpacing() { return gap(RELATED); }
    public static Dimension getRelatedGap() { return gap(RELATED); }
    public static Dimension getRelatedSpacing() { return gap(RELATED); }
    public static Dimension getFieldGap() { return gap(RELATED); }
    public static Dimension getFieldSpacing() { return gap(RELATED); }
    public static Dimension getControlGap() { return gap(RELATED); }
    public static Dimension getComponentGap() { return gap(RELATED); }
    public static Dimension getComponentSpacing() { return gap(RELATED); }
    /**
     * Horizontal and vertical gaps differ in size: getHorizontalGap gives 6x6 and getVerticalGap
     * gives 10x10. Each is square, so a rigid area built from either adds the same amount in both
     * directions.
     */
    public static Dimension getHorizontalGap() { return gap(RELATED); }
    public static Dimension getHorizontalSpacing() { return gap(RELATED); }
    public static Dimension getColumnGap() { return gap(RELATED); }
    public static Dimension getColumnSpacing() { return gap(RELATED); }
    public static Dimension getIconGap() { return gap(RELATED); }
    public static Dimension getTitleGap() { return gap(RELATED); }
    public static Dimension getHeaderSpacing() { return gap(RELATED); }
    public static Dimension noteGap() { return gap(RELATED); }
    public static Dimension getSpacing() { return gap(MEDIUM); }
    public static Dimension mediumSpacing() { return gap(MEDIUM); }
    public static Dimension getMediumGap() { return gap(MEDIUM); }
    public static Dimension getVerticalGap() { return gap(MEDIUM); }
    public static Dimension getVerticalSpacing() { return gap(MEDIUM); }
    public static Dimension getGroupGap() { return gap(MEDIUM); }
    public static Dimension getGroupSpacing() { return gap(MEDIUM); }
    public static Dimension groupGap() { return gap(MEDIUM); }
    public static Dimension getContentGap() { return gap(MEDIUM); }
    public static Dimension getParagraphGap() { return gap(MEDIUM); }
    public static Dimension getParagraphSpacing() { return gap(MEDIUM); }
    public static Dimension getPanelGap() { return gap(MEDIUM); }
    public static Dimension getPanelSpacing() { return gap(MEDIUM); }
    public static Dimension getLargeGap() { return gap(LARGE); }
    public static Dimension getLargeSpacing() { return gap(LARGE); }
    public static Dimension largeSpacing() { return gap(LARGE); }
    public static Dimension getSectionGap() { return gap(LARGE); }
    public static Dimension getSectionSpacing() { return gap(LARGE); }
    public static Dimension sectionGap() { return gap(LARGE); }
    public static Dimension getIndentSize() { return gap(INDENT); }
    public static Dimension getIndentSpacing() { return gap(INDENT); }

    /**
     * Plain int forms of the same constants, for layouts that take one pixel count instead of a
     * Dimension.
     */
    public static int getIndent() { return INDENT; }
    public static int indent() { return INDENT; }
    public static int getCheckBoxIndent() { return INDENT; }
    public static int getGapSize() { return RELATED; }
    public static int getButtonGap() { return BUTTON_GAP; }
    public static int getButtonSpacing() { return BUTTON_GAP; }
    public static int getDefaultButtonSpacing() { return BUTTON_GAP; }
    public static int getButtonGroupSpacing() { return BUTTON_GROUP_GAP; }
    public static int getMinimumButtonWidth() { return MINIMUM_BUTTON_WIDTH; }
    public static int getDefaultWidth() { return DEFAULT_WIDTH; }

    /**
     * Each call returns a new Insets, 16 on every side for dialogs and 10 for content.
     */
    public static Insets getDialogInsets() { return new Insets(LARGE, LARGE, LARGE, LARGE); }
    public static Insets getDefaultContentInsets() { return new Insets(MEDIUM, MEDIUM, MEDIUM, MEDIUM); }

    /**
     * createTabBorder is the only uneven border, with a top of 10 and other sides of 16.
     * createRowBorder pads only the top and bottom, by 4 each.
     */
    public static Border createPanelBorder() { return BorderFactory.createEmptyBorder(MEDIUM, MEDIUM, MEDIUM, MEDIUM); }
    public static Border getPanelBorder() { return createPanelBorder(); }
    public static Border border() { return createPanelBorder(); }
    public static Border createContentBorder() { return BorderFactory.createEmptyBorder(LARGE, LARGE, LARGE, LARGE); }
    public static Border createTabBorder() { return BorderFactory.createEmptyBorder(MEDIUM, LARGE, LARGE, LARGE); }
    public static Border createRowBorder() { return BorderFactory.createEmptyBorder(SMALL, 0, SMALL, 0); }

    /** A multi-line, read-only text that wraps at word boundaries within the given width. **/
    public static JTextArea createTextArea(String text, int width) {
        // The plain area is built first and its width fixed afterward, so the fitted height uses
        // the area's final font.
        JTextArea area = createTextArea(text);
        fitToWidth(area, width);
        return area;
    }

    public static JTextArea createTextArea(String text, int width, float fontSize) {
        JTextArea area = createTextArea(text, width);
        // The font changes after createTextArea(text, width) has already fitted the area, so it is
        // fitted again. Without the second fit, the preferred height would still match the old
        // size.
        area.setFont(area.getFont().deriveFont(fontSize));
        fitToWidth(area, width);
        return area;
    }

    public static JTextArea createTextArea(String text) {
        JTextArea area = new JTextArea(text);
        // Uses the look and feel's label font so the text matches nearby JLabels. Turning off
        // editing, focus, opacity and the border makes the area look like a label. The width that
        // wrapping follows comes from fitToWidth in the overloads that take one.
        area.setFont(UIManager.getFont("Label.font"));
        area.setLineWrap(true);
        area.setWrapStyleWord(true);
        area.setEditable(false);
        area.setFocusable(false);
        area.setOpaque(false);
        area.setBorder(null);
        return area;
    }

    /**
     * All of these return createTextArea with the same arguments, so they build areas with the
     * same settings.
     */
    public static JTextArea createWrappedLabel(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createWrappedLabel(String text) { return createTextArea(text); }
    public static JTextArea createWrappedText(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createText(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createTextLabel(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createTextLabel(String text, int width, float fontSize) { return createTextArea(text, width, fontSize); }
    public static JTextArea createTextBlock(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createTextComponent(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createMessage(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createMessageLabel(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createMessageArea(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createTextPane(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createMultilineLabel(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createParagraph(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createLabel(String text, int width) { return createTextArea(text, width); }
    public static JTextArea createPreview(String text, int width) { return createTextArea(text, width); }

    /**
     * Unlike createLabel(text, width), which returns a wrapping JTextArea, this returns a plain
     * single-line JLabel.
     */
    public static JLabel createLabel(String text) {
        return new JLabel(text);
    }

    public static JLabel createFixedWidthLabel(String text, int width) {
        JLabel label = new JLabel(text);
        // Keeps the label's natural height and overrides only its width, so layouts that honour
        // preferred size give longer text no more room.
        label.setPreferredSize(new Dimension(width, label.getPreferredSize().height));
        return label;
    }

    /** A bold heading that spans the given width. **/
    public static JTextArea createHeading(String text, int width) {
        // Swaps in the 12-point bold heading font and fits again, because createTextArea(text,
        // width) sized the area for the label font.
        JTextArea heading = createTextArea(text, width);
        heading.setFont(INSTANCE.getHeadingFont());
        fitToWidth(heading, width);
        return heading;
    }

    public static JLabel createHeading(String text) {
        JLabel heading = new JLabel(text);
        heading.setFont(INSTANCE.getHeadingFont());
        return heading;
    }

    public static JTextArea createHeader(String text, int width) { return createHeading(text, width); }
    public static JTextArea sectionHeader(String text, int width) { return createHeading(text, width); }
    public static JTextArea tableHeader(String text, int width) { return createHeading(text, width); }

    public static JTextArea createTitle(String text, int width) {
        // Builds on createHeading and then sets the 14-point title font, so the area is fitted
        // three times; only the last fit, made with the title font, sets the height.
        JTextArea title = createHeading(text, width);
        title.setFont(INSTANCE.getTitleFont());
        fitToWidth(title, width);
        return title;
    }

    /** A read-only HTML pane fitted to the given width. **/
    public static HtmlEditorPane createHtmlPane(String html, int width) {
        // The text is set before fitToWidth because the fitted height depends on the content.
        HtmlEditorPane pane = new HtmlEditorPane();
        pane.setFont(UIManager.getFont("Label.font"));
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setText(html);
        fitToWidth(pane, width);
        return pane;
    }

    public static HtmlEditorPane createHtmlPane(String html, int width, HyperlinkListener listener) {
        // Adds the listener to a pane that createHtmlPane(html, width) has already built and
        // fitted.
        HtmlEditorPane pane = createHtmlPane(html, width);
        pane.addHyperlinkListener(listener);
        return pane;
    }

    public static HtmlEditorPane createLinkPane(String html, int width, HyperlinkListener listener) {
        return createHtmlPane(html, width, listener);
    }

    /** Sizes the text to the given width and fixes its preferred size at the height it then needs. **/
    public static void fitToWidth(JComponent text, int width) {
        // Clearing the old preferred size first makes getPreferredSize compute a new value instead
        // of returning the one fixed by an earlier fit. Giving the component the target width and
        // a very large height lets a wrapping text component lay out its lines at that width, and
        // the height it then reports is frozen together with the width. For example, at width 300
        // a paragraph that wraps into four lines ends up preferring 300 wide by four line heights.
        text.setPreferredSize(null);
        text.setSize(width, Short.MAX_VALUE);
        text.setPreferredSize(new Dimension(width, text.getPreferredSize().height));
    }

    public static JTextField createTextField() {
        return new JTextField();
    }

    public static JPasswordField createPasswordField() {
        return new JPasswordField();
    }

    public static JSpinner createSpinner() {
        // Starts at 0 and steps by 1, with a minimum of 0 and a maximum of Integer.MAX_VALUE.
        return new JSpinner(new SpinnerNumberModel(0, 0, Integer.MAX_VALUE, 1));
    }

    public static JButton createButton(String text) {
        JButton button = new JButton(text);
        Dimension size = button.getPreferredSize();
        // Widens the button only when its natural width is below 80 and keeps its natural height.
        // For example, a button preferring 52 by 23 becomes 80 by 23, while one preferring 95
        // stays 95.
        if (size.width < MINIMUM_BUTTON_WIDTH) {
            button.setPreferredSize(new Dimension(MINIMUM_BUTTON_WIDTH, size.height));
        }
        return button;
    }

    /**
     * A right-aligned row of buttons, one per slot of {@code out} (or per label when
     * {@code out} is null); each button reports to {@code listener} with its label as
     * action command and is stored in {@code out}.
     */
    public static JPanel createButtons(String[] labels, ActionListener listener, AbstractButton[] out) {
        // Right alignment is the only difference from createButtonPanel with an explicit
        // alignment.
        return createButtonPanel(labels, listener, out, FlowLayout.RIGHT);
    }

    public static JPanel createButtonPanel(String[] labels, ActionListener listener, AbstractButton[] out, int alignment) {
        // The FlowLayout has no gaps of its own, so the only spacing is the 6-pixel strut added
        // before every button except the first.
        JPanel panel = new JPanel(new FlowLayout(alignment, 0, 0));
        // The number of buttons follows out when it is given. A longer out gets extra buttons with
        // blank labels, and a shorter one drops the surplus labels; for example, labels {OK,
        // Cancel} with an out of length 3 gives OK, Cancel and a blank third button, all stored in
        // out.
        int count = out != null ? out.length : labels.length;
        for (int i = 0; i < count; i++) {
            String label = i < labels.length ? labels[i] : "";
            JButton button = createButton(label);
            // The label also serves as the action command, so the shared listener tells buttons
            // apart by getActionCommand; buttons with equal labels give the same command.
            button.setActionCommand(label);
            button.addActionListener(listener);
            if (out != null) {
                out[i] = button;
            }
            if (i > 0) {
                panel.add(Box.createHorizontalStrut(BUTTON_GAP));
            }
            panel.add(button);
        }
        return panel;
    }

    public static JPanel createButtonPanel(String[] labels, ActionListener listener, AbstractButton[] out) {
        return createButtons(labels, listener, out);
    }

    public static JPanel createButtonBar(String[] labels, ActionListener listener, AbstractButton[] out) {
        return createButtons(labels, listener, out);
    }

    public static JPanel createOkCancelPanel(ActionListener listener, AbstractButton[] out) {
        // The labels come from the look and feel's option pane texts, so out[0] receives the OK
        // button and out[1] the Cancel button.
        return createButtons(new String[] { UIManager.getString("OptionPane.okButtonText"),
                UIManager.getString("OptionPane.cancelButtonText") }, listener, out);
    }

    public static JPanel createOkCancelButtonBar(ActionListener listener, AbstractButton[] out) {
        return createOkCancelPanel(listener, out);
    }

    /**
     * Every font uses the logical Dialog family, and each call returns a new object: an 11-point
     * plain base, a bold form derived from it, a 12-point bold heading and a 14-point bold title.
     */
    public String getFontName() { return FONT_NAME; }
    public Font getFont() { return new Font(FONT_NAME, Font.PLAIN, 11); }
    public Font getBaseFont() { return getFont(); }
    public Font defaultFont() { return getFont(); }
    public Font getLabelFont() { return getFont(); }
    public Font getBoldFont() { return getFont().deriveFont(Font.BOLD); }
    public Font getHeadingFont() { return new Font(FONT_NAME, Font.BOLD, 12); }
    public Font getTitleFont() { return new Font(FONT_NAME, Font.BOLD, 14); }

    public JButton createButton(String text, String iconKey, String toolTipKey) {
        // The icon and tooltip are Crypto lookups by key, and the minimum width rule still applies
        // through createButton(text).
        JButton button = createButton(text);
        button.setIcon(Crypto.getInstance().getIcon(iconKey));
        button.setToolTipText(Crypto.getInstance().getString(toolTipKey));
        return button;
    }

    public JButton createIconButton(String iconKey, String toolTipKey) {
        // Unlike createButton, no minimum width applies and the margin is zero, so the button fits
        // closely around its icon.
        JButton button = new JButton(Crypto.getInstance().getIcon(iconKey));
        button.setToolTipText(Crypto.getInstance().getString(toolTipKey));
        button.setMargin(new Insets(0, 0, 0, 0));
        return button;
    }

    public Dimension measureText(String text, Font font) {
        // Measures on a 1x1 scratch image, so no visible component is needed. The width comes from
        // stringWidth and the height is the font's full line height. The graphics context is
        // disposed even if measuring throws.
        BufferedImage scratch = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scratch.createGraphics();
        try {
            FontMetrics metrics = g.getFontMetrics(font);
            return new Dimension(metrics.stringWidth(text), metrics.getHeight());
        } finally {
            g.dispose();
        }
    }

    /**
     * Draws text with its top-left corner at (x, y). Style 1 draws in the current colour,
     * style 0 draws over an image with a light halo, style 3 draws embossed.
     */
    public void drawText(String text, int x, int y, Graphics2D g, Font font, int style) {
        // Leaves the font and text antialiasing set on g. Adding the ascent turns y into the
        // baseline, so y marks the top of the text. Styles 0 and 3 first draw a white copy one
        // pixel right and down, with alpha 160 for style 0 and opaque for style 3, and then
        // restore the caller's colour. Any other style, 1 included, draws only the main text.
        g.setFont(font);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        int baseline = y + g.getFontMetrics().getAscent();
        Color color = g.getColor();
        if (style == 0 || style == 3) {
            g.setColor(new Color(255, 255, 255, style == 0 ? 160 : 255));
            g.drawString(text, x + 1, baseline + 1);
            g.setColor(color);
        }
        g.drawString(text, x, baseline);
    }

    /** Renders text in black on a transparent image just large enough to hold it. **/
    public ImageIcon renderText(String text, Font font) {
        // The image is at least 1x1, so text that measures 0 wide still gets a valid image, since
        // BufferedImage rejects zero sizes. Drawing in black with style 1 at (0, 0) puts the top
        // of the text at the top of the image, which matches the measured size.
        Dimension size = measureText(text, font);
        BufferedImage image = new BufferedImage(Math.max(1, size.width), Math.max(1, size.height),
                BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = image.createGraphics();
        try {
            g.setColor(Color.BLACK);
            drawText(text, 0, 0, g, font, 1);
        } finally {
            g.dispose();
        }
        return new ImageIcon(image);
    }

    /**
     * Returns renderText(text, font); no resource is read.
     */
    public ImageIcon loadIcon(String text, Font font) { return renderText(text, font); }
}
