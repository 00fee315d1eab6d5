/*
 * Shows a heading row above a body panel and keeps its position, optional size, visibility, a
 * divider value and its expanded state in values read and written through the EventBus singleton,
 * under keys built from the title. The heading row holds a heading label, a strut, a body area
 * supplied by the subclass, an expand toggle and a hide button. The constructor builds the header
 * and body, registers the panel as a listener, then calls loadState, which ends in setExpanded.
 * setExpanded swaps the wrapper between a CaptionPanel and a BorderedPanel around the same header
 * and body. saveState writes the values back only for events of type 0, and the static controlFlag
 * picks branches here and in SeekPanel.
 */
package renvelia.panel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;

import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.icon.TextLabel;
import qarbon.common.event.Event;
import qarbon.common.event.EventBus;
import qarbon.common.event.EventListener2;

/**
 * Base class for panels with a heading row and a body whose position, size,
 * visibility and expanded state are kept in the preferences.
 */
public class ExpandablePanel extends JPanel implements Levels, EventListener2 {

    /**
     * Text colour for the heading here and for the SeekPanel labels.
     */
    protected static final Color labelColor = new Color(96, 99, 111);
    private String title;
    private String labelText;
    private JPanel headerPanel;
    private JPanel bodyPanel;
    private JButton unusedButton;
    private StateButton toggleButton;
    private boolean hasSize;
    private int style;
    private boolean expanded;
    private int savedDivider;
    private int savedIndex;
    private Point defaultPosition;
    private Point position;
    private Dimension size;
    private Insets padding;
    /**
     * The current wrapper holding header and body; null until the first setExpanded, so that first
     * call always builds one, even when the requested state equals the field's default.
     */
    private ResettablePanel content;
    // shared flag that alters the control flow of several panel methods
    public static int controlFlag;

    /**
     * Order matters: the header must exist before loadState, because setExpanded calls
     * toggleButton.setState and createHeaderPanel is what creates toggleButton.
     */
    public ExpandablePanel(String title, String labelText, boolean hasSize, int style,
            Point defaultPosition) {
        setOpaque(false);
        setLayout(new BorderLayout());

        this.title = title;
        this.labelText = labelText;
        this.hasSize = hasSize;
        this.style = style;
        this.defaultPosition = defaultPosition;
        savedIndex = 0;
        // Default padding is top 5, left 9, bottom 13, right 9; only getPadding and setPadding
        // read or change it here.
        padding = new Insets(5, 9, 13, 9);

        // createHeaderPanel calls the overridable createBodyPanel, so a subclass override runs
        // before the subclass constructor body.
        headerPanel = createHeaderPanel();
        bodyPanel = createContentPanel();

        EventBus.getInstance().addListener(this);
        loadState();
    }

    public Insets getPadding() {
        return padding;
    }

    public void setPadding(Insets padding) {
        this.padding = padding;
    }

    /**
     * Defaults used when nothing is stored: position falls back to defaultPosition, size to null
     * (read only when sizable), visibility and expanded to true, and the divider to 2 for style 0
     * or 3 otherwise.
     */
    public void loadState() {
        position = EventBus.getInstance().getPoint(title + decode(""),
                defaultPosition);

        if (hasSize) {
            size = EventBus.getInstance().getDimension(title + decode(""),
                    (Dimension) null);
        }

        setVisible(EventBus.getInstance().getBoolean(title + decode(""), true));

        setSavedDivider(EventBus.getInstance().getInt(title + decode(""), style == 0 ? 2 : 3));

        setExpanded(EventBus.getInstance().getBoolean(title + decode(""), true));
    }

    /**
     * A size is written only when the panel is sizable and a size has been recorded, so a null
     * size is skipped.
     */
    public void saveState(Event event) {
        if (event.getType() != 0) {
            return;
        }

        EventBus.getInstance().setPoint(title + decode(""), position);

        if (hasSize && size != null) {
            EventBus.getInstance().setDimension(title + decode(""), size);
        }
        EventBus.getInstance().setBoolean(title + decode(""), isVisible());
        EventBus.getInstance().setInt(title + decode(""), savedDivider);
        EventBus.getInstance().setBoolean(title + decode(""), expanded);
    }

    public String getLabelText() {
        return labelText;
    }

    public boolean isSizable() {
        return hasSize;
    }

    public int getStyle() {
        return style;
    }

    public boolean isExpanded() {
        return expanded;
    }

