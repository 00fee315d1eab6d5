/*
 * Shows an HTML resource in a scrollable panel: showResource resolves a key through the
 * ActionDispatcher singleton and loads the resulting value into an HtmlPanel. The panel remembers
 * the last key it showed, so that a repeated request for the same key can skip reloading.
 */
package renvelia.publish;

import java.awt.BorderLayout;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import renvelia.component.HtmlPanel;

import org.apache.log4j.LogManager;
import org.apache.log4j.Logger;

import qarbon.common.core.ActionDispatcher;

public class ResourceViewPanel extends JPanel {

    private static Logger log = LogManager.getLogger(
            decodeString(""));

    private HtmlPanel textArea;
    private String currentKey;

    public ResourceViewPanel(JComponent parent) {
        super(new BorderLayout());

        textArea = new HtmlPanel(parent);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setPreferredSize(new Dimension(500, 200));
        add(scrollPane, decodeString(""));
    }

    public void showResource(String key) {
        showResource(key, false);
    }

    public void showResource(String key, boolean force) {
        if (textArea == null)
            return;
        // A repeat of the current key returns early unless force is true. A null key still loads
        // on the first call, because the check needs a non-null currentKey.
        if (!force
                && currentKey != null
                && currentKey.equals(key))
            return;
        currentKey = key;
        String resolved = ActionDispatcher.getInstance().resolve(currentKey);
        log.debug(decodeString("") + resolved);
        textArea.load(resolved); 
    }

    /**
     * Decodes an obfuscated string literal by XOR with a repeating five-value key.
     * 
     * @return decoded text 
     */
    private static String decodeString( String tmp ){
    	char[] text = tmp.toCharArray();
    	final int len = text.length;
    	// Each char is XORed with one of five values picked by its index mod 5. Index 7, for
    	// example, uses the case-2 value, and applying the method twice gives back the input.
    	for( int q = 0; q < len; q++ ) {
    		int key;
    		switch (q % 5) {
    			case 0: key = 108; break;
    			case 1: key = 85; break;
    			case 2: key = 117; break;
    			case 3: key = 53; break;
    			default: key = 56; break;
    		}
    		text[q] ^= key;
    	}
    	return new String(text);
    }
}
