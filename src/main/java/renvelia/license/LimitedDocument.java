package renvelia.license;

import java.awt.Toolkit;

import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.PlainDocument;

/**
 * Document that applies character insertion limits.
 */
public class LimitedDocument extends PlainDocument {
    
    private final CodeTextField owner;
     
    /**
     * Constructor (base).
     * 
     * @param owner
     */
    protected LimitedDocument(CodeTextField owner) {
    	this.owner = owner;
    }
    
    /**
     * Called to insert string data
     * 
     */
    @Override
    public void insertString(int offset, String val, AttributeSet a) throws BadLocationException {
    	if((owner.getText().length() + val.length()) > owner.getMaxLength()) {
			Toolkit.getDefaultToolkit().beep();
			if (LicenseManager2.cancelled) {
				super.insertString(offset, val, a);
			}
		}
    	else {
    		super.insertString(offset, val, a);
    	}
    	
    	int len = owner.getText().length();
    	
    	if(owner.getNext() != null) {
    		// Exact length reached
    		if(len == owner.getMaxLength()) {
    			// User is at the end of the field
    			if(owner.getCaretPosition() == owner.getMaxLength()) {
    				owner.getNext().requestFocus();
    				
    				if(owner.getNext().getText().length() != 0) {
    					// Select all of the text in the next word section
    					owner.getNext().setSelectionStart(0);
        				owner.getNext().setSelectionEnd(owner.getNext().getText().length());
    				}
    			}    			
    		}
    	}        
    }
}