    /**
     * Returns early when a wrapper exists and the state is unchanged; otherwise the old wrapper is
     * removed and reset before a new one wraps the same header and body.
     */
    public void setExpanded(boolean expanded) {
        int flag = controlFlag;
        if (content != null && this.expanded == expanded) {
            return;
        }
        this.expanded = expanded;

        if (content != null) {
            remove(content);
            content.reset();
            content = null;
        }

        // With controlFlag 0, expanded gives a CaptionPanel and collapsed a BorderedPanel; with a
        // nonzero snapshot both give a BorderedPanel, the CaptionPanel being built and then
        // replaced.
        if (this.expanded) {
            content = new CaptionPanel(this, headerPanel, bodyPanel, hasSize, style);
            if (flag != 0) {
                content = new BorderedPanel(this, headerPanel, bodyPanel, hasSize, style);
            }
        }
        else
        {
        	content = new BorderedPanel(this, headerPanel, bodyPanel, hasSize, style);
            
        }
        // For style 1 only, the body is transparent when expanded with controlFlag 0, and opaque
        // in every other case.
        if (style == 1) {
            if (this.expanded) {
                getBodyPanel().setOpaque(false);
                if (flag != 0) {
                    getBodyPanel().setOpaque(true);
                }
            }
           else {
                getBodyPanel().setOpaque(true);
            }
        }

        add(content, decode(""));

        // Keeps the toggle's look in step with the state just applied.
        toggleButton.setState(expanded);
    }

    public int getSavedDivider() {
        return savedDivider;
    }

    public void setSavedDivider(int savedDivider) {
        this.savedDivider = savedDivider;
    }

    public JPanel getBodyPanel() {
        return bodyPanel;
    }

    public JPanel getHeaderPanel() {
        return headerPanel;
    }

    public int getSavedIndex() {
        return savedIndex;
    }

    public void setSavedIndex(int savedIndex) {
        this.savedIndex = savedIndex;
    }

    public Point getPosition() {
        return position;
    }

    public Dimension getSize2() {
        return size;
    }

    /**
     * Position and, if sizable, size are recorded only while collapsed. For example, setBounds(10,
     * 20, 300, 80) on a collapsed sizable panel stores (10, 20) and 300x80, while the same call on
     * an expanded panel leaves the stored values unchanged.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x, y, width, height);

        if (!expanded) {
            position = new Point(x, y);
            if (hasSize) {
                size = new Dimension(width, height);
            }
        }
    }

    /**
     * Lays out five columns in row 0 with one reused constraints object, so each column resets the
     * fields changed for the one before. The hide button therefore inherits the toggle's top 7 and
     * left 4 insets.
     */
    protected JPanel createHeaderPanel() {
        int flag = controlFlag;
        JPanel header = new JPanel(new GridBagLayout());
        header.setOpaque(false);

        GridBagConstraints constraints = new GridBagConstraints();

        JLabel heading = new TextLabel(getLabelText());
        heading.setFont(ComponentFactory.getInstance().getHeadingFont());
        heading.setForeground(labelColor);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.top = 4;
        constraints.insets.left = 6;
        header.add(heading, constraints);

        constraints.gridx++;
        constraints.insets.top = 0;
        constraints.insets.left = 0;
        // The 20-pixel strut gives the header row its minimum height.
        header.add(Box.createVerticalStrut(20), constraints);

        constraints.gridx++;
        constraints.weightx = 1;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.insets.top = 0;
        constraints.insets.left = 4;
        // Only this column has weightx 1, so all extra header width goes to the subclass body
        // area.
        header.add(createBodyPanel(), constraints);

        toggleButton = new StateButton(style, false);
        toggleButton.addActionListener(new ToggleAction(this));

        constraints.gridx++;
        constraints.weightx = 0;
        constraints.fill = GridBagConstraints.NONE;
        constraints.insets.top = 7;
        constraints.insets.left = 4;
        header.add(toggleButton, constraints);

        IconButton hideButton = new IconButton();
        hideButton.addActionListener(new HideAction(this));
        constraints.gridx++;
        constraints.insets.right = 4;
        header.add(hideButton, constraints);
      
        // When BaseCommand.toggleFlag is set, controlFlag becomes the snapshot taken at entry plus
        // one. SeekPanel.createLabelPanel, reached through createBodyPanel above, may flip
        // toggleFlag before this test.
        if (BaseCommand.toggleFlag) {
          flag++;
          controlFlag = flag;
        }
      
        return header;
    }

    /**
     * The default body area is an empty transparent BorderLayout panel; subclasses override it to
     * fill the middle of the header.
     */
    protected JPanel createBodyPanel() {
        JPanel area = new JPanel(new BorderLayout());
        area.setOpaque(false);
        return area;
    }

    /**
     * A plain BorderLayout panel; setExpanded changes its opacity for style 1.
     */
    protected JPanel createContentPanel() {
        return new JPanel(new BorderLayout());
    }

   // decodes an obfuscated string constant
   private static String decode(String s1) {
		// Each character is XORed with one of five fixed characters, chosen by its index modulo 5,
		// so applying the same method twice returns the input.
		char c2[] = s1.toCharArray();
		int i2 = c2.length;
		for (int i1 = 0; i1 < i2; i1++) {
			char c1 = c2[i1];
			c1 ^= i1 % 5 != 0 ? i1 % 5 == 1 ? '\"'
					: i1 % 5 != 2 ? i1 % 5 == 3 ? 'E'
							: '\026' : 'Z' : 'U';
			c2[i1] = c1;
		}

		return new String(c2);
	}
    }
