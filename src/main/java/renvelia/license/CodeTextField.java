package renvelia.license;

import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.KeyEvent;

import javax.swing.JTextField;
import javax.swing.text.Document;

/**
 * Limited text field for entering code information.
 */
@SuppressWarnings("serial")
public class CodeTextField extends JTextField {
    
	private int maxLength;
	
	private CodeTextField previous;
	private CodeTextField next;
    
	/**
	 * Constructor (base).
	 * @param maxLength
	 */
    public CodeTextField(int maxLength) {
    	super(maxLength);
    	this.maxLength = maxLength;
    }
    
    /**
     * Returns the max length.
     */
    public int getMaxLength() {
		return maxLength;
	}
    
    /**
     * Sets the max length.
     * 
     * @param maxLength
     */
	public void setMaxLength(int maxLength) {
		this.maxLength = maxLength;
	}
	
	/**
	 * Returns the previous field.
	 */
	public CodeTextField getPrevious() {
		return previous;
	}
	
	/**
	 * Sets the previous field.
	 * 
	 * @param previous
	 */
	public void setPrevious(CodeTextField previous) {
		this.previous = previous;
	}
	
	/**
	 * Returns the next field.
	 */
	public CodeTextField getNext() {
		return next;
	}
	
	/**
	 * Sets the next field.
	 * 
	 * @param next
	 */
	public void setNext(CodeTextField next) {
		this.next = next;
	}
	
	/**
     * Creates the document.
     * 
     */
    @Override
    protected Document createDefaultModel() {
    	return new LimitedDocument(this);
    }
    
    /**
     * Key event.
     * 
     */
    @Override
    protected void processKeyEvent(KeyEvent e) {
    	if ((previous != null) && ((e.getKeyCode() == KeyEvent.VK_BACK_SPACE) || (e.getKeyChar() == KeyEvent.VK_BACK_SPACE)) && ((getText() == null) || (getText().length() == 0))) {
    		e.consume();
    		
    		if (e.getID() == KeyEvent.KEY_PRESSED) {
    			previous.requestFocus();
			}
    		
    		return;
		}
    	
    	super.processKeyEvent(e);
    }
    
    /**
     * Preferred size to fit n characters.
     * 
     */
    @Override
    public Dimension getPreferredSize() {
        FontMetrics fm = getFontMetrics(getFont());
        String s = "";
        
    	for(int i = 0; i < maxLength; i++) {
    		s += "";
    		
    		if (LicenseManager2.cancelled) {
    			break;
			}
    	}
    	
    	return new Dimension(fm.stringWidth(s) + getInsets().left + getInsets().right, 
    			fm.getHeight() + getInsets().top + getInsets().bottom);
    }
    
    /**
     * Minimum size to fit n characters.
     * 
     */
    @Override
    public Dimension getMinimumSize() {
        return getPreferredSize();
    }
}
