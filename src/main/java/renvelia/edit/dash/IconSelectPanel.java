/*
 * Shows a two-column grid of ten icon buttons that set the frame index of a ConnectorItem,
 * recording each click as an undoable edit. startEdit highlights the button for the connector's
 * current index and then hands the item to UndoablePanel, which opens an edit and shows the panel.
 * A click goes through actionPerformed: the superclass handling runs, a new edit is opened, the
 * index is changed and committed to the undo manager, the highlight is moved and change listeners
 * are told. The editable must be a ConnectorItem, since both paths cast it.
 */
package renvelia.edit.dash;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.undo.StateEditable;

import renvelia.QMainApp;
import renvelia.editor.widget.ConnectorItem;

import qarbon.common.resources.Crypto;

public class IconSelectPanel extends UndoablePanel {
    
    protected static final int firstIndex = 0;
    protected static final int secondIndex = 0;
    
    /**
     * Resolved through Crypto when the class loads and passed to setEditName, replacing the
     * superclass default name for this panel's edits.
     */
    private static final String layoutKey = Crypto.getInstance().getString(decode(""));
    
    private JButton firstButton;
    private JButton secondButton;
    private JButton thirdButton;
    private JButton fourthButton;
    private JButton fifthButton;
    private JButton sixthButton;
    private JButton seventhButton;
    private JButton eighthButton;
    private JButton ninthButton;
    private JButton tenthButton;
    
    /**
     * Created after the buttons are built; it is read only when a click fires a change, which
     * cannot happen during construction.
     */
    private Vector changeListeners;
    
    public IconSelectPanel() {
        
        super();
                        
        // The button grid goes into the inherited content panel before sizing, so the panel starts
        // at the grid's preferred size.
        getContentPanel().add(createButtonPanel(), decode(""));    
        setSize(getPreferredSize());
        
        changeListeners = new Vector();
        
        setEditName(layoutKey);
        
    }
  
    public void startEdit(StateEditable editable) {
      
        // Throws ClassCastException for an editable that is not a ConnectorItem. The highlight is
        // set before super.startEdit opens the edit and makes the panel visible.
        int frameIndex = ((ConnectorItem) editable).getFrameIndex();
        updateSelection(frameIndex);
        
        super.startEdit(editable);
        
    }
    
    public void addChangeListener(ChangeListener listener) {
        
        changeListeners.add(listener);
        
    }
    
    protected void fireStateChanged() {
        
        ChangeEvent event = new ChangeEvent(this);
        
        // One event object is shared by all listeners, called in the order they were added; a
        // listener added twice is called twice.
        for (int x=0; x<changeListeners.size(); x++) {
            
            ((ChangeListener) changeListeners.elementAt(x)).stateChanged(event);
            
        }
        
    }
    
  
    private JPanel createButtonPanel() {      
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setBorder(new EmptyBorder(0, 0, 0, 0));
        
        buttonPanel.setLayout(new GridBagLayout());
        
        GridBagConstraints c = new GridBagConstraints();
        
        // buttonIndex counts placement order and picks the icon; the second createButton argument
        // is the frame index the button sets.
        int buttonIndex = 0;
        
        // Buttons fill five rows of two: each pair goes at gridx 0 then 1, and gridx steps back
        // before gridy advances.
        c.gridx = 0;
        c.gridy = 0;
        
        firstButton = createButton(buttonIndex++, 0); 
        buttonPanel.add(firstButton, c);
        
        c.gridx++;
        
        secondButton = createButton(buttonIndex++, 1); 
        buttonPanel.add(secondButton, c);
        
        c.gridx--;
        c.gridy++;
        
        thirdButton = createButton(buttonIndex++, 2); 
        buttonPanel.add(thirdButton, c);
        
        c.gridx++;
        
        fourthButton = createButton(buttonIndex++, 3); 
        buttonPanel.add(fourthButton, c);
        
        c.gridx--;
        c.gridy++;
        
        fifthButton = createButton(buttonIndex++, 4); 
        buttonPanel.add(fifthButton, c);
        
        c.gridx++;
        
        sixthButton = createButton(buttonIndex++, 5); 
        buttonPanel.add(sixthButton, c);
        
        c.gridx--;
        c.gridy++;
        
        seventhButton = createButton(buttonIndex++, 6); 
        buttonPanel.add(seventhButton, c);
        
        c.gridx++;
        
        // In the fourth row the right button sets frame index 8 and the next row's left button
        // sets 7, so placement order and frame index differ here; updateSelection compares the
        // stored index, not the position.
        eighthButton = createButton(buttonIndex++, 8); 
        buttonPanel.add(eighthButton, c);
        
        c.gridx--;
        c.gridy++;
        
        ninthButton = createButton(buttonIndex++, 7); 
        buttonPanel.add(ninthButton, c);
        
        c.gridx++;
        
        tenthButton = createButton(buttonIndex++, 9); 
        buttonPanel.add(tenthButton, c);
    
        // Minimum size is pinned to the laid-out grid's preferred size, so layouts that honour
        // minimum sizes keep all ten icons at full size.
        buttonPanel.setSize(buttonPanel.getPreferredSize());
        buttonPanel.setMinimumSize(buttonPanel.getPreferredSize());
    
        return buttonPanel;
        
    }
    
