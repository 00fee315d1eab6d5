/*
 * Builds a sizable ExpandablePanel of style 0. Its header shows three icon and text label pairs,
 * up and down arrow buttons and five command buttons, and its content is a LabeledSlider with one
 * position per page. update(page, locked) sets the slider range, value and page-name labels from
 * the page's document, then enables the controls and refreshes the labels and command states. The
 * updating field keeps update and stateChanged from re-entering each other, since slider.setValue
 * fires change events. Moving the slider shows the chosen page in the editor, or snaps back if
 * that page is hidden. The arrows step the current page's offset through a ladder of stops and
 * commit the edit session.
 */
package renvelia.panel;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.command.NextSiblingCommand;
import renvelia.command.PageJumpAction;
import renvelia.command.PrevSiblingCommand;
import renvelia.command.StepForwardCommand;
import renvelia.command.ToggleModeAction;
import renvelia.component.ComponentFactory;
import renvelia.component.EditorPanel;
import renvelia.component.LabeledSlider;
import renvelia.component.icon.TextLabel;
import renvelia.document.ContainerNode;
import renvelia.document.Document3;
import renvelia.document.EditSession;
import renvelia.document.Page;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class SeekPanel extends ExpandablePanel implements ActionListener, ComponentListener, ChangeListener {

	/**
	 * Tooltips, icons and the heading text, from settingsKey, come from the Crypto singleton under
	 * keys produced by decode2.
	 */
	private static final String settingsKey = Crypto.getInstance().getString(decode2(""));
	private static final String labelTooltip = Crypto.getInstance().getString(decode2(""));
	private static final String secondLabelTooltip = Crypto.getInstance().getString(decode2(""));
	private static final String thirdLabelTooltip = Crypto.getInstance().getString(decode2(""));
	private static final String upTooltip = Crypto.getInstance().getString(decode2(""));
	private static final String downTooltip = Crypto.getInstance().getString(decode2(""));
	private static final String sliderTooltip = Crypto.getInstance().getString(decode2(""));
	private static final Icon labelIcon = Crypto.getInstance().getIcon(decode2(""));
	private static final Icon secondLabelIcon = Crypto.getInstance().getIcon(decode2(""));
	private static final Icon thirdLabelIcon = Crypto.getInstance().getIcon(decode2(""));
	private static ComponentFactory uiFactory = ComponentFactory.getInstance();
	private JLabel firstLabel;
	private JLabel secondLabel;
	private JLabel thirdLabel;
	private AbstractButton primaryButton;
	private AbstractButton secondaryButton;
	private AbstractButton tertiaryButton;
	private AbstractButton quaternaryButton;
	private AbstractButton quinaryButton;
	private AbstractButton upButton;
	private AbstractButton downButton;
	private LabeledSlider slider;
	/**
	 * Re-entry guard shared by update and stateChanged; while it is set, both return at once.
	 */
	private transient boolean updating;
	
	/**
	 * The super constructor runs the createBodyPanel and createContentPanel overrides, which
	 * assign the labels, buttons and slider. These fields have no initializers, so they keep those
	 * values after super returns. Controls start disabled, with no slider listener, until update
	 * enables them.
	 */
	public SeekPanel(Point seekpoint) {
		super(decode2(""), settingsKey, true, 0, seekpoint);
		updating = false;
		setControlsEnabled(false);
		addComponentListener(this);
	}

	/**
	 * Lets each command singleton behind the five buttons recompute its state.
	 */
	public void refreshSettings() {
		PrevSiblingCommand.INSTANCE.refreshState();
		StepForwardCommand.instance.refreshState();
		ToggleModeAction.instance.refreshState();
		PageJumpAction.instance.refreshState();
		NextSiblingCommand.INSTANCE.refreshState();

	}

	/**
	 * Example: a page at index 2 in a 5-page document sets maximum 5 and value 3. The label vector
	 * then has size 6 with slot 0 empty and names in slots 1 to 5, so slots match slider values,
	 * and null or empty names stay null. A null page or document leaves the slider alone, but
	 * controls, labels and commands are still refreshed.
	 */
	public void update(Page page, boolean locked) {
		int flag = controlFlag;
		if (updating) {
			return;
		}
		updating = true;
		if (page != null) {
			Document3 document = page.getDocument();
			if (document != null) {
				// Plus one because slider positions start at 1 while child indexes start at 0.
				int currentPageIndex = document.indexOfChild((ContainerNode) page) + 1;
				slider.setMaximum(document.getChildCount());
				slider.setValue(currentPageIndex);
				Vector labels = new Vector();
				labels.setSize(document.getChildCount() + 1);
				int j = 0;
				while (true) {
					if (j < document.getChildCount()) {
						String pageName = document.getPage(j).getName();
						// With a nonzero controlFlag snapshot the loop ends at the first page and
						// setLabels is not called.
						if (flag != 0) {
							break;
						}
						if (pageName != null && pageName.length() != 0) {
							labels.setElementAt(pageName, j + 1);
						}
						j++;
						if (flag == 0) {
							continue;
						}
					}
					slider.setLabels(labels);
					break;
				}
			}
                    
		}
		// A locked page disables the slider and both arrows.
		setControlsEnabled(!locked);
		refreshLabels(page);
		refreshSettings();
		updating = false;
	}

	public void setFirstText(String s) {
		firstLabel.setText(s);
	}

	public void setSecondText(String s) {
		secondLabel.setText(s);
	}

	public void setThirdText(String s) {
		thirdLabel.setText(s);
	}

	/**
	 * Glue on both sides of the buttons has weights 2 and 1, so spare width splits 2:1. The
	 * buttons sit one third of the free space from the right, anchored north-east.
	 */
	protected JPanel createBodyPanel() {
		JPanel body = new JPanel(new GridBagLayout());
		body.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.anchor = GridBagConstraints.WEST;
		constraints.insets.left = 0;
		body.add(createLabelPanel(), constraints);
		constraints.gridx++;
		constraints.weightx = 2D;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		body.add(Box.createGlue(), constraints);
		constraints.gridx++;
		constraints.weightx = 0.0D;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.NORTHEAST;
		constraints.insets.left = 10;
		constraints.insets.right = 3;
		body.add(createButtonPanel(), constraints);
		constraints.gridx++;
		constraints.weightx = 1.0D;
		constraints.insets.left = 0;
		constraints.insets.right = 0;
		constraints.fill = GridBagConstraints.HORIZONTAL;
		body.add(Box.createGlue(), constraints);
		return body;
	}

	/**
	 * Three icon and text pairs share tooltips pairwise, and every piece forwards mouse and motion
	 * events through one MouseForwarder bound to this panel. Left insets are 15 before the first
	 * icon, 4 between icon and text, and 11 between pairs.
	 */
	protected JPanel createLabelPanel() {
		int flag = controlFlag;
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		MouseForwarder forwarder = new MouseForwarder(this);
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets.left = 15;
		constraints.insets.top = 1;
		constraints.fill = GridBagConstraints.NONE;
		constraints.anchor = GridBagConstraints.WEST;
		JLabel jlabel = new JLabel(labelIcon);
		jlabel.setOpaque(false);
		jlabel.addMouseListener(forwarder);
		jlabel.addMouseMotionListener(forwarder);
		jlabel.setToolTipText(labelTooltip);
		panel.add(jlabel, constraints);
		constraints.gridx++;
		constraints.insets.left = 4;
		constraints.insets.top = 2;
		firstLabel = new TextLabel();
		firstLabel.setForeground(labelColor);
		firstLabel.setToolTipText(labelTooltip);
		firstLabel.addMouseListener(forwarder);
		firstLabel.addMouseMotionListener(forwarder);
		panel.add(firstLabel, constraints);
		constraints.gridx++;
		constraints.insets.left = 11;
		constraints.insets.top = 1;
		JLabel jlabel1 = new JLabel(secondLabelIcon);
		jlabel1.setOpaque(false);
		jlabel1.setToolTipText(secondLabelTooltip);
		jlabel1.addMouseListener(forwarder);
		jlabel1.addMouseMotionListener(forwarder);
		panel.add(jlabel1, constraints);
		constraints.gridx++;
		constraints.insets.left = 4;
		constraints.insets.top = 2;
		secondLabel = new TextLabel();
		secondLabel.setForeground(labelColor);
		secondLabel.setToolTipText(secondLabelTooltip);
		secondLabel.addMouseListener(forwarder);
		secondLabel.addMouseMotionListener(forwarder);
		panel.add(secondLabel, constraints);
		constraints.gridx++;
		constraints.insets.left = 11;
		constraints.insets.top = 1;
		JLabel jlabel2 = new JLabel(thirdLabelIcon);
		jlabel2.setOpaque(false);
		jlabel2.setToolTipText(thirdLabelTooltip);
		jlabel2.addMouseListener(forwarder);
		jlabel2.addMouseMotionListener(forwarder);
		panel.add(jlabel2, constraints);
		constraints.gridx++;
		constraints.insets.left = 4;
		constraints.insets.top = 2;
		thirdLabel = new TextLabel();
		thirdLabel.setForeground(labelColor);
		thirdLabel.setToolTipText(thirdLabelTooltip);
		thirdLabel.addMouseListener(forwarder);
		thirdLabel.addMouseMotionListener(forwarder);
		panel.add(thirdLabel, constraints);
		constraints.gridx++;
		constraints.insets.left = 5;
		constraints.insets.top = 0;
		panel.add(createArrowPanel(), constraints);
		// Flipping BaseCommand.toggleFlag here changes the toggleFlag test at the end of the
		// ExpandablePanel.createHeaderPanel call that is running this method.
		if (flag != 0)
			BaseCommand.toggleFlag = !BaseCommand.toggleFlag;
		return panel;
	}

	/**
	 * Up sits above down in one column. Both are borderless and cannot take focus, so clicks leave
	 * focus where it was, and both report to actionPerformed.
	 */
	protected JPanel createArrowPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.insets = new Insets(0, 0, 0, 0);
		constraints.anchor = GridBagConstraints.NORTH;
		upButton = ComponentFactory.getInstance().createButton(decode2(""),
				decode2(""),
				decode2(""));
		upButton.addActionListener(this);
		upButton.setToolTipText(upTooltip);
		upButton.setFocusable(false);
		upButton.setBorder(BorderFactory.createEmptyBorder());
		panel.add(upButton, constraints);
		constraints.gridy++;
		downButton = ComponentFactory.getInstance().createButton(decode2(""),
				decode2(""),
				decode2(""));
		downButton.addActionListener(this);
		downButton.setToolTipText(downTooltip);
		downButton.setFocusable(false);
		downButton.setBorder(BorderFactory.createEmptyBorder());
		panel.add(downButton, constraints);
		return panel;
	}

	/**
	 * Buttons appear in this order, each with equal weight: NextSibling, PageJump, ToggleMode,
	 * StepForward, PrevSibling. refreshSettings keeps their commands current.
	 */
	protected JPanel createButtonPanel() {
		JPanel panel = new JPanel(new GridBagLayout());
		panel.setOpaque(false);
		GridBagConstraints constraints = new GridBagConstraints();
		constraints.gridx = 0;
		constraints.gridy = 0;
		constraints.weightx = 1.0D;
		constraints.weighty = 1.0D;
		constraints.anchor = GridBagConstraints.NORTH;
		primaryButton = NextSiblingCommand.INSTANCE.createButton2();
		panel.add(primaryButton, constraints);
		constraints.gridx++;
		secondaryButton = PageJumpAction.instance.createButton2();
		panel.add(secondaryButton, constraints);
		constraints.gridx++;
		tertiaryButton = ToggleModeAction.instance.createButton2();
		panel.add(tertiaryButton, constraints);
		constraints.gridx++;
		quaternaryButton = StepForwardCommand.instance.createButton2();
		panel.add(quaternaryButton, constraints);
		constraints.gridx++;
		quinaryButton = PrevSiblingCommand.INSTANCE.createButton2();
		panel.add(quinaryButton, constraints);
		return panel;
	}

	/**
	 * Minor spacing 1 with snap to ticks keeps the value on whole pages; update replaces the
	 * maximum with the page count.
	 */
	protected JPanel createContentPanel() {
		slider = new LabeledSlider(1, 11, 1);
		slider.setMinorTickSpacing(1);
		slider.setMajorTickSpacing(10);
		slider.setSnapToTicks(true);
		slider.setPaintTrack(true);
		slider.setPaintTicks(true);
		slider.setFocusable(false);
		slider.setUnit(sliderTooltip);
		JPanel panel = super.createContentPanel();
		panel.add(slider, decode2(""));
		return panel;
	}

	/**
	 * With controlFlag 0, only the first matching test in each ladder applies. The result is
	 * written to the page, then the session is committed and refreshed and the labels redrawn.
	 */
	public void actionPerformed(ActionEvent event) {
		int flag = controlFlag;
		Object obj = event.getSource();
		EditSession session = QMainApp.getMainFrame().getEditSession();
		Page page = QMainApp.getMainFrame().getDocument()
				.getCurrentPage();
		int offset = page.getOffset();
		// steps the offset up or down to the next stop
		stepped: {
			// Up ladder: below -40 adds 40, -40 to -21 adds 20, -20 to -5 adds 16, -4 to -1 gives
			// 0, 0 to 3 gives 4, 4 to 19 gives 20, 20 to 39 gives 40, and 40 or more adds 40. So
			// repeated presses from -20 go -4, 0, 4, 20, 40.
			if (obj == upButton) {
				if (offset < -40L) {
					offset += 40;
					if (flag == 0) {
						break stepped;
					}
				}
				if (offset < -20L) {
					offset = (int) (offset + 20L);
					if (flag == 0) {
						break stepped;
					}
				}
				if (offset < -4L) {
					offset = (int) (offset + 16L);
					if (flag == 0) {
						break stepped;
					}
				}
				if (offset < 0L) {
					offset = 0;
					if (flag == 0) {
						break stepped;
					}
				}
				if (offset < 4L) {
					offset = 4;
					if (flag == 0) {
						break stepped;
					}
				}
				if (offset < 20L) {
					offset = 20;
					if (flag == 0) {
						break stepped;
					}
				}
				if (offset < 40L) {
					offset = 40;
					if (flag == 0) {
						break stepped;
					}
				}
				offset = (int) (offset + 40L);
				if (flag == 0) {
					break stepped;
				}
			}
			// Down ladder mirrors it with inclusive bounds: -40 or less subtracts 40, -39 to -20
			// subtracts 20, -19 to -4 subtracts 16, -3 to 0 gives -4, 1 to 4 gives 0, 5 to 20
			// gives 4, 21 to 40 gives 20, and above 40 subtracts 40. So from 20 the presses go 4,
			// 0, -4, -20.
			if (obj == downButton) {
				steppedDown: {
					if (offset <= -40L) {
						offset -= 40;
						if (flag == 0) {
							break steppedDown;
						}
					}
					if (offset <= -20L) {
						offset = (int) (offset - 20L);
						if (flag == 0) {
							break steppedDown;
						}
					}
					if (offset <= -4L) {
						offset = (int) (offset - 16L);
						if (flag == 0) {
							break steppedDown;
						}
					}
					if (offset <= 0L) {
						offset = -4;
						if (flag == 0) {
							break steppedDown;
						}
					}
					if (offset <= 4L) {
						offset = 0;
						if (flag == 0) {
							break steppedDown;
						}
					}
					if (offset <= 20L) {
						offset = 4;
						if (flag == 0) {
							break steppedDown;
						}
					}
					if (offset <= 40L) {
						offset = 20;
						if (flag != 0) {
							offset = (int) (offset - 40L);
						}
					} else {
						offset = (int) (offset - 40L);
					}
				}
				// Only a downward step is checked against the page layout; if the check fails,
				// nothing is written or committed.
				if (!page.checkLayout(offset))
					return;
			}
		}
		page.setOffset(offset);
		session.commit();
		session.refresh();
		refreshLabels(page);
	}

	/**
	 * The listener is removed before it is added, so repeated enabling registers it at most once.
	 * A nonzero controlFlag leaves the slider without the listener even when enabled.
	 */
	private void setControlsEnabled(boolean flag) {
		if (flag) {
			slider.removeChangeListener(this);
			slider.addChangeListener(this);
			if (controlFlag != 0) {
				slider.removeChangeListener(this);
			}
		} else {
			slider.removeChangeListener(this);
		}
		slider.setEnabled(flag);
		upButton.setEnabled(flag);
		downButton.setEnabled(flag);
	}

	/**
	 * A null page leaves the labels untouched. After validate, a panel narrower than its minimum
	 * is resized to the whole minimum size; for example, width 200 against a minimum of 260 takes
	 * both minimum dimensions.
	 */
	private void refreshLabels(Page page) {
		if (page != null) {
			setFirstText(page.getShortDescription());
			setSecondText(page.getSummary());
			setThirdText(AppUtils.formatTime(page.getTime(), true)
					+ decode2(""));
			validate();
			Dimension size = getSize();
			Dimension size1 = getMinimumSize();
			if (size.width < size1.width) {
				setSize(size1);
			}
			repaint();
		}
	}

	public void componentResized(ComponentEvent componentevent) {
	}

	public void componentMoved(ComponentEvent e) {
	}

	/**
	 * Refreshes command states each time the panel is shown.
	 */
	public void componentShown(ComponentEvent componentEvent) {
		refreshSettings();
	}

	public void componentHidden(ComponentEvent e) {
	}

	/**
	 * Slider value v selects page v-1. A visible page goes to the editor; otherwise the slider is
	 * set back to the editor's page index plus one, and the guard swallows the change event that
	 * setValue raises.
	 */
	public void stateChanged(ChangeEvent changeevent) {
		if (updating) {
			return;
		}
		updating = true;
		Document3 document = QMainApp.getMainFrame().getActiveDocument();
		EditorPanel editorPanel = QMainApp.getMainFrame()
				.getEditorPanel();
		Page page = document.getPage(slider.getValue() - 1);
		if (page.isVisible()) {
			editorPanel.setDocument(page);
			refreshLabels(page);
			if (controlFlag != 0) {
				int i = document.indexOfChild((ContainerNode) editorPanel.getDocument());
				slider.setValue(i + 1);
			}
		} else {
			int j = document.indexOfChild((ContainerNode) editorPanel.getDocument());
			slider.setValue(j + 1);
		}
		updating = false;
	}

	// decodes an obfuscated string constant
	private static String decode2(String s1) {
		// Same five-way XOR scheme as ExpandablePanel.decode, with different characters; applying
		// it twice returns the input.
		char c2[] = s1.toCharArray();
		int i2 = c2.length;
		for (int i1 = 0; i1 < i2; i1++) {
			char c1 = c2[i1];
			c1 ^= i1 % 5 != 0 ? i1 % 5 == 1 ? '\f'
					: i1 % 5 != 2 ? i1 % 5 == 3 ? '9'
							: '\036' : '\013' : '\\';
			c2[i1] = c1;
		}

		return new String(c2);
	}
	
}
