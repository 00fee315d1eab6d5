/*
 * Base toolbar for figures with a stroke: it holds a dash-style combo, shows the current handler's
 * stroke in it, and writes a chosen style back to the handler as a BasicFigure. createPanel builds
 * the combo and hands this panel to a StrokeItemListener; the package-level static setStroke and
 * getStrokeEditor give that code access to the private applyStroke and to the combo. The
 * constructor adds no controls itself, so dashCombo stays null until createPanel runs and the
 * methods here check it before use.
 */
package renvelia.menu;

import java.awt.BasicStroke;
import java.awt.Stroke;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;

import renvelia.cell.BasicFigure;
import renvelia.edit.dash.DashComboBox;
import qarbon.common.resources.Crypto;

/**
 * Panel with support for drawing stroke options
 * 
 */

@SuppressWarnings("serial")
public class StrokePanel extends ToolbarPanel
{
	
	private static final String TOOLTIP_TEXT = Crypto.getInstance().decrypt(decode(""));
	private static final String LABEL_TEXT = Crypto.getInstance().decrypt(decode(""));
	/**
	 * Null until createPanel runs.
	 */
	private DashComboBox dashCombo;
	
	/**
	 * Constructor
	 * @param icon Small icon
	 */
	
	protected StrokePanel(final ImageIcon icon)
	{
		super(icon, 1);
	}
	
	/**
	 * @see javax.swing.JComponent#setEnabled(boolean)
	 */
	
	@Override
	public void setEnabled(boolean enabled)
	{
		// JComponent.setEnabled does not change child components, so the combo's enabled state is
		// set here as well.
		super.setEnabled(enabled);
		
		if (dashCombo != null)
		{
			dashCombo.setEnabled(enabled);
		}
	}
	
	/**
	 * Create panel
	 */
	
	protected void createPanel()
	{
		final JPanel panel = new JPanel();
		// Label and combo sit in one horizontal row with a 2-pixel gap; only the combo gets a
		// tooltip.
		panel.setLayout(new BoxLayout(panel, BoxLayout.X_AXIS));
		
		final JLabel label = new JLabel(LABEL_TEXT);
		label.setToolTipText(null);
		panel.add(label);
		panel.add(Box.createHorizontalStrut(2));
		
		dashCombo = new DashComboBox();
		dashCombo.setToolTipText(TOOLTIP_TEXT);
		dashCombo.addItemListener(new StrokeItemListener(this));
		panel.add(dashCombo);
		
		addComponent(panel);
	}

	/**
	 * Sets the handler and shows its stroke in the dash combo box
	 * @param object Handler
	 */
	
	@Override
	public void setHandler(final ToolbarTarget object)
	{
		// With a target that has a stroke, the combo shows that stroke; if toggle is 0 the method
		// stops there, otherwise it falls through and sets the combo to null. A target without a
		// stroke also sets the combo to null, a null combo makes the method return early, and a
		// null target changes nothing.
		super.setHandler(object);
		
		if (getStrokeTarget() != null)
		{
			// Cast requires the target's stroke to be a BasicStroke or null.
			final BasicStroke stroke = (BasicStroke) getStrokeTarget().getStroke();
			
			if (stroke != null)
			{
				if (dashCombo == null)
				{
					return;
				}
				
				dashCombo.setStroke(stroke);
				
				if (toggle == 0)
				{
					return;
				}
			}
			
			if (dashCombo != null)
			{
				dashCombo.setStroke(null);
			}
		}
	}
	
	/**
	 * @return Target shape
	 */
	
	protected BasicFigure getStrokeTarget()
	{
		// Cast requires the handler to be a BasicFigure; a null handler gives null, which callers
		// check.
		return (BasicFigure) getHandler();
	}
	
	/**
	 * Applies the style of the given stroke to the target, keeping its line width
	 * @param strk Stroke with the new style
	 */
	
	private void applyStroke(final BasicStroke strk)
	{
		// Reads the shared ToolbarPanel.toggle once, so every branch below tests the same value.
		final int filterFlag = ToolbarPanel.toggle;
		
		if (getStrokeTarget() == null)
		{
			return;
		}
		
		// A null style clears the target's stroke; when toggle is 0 the method ends here.
		if (strk == null)
		{
			getStrokeTarget().setStroke((Stroke) null);
			
			if (filterFlag == 0)
			{
				return;
			}
		}
		
		// A target without a stroke takes the given one as it is; when toggle is 0 the method ends
		// here.
		if (getStrokeTarget().getStroke() == null)
		{
			getStrokeTarget().setStroke(strk);
			
			if (filterFlag == 0)
			{
				return;
			}
		}
		
		final BasicStroke old = (BasicStroke) getStrokeTarget().getStroke();
		// Keeps the old line width and takes the cap, join, miter limit, dash array and phase from
		// the given stroke; for example, an old width of 3 with a dashed style gives a dashed
		// stroke of width 3.
		final BasicStroke stroke = new BasicStroke(old.getLineWidth(), strk.getEndCap(), strk.getLineJoin(), strk.getMiterLimit(), strk.getDashArray(), strk.getDashPhase());
		getStrokeTarget().setStroke(stroke);
	}

	/**
	 * @param panel Stroke panel
	 * @return Stroke combo box
	 */
	
	static DashComboBox getStrokeEditor(final StrokePanel panel)
	{
		return panel.dashCombo;
	}

	/**
	 * @param settingsPanel Stroke panel
	 * @param stroke Line style
	 */
	
	static void setStroke(final StrokePanel settingsPanel, final BasicStroke stroke)
	{
		// Package-level bridge to the private applyStroke, with the panel passed in explicitly.
		settingsPanel.applyStroke(stroke);
	}

	private static String decode(final String input)
	{
	    final char[] chars = input.toCharArray();
	    final int length = chars.length;
	    
	    for (int i = 0; i < length; i++)
	    {
	        final int index = i;
	        final char ch = chars[index];
	        final int key;
	        
	        switch (i % 5)
	        {
	            case 0:
	                key = 39;
	                break;
	            case 1:
	                key = 89;
	                break;
	            case 2:
	                key = 111;
	                break;
	            case 3:
	                key = 94;
	                break;
	            default:
	                key = 60;
	                break;
	        }
	        
	        chars[index] = (char) (ch ^ key);
	    }
	    
	    return new String(chars);
	}

}