    private JButton createButton(int buttonIndex, int scenarioIndex) {
        
        // Icon names end with the placement number, 1 to 10, not the frame index: the ninth button
        // loads number 9 while it sets frame index 7.
        ImageIcon iconIcon = Crypto.getInstance().getIcon(decode("") + (buttonIndex+1));
        ImageIcon rolloverIcon = Crypto.getInstance().getIcon(decode("") + (buttonIndex+1));
        
        JButton button = new JButton(iconIcon);        
        // The frame index is kept as a client property; updateSelection and actionPerformed read
        // it back with the same decoded key.
        button.putClientProperty(decode(""), new Integer(scenarioIndex));
        button.setPressedIcon(iconIcon);
        button.setRolloverIcon(rolloverIcon);
        // The rollover icon doubles as the selected icon, so the button matching the current index
        // looks like a hovered one.
        button.setSelectedIcon(rolloverIcon);
        button.setRolloverSelectedIcon(rolloverIcon);
        
        button.setContentAreaFilled(false);
        button.setFocusPainted(false);
        button.setRequestFocusEnabled(false);
        
        button.setOpaque(false);
        button.setBorder(new EmptyBorder(0, 0, 0, 0));
        button.setSize(button.getPreferredSize());
        button.setMaximumSize(button.getSize());
        button.setMinimumSize(button.getSize());
        
        // The panel itself listens, so its actionPerformed also runs the UndoablePanel command
        // handling for this command string.
        button.setActionCommand(decode(""));
        button.addActionListener(this);          
        
        return button;
        
    }
    
    private void updateSelection(int frameIndex) {
        
        // The stored indices are 0 to 9 with none repeated, so any frameIndex in that range
        // selects exactly one button and any other value selects none.
        Integer index = new Integer(frameIndex);
        
        firstButton.setSelected(firstButton.getClientProperty(decode("")).equals(index));        
        secondButton.setSelected(secondButton.getClientProperty(decode("")).equals(index));        
        thirdButton.setSelected(thirdButton.getClientProperty(decode("")).equals(index));        
        fourthButton.setSelected(fourthButton.getClientProperty(decode("")).equals(index));
        fifthButton.setSelected(fifthButton.getClientProperty(decode("")).equals(index));
        sixthButton.setSelected(sixthButton.getClientProperty(decode("")).equals(index));
        seventhButton.setSelected(seventhButton.getClientProperty(decode("")).equals(index));
        eighthButton.setSelected(eighthButton.getClientProperty(decode("")).equals(index));
        ninthButton.setSelected(ninthButton.getClientProperty(decode("")).equals(index));
        tenthButton.setSelected(tenthButton.getClientProperty(decode("")).equals(index));
        
    }
    
    public void actionPerformed(ActionEvent e) {
        
        // Runs first; the buttons' command is non-null, so the superclass hides the panel, and it
        // also finishes the pending edit if the command matches one of its two commands.
        super.actionPerformed(e);
        
        if (e.getSource() instanceof JButton) {
            
            Integer actionValue = (Integer) ((JButton) e.getSource()).getClientProperty(decode(""));
            
            // Only buttons built by createButton carry the index; any other JButton source is
            // ignored here.
            if (actionValue != null) {
            
                ConnectorItem connector = (ConnectorItem) getEditable();
                
                // A fresh edit is opened before the index changes, so the state it starts from is
                // the one undo returns to; commitEdit then ends it and adds it to the
                // application's undo manager.
                createEdits(connector);
                
                connector.setFrameIndex(actionValue.intValue());        
                
                commitEdit();
                
                updateSelection(actionValue.intValue());      
                fireStateChanged();                
                
                // The canvas is repainted so the connector is drawn with its new frame index.
                QMainApp.getMainFrame().getCanvas().repaint();
                
            }
            
        }
        
    }
	
	// Reverses the XOR masking of an embedded string literal
	private static String decode(String input) 
	{
		char[] chars = input.toCharArray();
		final int len = chars.length;
		for (int i = 0; i < len; i++) {
			int mask;
			// The mask repeats every five characters, so characters 0, 5 and 10 share one; XOR
			// with the same mask twice returns the original character.
			switch (i % 5) {
				case 0:
					mask = 79;
					break;
				case 1:
					mask = 37;
					break;
				case 2:
					mask = 125;
					break;
				case 3:
					mask = 76;
					break;
				default:
					mask = 126;
					break;
			}
			chars[i] ^= mask;
		}
		return new String(chars);
	}
	
}
