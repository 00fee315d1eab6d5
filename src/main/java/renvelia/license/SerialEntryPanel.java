/*
 * Builds the panel where a user types a license serial and reads it back in normalized form.
 * Construction resolves the static label texts, then createMainPanel stacks a header, a status
 * block, the code input and, on non-Mac systems with a preference enabled, a second fallback
 * input. setVisible refreshes the status block and message from LicenseManager each time the panel
 * is shown. getCode reads codeField, falls back to fallbackField when the first is blank, and
 * strips the result down to lower-case letters and digits.
 */
package renvelia.license;

import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.UIManager;

import renvelia.component.ComponentFactory;

import qarbon.common.resources.Crypto;
import qarbon.common.prefs.Preferences;
import qarbon.common.util.AppDataDirs;
import qarbon.common.util.StringUtil;

/**
 * Panel for entering a license serial code.
 */
@SuppressWarnings("serial")
public class SerialEntryPanel extends IconButton {
    
	/**
	 * Each text is resolved once, at class load, by passing decode61's output to Crypto's decrypt.
	 */
	private static final String headerTitle = Crypto.getInstance().decrypt(decode61(""));
    private static final String headerSubtitle = Crypto.getInstance().decrypt(decode61(""));    
    private static final String headerLabelText = Crypto.getInstance().decrypt(decode61(""));
	private static final String emptyStateText = Crypto.getInstance().decrypt(decode61(""));
	private static final String readyStateText = Crypto.getInstance().decrypt(decode61(""));
	private static final String hintText = Crypto.getInstance().decrypt(decode61(""));
	private static final String statusTitleText = Crypto.getInstance().decrypt(decode61(""));
    
    /**
     * Never assigned in the code here.
     */
    private LicenseDialog handler;
    
    private JPanel statusPanel;
    private JLabel statusLabel;
    private JLabel messageLabel;
    private JTextField codeField;
    /**
     * Stays null unless createFallbackPanel runs, so every use must check for null, as getCode
     * does.
     */
    private JTextField fallbackField;
    
    /**
     * Constructor (base).
     * 
     */
    public SerialEntryPanel(int width) {
        super(headerTitle, headerSubtitle, true);
        
        getContentPanel().add(createMainPanel(width), decode61(""));
    }
    
    /**
     * Set visibility event.
     * 
     */
    public void setVisible(boolean value) {        
        // Only showing refreshes state; hiding passes straight to the superclass.
        if(value) {
	    	if(LicenseManager.getInstance().isVerified()) {
	    		// Show status information
	    		statusPanel.setVisible(true);
	    		
	    		// The registration description is displayed as the status line for a verified
	    		// license.
	    		LicenseBase reg = LicenseManager.getInstance().getRegistration();    		
	    		statusLabel.setText(reg.getDescription());
	    		
	    		messageLabel.setText(readyStateText);
	    		if (LicenseManager2.cancelled) {
	    			// Clear current status information
	    			statusPanel.setVisible(false);
	        		statusLabel.setText("");
	        		
	        		messageLabel.setText(emptyStateText);
				}
	    	}
	    	else {
	    		// Clear current status information
	    		statusPanel.setVisible(false);
	    		statusLabel.setText("");
	    		
	    		messageLabel.setText(emptyStateText);
	    	}
	    	
	    	// Focus code field
	    	codeField.requestFocus();
        }
        
        super.setVisible(value);
    }
    
    /**
     * Returns the serial entered.
     */
    public String getCode() {
    	boolean cancelled = LicenseManager2.cancelled;
    	String text = codeField.getText().trim();
    	
    	// The fallback is read only when the main field is blank after trimming and the fallback
    	// panel was built.
    	if(StringUtil.isEmpty(text) && fallbackField != null) {
    		text = fallbackField.getText().trim();
    	}
    	
    	// Convert requested licence ID to lower case
    	text = text.toLowerCase();
    	
    	StringBuffer buf = new StringBuffer();
    	
    	for(int pos = 0; pos < text.length() ; pos++) {
    		char c = text.charAt(pos);
    		
    		if (cancelled) {
    			return text;
			}
    		
    		// Keep letters and digits only
    		if(Character.isLetterOrDigit(c)) {
    			buf.append(c);
    		}
    	}
    	
    	return buf.toString();    	
    }
    
