/*
 * Base panel for editors that change a StateEditable with undo support. setEditable opens a
 * CompoundEdit wrapping a RefreshingStateEdit; commitEdit or finishEdit later ends both, then
 * either adds the compound to the main frame's undo manager or undoes it. Subclasses place their
 * controls in the content panel and send actions to actionPerformed, which finishes or cancels the
 * edit by command and hides the panel.
 */
package renvelia.edit.dash;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JPanel;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.undo.CompoundEdit;
import javax.swing.undo.StateEdit;
import javax.swing.undo.StateEditable;
import javax.swing.undo.UndoableEdit;

import renvelia.QMainApp;
import renvelia.document.edit.RefreshingStateEdit;

import qarbon.common.resources.Crypto;

public class UndoablePanel extends JPanel implements ActionListener {

	public static boolean guardFlag;
	
	private static final String applyCommand = Crypto.getInstance().getString(decode(""));
	
  private JPanel contentPanel;
  
  private String editName;
  private CompoundEdit compoundEdit;
  private StateEdit stateEdit;
  private StateEditable editable;  
  
  public UndoablePanel() {
    
    super();
    
  	// One-pixel black outline with five pixels of padding inside it.
  	CompoundBorder border = new CompoundBorder(new LineBorder(Color.BLACK, 1), new EmptyBorder(5, 5, 5, 5));
		setBorder(border);
		
  	setLayout(new BorderLayout());
  	
  	contentPanel = new JPanel();
  	contentPanel.setLayout(new BorderLayout());
  	add(contentPanel, decode(""));
  	
  	setEditName(applyCommand);
    
  }
  
  public JPanel getContentPanel() {
    
    return contentPanel;
    
  }

  public String getEditName() {
    
    return editName;
    
  }
  
  public void setEditName(String editName) {
    
    this.editName = editName;
    
  }

  public CompoundEdit getCompoundEdit() {
    
    return compoundEdit;
    
  }
  
  public void setCompoundEdit(CompoundEdit compoundEdit) {
    
    this.compoundEdit = compoundEdit;
    
  }
    
  public StateEdit getStateEdit() {
    
    return stateEdit;
    
  }
  
  public void setStateEdit(StateEdit stateEdit) {
    
    this.stateEdit = stateEdit;
    
  }
  
  public void startEdit(StateEditable editable) {
    
    setEditable(editable);
    setVisible(true);
    
  }
  
  public StateEditable getEditable() {
    
    return editable;
    
  }

  protected void setEditable(StateEditable editable) {
    
    this.editable = editable;
    
    createEdits(editable);
    
  }
  
  protected void createEdits(StateEditable editable) {
    
    // Replaces any edit still held; the earlier one is dropped without being ended or recorded.
    stateEdit = new RefreshingStateEdit(editable, getEditName(), true);
      
    compoundEdit = new CompoundEdit();
    compoundEdit.addEdit(stateEdit);
    
  }  
  
  protected void commitEdit() {
    
    // Does nothing until an editable has been set, because compoundEdit stays null before the
    // first createEdits.
    if (compoundEdit != null) {
      
      // The inner StateEdit ends before the compound, so its final state is stored first; the
      // compound then goes to the undo manager as one step.
      stateEdit.end();
      compoundEdit.end();          
    
      QMainApp.getMainFrame().getUndoManager().addEdit((UndoableEdit) compoundEdit);
  
    }
    
  }
  
  public void finishEdit(boolean apply) {
    
    if (compoundEdit != null) {

      stateEdit.end();
      compoundEdit.end();
      
      // Apply records the change for undo; otherwise undo restores the state saved when the edit
      // was created, and nothing is recorded.
      if (apply) {
          
        QMainApp.getMainFrame().getUndoManager().addEdit((UndoableEdit) compoundEdit);
        
      }
      else {
                
        compoundEdit.undo();
        
      }
      
    }
    
    
  }
  
  public void actionPerformed(ActionEvent e) {

  	String command = e.getActionCommand();
    
    // A null command leaves the panel visible and the edit open; any other command hides the panel
    // but finishes the edit only for the two recognised commands.
    if (command != null) {
      
      if (command.equals(decode(""))) {
       
        finishEdit(true);
        
      }
      else if (command.equals(decode(""))) {    
        
        finishEdit(false);
        
      }
  
      setVisible(false);
      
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
					mask = 25;
					break;
				case 1:
					mask = 97;
					break;
				case 2:
					mask = 53;
					break;
				case 3:
					mask = 45;
					break;
				default:
					mask = 34;
					break;
			}
			chars[i] ^= mask;
		}
		return new String(chars);
	}
	
}
