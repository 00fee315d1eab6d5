/*
 * Dialog for viewing and changing UpdateChecker's schedule settings and running a check.
 * setVisible copies the checker's enabled flag and mode into the radio buttons and combo box,
 * fills the status and last-date fields, then shows the dialog. cancel writes the enabled flag,
 * and a mode chosen by combo index, back to the checker before closing. setBusy starts a run with
 * this dialog registered as a listener and later undoes that UI state; handle reacts to the
 * outcome by ending the busy state, then showing an error or a notice or starting Updater. The
 * widgets are built by createContent and must exist before setVisible or cancel run.
 */
package renvelia.update;

import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Date;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import renvelia.QMainApp;
import renvelia.command.BaseCommand;
import renvelia.component.ComponentFactory;
import renvelia.component.TwoButtonDialog;
import renvelia.component.icon.TitledPanel;
import renvelia.util.AppUtils;
import qarbon.common.resources.Crypto;

public class ScheduleDialog extends TwoButtonDialog
                            implements ProgressListener
{
	private static final String dialogTitle, headerText;
	private static final String modeGroupTitle, actionLabel, comboLabel;
	private static final String enabledLabel, disabledLabel;
	private static final String statusLabel, dateLabel;
	private static final String noDateText, busyMessage;
	private static final String[] comboItems;
	private static final String subtitle;
	private static final String errorTitle, warningTitle;
	private static final String errorMessage, warningMessage;
	
	/**
	 * Every text passes through decode76 and then Crypto's decode; comboItems holds three entries,
	 * so combo indices run 0 to 2.
	 */
	static
	{
		// initialization block
		
		dialogTitle = Crypto.getInstance().decode (decode76(""));
		headerText = Crypto.getInstance().decode (decode76(""));
		modeGroupTitle = Crypto.getInstance().decode (decode76(""));
		enabledLabel = Crypto.getInstance().decode (decode76(""));
		comboLabel = Crypto.getInstance().decode (decode76(""));
		disabledLabel = Crypto.getInstance().decode (decode76(""));
		actionLabel = Crypto.getInstance().decode (decode76(""));
		busyMessage = Crypto.getInstance().decode (decode76(""));
		noDateText = Crypto.getInstance().decode (decode76(""));
		dateLabel = Crypto.getInstance().decode (decode76(""));
		statusLabel = Crypto.getInstance().decode (decode76(""));
		comboItems = new String [] {
			Crypto.getInstance().decode (decode76("")),
			Crypto.getInstance().decode (decode76("")),
			Crypto.getInstance().decode (decode76("")) };
		subtitle = Crypto.getInstance().decode (decode76(""));
		errorTitle = Crypto.getInstance().decode (decode76(""));
		warningTitle = Crypto.getInstance().decode (decode76(""));
		errorMessage = Crypto.getInstance().decode (decode76(""));
		warningMessage = Crypto.getInstance().decode (decode76(""));
	}
	
	private JRadioButton enabledButton, disabledButton;
	private JComboBox actionCombo;
	/**
	 * Disabled while a run is in progress and re-enabled by setBusy(false).
	 */
	private AbstractButton actionButton;
	/**
	 * resultField shows busyMessage during a run and is cleared afterwards; all three fields are
	 * read-only.
	 */
	private JTextField resultField, dateField, statusField;
	private JProgressBar progressBar;
	
	public ScheduleDialog (Frame owner, boolean modal)
	{
		super (owner, dialogTitle, modal);
	}

	public void setVisible (boolean value)
	{
		// Reads the stop flag once; when it is zero, a match on the first or second mode shows the
		// dialog straight away without testing later modes.
		int ff = UpdateChecker.stopRequested;
		UpdateChecker c = UpdateChecker.getInstance();
		
		enabledButton.setSelected (c.isEnabled());
		disabledButton.setSelected (!c.isEnabled());
		
		String mode = c.getMode();
		if (mode.equals (decode76("")))
		{
			actionCombo.setSelectedIndex (0);
			if (ff == 0)
			{
				actionCombo.setEnabled (c.isEnabled());
				refreshStatus();
				super.setVisible (value);
				return;
			}
		}
		if (mode.equals (decode76("")))
		{
			actionCombo.setSelectedIndex (1);
			if (ff == 0)
			{
				actionCombo.setEnabled (c.isEnabled());
				refreshStatus();
				super.setVisible (value);
				return;
			}
		}
		// A mode matching none of the three leaves the combo's current selection unchanged.
		if (mode.equals (decode76("")))
		{
			actionCombo.setSelectedIndex (2);
		}
		
		// The combo is usable only while scheduling is enabled, e.g. a disabled checker greys it
		// out.
		actionCombo.setEnabled (c.isEnabled());

		refreshStatus();
		super.setVisible (value);
	}
	
	protected JComponent createContent()
	{
		// outermost panel
		JPanel p = new JPanel (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.NORTHWEST;
		p.add (new JLabel (headerText), c);
		
		c.gridy = 1;  
		c.insets = new Insets (ComponentFactory.rowGap().height, 0, 0, 0); 
		p.add (buildSection(), c);
		
		// Insets set for row 1 stay on the shared constraints, so the status panel in row 2 gets
		// the same top gap.
		c.gridy = 2;  
		p.add (buildStatusPanel(), c);
		
		return p;
	}
	
	private JComponent buildSection()
	{
		TitledPanel section = new TitledPanel (modeGroupTitle);
		// need an enclosed button group for radio buttons
		ButtonGroup group = new ButtonGroup();
		
		JPanel p = section.getContentPanel();
		p.setLayout (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		// Both panel builders add their radio button to the same group, so selecting one clears
		// the other.
		p.add (buildEnabledPanel (group), c);
		
		c.gridy++;  
		c.insets = new Insets (ComponentFactory.rowGap().height, 0, 0, 0); 
		p.add (buildDisabledPanel (group), c);
		
		return section;
	}
	
	protected JPanel buildEnabledPanel (ButtonGroup group)
	{
		JPanel p = new JPanel (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		enabledButton = new JRadioButton (enabledLabel);
		enabledButton.addActionListener (new EnableListener (this));
		group.add (enabledButton);
		p.add (enabledButton, c);
		
		c.gridy++;  
		c.insets = new Insets (ComponentFactory.cellGap().height, 
			ComponentFactory.indent(),
			0, 
			0); 
		actionCombo = new JComboBox (comboItems);
		String mask = AppUtils.maxLengthMask (comboItems);
		// A prototype value makes Swing size the combo from that string instead of measuring each
		// item or resizing with the selection.
		actionCombo.setPrototypeDisplayValue (mask);
		p.add (actionCombo, c);
		
		c.gridy++;
		c.insets = new Insets (ComponentFactory.groupGap().height,
			ComponentFactory.indent(), 
			0,
			0);
		p.add (new JLabel (comboLabel), c);
		
		return p;
	}
	
	protected JPanel buildDisabledPanel (ButtonGroup group)
	{
		JPanel p = new JPanel (new GridBagLayout());
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.NORTHWEST;
		disabledButton = new JRadioButton (disabledLabel);
		disabledButton.addActionListener (new DisableListener (this));
		group.add (disabledButton);
		p.add (disabledButton, c);
		
		c.gridy++;  
		c.insets = new Insets (ComponentFactory.cellGap().height, 
			ComponentFactory.indent(),
			0, 
			0);  
		actionButton = ComponentFactory.createButton (actionLabel);
		actionButton.addActionListener (new EnableFlagListener (this));
		p.add (actionButton, c);
		
		return p;
	}
	
	protected JPanel buildStatusPanel()
	{
		int ff = UpdateChecker.stopRequested;
		JPanel p = new JPanel (new GridBagLayout());

		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.anchor = GridBagConstraints.WEST;
		// Labels sit in column 0, and the borderless, non-opaque fields sit in column 1, which
		// takes all the extra width.
		p.add (new JLabel (statusLabel), c);
		
		c.gridx = 0;
		c.gridy = 1;
		c.insets = new Insets (ComponentFactory.cellGap().height, 0, 0, 0);
		p.add (new JLabel (dateLabel), c);
		
		c.gridx = 1;
		c.gridy = 0;
		c.weightx = 1;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets (0, ComponentFactory.cellGap().width, 0, 0);
		statusField = new JTextField();
		statusField.setOpaque (false);
		statusField.setEditable (false);
		statusField.setBorder (new EmptyBorder (0, 0, 0, 0));
		p.add (statusField, c);
		
		c.gridx = 1;
		c.gridy = 1;
		c.insets = new Insets (ComponentFactory.cellGap().height, ComponentFactory.cellGap().width, 0, 0);
		dateField = new JTextField();
		dateField.setOpaque (false);
		dateField.setEditable (false);
		dateField.setOpaque (false);
		dateField.setBorder (new EmptyBorder (0, 0, 0, 0));
		p.add (dateField, c);
		
		c.gridx = 0;
		c.gridy++;
		// The progress bar and result field span both columns below the two label rows.
		c.gridwidth = 2;
		c.insets = new Insets (ComponentFactory.cellGap().height, 0, 0, 0);
		c.fill = GridBagConstraints.HORIZONTAL;
		c.anchor = GridBagConstraints.WEST;
		progressBar = new JProgressBar();
		progressBar.setIndeterminate (false);
		p.add (progressBar, c);
		
		c.gridy++;
		resultField = new JTextField();
		resultField.setOpaque (false);
		resultField.setEditable (false);
		resultField.setBorder (new EmptyBorder (0, 0, 0, 0));
		p.add (resultField, c);
		
		if (ff != 0)
		{
			{
				BaseCommand.toggleFlag
					= !BaseCommand.toggleFlag;
			}
		}
		
		return p;
	}
	
	public void cancel()
	{
		int ff = UpdateChecker.stopRequested;
		UpdateChecker converter = UpdateChecker.getInstance();
			
		// The selected settings are stored into the checker here, before the dialog closes through
		// super.cancel.
		converter.setEnabled (enabledButton.isSelected());
		int value = actionCombo.getSelectedIndex();
			
		// With a zero stop snapshot, index 0 and index 2 each store their mode and return; index 1
		// falls through to the final else branch.
		if (value == 0)
		{
			converter.setMode (decode76(""));
			if (ff == 0)
			{
				super.cancel();
				return;
			}
		}
		if (value == 2)
		{
			converter.setMode (decode76(""));
			if (ff == 0)
			{
				super.cancel();
				return;
			}
		}
		if (value == 3)
		{
			converter.setMode (decode76(""));
			if (ff != 0)
			{
				converter.setMode (decode76(""));
			}
		}
		else
			converter.setMode (decode76(""));
		// Reached by index 1, by no selection (-1), and by any index when the stop snapshot is
		// nonzero.
		super.cancel();
	}
	
	private void refreshStatus()
	{
		UpdateChecker converter = UpdateChecker.getInstance();
		statusField.setText (converter.getStatus());

		// A null last date shows noDateText instead of a formatted time.
		Date date = converter.getLastDate();
		if (date == null)
		{
			dateField.setText (noDateText);
			if (UpdateChecker.stopRequested == 0)
				return;
		}
		
		// Uses the default locale with a long date part and a short time part.
		DateFormat df = DateFormat.getDateTimeInstance (
			DateFormat.LONG, DateFormat.SHORT);
		dateField.setText (df.format (date));
	}

	private void setBusy (boolean value)
	{
		UpdateChecker converter = UpdateChecker.getInstance();
		
		if (value)
		{
			// A second start request while the checker is already running is ignored, and the UI
			// is left untouched.
			if (converter.isRunning())
				return;

			// update UI
			actionButton.setEnabled (false);
			progressBar.setIndeterminate (true);
			resultField.setText (busyMessage);
			// start process
			converter.addListener (this);
			converter.startConversion();
			// With a zero stop snapshot the busy UI stays up until setBusy(false) runs, as handle
			// does for states 0, 2 and 3.
			if (UpdateChecker.stopRequested == 0)
				return;
		}
		
		// update UI
		actionButton.setEnabled (true);
		progressBar.setIndeterminate (false);
		resultField.setText ("");
		// finish process
		converter.removeListener (this);
		refreshStatus();
	}

	public void handle (StatusEvent event)
	{
		int ff = UpdateChecker.stopRequested;
		// State 0 shows an error, 2 shows an information notice, and 3 hands the event's task to
		// Updater; any other state is ignored and the dialog stays busy.
		int status = event.getState();

		if (status == 0)
		{
			// Each handled state leaves the busy state first, so the message appears with the
			// controls already restored.
			setBusy (false);
			JOptionPane.showMessageDialog (QMainApp.getMainFrame(), 
				errorMessage, errorTitle, JOptionPane.ERROR_MESSAGE);
			if (ff == 0)
				return;
		}
		if (status == 2)
		{
			setBusy (false);
			JOptionPane.showMessageDialog (QMainApp.getMainFrame(),
				warningMessage, warningTitle, JOptionPane.INFORMATION_MESSAGE);
			if (ff == 0)
				return;
		}
		if (status == 3)
		{
			setBusy (false);
			Updater.getInstance().startUpdate (event.getTask());
		}
	}
	
	// accessors for the listener classes
	static JComboBox getActionCombo (ScheduleDialog dialog)
	{
		return dialog.actionCombo;
	}
	
	/**
	 * Static bridge so other classes in the package can call the private setBusy.
	 */
	static void setBusy (ScheduleDialog dialog, boolean value)
	{
		dialog.setBusy (value);
	}
	
    /**
     * XORs each character with a constant chosen by index mod 5, e.g. index 8 uses 27; running it
     * twice gives back the input.
     */
    private static String decode76 (String source)
    {
		char[] data = source.toCharArray(); //to char array

		for (int i = 0, j = data.length; i < j; i++)
			data[i] ^= ((i % 5) == 0 ? 35
					: ((i % 5) == 1 ? 125
					: ((i % 5) == 2 ? 4
					: ((i % 5) == 3 ? 27
					: 114))));

		return new String (data);
    }
}