    /**
     * Creates the main panel.
     */
    protected JPanel createMainPanel(int width) {
    	JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c1 = new GridBagConstraints();
        
        c1.gridx = 0;
        c1.gridy = 0;        
        // The header row takes all spare width; the status row below resets weight and fill so it
        // keeps its natural size.
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.anchor = GridBagConstraints.NORTHWEST;
        if (AppDataDirs.isMac()) {
			c1.insets.top = 20;
		}
        panel.add(ComponentFactory.createWrappedLabel(headerLabelText, width), c1);
        
        c1.gridy++;        
        c1.weightx = 0.0;
        c1.fill = GridBagConstraints.NONE;
        
        // Only this top inset is set before the status row, and the shared constraints object
        // carries it into the input and fallback rows too.
        c1.insets.top = AppDataDirs.isMac() ? 20 : ComponentFactory.getLargeSpacing().height;
        statusPanel = createStatusPanel();
        panel.add(statusPanel, c1);
        
        c1.gridy++;                
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        
        panel.add(createInputPanel(), c1);
        
        // The fallback row is added only off Mac and when the named preference is true, defaulting
        // to true if unset.
        if (!AppDataDirs.isMac() && Preferences.getInstance().getBoolean(decode61(""), true)) {
        	c1.gridy++;
            if (AppDataDirs.isMac()) {
    			c1.insets.top = 30;
    		}
            c1.fill = GridBagConstraints.HORIZONTAL;
            
            panel.add(createFallbackPanel(), c1);
        }
        
        return panel;
    }
    
    /**
     * Creates the status panel.
     */
    protected JPanel createStatusPanel() {
    	JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c1 = new GridBagConstraints();
        
        c1.gridx = 0;
        c1.gridy = 0;                
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.weightx = 0.0;
        c1.fill = GridBagConstraints.NONE;

        JLabel label = new JLabel(statusTitleText);
        // The bold label font comes from the UI default named by the decoded key.
        label.setFont(UIManager.getFont(decode61("")).deriveFont(Font.BOLD));
        panel.add(label, c1);
        
        c1.gridy++;
        // The spacing applies to the status label row and not to the title row above it.
        c1.insets.top = ComponentFactory.getSmallSpacing().height;
        this.statusLabel = new JLabel();
        panel.add(statusLabel, c1);

        return panel;
    }
    
    /**
     * Creates the input panel.
     */
    protected JPanel createInputPanel() {
    	// codeField is created here rather than in the constructor, so it exists only once
    	// createMainPanel has called this method.
    	this.codeField = new JTextField();
    	JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c1 = new GridBagConstraints();
        
        c1.gridx = 0;
        c1.gridy = 0;        
        c1.weightx = 1.0;
        c1.fill = GridBagConstraints.HORIZONTAL;
        c1.anchor = GridBagConstraints.NORTHWEST;
        // Starts with the empty-state text; setVisible later swaps it according to verification.
        this.messageLabel = new JLabel(emptyStateText);
        messageLabel.setFont(UIManager.getFont(decode61("")).deriveFont(Font.BOLD));
        panel.add(messageLabel, c1);
        
        c1.gridx = 0;
        c1.gridy = 1;        
        c1.insets.top = ComponentFactory.getSmallSpacing().height;
        panel.add(codeField, c1);
        
        return panel;
    }
    
    /**
     * Creates the fallback panel.
     */
    protected JPanel createFallbackPanel() {
    	// Creating the field here is what makes fallbackField non-null for getCode.
    	this.fallbackField = new JTextField();
    	JPanel panel = new JPanel(new GridBagLayout());
        GridBagConstraints c1 = new GridBagConstraints();
        
        c1.gridx = 0;
        c1.gridy = 0;        
        c1.weightx = 1.0;
        c1.anchor = GridBagConstraints.NORTHWEST;
        c1.fill = GridBagConstraints.HORIZONTAL;
        
        // The hint is a text area from ComponentFactory so a longer message can wrap above the
        // field.
        JTextArea hintLabel = ComponentFactory.createTextArea(hintText);
     	hintLabel.setFont(UIManager.getFont(decode61("")).deriveFont(Font.BOLD));
        panel.add(hintLabel, c1);
        
        c1.gridx = 0;
        c1.gridy = 1;
        c1.insets.top = ComponentFactory.getSmallSpacing().height;
        panel.add(fallbackField, c1);
        
        return panel;
    }
    
	/**
	 * Each character is XORed with one of five fixed keys chosen by its index mod 5, so the key
	 * pattern repeats every five characters. Applying the method twice gives back the input, and
	 * an empty input gives an empty string.
	 */
	private static String decode61(String encoded) {
		char[] chars = encoded.toCharArray();
		char key;

		for (int i = 0; i < chars.length; i++) {
			switch (i % 5) {
			case 0:
				key = 0x70;
				break;
			case 1:
				key = 0x1e;
				break;
			case 2:
				key = 0x3f;
				break;
			case 3:
				key = 0x4d;
				break;
			default:
				key = 0x48;
				break;
			}

			chars[i] ^= key;
		}

		return new String(chars);
	}
}
